/*
 * Single no-argument callback that the banner and advert runnables invoke.
 */
package com.zalvolin.home.lexianyu.listener;

public interface MyListener {
    void onListener();
}
