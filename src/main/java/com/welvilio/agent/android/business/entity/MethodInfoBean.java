package com.welvilio.agent.android.business.entity;

/**
 * 一次方法调用：起止时间（微秒）、"类名/方法名"、线程和请求地址
 */
public class MethodInfoBean {
    public long mStartTimeUs;
    public long mEndTimeUs;
    public String mName;
    public int mThreadId;
    public String mRequestUrl;
    public String mRequestGuid;
    public String mResponseGuid;
}
