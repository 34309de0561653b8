/*
 * Posts ad requests built on BaseReqParamNetMap and has BaseWebHelper translate each response into
 * GetAdDetailModel for the caller's listener. getADInfo selects ads by a list of types and by the
 * app's current city and province. getAD2Info fetches the ad behind a given type and refId.
 */
package pelrino.cn.advertisement.net;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;

import java.util.List;
import java.util.Map;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

/**
 * 获取广告
 */
public class AdWebHelper extends BaseWebHelper {


    /**
     * 获取广告信息
     * <p/>
     * param types		    广告类型
     * param ResolutionRatio	广告分辨率
     * param adListener	    回调
     */
    public static void getADInfo(List types, Double resolutionRatio
            , IModelResultListener<GetAdDetailModel> adListener) {

        Map<String, Object> params = new BaseReqParamNetMap();
        // City and province come from the application instance, which must be a
        // YaoShiBangApplication for this cast to succeed.
        YaoShiBangApplication application = (YaoShiBangApplication) TITApplication.mInstance;
        params.put("city", application.getCity());
        params.put("province", application.getProvince());
        params.put("types", types);
        // The ratio is sent only when it is positive; a value of 0.0 or below leaves the key out
        // of the request.
        if (resolutionRatio > 0.0)
            params.put("resolutionRatio", resolutionRatio);
        AdWebHelper adWebHelper = new AdWebHelper();
        adWebHelper.sendPostWithTranslate(GetAdDetailModel.class
                , HttpConfig.URL_getADInfo, params, adListener);
    }

    /**
     * 获取广告跳转内容信息
     * <p/>
     * param type		    广告类型
     * param refId	        跳转id
     * param adListener	    回调
     */
    public static void getAD2Info(int type, int refId
            , IModelResultListener<GetAdDetailModel> adListener) {

        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("type", type);
        params.put("refId", refId);
        AdWebHelper adWebHelper = new AdWebHelper();
        adWebHelper.sendPostWithTranslate(GetAdDetailModel.class
                , HttpConfig.URL_getAD2Info, params, adListener);
    }

}
