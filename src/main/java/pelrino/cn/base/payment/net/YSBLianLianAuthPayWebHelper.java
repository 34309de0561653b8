/*
 * Sends the LianLian auth-pay request. The payment-info model is flattened into a request map, its
 * bank list entry is dropped, and the map is posted to the auth-pay URL. The response is
 * translated into an LLAuthPayModel and delivered to the caller's listener.
 */
package pelrino.cn.base.payment.net;

import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayGetPaymentInfoModel;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayModel;
import com.brivovik.payment.conponent.lianlian_authpay.net.ILLAuthPayWebHelper;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class YSBLianLianAuthPayWebHelper extends BaseWebHelper implements ILLAuthPayWebHelper {
    @Override
    public void authPay(
            LLAuthPayGetPaymentInfoModel llAuthPayGetPaymentInfoModel,
            IModelResultListener<LLAuthPayModel> listener) {
        // 构造请求参数。
        Map<String, Object> params = new BaseReqParamNetMap();
        params.putAll(llAuthPayGetPaymentInfoModel.toMap());
        // The bank list key is removed only after putAll has copied it in, so it never reaches the
        // request; removing it earlier would have no effect because putAll would add it back.
        params.remove("bankListOfLlAuthPay");

        // 发送请求。
        new YSBLianLianAuthPayWebHelper().sendPostWithTranslate(LLAuthPayModel.class, HttpConfig.URL_authPay, params, listener);
    }
}
