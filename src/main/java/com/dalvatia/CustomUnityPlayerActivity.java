/*
 * Hosts the Unity player and keeps its content clear of a display notch. Accelerometer events act
 * only as a frequent trigger to read the display rotation, and when the rotation changes, the
 * window's decor view gets padding on the notch side. The sensor listener is registered in
 * onResume and removed in onPause, and only the task-root instance ever has one. The activity also
 * exposes a vibration call and forwards new intents to the Singular bridge.
 */
package com.dalvatia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.singular.unitybridge.SingularUnityBridge;
import com.unity3d.player.UnityPlayerActivity;
import com.dalvatia.util.NotchAdaptUtil;

public class CustomUnityPlayerActivity extends UnityPlayerActivity implements  SensorEventListener  {

    private SensorManager mSensorManager;
    /**
     * Starts at -1, which is outside the rotation values 0 to 3, so the first sensor event always
     * applies padding.
     */
    private int mRotation = -1;
    private Vibrator vibrator;
    private ViewGroup decorView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);

        // Fetched before the task-root check, so vibrate also works in non-root instances.
        vibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        // A non-root instance returns here, which leaves mSensorManager null. The null check in
        // onResume and onPause then skips the listener.
        if (!isTaskRoot()) {
            return;
        }

        if (SupportAndroidVersion()) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }

        decorView = (ViewGroup) getWindow().getDecorView();
        // The black background fills the padded strip left beside the notch.
        decorView.setBackgroundColor(Color.BLACK);

    }

    public boolean SupportAndroidVersion()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SupportAndroidVersion()) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SupportAndroidVersion()) {
            if(mSensorManager!=null){
                // Registered on resume and removed on pause, so events arrive only while the
                // activity is in the foreground. SENSOR_DELAY_GAME gives a fairly fast event rate.
                mSensorManager.registerListener(this, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The event's values are never read. Each event only prompts a fresh rotation check, and
        // padding is set again only when the rotation differs from the last one seen.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final int rotation = display.getRotation();

        if (rotation != mRotation) {
            mRotation = rotation;
            if (decorView == null) {
                decorView = (ViewGroup) getWindow().getDecorView();
            }

            // Pad the side where the notch sits for the current rotation
            decorView.post(() -> {
                // ROTATION_90 pads the left, ROTATION_270 the right, and 0 and 180 the top.
                if (rotation == Surface.ROTATION_90) {
                    decorView.setPadding(NotchAdaptUtil.getNotchHeight(this), 0, 0, 0);
                } else if (rotation == Surface.ROTATION_270) {
                    decorView.setPadding(0, 0, NotchAdaptUtil.getNotchHeight(this), 0);
                } else {
                    decorView.setPadding(0, NotchAdaptUtil.getNotchHeight(this), 0, 0);
                }
            });
        }
    }

    /**
     * Passes straight to Vibrator: repeat -1 plays the pattern once, while an index into pattern
     * repeats from that entry until the vibration is cancelled.
     */
    public void vibrate(long[] pattern, int repeat){
        vibrator.vibrate(pattern, repeat);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an already running instance reach the bridge here, not only the one
        // the activity was launched with.
        SingularUnityBridge.onNewIntent(intent);
    }

}
