// Stand-in for the old WeChat SDK package com.tencent.mm.sdk, which the registry does not serve: its
// BaseResp is the served opensdk's (com.tencent.mm.opensdk), under the old name.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp extends com.tencent.mm.opensdk.modelbase.BaseResp {
}
