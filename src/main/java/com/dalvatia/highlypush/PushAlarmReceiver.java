/*
 * Handles the alarm broadcast scheduled by HighlyPushManager and posts the push. It reads the five
 * push extras and copies them into two activity intents. One opens the app's launcher activity
 * with tag 2 from an ordinary notification; the other opens HighlyActivity through a full-screen
 * intent. Both notifications use the high-importance channel "waterDrop" and notification id 1.
 * Passing the interval on lets HighlyActivity schedule the next alarm when the banner is closed.
 */
package com.dalvatia.highlypush;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class PushAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushDebugLog.d("PushAlarmReceiver onReceive.");

        notification(context, intent);
    }

    private void notification(Context context, Intent intent) {
        // 检查通知的权限 / Android 13 需要申请 POST_NOTIFICATION 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // On API 33 and up, nothing is posted without this permission. Since only
            // HighlyActivity's close button schedules again, the repeating cycle ends here.
            return;
        }
        //获取Notification管理器
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // 发送一个通知之前进行相关权限的检查
        boolean enabled = notificationManager.areNotificationsEnabled();
        if (enabled) {
            // 先清除非常驻通知
            notificationManager.cancel(1);
        }

        String notificationChannelID = "waterDrop";
        String name = "System";
        //Android 8.0 需要启动通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Repeating this with the same ID on every alarm is harmless, because an existing
            // channel keeps the importance the user chose.
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, name, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationChannelSystem = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannelSystem.createNotificationChannel(notificationChannel);
        }

        String notificationTitle = intent.getStringExtra(context.getString(R.string.highly_push_notification_title));
        String notificationContent = intent.getStringExtra(context.getString(R.string.highly_push_notification_content));

        PushDebugLog.d("PushAlarmReceiver notification notificationTitle:" + notificationTitle);

        // Stays -1 when the alarm carried no extras, for example when the title was empty at
        // scheduling time.
        int second = intent.getIntExtra(context.getString(R.string.highly_push_interval_time_sec), -1);

        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.putExtra(context.getString(R.string.highly_push_interval_time_sec), second);
        launchIntent.putExtra(context.getString(R.string.highly_push_notification_title), notificationTitle);
        launchIntent.putExtra(context.getString(R.string.highly_push_notification_content), notificationContent);
        launchIntent.putExtra(context.getString(R.string.highly_push_btn_des), intent.getStringExtra(context.getString(R.string.highly_push_btn_des)));
        launchIntent.putExtra(context.getString(R.string.highly_push_content), intent.getStringExtra(context.getString(R.string.highly_push_content)));
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK clears
        // that task first.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 2：从通知拉起
        launchIntent.putExtra(context.getString(R.string.highly_push_tag), 2);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.app_icon);
        //延时意图
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 233, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Tapping this notification opens the launcher intent, and auto-cancel then removes the
        // notification.
        Notification notification = new NotificationCompat.Builder(context, notificationChannelID)
                .setSmallIcon(R.drawable.shoujitishideng) //设置图标
                .setColor(Color.parseColor("#0972EE"))
                .setContentTitle(notificationTitle)
                .setContentText(notificationContent)
                .setContentIntent(pendingIntent)  //设置意图
                .setPriority(3)  //设置权重
                .setLargeIcon(bitmap)                            //设置大图标
                .setAutoCancel(true)                   //设置通知自动取消
                .build();                                                       //构建

        /***************** 高强推送提示界面 (非常驻)****************************************************/

        Intent mIntent = new Intent(context, HighlyActivity.class);
        // These are the same extras as the launcher intent, so HighlyActivity can show btnDes and
        // content and reschedule with second.
        mIntent.putExtra(context.getString(R.string.highly_push_interval_time_sec), second);
        mIntent.putExtra(context.getString(R.string.highly_push_notification_title), notificationTitle);
        mIntent.putExtra(context.getString(R.string.highly_push_notification_content), notificationContent);
        mIntent.putExtra(context.getString(R.string.highly_push_btn_des), intent.getStringExtra(context.getString(R.string.highly_push_btn_des)));
        mIntent.putExtra(context.getString(R.string.highly_push_content), intent.getStringExtra(context.getString(R.string.highly_push_content)));
        mIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent contentIntent;
        // Request codes 233 and 123 keep the two activity PendingIntents apart.
        // FLAG_UPDATE_CURRENT refreshes each one's extras with the latest alarm's values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, 123, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 123, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        //设置通知
        Notification fullScreenNotification = new NotificationCompat.Builder(context, notificationChannelID)
                .setSmallIcon(R.drawable.shoujitishideng) //设置图标
                .setColor(Color.parseColor("#0972EE"))
                .setCategory(Notification.CATEGORY_SYSTEM)
                .setFullScreenIntent(contentIntent, true)
                //不自动取消
                .setAutoCancel(false)
                .build();

        // 先发送全屏通知，再用同一id发送普通通知
        notificationManager.notify(1, fullScreenNotification);
        // Reusing id 1 makes this ordinary notification take the place of the full-screen one just
        // posted, so only this one stays in the shade.
        notificationManager.notify(1, notification);//发送通知
    }
}
