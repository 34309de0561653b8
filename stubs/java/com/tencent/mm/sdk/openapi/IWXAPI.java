// Stand-in for the old WeChat SDK package com.tencent.mm.sdk, which the registry does not serve: the
// part of its WeChat API the app calls; WXAPIFactory hands each call on to the served opensdk.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
