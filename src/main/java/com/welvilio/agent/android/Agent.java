package com.welvilio.agent.android;

import com.welvilio.config2.AgentContext;
import com.welvilio.config2.AgentContextHolder;

/**
 * 探针版本信息与运行中的实现（AgentContext，Welvilio.start 之前为空）
 */
public final class Agent {
    /**
     * Version of this agent build, sent in every request header.
     */
    public static final String VERSION = "1.0.0";
    /**
     * Version of the weaver whose probe calls (g.a, e.a, ActivityInfo) this agent receives.
     */
    public static final String CLASSREWRITER_VERSION = "1.0.0";
    /**
     * Customer the agent was built for; empty for the general build.
     */
    public static final String CUSTOMER = "";

    private Agent() {
    }

    public static String getAgentVersion() {
        return VERSION;
    }

    public static boolean isNullAgentImpl() {
        return AgentContextHolder.INSTANCE == null;
    }

    public static AgentContext getImpl() {
        return AgentContextHolder.INSTANCE;
    }
}
