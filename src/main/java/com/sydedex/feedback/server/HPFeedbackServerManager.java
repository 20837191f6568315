/*
 * Posts user feedback as a form to the feedback endpoint and reports the server's verdict to a
 * registered listener. init gets the shared OkHttp helper and fills one map with app and device
 * details. Each sendFeedback call adds content, contact and score to that same map and posts it.
 * The reply is parsed as JSON: a code of 0 means success, any other code or an unreadable reply
 * means failure, and the message goes to the listener if one is set.
 */
package com.sydedex.feedback.server;

import android.content.Context;

import com.sydedex.feedback.config.ConstantConfig;
import com.sydedex.feedback.config.UrlConfig;
import com.sydedex.feedback.listener.HippoFeedbackCallbackListener;
import com.sydedex.feedback.net.OkHttpClientUtil;
import com.sydedex.feedback.utils.AppUtil;
import com.sydedex.feedback.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HPFeedbackServerManager {

    /**
     * OkHttp Net
     */
    private OkHttpClientUtil okHttpClientUtil;


    private HippoFeedbackCallbackListener hippoFeedbackCallbackListener;

    /**
     * Shared across calls: the basic fields are written once in init, and the three feedback keys
     * are overwritten on each send.
     */
    private Map<String, Object> map;




    /**
     * 初始化
     */
    public void init(Context context){
        // init must run before sendFeedback, which uses both the helper and the map set here.
        okHttpClientUtil = OkHttpClientUtil.getInstance();
        map = new HashMap<>();
        addBasicInformation(context);
    }


    /**
     * 设置服务器信息回调接口
     * @param hippoFeedbackCallbackListener
     */
    public void setFeedbackCallbackListener(HippoFeedbackCallbackListener hippoFeedbackCallbackListener){
        // May be null or set at any time after construction; each reply path checks it before
        // calling.
        this.hippoFeedbackCallbackListener = hippoFeedbackCallbackListener;
    }



    /**
     * submit feedback
     */
    public void sendFeedback(String content, String contact, String score) {


        Logger.i("HippoFeedback. content: " + content + ", contact: " + contact + ", score: " + score);
        // put replaces the previous send's values under the same keys rather than adding new
        // entries.
        map.put(ConstantConfig.CONTENT, content);
        map.put(ConstantConfig.CONTACT, contact);
        map.put(ConstantConfig.SCORE, score);

        Logger.i(map.toString());

        // The URL is the host from UrlConfig joined with the feedback path. The callback below
        // receives the reply body as a string.
        okHttpClientUtil.postFormRequest(UrlConfig.HIPPO_URL +
                        UrlConfig.HIPPO_FETCH, map,
                new OkHttpClientUtil.ResultCallback() {
                    @Override
                    public void onResponse(String json) {
                        // A null reply is only logged, and the listener is not called.
                        if (json == null) {
                            Logger.i("HippoFeedback json is null.");
                            return;
                        }
                        Logger.i("json: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            Logger.i("jsonObject: " + jsonObject);

                            // A missing or non-numeric "code" throws and ends in the catch below.
                            long codeValue = jsonObject.getLong("code");

                            // For example, code 1001 with message "bad" gives
                            // onSendFeedback(false, "bad"), while code 0 falls through to the
                            // success call below.
                            if (codeValue != 0) {
                                Logger.e("code: " + jsonObject.getInt("code") + ", message: " + jsonObject.getString("message"));
                                if (hippoFeedbackCallbackListener != null) {
                                    hippoFeedbackCallbackListener.onSendFeedback(false, jsonObject.getString("message"));
                                }
                                return;
                            }

                            Logger.i("code: " + jsonObject.getInt("code") + ", message: " + jsonObject.getString("message"));
                            if (hippoFeedbackCallbackListener != null) {
                                hippoFeedbackCallbackListener.onSendFeedback(true, jsonObject.getString("message"));
                            }

                        } catch (Exception e) {
                            // Any parse failure, including a missing "code" or "message", is
                            // reported to the listener as a failure with the error's message.
                            Logger.e("HippoRemoteConfigSdk: HPRemoteConfigServer fetchConfig failed. error:" + e.getMessage());
                            if (hippoFeedbackCallbackListener != null) {
                                hippoFeedbackCallbackListener.onSendFeedback(false, e.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * 添加基本信息
     */
    private void addBasicInformation(Context context){

        // These values are read from AppUtil once at init and reused for every send. The
        // ConstantConfig keys become the form field names.
        map.put(ConstantConfig.APP_NAME, AppUtil.getAppName(context));
        map.put(ConstantConfig.PACKAGE_NAME, AppUtil.getAppPackName(context));
        map.put(ConstantConfig.SDK_VERSION_CODE, AppUtil.getSDKVersionCode());
        map.put(ConstantConfig.SDK_VERSION_NAME, AppUtil.getSDKVersionName());
        map.put(ConstantConfig.VERSION_CODE, AppUtil.getAppVersionCode(context));
        map.put(ConstantConfig.VERSION_NAME, AppUtil.getAppVersionName(context));
        map.put(ConstantConfig.OPERATING_SYSTEM, AppUtil.getOperatingSystem());
        map.put(ConstantConfig.INSTALLED_AT, AppUtil.getAppInstallTime(context));
        map.put(ConstantConfig.USER_ID, AppUtil.getUserId(context));
        map.put(ConstantConfig.BRAND, AppUtil.getBrand());
        map.put(ConstantConfig.MODEL, AppUtil.getModel());
        map.put(ConstantConfig.HARDWARE, AppUtil.getHardware());

    }


}
