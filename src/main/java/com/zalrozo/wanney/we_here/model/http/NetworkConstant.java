/*
 * Shared constants for the HTTP layer: timeouts in seconds, the API and image base URLs, and the
 * server result codes that ApiClient dispatches on.
 */
package com.zalrozo.wanney.we_here.model.http;

/**
 * 网络状态常量类
 */

public class NetworkConstant {
    public static final int CONTECT_TIME_OUT_SECOND = 20;//连接超时时间
    public static final int CONTECT_WRITE_OUT_SECOND = 20;//写入超时时间


    /**
     * Read once at class load from a system property, so setting the property later has no effect.
     */
    public final static String BaseUrl = System.getProperty("api.base.url", "https://api.attendance.example/");

    public final static String BaseImgUrl = System.getProperty("api.img.url", BaseUrl);

    public static final int NetworkCodeTypeFailed = 0; //网络请求失败
    public static final int NetworkCodeTypeLoginInvalid = 5;    //登录非法
    public static final int NetworkCodeTypeVersionInvalid = 6;    //版本非法
    public static final int NetworkCodeTypeSuccess = 200;        //成功

}
