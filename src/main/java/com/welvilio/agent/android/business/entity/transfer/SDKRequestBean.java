package com.welvilio.agent.android.business.entity.transfer;

import com.welvilio.common.util.CommonUtils;

/**
 * 协议头加配置请求
 */
public class SDKRequestBean {
    public SDKProtoHeaderBean mSdkProtoHeader;
    public ConfigRequestBean mConfigRequest;

    /**
     * The request as JSON, the same text that is sent.
     */
    @Override
    public String toString() {
        return CommonUtils.toJson(this);
    }
}
