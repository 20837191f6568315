/*
 * Writes a debug line to Logcat under HighlyPushTag, but only while HighlyPushManager.sIsDebugMode
 * is true.
 */
package com.dalvatia.highlypush;

import android.util.Log;

/**
 * 本地Logcat
 */
public class PushDebugLog {
    private static String TAG = "HighlyPushTag";

    public static void d(String content) {
        if (HighlyPushManager.sIsDebugMode) {
            Log.d(TAG, content);
        }
    }
}
