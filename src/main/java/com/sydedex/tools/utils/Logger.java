/*
 * Routes toolbox messages to Android's log under one tag, gated per call by the static isDebug
 * flag that SmallToolbox's logging and HippoToolbox.openToolboxDebug share.
 */
package com.sydedex.tools.utils;

import android.util.Log;

/**
 * To print log utility class
 */
public class Logger {
    public static final String TAG = "hippo_toolbox";

    /**
     * On by default here, so openToolboxDebug changes nothing unless something else cleared the
     * flag first.
     */
    public static boolean isDebug = true;

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Print current thread information
     */

    public static void currentThread() {
        if (isDebug) {
            Log.d(TAG, "The current thread is " + Thread.currentThread().getName());
        }
    }
}
