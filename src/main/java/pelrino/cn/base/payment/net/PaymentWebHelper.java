/*
 * Builds parameter maps for payment calls and posts each through a new helper instance with
 * sendPostWithTranslate, which maps the reply to the given model class and reports it to the
 * listener. Payment-id, pay-switch config and payment-info requests use an HttpConfig URL by
 * default. When the business type matches a listed value and DevModeManager.isDefault() holds,
 * they instead build the URL from AppDomain.getDomain(6) plus a fixed path. Payment-state lookups
 * always use their HttpConfig URL.
 */
package pelrino.cn.base.payment.net;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.payment.interfaces.IPaymentWebHelper;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.model.GetPaymentIdModel;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.ysbnativelibrary.AppDomain;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.cashbackpay.YCGStoreCashBackFactory;

public class PaymentWebHelper extends BaseWebHelper implements IPaymentWebHelper {

    /* (non-Javadoc)
     * @see com.brivovik.payment.interfaces.IPaymentWebHelper#getPaymentId(int, java.lang.String, com.brivovik.payment.model.BaseGetPaymentIdReqModel, com.eltetor.web.IModelResultListener)
     */
    @Override
    public void getPaymentId(int businessType, String payType,
                             BaseGetPaymentIdReqModel model, IModelResultListener<GetPaymentIdModel> readListener) {
        Map<String, Object> param = new BaseReqParamNetMap();

        param.put("businessType", businessType);

        try {
            // A non-numeric payType is logged and skipped, so the request goes out with no payType
            // key at all.
            param.put("payType", Integer.parseInt(payType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Coordinates are sent as strings, built by concatenating each double with an empty
        // string.
        param.put("longitude", ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().longitude + "");
        param.put("latitude", ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().latitude + "");

        // Model fields are merged after the fixed keys, so any key the model's map also holds
        // overwrites the value set above.
        param.putAll(model.toMap());
        param.put("providerCashBackPayList", YCGStoreCashBackFactory.newInstance.getProviderCashBackPayList());

        String targetUrl = HttpConfig.URL_BUY_getPaymentId;
        // Only business types 6 and 13 on the default server selection switch to the domain URL;
        // every other case keeps HttpConfig's URL.
        if (businessType == 6 || businessType == 13){
            if (DevModeManager.isDefault()) {
                targetUrl = AppDomain.getDomain(6) + "order-ysb/api/order/getPaymentId/V4250";
            }
        }

        PaymentWebHelper model1 = new PaymentWebHelper();

        model1.sendPostWithTranslate(GetPaymentIdModel.class, targetUrl, param, readListener);
    }

    public static void getPaySwitchConfig(int businessType, String payfor, double orderPrice, IModelResultListener<GetPaySwitchConfigModelV4> readListener) {
        // This overload sends no order id and sets useBalance to false, so no orderId key is sent.
        getPaySwitchConfig(null, businessType, payfor, false, orderPrice, readListener);
    }

    public static void getPaySwitchConfig(String orderId, int businessType, String payfor, boolean isBalancePay, double orderPrice, IModelResultListener<GetPaySwitchConfigModelV4> readListener) {

        HashMap<String, Object> param1 = StringUtils.mapOf("payfor", payfor);

        param1.put("orderPrice", orderPrice);
        param1.put("useBalance", isBalancePay);
        // A null or empty orderId is left out rather than sent empty.
        if (null != orderId && !orderId.isEmpty()) {
            param1.put("orderId", orderId);
        }

        String targetUrl = HttpConfig.URL_BUY_getPaySwitchConfig;

        if (businessType == 6 || businessType == 13){
            if (DevModeManager.isDefault()) {
                targetUrl = AppDomain.getDomain(6) + "order-ysb/api/payconf/getPaySwitchConfig/v4180";
            }
        }

        PaymentWebHelper model = new PaymentWebHelper();

        model.sendPostWithTranslate(GetPaySwitchConfigModelV4.class, targetUrl, param1, readListener);
    }

    @Override
    public <T extends BaseGetPaymentInfoModel> void getPaymentInfo(Map param, Class<T> classOfT, IModelResultListener<T> resultListener) {
        // The caller's map is modified in place, and base entries replace any caller keys with the
        // same name.
        param.putAll(new BaseReqParamNetMap());
        int businessType = 0;
        try {
            // If businessType is missing (null unboxing) or is not an Integer, the cast throws and
            // is logged. businessType then stays 0, so the HttpConfig URL is used.
            businessType = (int) param.get("businessType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String targetUrl = HttpConfig.URL_BUY_getPaymentInfo;
        // Unlike the other lookups, only business type 6 switches the URL here.
        if (businessType == 6){
            if (DevModeManager.isDefault()) {
                targetUrl = AppDomain.getDomain(6) + "pay-api/api/payment/getPaymentInfo/v4120";
            }
        }

        PaymentWebHelper model = new PaymentWebHelper();

        model.sendPostWithTranslate(classOfT, targetUrl, param, resultListener);
    }

    @Override
    public void getPaymentState(String paymentId, int businessType, String payType, IModelResultListener<GetPaymentStateModel> readListener) {
        Map<String, Object> param1 = StringUtils.netMapOf("orderId", paymentId);
        param1.put("businessType", businessType);
        // paymentId is sent under the key orderId, and payType under isPay.
        param1.put("isPay", payType);

        PaymentWebHelper model1 = new PaymentWebHelper();

        model1.sendPostWithTranslate(GetPaymentStateModel.class, HttpConfig.URL_BUY_getPaymentState, param1, readListener);
    }

}
