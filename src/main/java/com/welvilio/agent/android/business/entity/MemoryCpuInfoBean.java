package com.welvilio.agent.android.business.entity;

/**
 * 一次内存与 CPU 采样：时间（微秒）、本应用 CPU 百分比和内存（MB）
 */
public class MemoryCpuInfoBean {
    public long mStartTimeUs;
    public float mAppCpu;
    public float mAppMemory;
}
