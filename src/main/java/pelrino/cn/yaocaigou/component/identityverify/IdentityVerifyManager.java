/*
 * Starts the identity verification screen, passing the caller's status under INTENT_PARAM and
 * waiting for a result under REQUEST_CODE, so the caller's onActivityResult receives CHECK_SUECCES
 * or CANCAEL_BALANCE.
 */
package pelrino.cn.yaocaigou.component.identityverify;

import android.app.Activity;
import android.content.Intent;

import pelrino.cn.yaocaigou.component.identityverify.activity.IdentityVerifyActivity;

// 身份验证管理类
public class IdentityVerifyManager {
    /**
     * 打开身份验证界面
     *
     * @param activity
     * @param status
     */
    public static void enterIdentityVerifyActivity(Activity activity, int status) {
        Intent intent = new Intent(activity, IdentityVerifyActivity.class);
        intent.putExtra(IdentityVerifyActivity.INTENT_PARAM, status);
        activity.startActivityForResult(intent, IdentityVerifyActivity.REQUEST_CODE);
    }
}
