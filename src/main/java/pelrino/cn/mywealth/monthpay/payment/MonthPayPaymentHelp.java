/*
 * Supports the repayment payment flow. One method builds the request model from an amount, a
 * provider id and optional branch id text; the other closes activities back to
 * MonthPayWebViewActivity once payment ends.
 */
package pelrino.cn.mywealth.monthpay.payment;

import com.eltetor.TITApplication;

import pelrino.cn.mywealth.monthpay.MonthPayWebViewActivity;

public class MonthPayPaymentHelp {
    /**
     * 获取支付参数
     */
    public static MonthPayGetPaymentIdReqModel getRePaymentParamModel(String money, int providerId, String drugstoreIds) {
        MonthPayGetPaymentIdReqModel paramModel = new MonthPayGetPaymentIdReqModel();
        // 支付金额
        paramModel.price = money;
        paramModel.providerId = providerId;
        // drugstoreBranchId is set only for non-empty text, so null or "" leaves it at 0. For
        // example, "12" gives 12, while non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        if(drugstoreIds != null && !drugstoreIds.equals("")){
            paramModel.drugstoreBranchId = Integer.valueOf(drugstoreIds);
        }
        return paramModel;
    }

    public static void FinishToWebRepayActivity() {
        TITApplication.mInstance.finishToActivity(MonthPayWebViewActivity.class);
    }
}
