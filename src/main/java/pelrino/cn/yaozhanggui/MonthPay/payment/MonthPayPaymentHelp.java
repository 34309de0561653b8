/*
 * Builds the payment parameters for a repayment and returns the user to the monthly-account web
 * page afterwards. The typed amount goes into the request as a string, and the discounted amount
 * is what gets charged. Provider and branch IDs go with the request.
 */
package pelrino.cn.yaozhanggui.MonthPay.payment;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.payment.model.PaymentParamModel;
import pelrino.cn.yaozhanggui.MonthPay.MonthPayWebViewActivity;

/**
 * @类功能描述键创建PaymentParamModel
 */
public class MonthPayPaymentHelp
{
    /**
     * 获取还款得Model
     *
     * @param price      //需要支付的金额
     * @param realPrice  //实际支付金额
     * @param providerId //供应商ID
     * @param branchId   //药店ID
     * @return
     */
    public static PaymentParamModel getRePaymentParamModel(String price, double realPrice, int providerId, String branchId)
    {
        PaymentParamModel paramModel = new PaymentParamModel();
        paramModel.realPayMoney = realPrice;
        MonthPayGetPaymentIdReqModel reqModel = new MonthPayGetPaymentIdReqModel();
        reqModel.price = price;
        reqModel.providerId = providerId;
        // With an empty or null branch ID, drugstoreBranchId stays at the int default of 0; a
        // non-numeric one makes Integer.valueOf throw.
        if (branchId != null && !branchId.equals(""))
        {
            reqModel.drugstoreBranchId = Integer.valueOf(branchId);
        }
        paramModel.businessType = 9;
        paramModel.getPaymentIdReqModel = reqModel;
        return paramModel;
    }

    /**
     * 完成还款 finish 回webActivity
     */
    public static void FinishToWebRepayActivity()
    {
        // Hands MonthPayWebViewActivity to the application's finishToActivity call to close the
        // repayment and payment screens; that page reloads itself in onResume.
        YaoShiBangApplication.getInstance().finishToActivity(MonthPayWebViewActivity.class);
    }

}
