/*
 * Shows short toasts through one reusable Toast per screen. The caller passes back the Toast it
 * last received, and the method either creates a Toast or only changes the text of the existing
 * one before showing it.
 */
package com.app.skzq.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类,同一个页面复用同一个Toast,连续提示时只更新文字
 */
public class ToastUtil {

	/**
	 * 显示提示
	 * @param toast 页面上一次返回的Toast,为空时新建
	 * @param text 提示文字
	 * @param context
	 * @return 显示的Toast,页面保存下来供下次传入
	 */
	public static Toast ToastActivity(Toast toast, String text, Context context) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
		return toast;
	}

}
