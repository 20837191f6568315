package com.sydedex.tools.api;

import android.app.Activity;
import android.content.Context;

import com.sydedex.tools.box.SmallToolbox;
import com.sydedex.tools.utils.Logger;

/**
 * Static entry points. Each call builds a new SmallToolbox, so no state carries over between
 * calls.
 */
public class HippoToolbox {

    /**
     * Heavy vibration with the default duration
     */
    public static void vibrateHeavy(Context context){
        // 0 is not positive, so SmallToolbox substitutes the 200 ms default.
        vibrateHeavy(context,0);
    }

    /**
     * Heavy vibration
     * @param ms Vibration duration in milliseconds, 200 when not positive
     */
    public static void vibrateHeavy(Context context,long ms){
        new SmallToolbox().vibrateHeavy(context,ms);
    }



    /**
     * Medium vibration with the default duration
     */
    public static void vibrateMedium(Context context){
        // 0 selects the 100 ms default.
        vibrateMedium(context,0);
    }

    /**
     * Medium vibration
     * @param ms Vibration duration in milliseconds, 100 when not positive
     */
    public static void vibrateMedium(Context context,long ms){
        new SmallToolbox().vibrateMedium(context,ms);
    }



    /**
     * Light vibration with the default duration
     */
    public static void vibrateLight(Context context){
        // 0 selects the 30 ms default.
        vibrateLight(context,0);
    }

    /**
     * Light vibration
     * @param ms Vibration duration in milliseconds, 30 when not positive
     */
    public static void vibrateLight(Context context,long ms){
        new SmallToolbox().vibrateLight(context,ms);
    }


    /**
     * Share text
     */
    public static void shareWithText(Activity activity, String text){
        // SmallToolbox logs and ignores a null activity rather than throwing.
        new SmallToolbox().shareWithText(activity,text);
    }

    /**
     * Share url
     */
    public static void shareWithUrl(Activity activity, String url){
        new SmallToolbox().shareWithUrl(activity,url);
    }

    /**
     * Share image
     */
    public static void shareWithImage(Activity activity, String uriString){
        new SmallToolbox().shareWithImage(activity,uriString);
    }

    /**
     * Share title and url
     */
    public static void shareWithTitleAndUrl(Activity activity, String title, String url){
        new SmallToolbox().shareWithTitleAndUrl(activity,title,url);
    }


    /***
     * Get packageName of current app
     */
    public static String getPackageName(Context context){
        return new SmallToolbox().getPackageName(context);
    }

    // Obtain the version name of the client
    public static String getAppVersionName(Context context) {
        return new SmallToolbox().getAppVersionName(context);
    }

    // Obtain version number
    public static String  getAppVersionCode(Context context) {
        // Converts the long code to text. Package info that cannot be read gives "0".
        return String.valueOf(new SmallToolbox().getAppVersionCode(context));
    }


    /**
     * Open toolbox debug mode
     */
    public static void openToolboxDebug(){
        // The toolbox Logger already starts with isDebug true, so this only matters after
        // something has set it false. It does not affect the feedback Logger.
        Logger.isDebug = true;
    }

}
