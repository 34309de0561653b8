// Stand-in for Huawei's HMSAgent (HMS push), which the registry does not serve: told how connecting ended.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
