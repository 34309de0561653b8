package com.welvilio.config2;

/**
 * 持有唯一的 AgentConfig，类加载时创建
 */
public final class ConfigRegistry {
    public static final AgentConfig instance = new AgentConfig();

    private ConfigRegistry() {
    }
}
