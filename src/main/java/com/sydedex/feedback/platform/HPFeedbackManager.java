/*
 * Google Play implementation of FeedbackBase. The in-app review goes through the Play Core
 * ReviewManager, while feedback submission and the result listener go to an
 * HPFeedbackServerManager. init creates both and keeps the context. The review is a two-step
 * asynchronous chain: the result of requestReviewFlow feeds launchReviewFlow, which casts the
 * stored context to an Activity.
 */
package com.sydedex.feedback.platform;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.sydedex.feedback.listener.HippoFeedbackCallbackListener;
import com.sydedex.feedback.platform.base.FeedbackBase;
import com.sydedex.feedback.server.HPFeedbackServerManager;
import com.sydedex.feedback.utils.Logger;

public class HPFeedbackManager extends FeedbackBase {

    // ReviewManager 对象
    private ReviewManager manager;
    /**
     * Kept from init for the review launch, which passes it on as an Activity.
     */
    private Context mContext;

    private HPFeedbackServerManager hpFeedbackServerManager;


    @Override
    public void init(Context context) {
        mContext = context;

        manager = ReviewManagerFactory.create(context);
        hpFeedbackServerManager = new HPFeedbackServerManager();
        hpFeedbackServerManager.init(context);
        Logger.d("HippoFeedbackManager init successful.");
    }


    /**
     * 设置服务器信息回调接口
     *
     * @param hippoFeedbackCallbackListener
     */
    @Override
    public void setFeedbackCallbackListener(HippoFeedbackCallbackListener hippoFeedbackCallbackListener) {
        // Needs init first, since the server manager is created there.
        hpFeedbackServerManager.setFeedbackCallbackListener(hippoFeedbackCallbackListener);
    }


    /**
     * On Google Play the ratings view is the view to show.
     */
    @Override
    public void showRatingsOrFeedbackView() {
        // Here both public review entry points lead to the Play review request; no separate
        // feedback form is shown.
        showRatingsView();
    }


    /**
     * Google Play 应用内评分
     */
    @Override
    public void showRatingsView() {
        // Returns silently when init has not run.
        if (manager == null) return;

        /**
         * request  请求一个 ReviewInfo  Object 。
         */
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Runs once the request task finishes. Only a successful request goes on to the launch
        // step; a failed one just logs its exception.
        request.addOnCompleteListener(task -> {

            // 我们可以得到ReviewInfo对象
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                launchReviewFlow(reviewInfo);

                Logger.i( "showRatingsView successful. describeContents: " + reviewInfo.describeContents());
            }
            // Error
            else {
                Logger.e( "showRatingsView failed. describeContents: " + task.getException());
            }
        });
    }


    /**
     * 启动评分流程
     * @param reviewInfo
     */
    private void launchReviewFlow(ReviewInfo reviewInfo) {
        // Guards against a null result from the request task.
        if (reviewInfo == null) return;
        //创造一个Flow
        Task<Void> flow = manager.launchReviewFlow((Activity) mContext, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // The flow has finished; the result is not used.
            if (task.isSuccessful()) {

            }
        });
    }


    /**
     * submit feedback
     */
    @Override
    public void sendFeedback(String content, String contact, String score) {
        // Passes the call straight through; the listener registered earlier receives the server's
        // reply.
        hpFeedbackServerManager.sendFeedback(content, contact, score);
    }


}
