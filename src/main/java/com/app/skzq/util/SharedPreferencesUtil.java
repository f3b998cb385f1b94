/*
 * Stores and reads string values in one private preferences file named by preferences.
 */
package com.app.skzq.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户的信息的工具类
 *
 * 原理：保存在xml文件里面
 */
public class SharedPreferencesUtil {
    private static String preferences = "skzq_xml";

    private static SharedPreferences sharedPreferences;

    private static SharedPreferences.Editor editor;

    public static void save(Context cx, String key, String content) {
        editor = cx.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit();
        editor.putString(key, content);
        // commit writes synchronously before returning.
        editor.commit();
    }


    /**
     * Returns "" for a null context or a missing key, so callers cannot tell a stored "" from an
     * absent key.
     */
    public static String search(Context cx, String key) {
        if (cx == null) {
            return "";
        }
        sharedPreferences = cx.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");

    }
}
