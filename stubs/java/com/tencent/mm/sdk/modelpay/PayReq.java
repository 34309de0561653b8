// Stand-in for the old WeChat SDK package com.tencent.mm.sdk, which the registry does not serve: its
// PayReq is the served opensdk's (com.tencent.mm.opensdk), under the old name.
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.opensdk.modelpay.PayReq {
}
