package com.welvilio.agent.android.business.entity;

/**
 * 其他线程的调用栈，每帧一行 "at ..."
 */
public class OtherThreadBean {
    public long mThreadId;
    public String mThreadName;
    public String mThreadDump;
}
