package com.zalrozo.wanney.we_here.view.entity;

/**
 * Event message keywords.
 */
public class EventKeyword {
    /**
     * Did create course success Message.
     */
    public final static int DID_CREATE_COURSE_SUCCESS_MSG = 10004;
    /**
     * Did click activity item resultType.
     */
    public final static int DID_CLICK_ACTIVIT_ITEM_MSG = 10005;
    /**
     * Did click school item resultType.
     */
    public final static int DID_CLICK_SCHOOL_ITEM_MSG = 10006;
    /**
     * Did form create course page to calling modify clickType.
     */
    public final static int DID_FORM_CREATE_COURSE_TO_CALLING = 10007;
    /**
     * Did get user info from weChat login.
     */
    public final static int DID_GET_USER_INFO_FROM_WECHAT = 10008;

    /**
     * Did update userProfile header name success Message.
     */
    public final static int DID_MODIFY_IMAGE_NAME_SUCCESS = 10001;

    /**
     * Did update userProfile Message.
     */
    public final static int DID_MODIFY_USER_INFO_SUCCESS = 10002;

    /**
     * Did update users location Message.
     */
    public final static int DID_UPDATE_LOCATION_SUCCESS = 10003;
}
