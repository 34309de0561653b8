package com.welvilio.config2;

/**
 * 持有运行中的 AgentContext；探针启动前为 null
 */
public final class AgentContextHolder {
    public static volatile AgentContext INSTANCE;

    private AgentContextHolder() {
    }
}
