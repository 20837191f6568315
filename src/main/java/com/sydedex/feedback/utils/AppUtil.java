package com.sydedex.feedback.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Static helpers that read the host app's package data and device fields. Each package lookup
 * returns null or 0 instead of throwing when package info cannot be read.
 */
public class AppUtil {

    //Obtain the version name of the client
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return null;
    }

    //Get version code
    public static int getAppVersionCode(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return 0;
    }


    //Obtain APP package name
    public static String getAppPackName(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo != null) {
            return packageInfo.packageName;
        } else {
            Logger.e("getAppPackName failed.  error: packageInfo == null");
            return null;
        }
    }

    //Obtain the name of the host app
    public static String getAppName(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo == null) {
            return null;
        }
        int labelRes = packageInfo.applicationInfo.labelRes;
        return context.getResources().getString(labelRes);
    }


    /***
     * Get the last install or update time of the Host App, unit: seconds
     */
    public static long getAppInstallTime(Context context) {
        // Stays 0 when package info is unavailable. Integer division truncates, so 5999 ms becomes
        // 5 seconds.
        long time = 0;
        PackageInfo pi = getAppPkgInfo(context);
        if (pi != null) {
            time = pi.lastUpdateTime / 1000;
        }
        return time;
    }

    /***
     * Get the current time, unit: seconds
     */
    public static long getAppCurrentTimeStamp() {
        // Truncates to whole seconds, the same unit as getAppInstallTime, so the two can be
        // compared.
        return System.currentTimeMillis() / 1000;
    }


    //Get app information
    public static PackageInfo getAppPkgInfo(Context context) {

        // A null context gives null without touching PackageManager; the callers above turn that
        // into null or 0.
        if (context == null)
            return null;

        PackageManager pm = context.getPackageManager();

        PackageInfo pi = null;
        try {
            // Flags 0 fill only the basic fields this class reads (names, codes, times). The
            // failure is logged only when Logger.isDebug is true.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getAppPkgInfo failed.  error: " + e.getMessage());
        }

        return pi;

    }

    // SDK version name
    public static String getSDKVersionName() {
        // Fixed literal; update it together with getSDKVersionCode.
        return "1.0.1";
    }

    // SDK version code
    public static int getSDKVersionCode() {
        return 1;
    }

    // The device's ANDROID_ID, used as user id
    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Mobile phone brand
    public static String getBrand() {
        return Build.BRAND;
    }

    // phone model
    public static String getModel() {
        return Build.MODEL;
    }

    // Phone hardware information
    public static String getHardware() {
        return Build.HARDWARE;
    }

    // Operating system name
    public static String getOperatingSystem() {
        // Always lowercase "android", whatever the device.
        return "android";
    }


}
