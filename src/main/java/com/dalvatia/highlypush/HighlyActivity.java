/*
 * Shows a banner at the top of the screen with the push text; it is opened by the full-screen
 * notification from PushAlarmReceiver. It reads the five push extras, counts each display and each
 * close under fixed keys through SPUtils, and stores the interval. Closing reschedules the same
 * push through HighlyPushManager when the interval is positive, which keeps the reminder
 * repeating. Tapping the body instead opens the app's launcher activity marked with tag 1.
 */
package com.dalvatia.highlypush;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 高强推送界面
 */
public class HighlyActivity extends AppCompatActivity {

    /**
     * These counter keys can be read back through HighlyPushManager.getAnalyticsIntValue. The show
     * count rises in onCreate and the close count rises on each close tap.
     */
    private String HIGHLY_PUSH_SHOW_KEY = "highly_push_show";
    private String HIGHLY_PUSH_CLOSE_KEY = "highly_push_close";

    private String HIGHLY_PUSH_INTERVAL_TIME_KEY = "highly_push_interval_time";

    private String title;
    private String content;
    private String btnDes;
    private String pushContent;
    private int intervalTimeSec;

    private FrameLayout mFrameParent;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_highly_push);

        Intent mIntent = this.getIntent();
        title = mIntent.getStringExtra(getString(R.string.highly_push_notification_title));
        content = mIntent.getStringExtra(getString(R.string.highly_push_notification_content));
        btnDes = mIntent.getStringExtra(getString(R.string.highly_push_btn_des));
        pushContent = mIntent.getStringExtra(getString(R.string.highly_push_content));
        // Stays -1 when the extra is absent, which later keeps the close button from rescheduling.
        intervalTimeSec = mIntent.getIntExtra(getString(R.string.highly_push_interval_time_sec), -1);

        mFrameParent = findViewById(R.id.frame_parent);

        initWindowSetting();
        updateDataAndView();

        PushDebugLog.d("HighlyActivity onCreate title：" + title);

        //记录弹出界面启动次数
        int count = SPUtils.getInstance(HighlyActivity.this).getInt(HIGHLY_PUSH_SHOW_KEY, 0);
        SPUtils.getInstance(HighlyActivity.this).put(HIGHLY_PUSH_SHOW_KEY, count + 1);

        // Stored even when it is -1, which overwrites any earlier interval.
        SPUtils.getInstance(HighlyActivity.this).put(HIGHLY_PUSH_INTERVAL_TIME_KEY, intervalTimeSec);
    }

    private void updateDataAndView () {
        // Clearing first keeps repeated calls from stacking copies of the layout.
        mFrameParent.removeAllViews();
        // With no parent passed, the root's layout attributes from XML are dropped, and addView
        // gives the view FrameLayout's default parameters, which fill the frame.
        View view = LayoutInflater.from(this).inflate(R.layout.highly_push_custom, null);
        mFrameParent.addView(view);
        initStyle(view);
    }

    private void initStyle(View customView) {

        FrameLayout closeBtn = customView.findViewById(R.id.frame_close);
        ConstraintLayout clParent = customView.findViewById(R.id.cl_parent);
        TextView tvAppName = customView.findViewById(R.id.tv_app_name);
        TextView tvBodyContent = customView.findViewById(R.id.tv_body_content);
        TextView tvBtnContent = customView.findViewById(R.id.tv_btn_content);

        tvAppName.setText(getString(R.string.app_name));
        // title and content are not shown here; they are kept only to pass on when rescheduling.
        tvBodyContent.setText(pushContent);
        tvBtnContent.setText(btnDes);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushDebugLog.d("HighlyActivity closeBtn clicked.");

                int count = SPUtils.getInstance(HighlyActivity.this).getInt(HIGHLY_PUSH_CLOSE_KEY, 0);
                SPUtils.getInstance(HighlyActivity.this).put(HIGHLY_PUSH_CLOSE_KEY, count + 1);

                Log.d("Heyy", "highly_push_interval_time_sec:" + intervalTimeSec);
                // Example: an interval of 600 schedules the next alarm 600 seconds after this
                // close, while -1 schedules nothing and the cycle stops. getPendingIntent attaches
                // the push extras only when title is non-empty.
                if (intervalTimeSec > 0) {
                    HighlyPushManager.openHighlyPush(HighlyActivity.this, intervalTimeSec, title, content, btnDes, pushContent);
                }
                finish();
            }
        });

        clParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushDebugLog.d("HighlyActivity start activity.");
                goToSplash();
            }
        });
    }

    private void goToSplash() {
        String packageName = getPackageName();
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK with CLEAR_TASK clears the target task before the launcher activity starts in
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 1：从高强推送弹出界面拉起
        intent.putExtra(getString(R.string.highly_push_tag), 1);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addNextIntent(intent);
        taskStackBuilder.startActivities();
    }

    private void initWindowSetting() {
        int dialogHeight = getResources().getDimensionPixelOffset(R.dimen.dp_400);
        Window window = getWindow();
        // NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it, so the
        // rest of the screen stays usable.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // The window is full width and as tall as the dp_400 dimension; with top gravity it sits
        // as a strip across the top of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;//设置弹框的位置为顶部
        window.setAttributes(params);
    }
}
