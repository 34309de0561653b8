/*
 * Starts the three screens of the certificate-sending flow. Defines the request codes that tell
 * the preview screen which earlier screen to finish after a successful send.
 */
package pelrino.cn.joinstore.initbusiness;

import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.joinstore.initbusiness.activity.IBDocPreviewActivity;
import pelrino.cn.joinstore.initbusiness.activity.IBSendDocActivity;
import pelrino.cn.joinstore.initbusiness.activity.IBSendSuccessActivity;

/**
 * 商家初始化业务管理类
 */
public class InitBusinessManager {
    public static final int CODE_REQUEST_FROM_SUCCESS = 2001;
    public static final int CODE_REQUEST_AGAIN = 2002;
    public static final int CODE_REQUEST_FROM_ORDER = 2003;
    public static final int CODE_REQUEST_FROM_ORDER_DETAIL = 2004;

    public static final String IB_REQUEST_CODE = "request_code";

    /**
     * The request code and provider id travel as intent extras; the send screen reads both with 0
     * as default.
     */
    public static void enterIBSendDoc(Context context, int providerId, int requestCode) {
        Intent intent = new Intent(context, IBSendDocActivity.class);
        intent.putExtra(IB_REQUEST_CODE, requestCode);
        intent.putExtra(IBSendDocActivity.EXTRA_PROVIDER_ID, providerId);
        context.startActivity(intent);
    }

    public static void enterIBSuccess(Context context) {
        StringUtils.startActivity(context, IBSendSuccessActivity.class);
    }

    public static void enterIBPreview(Context context, int requestCode) {
        // Only the request code is passed; the preview screen takes its certificates from
        // IBHelper's current provider.
        StringUtils.startActivityWithIntExtra(context, IBDocPreviewActivity.class, IB_REQUEST_CODE, requestCode);
    }

}
