/*
 * Starts CustomUnityPlayerActivity the way the launcher would, and gives other tests that start,
 * either plain or on a notched device. start() resolves the package's launch intent and runs the
 * full setup, so the returned activity is resumed and visible.
 */
package com.dalvatia;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity as Android does, from the package's launch intent. */
    public static CustomUnityPlayerActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the cast below fails if
        // another activity holds that entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (CustomUnityPlayerActivity) Robolectric.buildActivity(
                CustomUnityPlayerActivity.class, launch).setup().get();
    }

    /** Starts it on a device with an OPPO notch. */
    public static CustomUnityPlayerActivity startOnNotchDevice() {
        // The manufacturer is set before start so that creation already sees it; the notch feature
        // is added only afterwards, so only later checks see it.
        ShadowBuild.setManufacturer("oppo");
        CustomUnityPlayerActivity game = start();
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        return game;
    }

    @Test
    public void launchIntentStartsHostActivity() {
        CustomUnityPlayerActivity activity = start();
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
