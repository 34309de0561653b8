package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.agent.android.business.entity.DeviceInfoBean;

/**
 * 每个请求的协议头：应用 token、设备信息和探针版本
 */
public class SDKProtoHeaderBean {
    public String mApplicationToken;
    public DeviceInfoBean mDeviceInfo;
    public String mSdkVersion;
}
