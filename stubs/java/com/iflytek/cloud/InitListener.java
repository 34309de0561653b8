// Stand-in for the iFlytek MSC SDK, which the registry does not serve: told when an engine is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
