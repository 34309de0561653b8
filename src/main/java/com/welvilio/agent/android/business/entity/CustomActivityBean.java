package com.welvilio.agent.android.business.entity;

/**
 * 自定义的一段业务过程（开始到结束），时间单位为微秒
 */
public class CustomActivityBean {
    public String mActivityId;
    public String mActivityName;
    public long mStartTimeUs;
    public long mEndTimeUs;
    public boolean mIsQuit;
}
