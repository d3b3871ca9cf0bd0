/*
 * Static wrappers over android.util.Log, one per level, each gated by DEBUG. Because DEBUG is a
 * compile-time constant, changing it needs a rebuild, and nothing switches it at run time. toast
 * is not gated and always shows a short message.
 */
package com.nordenix.android.EasyNFC.tool;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 控制调试日志输出，当DEBUG为true则输出，DEBUG为false则不输出
 */


public class LogDebug {
    public static final boolean DEBUG = true;

    public static void  toast(Context context,String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);

    }

    public static void w(String tag, String msg) {
        if (DEBUG)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
    }
}
