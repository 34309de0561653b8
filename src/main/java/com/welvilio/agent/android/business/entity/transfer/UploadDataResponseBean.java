package com.welvilio.agent.android.business.entity.transfer;

/**
 * 采集地址对上报的应答：应答码和是否继续采集
 */
public class UploadDataResponseBean {
    public int mResponseCode;
    public boolean mNeedTrace;
}
