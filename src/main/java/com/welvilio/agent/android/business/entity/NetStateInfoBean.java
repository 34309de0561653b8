package com.welvilio.agent.android.business.entity;

/**
 * 网络制式（如 "WiFi"、"LTE"）与本应用累计流量（字节）
 */
public class NetStateInfoBean {
    public String mNetworkStandard;
    public long mSignal;
}
