package com.elvovia.ad;

import android.util.Log;

/**
 * Reports errors that the ad views catch, so that a failing view does not end the app.
 */
public final class ErrorReporter {
    private static final String TAG = "ElvoviaAd";

    public static void report(Throwable t) {
        Log.e(TAG, "ad view error", t);
    }
}
