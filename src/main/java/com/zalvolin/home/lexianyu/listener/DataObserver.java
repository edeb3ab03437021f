/*
 * Callback interface with two overloads, one taking an int and one a String.
 */
package com.zalvolin.home.lexianyu.listener;

/**
 * 数据被改变的观察者接口
 */
public interface DataObserver {
    void onDataSuccess(int time);

    void onDataSuccess(String text);
}
