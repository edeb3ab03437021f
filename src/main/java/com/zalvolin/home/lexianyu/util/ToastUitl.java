/*
 * Static toast helpers that wrap each toast in a Runnable and hand it to UIUtils.runInMainThread.
 * The public isShow flag suppresses the long and short text variants, and it is read when the
 * Runnable runs, not when the method is called. showToast never checks isShow, so it shows its
 * message even when toasts are switched off.
 */
package com.zalvolin.home.lexianyu.util;

import android.widget.Toast;

import com.zalvolin.home.lexianyu.application.BaseApplication;

public class ToastUitl {
    /**
     * A boxed Boolean: if it is set to null, the isShow checks throw NullPointerException when the
     * value is unboxed.
     */
    public static Boolean isShow = true;

    public static void showToast(final CharSequence msg) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showTextLong(final String msg) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static void showTextLong(final int msgId) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    // msgId is resolved inside the Runnable, so an unknown id throws
                    // Resources.NotFoundException there rather than in the caller.
                    Toast.makeText(UIUtils.getContext(), BaseApplication.getContext().getResources().getString(msgId), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static void showTextShort(final String msg) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    // The short variants take their Context from BaseApplication.context, while
                    // the long variants and showToast use UIUtils.getContext().
                    Toast.makeText(BaseApplication.context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void showTextShort(final int msgId) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    Toast.makeText(BaseApplication.context, BaseApplication.getContext().getResources().getString(msgId), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
