/*
 * Stores the application context statically during onCreate so code without a Context can reach
 * it.
 */
package com.alvoro.retail.ui;

import android.content.Context;

import com.alvoro.retail.base.RetailApplication;

public abstract class RetailUIApplication extends RetailApplication {

    private static final String tag = RetailUIApplication.class.getSimpleName();
    private static Context appContext = null;

    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return appContext;
    }

}
