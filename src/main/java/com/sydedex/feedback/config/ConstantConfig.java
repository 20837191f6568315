package com.sydedex.feedback.config;

/**
 * FileName: ConstantConfig
 * Description: 常量配置
 */
public class ConstantConfig {


    /**
     * APP名称
     */
    public static final String APP_NAME = "app_name";

    /**
     * APP包名
     */
    public static final String PACKAGE_NAME = "pkg_name";


    /**
     * SDK 版本号
     */
    public static final String SDK_VERSION_CODE = "sdk_ver_code";

    /**
     * SDK 版本名称
     */
    public static final String SDK_VERSION_NAME = "sdk_ver_name";

    /**
     * APP 版本号
     */
    public static final String VERSION_CODE = "ver_code";

    /**
     * APP 版本名称
     */
    public static final String VERSION_NAME = "ver_name";

    /**
     * 操作系统
     */
    public static final String OPERATING_SYSTEM = "os";


    /**
     * APP 安装时间
     */
    public static final String INSTALLED_AT = "installed_at";


    /**
     * 用户ID
     */
    public static final String USER_ID = "user_id";


    /**
     * 品牌
     */
    public static final String BRAND = "brand";

    /**
     * 型号
     */
    public static final String MODEL = "model";

    /**
     * 硬件
     */
    public static final String HARDWARE = "hardware";

    /**
     * 内容，反馈的内容
     */
    public static final String CONTENT = "content";

    /**
     * 联系方式
     */
    public static final String CONTACT = "contact";

    /**
     * 评分
     */
    public static final String SCORE = "score";


}
