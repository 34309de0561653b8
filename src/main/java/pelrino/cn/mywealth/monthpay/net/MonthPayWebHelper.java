/*
 * Sends the pre-repayment request by putting the provider id into a parameter map and posting it
 * to HttpConfig.URL_loadDataBeforeRepayMent. The response is translated into a MonthRepayModel and
 * handed to the caller's listener.
 */
package pelrino.cn.mywealth.monthpay.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mywealth.monthpay.model.MonthRepayModel;

public class MonthPayWebHelper extends BaseWebHelper {


    /*
     * 预支付
     * */
    public static void loadDataBeforeRepayMent(int providerId, IModelResultListener<MonthRepayModel> listener) {
        // Each call builds a new map and a new helper, so parameters from one request never carry
        // into the next.
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("providerId", providerId);
        new MonthPayWebHelper().sendPostWithTranslate(MonthRepayModel.class,
                HttpConfig.URL_loadDataBeforeRepayMent, param,
                listener);
    }

}
