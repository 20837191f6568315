/*
 * Robolectric tests of HippoToolbox's static helpers. A shadow of the system vibrator captures
 * each effect so it can be compared with the expected one. Shares are read back from the chooser
 * intents the activity started. Calls without an activity must start nothing and only log, and
 * package data is compared with the test application's. The captured effect and Logger.isDebug are
 * static, so they carry across calls.
 */
package com.sydedex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.VibrationAttributes;

import androidx.core.content.FileProvider;

import com.dalvatia.AppStartTest;
import com.sydedex.tools.api.HippoToolbox;
import com.sydedex.tools.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HippoToolboxTest {

    /** Keeps the effect played, which Robolectric's vibrator reads no amplitude from. */
    @Implements(className = "android.os.SystemVibrator", isInAndroidSdk = false)
    public static class EffectVibrator extends ShadowSystemVibrator {
        /**
         * Only the latest effect is kept, so each assertion must directly follow the call it
         * checks.
         */
        static VibrationEffect effect;

        /**
         * Records the effect instead of vibrating; the assertions rely on VibrationEffect
         * comparing by value.
         */
        @Implementation
        protected void vibrate(int uid, String opPkg, VibrationEffect vibe, String reason, VibrationAttributes attributes) {
            effect = vibe;
        }
    }

    /**
     * One step of ms milliseconds at amplitude 30 that does not repeat (-1); for example,
     * segment(200) is what vibrateHeavy must play.
     */
    private static VibrationEffect segment(long ms) {
        return VibrationEffect.createWaveform(new long[] {ms}, new int[] {30}, -1);
    }

    @Test
    @Config(shadows = EffectVibrator.class)
    public void vibrationsPlayOneSegmentAtAmplitude30OrOneShotBelowAndroid8() {
        Application app = RuntimeEnvironment.getApplication();
        HippoToolbox.vibrateHeavy(app);
        assertEquals(segment(200), EffectVibrator.effect);
        HippoToolbox.vibrateMedium(app);
        assertEquals(segment(100), EffectVibrator.effect);
        HippoToolbox.vibrateLight(app);
        assertEquals(segment(30), EffectVibrator.effect);
        // The two-argument form takes its duration from the argument, 80 ms here.
        HippoToolbox.vibrateLight(app, 80);
        assertEquals(segment(80), EffectVibrator.effect);
        // With SDK_INT at 25, HippoToolbox takes its path for versions below Android 8, where the
        // same 200 ms must come as a one-shot at the default amplitude.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        HippoToolbox.vibrateHeavy(app);
        assertEquals(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE), EffectVibrator.effect);
    }

    /** The ACTION_SEND intent inside the chooser that the share started. */
    private static Intent shared(Activity game, String type) {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // shares in the order they were made.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void sharesStartChooserAroundSend() {
        Activity game = AppStartTest.start();
        HippoToolbox.shareWithText(game, "Come and play");
        assertEquals("Come and play", shared(game, "text/*").getStringExtra(Intent.EXTRA_TEXT));
        HippoToolbox.shareWithUrl(game, "https://example.com/game");
        assertEquals("https://example.com/game", shared(game, "text/*").getStringExtra(Intent.EXTRA_TEXT));
        HippoToolbox.shareWithTitleAndUrl(game, "News", "https://example.com/game");
        // The title and URL are joined by one newline.
        assertEquals("News\nhttps://example.com/game", shared(game, "text/*").getStringExtra(Intent.EXTRA_TEXT));
        // The authority must match the app's declared FileProvider, or getUriForFile throws.
        Uri image = FileProvider.getUriForFile(game, "com.dalvatia.fileprovider", new File(game.getFilesDir(), "shot.png"));
        // The URI goes in as a string and must come back as the same Uri in EXTRA_STREAM.
        HippoToolbox.shareWithImage(game, image.toString());
        assertEquals(image, shared(game, "image/*").getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesWithoutActivityOnlyLog() {
        HippoToolbox.shareWithText(null, "a");
        HippoToolbox.shareWithUrl(null, "a");
        HippoToolbox.shareWithTitleAndUrl(null, "a", "b");
        HippoToolbox.shareWithImage(null, "a");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The four calls must together write four lines under Logger.TAG.
        assertEquals(4, ShadowLog.getLogsForTag(Logger.TAG).size());
    }

    @Test
    public void packageInfoAndDebugSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.dalvatia", HippoToolbox.getPackageName(app));
        assertEquals("1.0", HippoToolbox.getAppVersionName(app));
        // The version code comes back as a String.
        assertEquals("1", HippoToolbox.getAppVersionCode(app));
        // Cleared first so that the assertion shows openToolboxDebug turns it on; nothing restores
        // it afterwards.
        Logger.isDebug = false;
        HippoToolbox.openToolboxDebug();
        assertTrue(Logger.isDebug);
    }
}
