/*
 * Checks CustomUnityPlayerActivity at run time: which instance listens to the accelerometer and
 * when, how a display rotation pads the decor view on the notch side, and that vibration and new
 * intents reach the Vibrator and SingularUnityBridge. setUp registers a fake accelerometer with
 * the shadow SensorManager before any activity starts, and paddingAfterTurn drives rotations
 * through that sensor.
 */
package com.dalvatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.dalvatia.util.NotchAdaptUtil;
import com.singular.unitybridge.SingularUnityBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    private Sensor accelerometer;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // The sensor is added before any activity starts, so every activity started in these tests
        // can find it.
        sensors.addSensor(accelerometer);
    }

    @Test
    public void taskRootPaintsBlackAndListensOnlyWhileResumedOtherOnlyVibrates() {
        CustomUnityPlayerActivity game = AppStartTest.start();
        // The activity started from the launch intent is its task's root, so it gets a black decor
        // background and a live accelerometer listener.
        assertEquals(Color.BLACK, ((ColorDrawable) game.getWindow().getDecorView().getBackground()).getColor());
        assertTrue(sensors.hasListener(game, accelerometer));
        ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class);
        // After pause, this second instance must hold no listener, so listening is tied to the
        // resumed state.
        controller.create().start().resume().pause();
        assertFalse(sensors.hasListener(controller.get()));

        ActivityController<CustomUnityPlayerActivity> other = Robolectric.buildActivity(CustomUnityPlayerActivity.class);
        // The instance is marked non-root before setup, so creation already sees that; it never
        // listens, yet vibrate still passes its pattern through.
        shadowOf(other.get()).setIsTaskRoot(false);
        other.setup();
        assertFalse(sensors.hasListener(other.get()));
        other.get().vibrate(new long[] {0, 40}, -1);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {0, 40}, shadowOf(vibrator).getPattern());
    }

    /** Turns the display and sends an accelerometer event; gives the decor view's padding. */
    private int[] paddingAfterTurn(CustomUnityPlayerActivity game, int rotation) {
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(rotation);
        // The values are all zeros, because the padding is expected to follow the display rotation
        // set just above, not the sensor readings.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[3]).build());
        // Idling the main looper runs any padding update posted from the sensor callback before
        // the padding is read.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = game.getWindow().getDecorView();
        return new int[] {decor.getPaddingLeft(), decor.getPaddingTop(), decor.getPaddingRight()};
    }

    @Test
    public void turnPadsNotchSide() {
        CustomUnityPlayerActivity game = AppStartTest.startOnNotchDevice();
        int notch = NotchAdaptUtil.getNotchHeight(game);
        assertTrue(notch > 0);
        // Rotation 1 (90 degrees) puts the notch height on the left, 3 (270 degrees) puts it on
        // the right, and 0 puts it on top; the other sides stay 0.
        assertArrayEquals(new int[] {notch, 0, 0}, paddingAfterTurn(game, 1));
        assertArrayEquals(new int[] {0, 0, notch}, paddingAfterTurn(game, 3));
        assertArrayEquals(new int[] {0, notch, 0}, paddingAfterTurn(game, 0));
    }

    @Test
    public void turnWithoutNotchPadsNothing() {
        // Without the notch feature, a turn leaves left, top and right padding at 0.
        assertArrayEquals(new int[] {0, 0, 0}, paddingAfterTurn(AppStartTest.start(), 1));
    }

    @Test
    public void vibratesAndHandsNewIntentToSingular() {
        ActivityController<CustomUnityPlayerActivity> controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        controller.get().vibrate(new long[] {0, 100, 50}, -1);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
        Intent deepLink = new Intent(Intent.ACTION_VIEW);
        // newIntent delivers the intent to the running activity, and the very same object must end
        // up in SingularUnityBridge.latestIntent.
        controller.newIntent(deepLink);
        assertSame(deepLink, SingularUnityBridge.latestIntent);
    }
}
