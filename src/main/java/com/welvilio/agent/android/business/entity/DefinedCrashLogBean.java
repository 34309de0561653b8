package com.welvilio.agent.android.business.entity;

/**
 * 应用自报的异常，mCrashTime 为微秒
 */
public class DefinedCrashLogBean {
    public String mCrashId;
    public long mCrashTime;
    public String mErrorName;
    public String mCausedBy;
    public String mErrorDump;
    public String mLogcatInfo;
    public String mLastAppVersion;
    public DeviceStateInfoBean mDeviceStateInfo;
    public UserTrackBean[] mUserTrack;
}
