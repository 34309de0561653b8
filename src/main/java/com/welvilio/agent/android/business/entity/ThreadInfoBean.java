package com.welvilio.agent.android.business.entity;

/**
 * 方法所在的线程；mType 0 为主线程
 */
public class ThreadInfoBean {
    public long mStartTimeUs;
    public long mEndTimeUs;
    public String mName;
    public int mId;
    public int mType;
}
