/*
 * A plain stand-in for the Umeng push/update/analytics SDK, which no registry serves. It keeps only
 * the members the app calls, and they do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
