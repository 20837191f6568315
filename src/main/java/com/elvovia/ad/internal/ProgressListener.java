package com.elvovia.ad.internal;

/**
 * Told how far the ad has played.
 */
public interface ProgressListener {
    void setProgress(int millisElapsed, int totalMillis);
}
