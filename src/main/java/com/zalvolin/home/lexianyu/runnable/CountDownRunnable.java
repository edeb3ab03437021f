/*
 * Process-wide singleton Runnable whose run() passes Common.SECOND to the registered DataObserver
 * through the int overload, and does nothing when no observer is set. Because one instance is
 * shared, setDataObserver replaces the observer for every caller that posts this runnable, so only
 * the most recent observer receives calls. The holder class creates the instance lazily.
 */
package com.zalvolin.home.lexianyu.runnable;

import com.zalvolin.home.lexianyu.listener.DataObserver;

import config.Common;

public class CountDownRunnable implements Runnable {

    private DataObserver mDataObserver;

    private CountDownRunnable() {
    }

    public static final CountDownRunnable getInstance() {
        return CountDownRunnableHolder.INSTANCE;
    }

    @Override
    public void run() {
        if (mDataObserver != null) {
            mDataObserver.onDataSuccess(Common.SECOND);
        }
    }

    public void setDataObserver(DataObserver dataObserver) {
        this.mDataObserver = dataObserver;
    }

    /**
     * 静态内部类，持有单例实例
     */
    private static class CountDownRunnableHolder {
        private static final CountDownRunnable INSTANCE = new CountDownRunnable();
    }
}
