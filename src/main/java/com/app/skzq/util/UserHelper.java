/*
 * Holds one process-wide Boolean flag, isExit, read and written through static accessors.
 */
package com.app.skzq.util;

public class UserHelper {
    private static Boolean isExit = false;

    public static Boolean getIsExit() {
        return isExit;
    }

    public static void setIsExit(Boolean isExit) {
        UserHelper.isExit = isExit;
    }
}
