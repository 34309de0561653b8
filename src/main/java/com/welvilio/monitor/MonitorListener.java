package com.welvilio.monitor;

/**
 * 随探针生命周期准备、刷新和释放资源的模块
 */
public interface MonitorListener {
    void prepare();

    void refresh();

    void release();
}
