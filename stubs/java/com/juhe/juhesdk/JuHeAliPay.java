// Stand-in for the JuHe pay SDK (Alipay through BaoFoo), which the registry does not serve. It is the
// waiting window shown while Alipay pays the order of a token; Alipay is not on this device, so the
// order stays unpaid: toGetAliPayResult() answers ret() with {"retCode":"0","retMsg":"支付未完成"}.
// Only a test may have it answer paid ({"retCode":"1","retMsg":"支付成功"}), by calling
// setAnswerPaidForTest(true); nothing in the app calls it.
package com.juhe.juhesdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JuHeAliPay extends Dialog {
    private static volatile boolean answerPaidForTest;

    protected final String tokenId;

    public JuHeAliPay(Activity activity, String tokenId) {
        super(activity);
        this.tokenId = tokenId;
        setContentView(new ProgressBar(activity));
    }

    /** For tests only: answer the following result queries as paid (true) or unpaid (false, the default). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaidForTest = paid;
    }

    /** The pay result, a JSON object with retCode and retMsg. */
    protected abstract void ret(String result);

    /** Asks for the result of this token's payment; the answer goes to ret(). */
    public void toGetAliPayResult() {
        boolean paid = answerPaidForTest;
        JSONObject result = new JSONObject();
        try {
            result.put("retCode", paid ? "1" : "0");
            result.put("retMsg", paid ? "支付成功" : "支付未完成");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ret(result.toString());
    }
}
