/*
 * Static logging helpers that write to Android's Log under the single tag "System.out" at error,
 * info, debug or warn level. Clearing isLog switches all four levels off at once.
 */
package com.zalvolin.home.lexianyu.util;

import android.util.Log;

/**
 * 日志打印类
 */
public class L {

    public static final String Tag = "System.out";
    /**
     * Public and mutable, so any code can set it to false to silence every level.
     */
    public static boolean isLog = true;

    /**
     * 打印异常日志
     * @param msg
     */
    public static void e(String msg) {

        if (isLog)
            Log.e(Tag, msg);
    }
    public static void i(String msg) {

        if (isLog)
            Log.i(Tag, msg);
    }
    public static void d(String msg) {

        if (isLog)
            Log.d(Tag, msg);
    }
    public static void w(String msg) {

        if (isLog)
            Log.w(Tag, msg);
    }
    public static void json(String msg) {
    }
}
