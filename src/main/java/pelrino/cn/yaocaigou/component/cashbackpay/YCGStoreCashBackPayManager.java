/*
 * Opens the cash-back pay screen for a result, so the caller receives REQUEST_CODE; that screen
 * sets RESULT_OK on every exit.
 */
package pelrino.cn.yaocaigou.component.cashbackpay;

import android.app.Activity;
import android.content.Intent;

import pelrino.cn.yaocaigou.component.cashbackpay.activity.YCGStoreCashBackPayActivity;

public class YCGStoreCashBackPayManager {

    /**
     * 从确认订单页跳转到使用商家返利页
     * @param currentActivity
     */
    public static void enterProviderCashBackPay(Activity currentActivity){
        Intent intent = new Intent(currentActivity, YCGStoreCashBackPayActivity.class);
        currentActivity.startActivityForResult(intent,YCGStoreCashBackPayActivity.REQUEST_CODE);
    }
}
