package com.welvilio.agent.android.business.entity;

/**
 * 设备与应用的静态信息；总内存单位 MB
 */
public class DeviceInfoBean {
    public String mOsVersion;
    public String mCustomizedOsVersion;
    public String mAppName;
    public String mAppVersion;
    public String mChannelId;
    public String mBrandName;
    public String mModel;
    public String mDeviceId;
    public String mDeviceIdArray;
    public String mCpuModel;
    public String mCpuInstructionSet;
    public String mCpuHardware;
    public boolean mIsRoot;
    public String mDisplaySize;
    public String mLanguage;
    public long mTotalMemory;
}
