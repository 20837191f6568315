/*
 * Implements the toolbox on Android system services: three vibration strengths, four share actions
 * and package lookups. Medium and light vibration pick their own default length and then run
 * through vibrateHeavy, which alone calls the Vibrator and rewrites the defaultVibrate field.
 * Every share method hands an ACTION_SEND intent to the system chooser, and the package getters
 * read one private PackageInfo lookup that yields null on a null context or an unknown package.
 */
package com.sydedex.tools.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.sydedex.tools.base.BaseToolbox;
import com.sydedex.tools.utils.Logger;

public class SmallToolbox extends BaseToolbox {

    /**
     * One-entry timing array, overwritten on every vibrateHeavy call, so it only reflects the last
     * vibration made through this instance.
     */
    public long[] defaultVibrate;

    @Override
    public void vibrateHeavy(Context context,long ms) {
        Logger.i(" vibrate: " + ms);

        // A non-positive ms keeps the 200 ms default; vibrateHeavy(ctx, 0) vibrates 200 ms, while
        // vibrateHeavy(ctx, 50) vibrates 50 ms.
        defaultVibrate = new long[]{200};
        if (ms > 0) {
            defaultVibrate = new long[]{ms};
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // From Android O on, a single waveform step of that length at amplitude 30 plays once, as
        // repeat index -1 means no repeat; older versions take a plain duration, so the first
        // array entry is used.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            vibrator.vibrate( VibrationEffect.createWaveform(defaultVibrate, new int[]{30}, -1));
        }else {
            vibrator.vibrate(defaultVibrate[0]);
        }
    }

    @Override
    public void vibrateMedium(Context context, long ms) {
        // Example: vibrateMedium(ctx, 0) passes 100 to vibrateHeavy, whose 200 ms default is then
        // skipped because 100 is positive.
        long tmpMs = 100;
        if (ms > 0){
            tmpMs = ms;
        }

        vibrateHeavy(context,tmpMs);
    }

    @Override
    public void vibrateLight(Context context, long ms) {
        // Same scheme with a 30 ms default; vibrateLight(ctx, -5) ends up as a 30 ms vibration.
        long tmpMs = 30;
        if (ms > 0){
            tmpMs = ms;
        }

        vibrateHeavy(context,tmpMs);
    }

    @Override
    public void shareWithText(Activity activity, String text) {

        if (activity == null){
            Logger.e(" shareWithText failed: Context is not Activity.");
            return;
        }

        Logger.d(" shareWithText context: " + activity  + " text: " + text );

        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/*");

        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's own title; the user picks the receiving app
        // from the chooser.
        activity.startActivity(Intent.createChooser(intent,null));
    }


    @Override
    public void shareWithUrl(Activity activity, String url) {

        if (activity == null){
            Logger.e(" shareWithUrl failed: Context is not Activity.");
            return;
        }

        Logger.d(" shareWithUrl context: " + activity  + " url: " + url );

        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent,null));
    }


    @Override
    public void shareWithImage(Activity activity, String uriString) {

        if (activity == null){
            Logger.e("shareWithImage failed: Context is not Activity.");
            return;
        }

        Logger.d("shareWithImage context: " + activity  + " uriString: " + uriString );

        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The string is parsed without checks and sent as the EXTRA_STREAM attachment under an
        // image MIME type.
        Uri uri= Uri.parse(uriString);

        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent,null));
    }


    @Override
    public void shareWithTitleAndUrl(Activity activity, String  title, String url) {
        if (activity == null){
            Logger.e(" shareWithTitleAndUrl failed: Context is not Activity.");
            return;
        }

        Logger.d("context: " + activity  + "title: " + title  + " url: " + url );

        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/*");

        // Title and url become one EXTRA_TEXT value split by a newline, e.g. "Title" and "u" give
        // "Title\nu"; a null title is written as the text null.
        String text = title+ "\n" + url;
        intent.putExtra(Intent.EXTRA_TEXT, text);

        activity.startActivity(Intent.createChooser(intent,null));
    }

    @Override
    public String getPackageName(Context context) {
        PackageInfo info = getAppPkgInfo(context);
        if (info != null) {
            return info.packageName;
        } else {
            Logger.e("getAppPackage failed.  error: packageInfo == null");
        }

        return null;
    }

    @Override
    public String getAppVersionName(Context context) {
        PackageInfo info = getAppPkgInfo(context);
        if (info != null) {
            return info.versionName;
        } else {
            Logger.e("getVersionName failed.  error: packageInfo == null");
        }

        return null;
    }

    @Override
    public long getAppVersionCode(Context context) {
        PackageInfo info = getAppPkgInfo(context);
        if (info != null) {
            // Android P added the long version code, which also carries the major version; older
            // versions only offer the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                return info.getLongVersionCode();
            }else{
                return info.versionCode;
            }
        } else {
            Logger.e("getVersionCode failed.  error: packageInfo == null");
        }

        return 0;
    }



    /**
     * A null context gives null without touching PackageManager, and a missing package is logged
     * and also gives null; flag 0 requests no extra package details.
     */
    private static PackageInfo getAppPkgInfo(Context context) {

        if (context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();

        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getAppPkgInfo failed.  error: " + e.getMessage());
        }

        return info;

    }






}
