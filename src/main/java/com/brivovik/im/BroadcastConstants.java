/*
 * Names the IM broadcast: ACTION joins the app name from IMManager's options, read once when the
 * class loads, and two keys name the extras.
 */
package com.brivovik.im;

public class BroadcastConstants {

    /**
     * 广播的ACTION值
     */
    public static String ACTION = IMManager.getOption().getAppName()+"_IM_BROADCAST";
    /**
     * 广播传递的消息内容
     */
    public static final String EXTRA_MSG_CONTENT = "IM_MESSAGE_CONTENT";
    /**
     * 广播传递的消息类型
     */
    public static final String EXTRA_MSG_TYPE = "IM_MESSAGE_TYPE";



}
