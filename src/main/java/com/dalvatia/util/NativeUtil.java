/*
 * Static helpers that act on UnityPlayer.currentActivity: vibration, screen density, Firebase
 * initialization, a restyled bottom toast and setting the system wallpaper from an image file.
 * Each method reads currentActivity when it is called, so that activity must exist before any of
 * these helpers runs.
 */
package com.dalvatia.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.unity3d.player.UnityPlayer;

//调用unity脚本的接口
public class NativeUtil {
    /**
     * Passes the pattern straight to Vibrator.vibrate: millisecond durations that alternate off
     * and on, with repeat as the index to loop from, or -1 to play once.
     */
    public static void vibrate(long[] pattern, int repeat){
        Vibrator vibrator =  (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);

    }

    /**
     * Density is the dp-to-pixel scale, so 2.0 means one dp covers two pixels.
     */
    public static float getDensity() {
        DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        return dm.density;
    }

    //init firebase
    public static void InitFirebase() {
        FirebaseApp.initializeApp(UnityPlayer.currentActivity);
    }

    public static void toast(String msg, int duration) {
        Toast toast = Toast.makeText(UnityPlayer.currentActivity, msg, duration);
        // Centered horizontally and raised 100 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        // Restyles the default toast view with a black padded background and white message text
        // before showing it. Apps targeting Android 11 or newer get no view, and the system styles
        // the text.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        if (linearLayout != null) {
            linearLayout.setPadding(20, 10, 20, 10);

            linearLayout.setBackgroundColor(Color.BLACK);
            TextView messageTextView = linearLayout.findViewById(android.R.id.message);
            messageTextView.setTextColor(Color.WHITE);
        }
        toast.show();
    }

    public static void setWallpaper(String filepath) {
        WallpaperManager manager = WallpaperManager.getInstance(UnityPlayer.currentActivity);
        // Errors from decoding or from setting the wallpaper are logged as warnings and never
        // reach the caller.
        try {
            manager.setBitmap(BitmapFactory.decodeFile(filepath));
        } catch (Exception ex) {
            Log.w("NativeUtil", ex);
        }
    }
}
