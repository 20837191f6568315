package com.sydedex.tools.base;

import android.app.Activity;
import android.content.Context;

/**
 * Contract implemented by SmallToolbox. The share methods take an Activity because they start a
 * chooser activity. getAppVersionCode returns long so the full code from API 28 onward fits.
 * SmallToolbox returns null or 0 on failure.
 */
public abstract class BaseToolbox {

    /**
     * Heavy vibration
     * @param ms Vibration duration in milliseconds
     */
    public abstract void vibrateHeavy(Context context, long ms);

    /**
     * Medium vibration
     * @param ms Vibration duration in milliseconds
     */
    public abstract void vibrateMedium(Context context, long ms);

    /**
     * Light vibration
     * @param ms Vibration duration in milliseconds
     */
    public abstract void vibrateLight(Context context, long ms);

    /**
     * Share text
     */
    public abstract void shareWithText(Activity activity, String text);

    /**
     * Share url
     */
    public abstract void shareWithUrl(Activity activity, String url);

    /**
     * Share image
     */
    public abstract void shareWithImage(Activity activity, String uriString);

    /**
     * Share title and url
     */
    public abstract void shareWithTitleAndUrl(Activity activity, String title, String url);


    /***
     * Get packageName of current app
     */
    public abstract String getPackageName(Context context);

    /***
     * Get versionName of current app
     */
    public abstract String getAppVersionName(Context context);

    /***
     * Get versionCode of current app
     */
    public abstract long getAppVersionCode(Context context);

}
