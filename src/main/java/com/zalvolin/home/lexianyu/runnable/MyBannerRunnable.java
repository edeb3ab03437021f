/*
 * Process-wide singleton Runnable that forwards each run() to the last MyListener set, and does
 * nothing while none is set. Calling setListener again replaces the listener for every user of the
 * instance.
 */
package com.zalvolin.home.lexianyu.runnable;

import com.zalvolin.home.lexianyu.listener.MyListener;

public class MyBannerRunnable implements Runnable {
    private MyListener myListener;

    public static final MyBannerRunnable getInstance() {
        return MyBannerRunnableHolder.INSTANCE;
    }

    private MyBannerRunnable() {
    }

    @Override
    public void run() {
        if (myListener != null) {
            myListener.onListener();
        }
    }

    public void setListener(MyListener myListener) {
        this.myListener = myListener;
    }

    /**
     * 静态内部类，持有单例实例
     */
    private static class MyBannerRunnableHolder {
        /**
         * The JVM initializes this when the holder class first loads, which happens on the first
         * getInstance() call, so there is exactly one instance.
         */
        private static final MyBannerRunnable INSTANCE = new MyBannerRunnable();
    }
}
