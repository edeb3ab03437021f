/*
 * A plain stand-in for the Umeng push/update/analytics SDK, which no registry serves. It keeps only
 * the members the app calls, and they do nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent instance = new PushAgent();

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
    }

    public void disable() {
    }
}
