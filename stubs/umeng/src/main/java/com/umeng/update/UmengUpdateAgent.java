/*
 * A plain stand-in for the Umeng push/update/analytics SDK, which no registry serves. It keeps only
 * the members the app calls, and they do nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    /**
     * The update check: does nothing here.
     */
    public static void update(Context context) {
    }
}
