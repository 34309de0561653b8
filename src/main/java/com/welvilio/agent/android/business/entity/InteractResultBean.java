package com.welvilio.agent.android.business.entity;

import java.util.List;

/**
 * 一次慢交互：期间的方法与线程、设备状态、内存 CPU 采样、所在 activity 和用户轨迹
 */
public class InteractResultBean {
    public ActivityResultBean mActivityResult;
    public List<MethodInfoBean> mMethodInfo;
    public List<ThreadInfoBean> mThreadInfo;
    public DeviceStateInfoBean mDeviceStateInfo;
    public List<MemoryCpuInfoBean> mMemoryCpuInfo;
    public String mNetworkStandard;
    public UserTrackBean[] mUserTrack;
}
