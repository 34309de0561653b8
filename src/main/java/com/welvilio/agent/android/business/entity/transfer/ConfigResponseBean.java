package com.welvilio.agent.android.business.entity.transfer;

import java.util.List;

/**
 * 服务端配置应答
 */
public class ConfigResponseBean {
    public int mResponseCode;
    public boolean mNeedTrace;
    public String mGetIpAddress;
    public String mPingAddress;
    public String mGrayID;
    public float mRateOfLaunch;
    public long mRateOfLaunchValidTime;
    public int mCrashSaveTimeoutHour;
    public boolean mSystemLogcat;
    public boolean mOpenCrashThread;
    public int mCrashTrailThreshold;
    public int activityTrackSize;
    public String mDataServerAddress;
    public long mDeviceIp;
    public long mMonitorTime;
    public int[] mDataBackCycleSec;
    public String mStatmainId;
    public boolean mOpenDataMerge;
    public int mInteractThresholdTimeMs;
    public int mLagThreshold;
    /**
     * Names of the modules the server switches on, e.g. "Net", "Crash", "Activity".
     */
    public List<String> mModulesControl;
}
