/*
 * Network requests for the monthly account. The repayment-data request posts the provider ID to
 * the configured URL. The response is turned into a MonthRepayModel and passed to the caller's
 * listener, whose callbacks RePayActivity uses to fill its page or show a retry.
 */
package pelrino.cn.yaozhanggui.MonthPay.net;

import com.eltetor.web.IModelResultListener;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaozhanggui.MonthPay.model.MonthRepayModel;

/**
 * @功能：网络请求工具类
 */
public class MonthPayWebHelper extends BaseWebHelper
{
    public static void loadDataBeforeRepayMent(int providerId,IModelResultListener<MonthRepayModel> iModelResultListener)
    {
        BaseReqParamNetMap baseReqParamNetMap = new BaseReqParamNetMap();
        baseReqParamNetMap.put("providerId", providerId);

        new MonthPayWebHelper().sendPostWithTranslate(MonthRepayModel.class, HttpConfig.URL_loadDataBeforeRepayMent, baseReqParamNetMap, iModelResultListener);

    }
}
