/*
 * Tests NativeUtil and NotchAdaptUtil against a started CustomUnityPlayerActivity. NativeUtil's
 * calls take no context, so each test first starts the activity through AppStartTest, which also
 * sets UnityPlayer.currentActivity. The notch tests reach each branch through startOnNotchDevice
 * or by switching the manufacturer and system feature. One shadow gives toasts a framework view,
 * so that the styled toast path can be checked.
 */
package com.dalvatia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatia.AppStartTest;
import com.dalvatia.CustomUnityPlayerActivity;
import com.google.firebase.FirebaseApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** A device gives an app that targets below 30 the framework's toast view. */
    @Implements(Toast.class)
    public static class FrameworkViewToast extends ShadowToast {
        /**
         * Builds the toast around the framework's transient_notification layout, with the text in
         * android.R.id.message, which is the view the toast test then expects to be restyled.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(com.android.internal.R.layout.transient_notification, null);
            ((TextView) view.findViewById(android.R.id.message)).setText(text);
            toast.setView(view);
            toast.setDuration(duration);
            return toast;
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void vibratesAndReadsDensity() {
        CustomUnityPlayerActivity game = AppStartTest.start();
        // Pattern {0, 300} with repeat 0; the shadow Vibrator must report both unchanged.
        NativeUtil.vibrate(new long[] {0, 300}, 0);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {0, 300}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        // The xxhdpi qualifier gives a density of 3.0, compared exactly.
        assertEquals(3.0f, NativeUtil.getDensity(), 0f);
    }

    @Test
    public void initFirebaseBuildsDefaultAppFromResources() {
        AppStartTest.start();
        // The options are built from the app's resources, so the asserted id and key must match
        // those resource values.
        NativeUtil.InitFirebase();
        assertEquals("1:000000000000:android:0000000000000000", FirebaseApp.getInstance().getOptions().getApplicationId());
        assertEquals("local-api-key", FirebaseApp.getInstance().getOptions().getApiKey());
    }

    @Test
    @Config(shadows = FrameworkViewToast.class)
    public void toastShowsWhiteOnBlackAtBottom() {
        AppStartTest.start();
        // With a framework view present, the toast is expected at bottom centre, 100 px up, on
        // black, padded 20 left and right and 10 top and bottom, with white text.
        NativeUtil.toast("Saved", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        assertEquals(100, toast.getYOffset());
        View view = toast.getView();
        assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
        assertArrayEquals(new int[] {20, 10, 20, 10}, new int[] {view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()});
        TextView message = view.findViewById(android.R.id.message);
        assertEquals("Saved", message.getText().toString());
        assertEquals(Color.WHITE, message.getCurrentTextColor());
    }

    @Test
    public void toastWithoutOwnViewShowsText() {
        AppStartTest.start();
        // Robolectric's own toast has no view, and the text must still be shown.
        NativeUtil.toast("Saved", Toast.LENGTH_SHORT);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperFromFile() throws Exception {
        CustomUnityPlayerActivity game = AppStartTest.start();
        File file = new File(game.getCacheDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 x 6 PNG; a wallpaper width of 8 shows that this file's bitmap was set.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NativeUtil.setWallpaper(file.getPath());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(game)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(8, wallpaper.getWidth());
        // The path does not exist, and the test passes only if setWallpaper lets no exception
        // escape.
        NativeUtil.setWallpaper(new File(game.getCacheDir(), "none.png").getPath()); // throws nothing
    }

    private static int statusBarHeight(Context context) {
        // Reads the framework's status bar height, which the notch tests expect to equal the notch
        // size.
        return context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    private static ViewGroup player(CustomUnityPlayerActivity game) {
        // The content view's first child is taken as the UnityPlayer view.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void notchDeviceWrapsViewPaddedByStatusBar() {
        CustomUnityPlayerActivity game = AppStartTest.startOnNotchDevice();
        ViewGroup player = player(game);
        // The default orientation wraps the player in a FrameLayout padded on the left; idling
        // runs the posted change before the parent is read.
        NotchAdaptUtil.adapetNotchtool(game, (UnityPlayer) player);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout wrapper = (FrameLayout) player.getParent();
        assertEquals(statusBarHeight(game), wrapper.getPaddingLeft());

        // With ORIENTATION_VERTICAL, the new wrapper is padded on the top instead.
        NotchAdaptUtil.adapetNotchtool(game, player, NotchAdaptUtil.ORIENTATION_VERTICAL);
        shadowOf(Looper.getMainLooper()).idle();
        wrapper = (FrameLayout) player.getParent();
        assertArrayEquals(new int[] {0, statusBarHeight(game)}, new int[] {wrapper.getPaddingLeft(), wrapper.getPaddingTop()});
        // Both forms of getNotchHeight give the status bar height, and so does an activity that
        // was only created and never resumed.
        assertEquals(statusBarHeight(game), NotchAdaptUtil.getNotchHeight(game));
        assertEquals(statusBarHeight(game), NotchAdaptUtil.getNotchHeight());
        CustomUnityPlayerActivity unattached = Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().get();
        assertEquals(statusBarHeight(game), NotchAdaptUtil.getNotchHeight(unattached));
    }

    @Test
    public void noNotchChangesNothing() {
        CustomUnityPlayerActivity game = AppStartTest.start();
        ViewGroup player = player(game);
        ViewParent content = player.getParent();
        NotchAdaptUtil.adapetNotchtool(game, (UnityPlayer) player);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a notch, the player keeps its original parent and the height stays 0.
        assertSame(content, player.getParent());
        assertEquals(0, NotchAdaptUtil.getNotchHeight());
    }

    private static void assertNotchHidden(CustomUnityPlayerActivity game) {
        // Hidden here means the layout is drawn behind the status bar, and the status bar is
        // painted black.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                game.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(Color.BLACK, game.getWindow().getStatusBarColor());
    }

    @Test
    public void oppoAndVivoHideNotch() {
        CustomUnityPlayerActivity game = AppStartTest.startOnNotchDevice();
        NotchAdaptUtil.setOppoDontNotch(game);
        assertNotchHidden(game);

        // Switches the manufacturer and starts a fresh activity; the feature set by
        // startOnNotchDevice is turned off, so that only the second manufacturer's check can
        // apply.
        ShadowBuild.setManufacturer("vivo");
        game = AppStartTest.start();
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", false);
        NotchAdaptUtil.setVivoDontNotch(game);
        assertNotchHidden(game);
    }

    @Test
    public void xiaomiAndHuaweiWithoutTheirClassesDoNothing() {
        CustomUnityPlayerActivity game = AppStartTest.start();
        int flags = game.getWindow().getAttributes().flags;
        NotchAdaptUtil.setXiaomiDontNotch(game);
        NotchAdaptUtil.setHuaweiDontNotch(game);
        // Window flags and system UI visibility must stay exactly as they were before both calls.
        assertEquals(flags, game.getWindow().getAttributes().flags);
        assertEquals(0, game.getWindow().getDecorView().getSystemUiVisibility());
    }
}
