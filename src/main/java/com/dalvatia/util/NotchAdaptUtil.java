/*
 * Detects a display cutout and moves a content view clear of it with padding. adapetNotchtool
 * stores the orientation in a static field and returns early when hasNotchInScreen finds no
 * cutout. Otherwise, on API 28+ it posts to the decor view to read the left safe inset into
 * paddingLeft before running _adapetNotchtool; below 28 it runs _adapetNotchtool at once.
 * _adapetNotchtool picks a padding size and calls onDawLayout, which moves the view into a padded
 * FrameLayout. Cutout detection uses WindowInsets on API 28+ and falls back to reflection or
 * system-feature probes chosen by Build.MANUFACTURER; the set…DontNotch methods change window
 * flags separately and are not on the adapt path.
 */
package com.dalvatia.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 处理 Android 刘海屏工具 Android P 以上使用系统 API，以下支持 1、华为 2、小米 3、OPPO 4、vivo
 */

public class NotchAdaptUtil {

    /**
     * Bit values for the reflective flag-clearing calls; setXiaomiDontNotch clears 256 | 1024 =
     * 1280 in one call.
     */
    public static final int FLAG_NOTCH_HORIZONTAL = 1024;
    public static final int FLAG_NOTCH_PORTRAIT = 512;
    public static final int FLAG_NOTCH_SUPPORT = 256;
    /**
     * onDawLayout pads the top edge for ORIENTATION_VERTICAL and the left edge for any other
     * value.
     */
    public static final int ORIENTATION_HORIZONTAL = 1;
    public static final int ORIENTATION_VERTICAL = 2;

    /**
     * Every adapetNotchtool call writes this, and onDawLayout reads it later, possibly inside a
     * posted Runnable, so a second call made before that Runnable runs changes which edge gets
     * padded.
     */
    private static int currentOrientation = ORIENTATION_HORIZONTAL;
    private static String TAG = "hippo_sdk: NotchAdaptUtil";

    // 适配刘海屏
    public static void adapetNotchtool(Activity activity, UnityPlayer unityPlayer) {
        // Defaults to horizontal, and the UnityPlayer itself is the view that gets reparented.
        adapetNotchtool(activity, unityPlayer, ORIENTATION_HORIZONTAL);
    }

    // 适配刘海屏
    public static void adapetNotchtool(Activity activity, ViewGroup viewGroup, int orientation) {
        // Stored before the cutout check, so the orientation changes even when the method returns
        // early.
        currentOrientation = orientation;
        // On API 28+ this can be false while the decor view has no root insets yet, unless the
        // manufacturer probe finds a notch.
        if (!hasNotchInScreen(activity)) {  //如果不是刘海屏直接跳出
            Log.i(TAG, "It is not notch screen.");
            return;
        }
        // The API 28+ branch is asynchronous and does its work after this method returns; the
        // other branch does its work before returning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {  //android p 以上直接用系统提供的api
            getNotchHeight(activity, viewGroup);
        } else { //固定机型的适配
            _adapetNotchtool(activity, viewGroup);
        }
    }

    /**
     * Left safe inset cached by the posted Runnable; 0 means none was read. Once nonzero it
     * persists across calls and takes priority over the status bar height in _adapetNotchtool.
     */
    private static int paddingLeft = 0;

    /**
     * 获取刘海的高度
     */
    public static int getNotchHeight(Activity activity) {
        // Result comes from the first positive value in this order: left safe inset (API 28+
        // only), status bar height, then 89. For example, an inset of 0 and a status bar of 63
        // returns 63.
        int notchHeight = 0;
        if (!hasNotchInScreen(activity)) {
            Log.e(TAG, "It is not notch screen.");
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Always reads the left inset, whatever orientation was stored.
            notchHeight = getSafeInsetLeft(activity.getWindow().getDecorView());
        } 

        if (notchHeight > 0) {
            return notchHeight;
        } else {
            int statusBarHeight = getStatusBarHeight(activity);
            if (statusBarHeight <= 0) {
                statusBarHeight = 89;  // 取不到状态栏高度时使用默认值
            }
            return statusBarHeight;
        }
    }

    public static int getNotchHeight() {
        return getNotchHeight(UnityPlayer.currentActivity);
    }

    // 安卓刘海屏的适配，不是全面屏
    private static void _adapetNotchtool(Activity activity, ViewGroup viewGroup) {
        // Padding size is paddingLeft if nonzero, else the status bar height, else 89. For
        // example, paddingLeft 0 and a status bar of 72 pixels pads by 72.
        int statusBarHeight = getStatusBarHeight(activity);

        boolean need_adapted = false; // 是否需要适配
        // On API 28+ adaptation applies on every device; below that, only when the lower-cased
        // Build.BRAND equals one of the five strings listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // android 9.0 以上需要适配
            need_adapted = true;
        } else {
            // android 9.0 以下做特殊的机型适配
            String brand = Build.BRAND.toLowerCase();
            Log.i(TAG, "生产厂商 = " + brand);
            if (brand.equals("xiaomi")
                    || brand.equals("huawei")
                    || brand.equals("honor")
                    || brand.equals("vivo")
                    || brand.equals("oppo")) {
                need_adapted = true;
            }
        }

        if (need_adapted) {
            if (paddingLeft != 0) {
                onDawLayout(activity, viewGroup, paddingLeft);
            } else if (statusBarHeight != 0) {
                onDawLayout(activity, viewGroup, statusBarHeight);
            } else {
                onDawLayout(activity, viewGroup, 89);
            }
        }
    }

    private static void onDawLayout(Activity activity, ViewGroup viewGroup, int size) {
        Log.i(TAG, "NotchAdaptUtil redraw, orientation:" + currentOrientation + ", size:" + size);
        // viewGroup must already have a parent, and it is detached first because a view with a
        // parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) viewGroup.getParent();
        parent.removeView(viewGroup);
        FrameLayout fl_content = new FrameLayout(activity);

        if (currentOrientation == ORIENTATION_VERTICAL) {
            fl_content.setPadding(0, size, 0, 0);
        } else {
            fl_content.setPadding(size, 0, 0, 0);
        }
        fl_content.addView(viewGroup);
        // The new frame replaces the activity's whole content view.
        activity.setContentView(fl_content);
        // Detaching the view dropped its focus, so focus is requested again on the moved view.
        viewGroup.requestFocus();
    }

    // 安卓刘海屏的适配，适用于p以上
    public static void getNotchHeight(final Activity activity, final ViewGroup viewGroup) {
        // Despite the name, this returns nothing; the inset it reads is stored in paddingLeft for
        // _adapetNotchtool.
        final View decorView = activity.getWindow().getDecorView();
        Log.i(TAG, "try to getNotchHeight ...");
        // Posting defers the inset read to the UI thread's queue, after the decor view may have
        // been attached; if insets are still null, paddingLeft becomes 0 and the fallback sizes
        // are used.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                paddingLeft = getSafeInsetLeft(decorView);
                _adapetNotchtool(activity, viewGroup);
            }
        });
    }

    /**
     * Returns 0 when the display has no cutout, or before the decor view is attached and has no
     * insets. DisplayCutout requires API 28.
     */
    private static int getSafeInsetLeft(View decorView) {
        int h = 0;
        WindowInsets wi = decorView.getRootWindowInsets();
        DisplayCutout cutout = wi == null ? null : wi.getDisplayCutout();
        if (cutout != null) {

            h = cutout.getSafeInsetLeft();//安全区域距离屏幕左边的距离 SafeInsetLeft 

            Log.d(TAG, "安全区域距离屏幕左边的距离2 SafeInsetLeft: ==" + h);
        }
        return h;
    }

    //得到状态栏的高度
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension, in which case 0 pixels
        // is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    //小米刘海屏判断
    public static boolean isXiaomiNotchScreen(Activity context) {

        try {
            // Reflectively calls the hidden SystemProperties.getInt with default 0; true only when
            // the property reads exactly 1, and false on any failure.
            Class<?> loadClass = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = loadClass.getMethod("getInt", String.class, int.class);
            return (Integer) get.invoke(loadClass, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 小米隐藏刘海
     */
    public static void setXiaomiDontNotch(Activity activity) {
        // Below API 26 the window is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (!isXiaomiNotchScreen(activity)) {
            return;
        }

        try {
            // Any reflection failure here is swallowed, so the window keeps its flags without any
            // log entry.
            Method clearExtraFlags = Window.class.getMethod("clearExtraFlags", int.class);
            if (!clearExtraFlags.isAccessible()) {
                clearExtraFlags.setAccessible(true);
            }
            // 清除刘海区域的使用标志
            clearExtraFlags.invoke(activity.getWindow(), FLAG_NOTCH_SUPPORT | FLAG_NOTCH_HORIZONTAL);
        } catch (Exception e) {
        }
    }

    // 华为刘海屏判断
    public static boolean isHuaweiNotchScreen(Activity context) {
        try {

            // Calls the vendor class's static hasNotchInScreen; when the class or method is
            // absent, the failure is logged and the result is false.
            Class<?> loadClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = loadClass.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(loadClass);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtHuawei Exception");
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 华为隐藏刘海
     */
    public static void setHuaweiDontNotch(Activity activity) {
        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // Below API 19, or when no notch is reported, the window is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        //华为全面屏
        if (!isHuaweiNotchScreen(activity)) {
            return;
        }
        //刘海设置
        final WindowManager.LayoutParams attrs = window.getAttributes();

        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // Wraps the window's current attributes in the vendor params object, then clears
            // FLAG_NOTCH_SUPPORT through its clearHwFlags method.
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);

            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {

            Log.e(TAG, "hw add notch screen flag api error");
        } catch (InstantiationException e) {

            Log.e(TAG, "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {

            Log.e(TAG, "hw add notch screen flag api error");
        } catch (Exception e) {

            Log.e(TAG, "other Exception");
        }
    }

    // vivo 刘海屏判断
    public static boolean isVivoNotchScreen(Activity context) {
        try {

            Class<?> loadClass = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = loadClass.getMethod("isFeatureSupport", int.class);
            // Static isFeatureSupport call with the feature code shown; any failure is logged and
            // the result is false.
            return (boolean) get.invoke(loadClass, 0x00000020);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtVivo Exception");
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * vivo隐藏刘海
     */
    public static void setVivoDontNotch(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!isVivoNotchScreen(activity)) {
            return;
        }
        // The callee checks again for a vivo or OPPO notch.
        setOppoVivoDontNotch(activity);
    }

    // OPPO刘海屏判断
    public static boolean isOppoNotchScreen(Activity activity) {
        // True when the package manager reports this vendor system feature string.
        boolean hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");

        Log.i(TAG, "isOppoNotchScreen:" + hasNotch);
        return hasNotch;
    }

    /**
     * oppo隐藏刘海
     */
    public static void setOppoDontNotch(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!isOppoNotchScreen(activity)) {
            return;
        }
        Log.i(TAG, "try to hide opop or vivo notch.");
        // The callee checks the notch again and accepts either probe.
        setOppoVivoDontNotch(activity);
    }

    /**
     * vivo或oppo隐藏刘海
     */
    public static void setOppoVivoDontNotch(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Proceeds when either the OPPO feature or the vivo probe reports a notch.
        if (!isOppoNotchScreen(activity) && !isVivoNotchScreen(activity)) {
            return;
        }
        Log.i(TAG, "try to setup opop or vivo notch:");

        Window w = activity.getWindow();
        View decorView = w.getDecorView();
        // Lets the layout extend under the status bar with stable insets, then has the window draw
        // a black status bar background. The flag and setStatusBarColor are API 21 calls, which
        // the LOLLIPOP guard covers.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.BLACK);
        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException leaves appInfo null, and that reaches the caller as an
        // IllegalArgumentException.
        if (appInfo == null) {
            throw new IllegalArgumentException(" get application info = null, has no meta data! ");
        }
        // Stores the string "1.86" under android.max_aspect in the metaData bundle of the returned
        // ApplicationInfo.
        appInfo.metaData.putString("android.max_aspect", String.valueOf(1.86));
    }

    // 判断是否存在刘海屏
    public static boolean hasNotchInScreen(Activity activity) {
        boolean hasNotch = false;
        // A cutout in the root insets settles it on API 28+; when insets are null or have no
        // cutout, the manufacturer probes still run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                return true;
            }
        }
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer counts as no notch.
        if (manufacturer == null || "".equals(manufacturer)) {
            return false;
        }
        // Case-insensitive match; a manufacturer outside these four gives false.
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            hasNotch = hasNotchHw(activity);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            hasNotch = hasNotchXiaoMi(activity);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            hasNotch = hasNotchOPPO(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            hasNotch = hasNotchVIVO(activity);
        }
        return hasNotch;

    }

    /**
     * Same probe as isVivoNotchScreen, but the class is loaded with Class.forName and failures are
     * not logged.
     */
    private static boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class<?> loadClass = Class.forName("android.util.FtFeature");
            Method get = loadClass.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(loadClass, 0x00000020);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same system-feature check as isOppoNotchScreen, with exceptions swallowed and no logging.
     */
    private static boolean hasNotchOPPO(Activity activity) {
        
        boolean hasNotchInScreen = false;
        try {
            hasNotchInScreen = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            
        }
        return hasNotchInScreen;
    }

    /**
     * Same property check as isXiaomiNotchScreen; it catches Exception only, and a value other
     * than 1 gives false.
     */
    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;

        try {

            Class<?> loadClass = Class.forName("android.os.SystemProperties");
            Method get = loadClass.getMethod("getInt", String.class, int.class);

            ret = (Integer) get.invoke(loadClass, "ro.miui.notch", 0) == 1;

        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Same reflective call as isHuaweiNotchScreen, with failures swallowed and no logging.
     */
    private static boolean hasNotchHw(Activity activity) {
        
        boolean ret = false;
        try {

            Class<?> loadClass = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = loadClass.getMethod("hasNotchInScreen");

            ret = (boolean) get.invoke(loadClass);
        } catch (Exception e) {

        }
        return ret;
    }
}
