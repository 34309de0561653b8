// Stand-in for Huawei's HMSAgent (HMS push), which the registry does not serve: told how a token request ended.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
