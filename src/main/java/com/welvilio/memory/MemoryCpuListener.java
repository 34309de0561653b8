package com.welvilio.memory;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;

/**
 * 接收 MemoryCpuEngine 的每次采样
 */
public interface MemoryCpuListener {
    void onMemoryCpuInfo(MemoryCpuInfoBean bean);
}
