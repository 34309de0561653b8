/*
 * Builds request parameter maps and posts them through a new BaseWebHelper, which turns the
 * response into the given model class and reports it to the listener. autoComplete sends the
 * keyword, store id and operation type. getWholesaleList sends one recommendation id.
 */
package pelrino.cn.yaocaigou.search.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.search.model.AutoCompleteNetModel;

/**
 * 采购的通用网络请求
 */

public class YCGSearchWebHelper extends BaseWebHelper {

    public static void autoComplete(String key, int providerid, String operationtype,
                                    IModelResultListener<AutoCompleteNetModel> listener) {
        Map<String, Object> reqParams = new BaseReqParamNetMap();
        reqParams.put("provider_id", providerid);
        reqParams.put("searchkey", key);
        reqParams.put("operationtype", operationtype);
        new BaseWebHelper().sendPostWithTranslate(AutoCompleteNetModel.class, HttpConfig.URL_autoComplete, reqParams, listener);
    }

    //采购搜索推荐标签
    public static void getWholesaleList(int tagId, IModelResultListener<GetWholesaleListByTypeNetModel> listener) {
        Map<String, Object> reqParam = new BaseReqParamNetMap();
        // The tagId argument goes out under the key recommendId.
        reqParam.put("recommendId", tagId);

        new BaseWebHelper().sendPostWithTranslate(GetWholesaleListByTypeNetModel.class, HttpConfig.URL_getProviderRecommendations, reqParam, listener);
    }
}
