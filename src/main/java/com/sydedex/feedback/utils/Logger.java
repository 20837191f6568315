/*
 * Sends messages to Android's log under one fixed tag, but only while the shared static isDebug
 * flag is true. Each level method checks the flag on every call, so changing it takes effect at
 * once.
 */
package com.sydedex.feedback.utils;

import android.util.Log;

public class Logger {
    public static final String TAG = "hippo_sdk";

    /**
     * Off by default, so the error messages AppUtil logs stay silent until something sets this to
     * true.
     */
    public static boolean isDebug = false;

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
     * When the printed switch is turned on: Print the current thread information
     */

    public static void currentThread() {
        if (isDebug) {
            Log.d(TAG, "The current thread is " + Thread.currentThread().getName());
        }
    }
}
