package com.sydedex.feedback.config;

/**
 * FileName: UrlConfig
 * Description: Url配置
 */
public class UrlConfig {


    /**
     * 请求Host, set by the system property hippo.url
     */
    public static final String HIPPO_URL=System.getProperty("hippo.url", "https://api.feedback-service.example");


    /**
     * 反馈信息提交接口。
     */
    public static final String HIPPO_FETCH= "/api/v1/feedback";


}
