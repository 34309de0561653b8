package com.welvilio.memory;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存 MemoryCpuEngine 的采样，最多 MAX_SAMPLES 条，超出时丢弃最早的
 */
public final class ResourceMonitor implements MemoryCpuListener {
    public static final int MAX_SAMPLES = 600;

    private final List<MemoryCpuInfoBean> samples = new ArrayList<MemoryCpuInfoBean>();

    @Override
    public final synchronized void onMemoryCpuInfo(MemoryCpuInfoBean bean) {
        if (samples.size() >= MAX_SAMPLES) {
            samples.remove(0);
        }
        samples.add(bean);
    }

    /**
     * The samples taken at or after the given time (microseconds).
     */
    public final synchronized List<MemoryCpuInfoBean> getMemoryCpuInfo(long sinceUs) {
        List<MemoryCpuInfoBean> list = new ArrayList<MemoryCpuInfoBean>();
        for (MemoryCpuInfoBean bean : samples) {
            if (bean.mStartTimeUs >= sinceUs) {
                list.add(bean);
            }
        }
        return list;
    }

    public final synchronized void reset() {
        samples.clear();
    }
}
