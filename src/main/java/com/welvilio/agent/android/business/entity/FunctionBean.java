package com.welvilio.agent.android.business.entity;

/**
 * 用户轨迹中的一步：时间（微秒）、类名和事件
 */
public class FunctionBean {
    public long mStartTime;
    public String mClassName;
    public String mEvent;
}
