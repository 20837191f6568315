/*
 * Stand-in for Unity's player view: the engine is not part of this project. It is a plain
 * FrameLayout that, as the engine's does, makes the activity that creates it currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }
}
