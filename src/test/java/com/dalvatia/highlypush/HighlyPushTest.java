/*
 * Drives the highly push flow from start to end. openHighlyPush schedules an alarm, and firing it
 * posts notifications whose intents lead to the popup HighlyActivity or to the launcher activity.
 * The popup's views then count events, rearm the alarm or start the game. Two shadows make this
 * visible: one records every notification, and one turns user-scoped multi-activity starts into
 * plain starts. The recorded list is static, so setUp clears it before each test.
 */
package com.dalvatia.highlypush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvatia.AppStartTest;
import com.dalvatia.CustomUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HighlyPushTest.RecordingNotificationManager.class, HighlyPushTest.UserStartInstrumentation.class})
public class HighlyPushTest {

    /** Keeps every notification posted, also one that a later one under the same id replaces. */
    @Implements(NotificationManager.class)
    public static class RecordingNotificationManager extends ShadowNotificationManager {
        /**
         * The list is static so the test can read what the shadow instance recorded; it outlives
         * each test, which is why setUp clears it.
         */
        static final List<Notification> posted = new ArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            // Each notification is recorded before the parent stores it, and it stays in the list
            // even when a later notify reuses the id and the parent keeps only the newest.
            posted.add(notification);
            super.notify(tag, id, notification);
        }
    }

    /** TaskStackBuilder starts activities as the user, which Robolectric does not record. */
    @Implements(Instrumentation.class)
    public static class UserStartInstrumentation extends ShadowInstrumentation {
        /**
         * Sends the user-scoped start down the plain execStartActivities path, so the started
         * intents land where the shadows record them; userId is ignored, and 0 means success.
         */
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow lists scheduled alarms and fires them on demand, so no test waits for real
        // time.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        RecordingNotificationManager.posted.clear();
    }

    // Fails unless exactly one alarm is scheduled, which also proves that a new schedule replaces
    // the old one instead of adding to it.
    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getScheduledAlarms().get(0);
    }

    /** Schedules the push and fires its alarm as Android does. */
    private void fireScheduledPush(int second) {
        HighlyPushManager.openHighlyPush(app, second, "t", "c", "b", "p");
        alarms.fireAlarm(onlyAlarm());
        // Idling runs any work still queued by the broadcast, so its notifications are in place
        // before the caller checks.
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void openSchedulesOneAlarmAndCancelRemovesIt() {
        // A first schedule at 30 s with other texts; onlyAlarm below proves that the 60 s call
        // replaced it.
        HighlyPushManager.openHighlyPush(app, 30, "t0", "c0", "b0", "p0");
        // before and after bracket the second call, so the trigger time must lie 60 000 ms (60 s x
        // 1000) after some moment of that call.
        long before = System.currentTimeMillis();
        HighlyPushManager.openHighlyPush(app, 60, "t", "c", "b", "p");
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= after + 60_000);
        // The PendingIntent's saved intent targets PushAlarmReceiver and carries the interval and
        // all four texts under their extra keys.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PushAlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(60, intent.getIntExtra("highly_push_interval_time_sec", 0));
        assertEquals("t", intent.getStringExtra("highly_push_notification_title"));
        assertEquals("c", intent.getStringExtra("highly_push_notification_content"));
        assertEquals("b", intent.getStringExtra("highly_push_btn_des"));
        assertEquals("p", intent.getStringExtra("highly_push_content"));

        HighlyPushManager.cancelHighlyPush(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsNotificationAndPopup() {
        // Without this grant, nothing is posted on Android 13 and later, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        fireScheduledPush(60);

        // Id 1 holds the visible notification. Its tap intent opens the launcher activity with tag
        // 2, while the popup's body tap passes tag 1.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("t", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("c", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CustomUnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("highly_push_tag", -1));
        assertEquals("p", tap.getStringExtra("highly_push_content"));

        // The full-screen intent is read from the first recorded notification, because
        // getNotification only returns the one now held under an id.
        Intent popup = shadowOf(RecordingNotificationManager.posted.get(0).fullScreenIntent).getSavedIntent();
        assertEquals(HighlyActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(60, popup.getIntExtra("highly_push_interval_time_sec", 0));
        assertEquals("b", popup.getStringExtra("highly_push_btn_des"));
    }

    @Test
    public void firedAlarmWithoutPermissionPostsNothingFromAndroid13() {
        // With no POST_NOTIFICATIONS grant, a fire on the runtime's default SDK posts nothing.
        fireScheduledPush(60);
        assertTrue(RecordingNotificationManager.posted.isEmpty());
        // Android 12 has no such permission to grant
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        // With SDK_INT forced to 32, the missing grant no longer blocks posting. The first fire
        // posted nothing, so both entries come from this one fire.
        fireScheduledPush(60);
        assertEquals(2, RecordingNotificationManager.posted.size());
    }

    /** Fires the push and starts the popup from the full-screen intent. */
    private HighlyActivity startPopup(int second) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        fireScheduledPush(second);
        Intent popup = shadowOf(RecordingNotificationManager.posted.get(0).fullScreenIntent).getSavedIntent();
        // Cleared so that assertions made after the popup starts see only later notifications.
        RecordingNotificationManager.posted.clear();
        // The popup starts from the exact intent the notification would send, so its extras match
        // a real tap.
        return Robolectric.buildActivity(HighlyActivity.class, popup).setup().get();
    }

    private static String text(HighlyActivity popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void popupShowsBannerAndCountsEachStart() {
        // The popup is started twice, so the show counter below must read 2, one per start.
        startPopup(60);
        HighlyActivity popup = startPopup(60);
        // The app name comes from resources; the body and button texts come from the p and b
        // extras.
        assertEquals("Dalvatia", text(popup, R.id.tv_app_name));
        assertEquals("p", text(popup, R.id.tv_body_content));
        assertEquals("b", text(popup, R.id.tv_btn_content));
        // The window is expected to be a banner at the top, with a height of dp_400 in pixels
        // rather than full screen.
        assertEquals(Gravity.TOP, popup.getWindow().getAttributes().gravity);
        assertEquals(popup.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                popup.getWindow().getAttributes().height);
        assertEquals(2, HighlyPushManager.getAnalyticsIntValue(app, "highly_push_show"));
        assertEquals(60, HighlyPushManager.getAnalyticsIntValue(app, "highly_push_interval_time"));
    }

    @Test
    public void closeCountsFinishesAndRearmsWithSameTexts() {
        HighlyActivity popup = startPopup(60);
        // Close must finish the popup and schedule one new alarm that carries the texts and
        // interval the popup received.
        popup.findViewById(R.id.frame_close).performClick();
        assertTrue(popup.isFinishing());
        Intent rearmed = shadowOf(onlyAlarm().operation).getSavedIntent();
        assertEquals("t", rearmed.getStringExtra("highly_push_notification_title"));
        assertEquals("p", rearmed.getStringExtra("highly_push_content"));
        assertEquals(60, rearmed.getIntExtra("highly_push_interval_time_sec", 0));
        assertEquals(1, HighlyPushManager.getAnalyticsIntValue(app, "highly_push_close"));
        // Once the key is removed, the getter falls back to its default of 0.
        HighlyPushManager.removeAnalyticsKey(app, "highly_push_close");
        assertEquals(0, HighlyPushManager.getAnalyticsIntValue(app, "highly_push_close"));
    }

    @Test
    public void closeWithoutIntervalArmsNothing() {
        // An intent with no extras has no interval to rearm with, so closing only finishes the
        // popup.
        HighlyActivity popup = Robolectric.buildActivity(HighlyActivity.class,
                new Intent(app, HighlyActivity.class)).setup().get();
        popup.findViewById(R.id.frame_close).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void bodyTapStartsLauncherWithTagThatIsReadOnce() {
        HighlyActivity popup = startPopup(60);
        // Tapping the body must start the launcher activity with FLAG_ACTIVITY_NEW_TASK set.
        popup.findViewById(R.id.cl_parent).performClick();
        Intent started = shadowOf(popup).getNextStartedActivity();
        assertEquals(CustomUnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Started from that intent, the game reads tag 1 for a body tap; after
        // removeStartIntentValue the read gives -1, so each tag is handled once.
        CustomUnityPlayerActivity game = Robolectric.buildActivity(CustomUnityPlayerActivity.class, started).setup().get();
        assertEquals(1, HighlyPushManager.getStartIntentValue(game));
        HighlyPushManager.removeStartIntentValue(game);
        assertEquals(-1, HighlyPushManager.getStartIntentValue(game));
    }

    @Test
    public void notificationSettingsFallBackToAppDetails() {
        Activity game = AppStartTest.start();
        // The first call must open the per-app notification settings screen, with the package name
        // as an extra.
        HighlyPushManager.SetSystemNotification(game);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.dalvatia", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // checkActivities makes starting an intent with no resolving activity throw. Only the app
        // details intent is made resolvable, so the second call must fall back to it.
        shadowOf(app).checkActivities(true);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.dalvatia"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
        HighlyPushManager.SetSystemNotification(game);
        assertEquals(details.getData(), shadowOf(game).getNextStartedActivity().getData());

        // The enabled check follows NotificationManager's enabled flag, which is true until the
        // shadow turns it off.
        assertTrue(HighlyPushManager.IsSystemNotificationsEnabled(app));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(HighlyPushManager.IsSystemNotificationsEnabled(app));
    }

    @Test
    public void debugModeSwitchesLog() {
        // Only the call made in debug mode may log under HighlyPushTag, so exactly one entry is
        // expected.
        HighlyPushManager.setDebugMode(true);
        HighlyPushManager.cancelHighlyPush(app);
        HighlyPushManager.setDebugMode(false);
        HighlyPushManager.cancelHighlyPush(app);
        assertEquals(1, ShadowLog.getLogsForTag("HighlyPushTag").size());
    }
}
