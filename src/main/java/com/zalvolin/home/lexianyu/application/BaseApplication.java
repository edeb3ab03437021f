package com.zalvolin.home.lexianyu.application;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

/**
 * Holds the application context for the static helpers and starts xUtils (http, image) and
 * Fresco (SimpleDraweeView).
 */
public class BaseApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
        Fresco.initialize(this);
    }

    public static Context getContext() {
        return context;
    }
}
