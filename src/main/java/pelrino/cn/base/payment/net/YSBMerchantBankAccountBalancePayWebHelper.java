/*
 * Merchant bank account balance payment in two calls: apply starts it for an order, and confirm
 * sends the SMS code for the same order. Both build a BaseReqParamNetMap with the business type,
 * order id and the merchant-bank pay type. Both post it to their own HttpConfig URL with a null
 * model class and hand the outcome to the caller's listener. No state is kept between the two
 * calls; the caller links them by passing the same businessType and orderId.
 */
package pelrino.cn.base.payment.net;

import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.conponent.merchantbankaccountbalancepay.net.IMerchantBankAccountPayWebHelper;
import com.brivovik.payment.constants.PaymentType;

import java.util.HashMap;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class YSBMerchantBankAccountBalancePayWebHelper extends BaseWebHelper implements IMerchantBankAccountPayWebHelper {
    @Override
    public void apply(int businessType, int orderId, IModelResultListener listener) {
        // 构造请求参数。
        HashMap<String, Object> params = new BaseReqParamNetMap();

        params.put("businessType", businessType);
        params.put("orderId", orderId);
        // payType is fixed to the merchant-bank constant rather than taken from the caller, so
        // apply and confirm always report the same payment method.
        params.put("payType", PaymentType.PAY_TYPE_MERCHANT_BANK.payType);

        // 发送请求。
        new YSBMerchantBankAccountBalancePayWebHelper().sendPostWithTranslate(null, HttpConfig.URL_applyMerchantBankAccountBalancePay, params, listener);
    }

    /**
     * Builds the same three keys as apply, in the same way, and adds smsCode, so the server
     * receives the code against the same order and pay type.
     */
    @Override
    public void confirm(int businessType, int orderId, String smsCode, IModelResultListener listener) {
        // 构造请求参数。
        HashMap<String, Object> params = new BaseReqParamNetMap();

        params.put("businessType", businessType);
        params.put("orderId", orderId);
        params.put("payType", PaymentType.PAY_TYPE_MERCHANT_BANK.payType);
        params.put("smsCode", smsCode);

        // 发送请求。
        new YSBMerchantBankAccountBalancePayWebHelper().sendPostWithTranslate(null, HttpConfig.URL_confirmMerchantBankAccountBalancePay, params, listener);
    }
}
