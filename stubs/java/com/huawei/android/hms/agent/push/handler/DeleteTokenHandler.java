// Stand-in for Huawei's HMSAgent (HMS push), which the registry does not serve: told how deleting a token ended.
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {
    void onResult(int rtnCode);
}
