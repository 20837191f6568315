/*
 * Abstract contract for a feedback platform, driven by HippoFeedbackManager: init comes first,
 * followed by listener registration, review prompts and feedback submission.
 */
package com.sydedex.feedback.platform.base;

import android.content.Context;

import com.sydedex.feedback.listener.HippoFeedbackCallbackListener;

/**
 * FileName: FeedbackBase
 * Description: FeedbackBase抽象类
 */
public abstract class FeedbackBase {

    /**
     * 初始化
     * @param context
     */
    public abstract void init(Context context);



    /**
     * 设置服务器信息回调接口
     */
    public abstract void setFeedbackCallbackListener(HippoFeedbackCallbackListener hippoFeedbackCallbackListener);


    /**
     * The shown HPFeedbackManager implements this by showing the ratings view.
     */
    public abstract void showRatingsOrFeedbackView();




    /**
     * Google Play 应用内评分
     */
    public abstract void showRatingsView();


    /**
     * submit feedback
     */
    public abstract void sendFeedback(String content, String contact, String score);



}
