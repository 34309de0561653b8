/*
 * Starts the monthly-account screens: the payment activity, the repayment page and the web page
 * for the account. Each method builds an Intent for one activity, attaches its extras under fixed
 * keys and starts it from the given context. The web-page entry drops any URL that does not start
 * with an http or https prefix.
 */
package pelrino.cn.yaozhanggui.MonthPay;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.base.payment.model.PaymentParamModel;
import pelrino.cn.yaozhanggui.MonthPay.payment.MonthPayPaymentActivity;

/**
 * @功能：启动器
 */
public class MonthPayManager
{
    /**
     * 发起支付
     */
    public static void startPay(Context context, PaymentParamModel paramModel)
    {
        Intent intent = new Intent(context, MonthPayPaymentActivity.class);
        // The payment activity reads the parameter model back from the "param_model" key, so the
        // model must be serializable or parcelable through an Intent.
        intent.putExtra("param_model", paramModel);
        context.startActivity(intent);
    }

    /**
     * 进入还款页面
     *
     * @param context
     * @param provideId 供应商ID
     */
    public static void enterRePaymentActivity(Context context, int provideId)
    {
        Intent intent = new Intent(context, RePayActivity.class);
        intent.putExtra(RePayActivity.EXTRA_PROVIDER_ID, provideId);
        context.startActivity(intent);
    }

    /**
     * 进入webview账期相关页面
     *
     * @param context
     * @param url        加载链接
     * @param isShowText 是否显示右上角按钮
     */
    public static void enterMonthPayWebViewActivity(Context context, String url, Boolean isShowText)
    {
        // Rejecting strings shorter than 5 characters keeps the substring call below from
        // throwing.
        if (url == null || url.equals("") || url.length() < 5)
        {
            return;
        }
        String netType = url.substring(0, 5);
        if (!netType.equals("http:") && !netType.equals("https"))
        {
            return;
        }

        Intent intent = new Intent(context, MonthPayWebViewActivity.class);
        intent.putExtra("url", url);
        // A null Boolean becomes the string "null"; otherwise this is "true" or "false".
        intent.putExtra("right_text", "" + isShowText);
        context.startActivity(intent);
    }
}
