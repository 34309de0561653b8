package com.welvilio.agent.android.business.entity;

/**
 * 一次卡顿：主线程堆栈、发生时间（微秒）、设备状态、网络制式、所在 activity 和用户轨迹
 */
public class LagResultBean {
    public String mCrashGuid;
    public long mStartTimeUs;
    public String mCausedBy;
    public String mErrorDump;
    public DeviceStateInfoBean mDeviceStateInfo;
    public String mNetworkStandard;
    public ActivityResultBean mActivityResult;
    public UserTrackBean[] mUserTrack;
}
