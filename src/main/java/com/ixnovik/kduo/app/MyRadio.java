package com.ixnovik.kduo.app;

import android.app.Application;

/**
 * The app's Application class, named in the manifest.
 */
public class MyRadio extends Application {

    private static MyRadio mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Null until onCreate has run, since only onCreate sets it.
     */
    public static MyRadio getInstance() { return mInstance; }
}
