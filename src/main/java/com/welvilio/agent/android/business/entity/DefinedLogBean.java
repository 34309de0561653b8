package com.welvilio.agent.android.business.entity;

/**
 * 自定义日志
 */
public class DefinedLogBean {
    public String mMemberId;
    public String mDefineInfo;
    public long mStartTimeUs;
}
