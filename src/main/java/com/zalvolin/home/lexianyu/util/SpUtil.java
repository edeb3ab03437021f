/*
 * Static helpers that store and read strings, booleans and ints in one private SharedPreferences
 * file named "ltc". The file is fetched from the application context on every call. Writers use
 * commit(), which blocks until the write finishes, so a read straight after a put sees the new
 * value. Readers return the given default only when the key is absent.
 */
package com.zalvolin.home.lexianyu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvolin.home.lexianyu.application.BaseApplication;

public class SpUtil {

    private static final String sp_name = "ltc";

    /**
     * 保存String到本地
     *
     * @param key
     * @param value
     */
    public static void putString(String key, String value) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread. Its boolean success result is not
        // checked.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 从本地获取String数据
     *
     * @param key
     * @param defValue
     */
    public static String getString(String key, String defValue) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
        // Throws ClassCastException if the key was last stored with another type, for example
        // through putInt.
        return sp.getString(key, defValue);
    }

    /**
     * 保存Boolean到本地
     *
     * @param key
     * @param value
     */
    public static void putBolean(String key, Boolean value) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 从本地获取Boolean数据
     *
     * @param key
     * @param defaultvalue
     * @return
     */
    public static boolean gettBolean(String key, Boolean defaultvalue) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultvalue);
    }

    /**
     * 从本地获取int数据
     *
     * @param key
     * @param defaultvalue
     * @return
     */
    public static int getInt(String key, int defaultvalue) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
        // Throws ClassCastException if the key holds another type. For example, a value saved with
        // putString("n", "5") cannot be read back with getInt("n", 0).
        return sp.getInt(key, defaultvalue);
    }

    /**
     * 保存int数据到本地
     *
     * @param key
     * @param value
     */
    public static void putInt(String key, int value) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

}
