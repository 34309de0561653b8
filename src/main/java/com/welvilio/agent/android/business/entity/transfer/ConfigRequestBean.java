package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.agent.android.business.entity.DeviceStateInfoBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;

import java.util.List;

/**
 * 发往配置地址的请求体：设备与网络状态、上次退出时间（毫秒）、灰度 id 和待报的异常
 */
public class ConfigRequestBean {
    public DeviceStateInfoBean mDeviceStateInfo;
    public NetStateInfoBean mNetStateInfo;
    public boolean mIsRetry;
    public long mLastExitTime;
    public String mGrayID;
    public List<DefinedCrashLogBean> mCrashLog;
}
