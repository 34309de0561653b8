package com.welvilio.config2;

/**
 * 可由服务端配置开关的采集模块
 */
public interface ConfigModule {
    boolean start();

    boolean stop();
}
