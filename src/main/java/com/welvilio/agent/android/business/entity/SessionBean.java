package com.welvilio.agent.android.business.entity;

/**
 * 自定义事件，mKeyValue 为附带键值的 JSON 文本
 */
public class SessionBean {
    public String mEventId;
    public String mEventName;
    public String mKeyValue;
    public long mEventStartTimeUs;
}
