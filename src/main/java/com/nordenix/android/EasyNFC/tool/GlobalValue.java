/*
 * Application subclass keeping one debug flag, true at start, read and changed through getDebug
 * and setDebug; onCreate adds nothing.
 */
package com.nordenix.android.EasyNFC.tool;

import android.app.Application;

/**
 * 自定义Application
 */
public class GlobalValue extends Application {
    private boolean Debug = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public boolean getDebug() {
        return Debug;
    }

    public void setDebug(boolean debug) {
        this.Debug = debug;
    }


}
