/*
 * Starts a balance payment for an order by posting the business type, order id and the balance
 * third-party pay type to the balance-pay URL. The reply is mapped to a prepay result model and
 * handed to the listener. The request is sent through a new YSBQuickPayWebHelper instance.
 */
package pelrino.cn.base.payment.net;

import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.conponent.ysb_balancepay.net.IYSBBalancePayWebHelper;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_quickpass.model.BaoFuPrePayResultModel;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class YSBBalancePayWebHelper extends BaseWebHelper implements IYSBBalancePayWebHelper {


    @Override
    public void balancePay(int businessType, int id, IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("businessType", businessType);
        param.put("orderId", id);
        param.put("payType", PaymentType.PAY_TYPE_BALANCE_THIRD_PARTY.payType);
        YSBQuickPayWebHelper payWebHelper = new YSBQuickPayWebHelper();
        payWebHelper.sendPostWithTranslate(BaoFuPrePayResultModel.class, HttpConfig.URL_balancePay, param, listener);
    }
}
