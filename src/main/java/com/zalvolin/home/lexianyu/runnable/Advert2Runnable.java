/*
 * Process-wide singleton Runnable that forwards each run() to the last MyListener set, and does
 * nothing while none is set. The holder class creates the instance on the first getInstance()
 * call.
 */
package com.zalvolin.home.lexianyu.runnable;

import com.zalvolin.home.lexianyu.listener.MyListener;

public class Advert2Runnable implements Runnable {
    private MyListener myListener;

    public static final Advert2Runnable getInstance() {
        return Advert2RunnableHolder.INSTANCE;
    }

    private Advert2Runnable() {
    }

    @Override
    public void run() {
        if (myListener != null) {
            myListener.onListener();
        }
    }

    /**
     * Replaces any earlier listener for every user of this shared instance. Passing null makes
     * run() a no-op.
     */
    public void setListener(MyListener myListener) {
        this.myListener = myListener;
    }

    /**
     * 静态内部类，持有单例实例
     */
    private static class Advert2RunnableHolder {
        private static final Advert2Runnable INSTANCE = new Advert2Runnable();
    }
}
