/*
 * Static entry points for the timed push. openHighlyPush sets a wake-up alarm that may fire in
 * idle mode, and its broadcast reaches PushAlarmReceiver with the push texts as extras;
 * cancelHighlyPush removes that alarm. Both build the alarm's PendingIntent in getPendingIntent
 * with the same receiver, action and request code, so they refer to one alarm slot and a new
 * schedule replaces the old one. The class also reads and clears the launch tag, reads and resets
 * the counters HighlyActivity stores, opens notification settings, and holds the debug flag read
 * by PushDebugLog.
 */
package com.dalvatia.highlypush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * 通知管理器
 */
public class HighlyPushManager {

    /**
     * Global switch read by PushDebugLog; while it is false, all debug output stays silent.
     */
    public static boolean sIsDebugMode = false;

    /**
     * 设置debug模式
     */
    public static void setDebugMode(boolean isDebugMode) {
        sIsDebugMode = isDebugMode;
    }

    /**
     * 打开高强推送提示
     * 间隔指定时间后弹出高强推送提示
     *
     * @param second 间隔时间（秒）
     */
    public static void openHighlyPush(Context mContext, int second, String notificationTitle, String notificationContent, String btnDes, String content) {
        PushDebugLog.d("HighlyPushManager openHighlyPush second:" + second);
        //打开定时器
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (null != mAlarmManager) {
            // RTC_WAKEUP counts against wall-clock time and wakes the device. The cast to long
            // keeps second * 1000 from overflowing int; for example, second = 30 gives now + 30000
            // ms.
            AlarmManagerCompat.setAndAllowWhileIdle(mAlarmManager, AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + (long) second * 1000,
                    getPendingIntent(mContext, second, notificationTitle, notificationContent, btnDes, content));
        }
    }

    /**
     * 取消提示
     */
    public static void cancelHighlyPush(Context mContext) {
        PushDebugLog.d("HighlyPushManager cancelHighlyPush.");
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (null != mAlarmManager) {
            // Alarms match by PendingIntent, and Intent matching ignores extras, so the
            // extras-free intent built here still finds the alarm set by openHighlyPush.
            mAlarmManager.cancel(getPendingIntent(mContext, -1, null, null, null, null));
        }
    }

    /**
     * 获取启动intent的值
     *
     * @return -1默认值 1 从高强推送弹出界面拉起 2 从通知拉起
     */
    public static int getStartIntentValue(Activity aty) {
        Intent mIntent = aty.getIntent();
        if (null == mIntent) {
            // -1 covers both a missing intent and a missing tag. Tag 1 is put by
            // HighlyActivity.goToSplash and tag 2 by PushAlarmReceiver's ordinary notification.
            return -1;
        }
        int push_tag = mIntent.getIntExtra(aty.getString(R.string.highly_push_tag), -1);
        PushDebugLog.d("HighlyPushManager cancelHighlyPush push_tag:" + push_tag);
        return push_tag;
    }

    /**
     * 删除启动intent的值
     */
    public static void removeStartIntentValue(Activity aty) {
        Intent mIntent = aty.getIntent();
        if (null != mIntent) {
            // Only the Activity's current Intent object is changed, so later reads in the same
            // instance return -1.
            mIntent.removeExtra(aty.getString(R.string.highly_push_tag));
        }
    }

    /**
     * 获取定时器intent
     */
    private static PendingIntent getPendingIntent(Context mContext, int second, String notificationTitle,
                                                  String notificationContent, String btnDes, String content) {
        Intent mIntent = new Intent(mContext, PushAlarmReceiver.class);
        // The action and component never vary, so every call yields a PendingIntent for the same
        // alarm.
        mIntent.setAction("android.intent.action.push.alarm");
        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        mIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Extras are attached only when the title is non-empty. cancelHighlyPush passes null, so
        // it gets a bare intent.
        if (!TextUtils.isEmpty(notificationTitle)) {
            mIntent.putExtra(mContext.getString(R.string.highly_push_interval_time_sec), second);
            mIntent.putExtra(mContext.getString(R.string.highly_push_notification_title), notificationTitle);
            mIntent.putExtra(mContext.getString(R.string.highly_push_notification_content), notificationContent);
            mIntent.putExtra(mContext.getString(R.string.highly_push_btn_des), btnDes);
            mIntent.putExtra(mContext.getString(R.string.highly_push_content), content);
        }


        // From API 31 a mutability flag must be given. FLAG_UPDATE_CURRENT writes the newest
        // extras into the existing PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(mContext, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(mContext, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
    }

    //-------------------------------------------------------------------

    /**
     * 获取数据分析的int值
     */
    public static int getAnalyticsIntValue(Context mContext, String key) {
        // Returns 0 for a key that was never written, for example highly_push_show before the
        // banner first opens.
        return SPUtils.getInstance(mContext).getInt(key, 0);
    }

    /**
     * 删除分析的key值
     * 重置数据
     */
    public static void removeAnalyticsKey(Context mContext, String key) {
        // After removal, getAnalyticsIntValue reads 0 again for that key.
        SPUtils.getInstance(mContext).remove(key);
    }

    /**
     * 前往系统通知设置页面
     */
    public static void SetSystemNotification(Context mContext) {
        PushDebugLog.d("HighlyPushManager SetSystemNotification.");
        try {
            Intent localIntent = new Intent();
            //直接跳转到系统通知设置页
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            localIntent.putExtra("android.intent.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);
            localIntent.putExtra("app_package", mContext.getPackageName());
            localIntent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            mContext.startActivity(localIntent);
        } catch (Exception e) {
            // If opening the notification settings screen throws, the app's general details
            // settings page opens instead.
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * 获取系统通知权限
     */
    public static boolean IsSystemNotificationsEnabled(Context mContext) {
        // areNotificationsEnabled 在andorid4.4以下永远返回true
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

}
