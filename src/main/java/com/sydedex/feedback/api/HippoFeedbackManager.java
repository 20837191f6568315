/*
 * Static entry point for the feedback module. init creates an HPFeedbackManager and initialises it
 * with the context, and every call except openDebug is forwarded to that one shared instance. The
 * listener, ratings and send calls use the field init sets, so init has to run first.
 */
package com.sydedex.feedback.api;

import android.content.Context;

import com.sydedex.feedback.listener.HippoFeedbackCallbackListener;
import com.sydedex.feedback.platform.HPFeedbackManager;
import com.sydedex.feedback.platform.base.FeedbackBase;
import com.sydedex.feedback.utils.Logger;

public class HippoFeedbackManager {

    private static FeedbackBase hpFeedbackManager;




    /**
     * 是否开启日志调试
     *
     * @param displayLog
     */
    public static void openDebug(boolean displayLog) {
        // Sets a static Logger flag that all logging in the module reads; it works with or without
        // init.
        Logger.isDebug = displayLog;
    }

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context){
        // Calling init again replaces the instance, so a listener set on the previous one does not
        // carry over.
        hpFeedbackManager = new HPFeedbackManager();
        hpFeedbackManager.init(context);
    }

    /**
     * 设置服务器回调接口
     * @param hippoFeedbackCallbackListener
     */
    public static void setFeedbackCallbackListener(HippoFeedbackCallbackListener hippoFeedbackCallbackListener) {
        hpFeedbackManager.setFeedbackCallbackListener(hippoFeedbackCallbackListener);
    }

    public static void showRatingsOrFeedbackView() {
        hpFeedbackManager.showRatingsOrFeedbackView();
    }

    /**
     * Google Play 应用内评分
     */
    public static void showRatingsView() {
        hpFeedbackManager.showRatingsView();
    }


    /**
     * submit feedback
     */
    public static void sendFeedback(String content, String contact, String score){
        hpFeedbackManager.sendFeedback(content, contact, score);
    }




}
