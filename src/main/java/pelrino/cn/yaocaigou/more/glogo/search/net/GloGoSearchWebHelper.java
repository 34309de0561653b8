/*
 * Builds the two request maps a group-buy search needs and posts them through a product-detail web
 * helper. The response is translated into a model type and passed to the caller's listener. The
 * facet call copies fields one by one from the search parameters. The result-list call copies the
 * whole parameter map and then drops keys it must not send. Both take the same
 * GloGoSearchParamModel, so a screen can fire them with one object.
 */
package pelrino.cn.yaocaigou.more.glogo.search.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.productdetail.net.YCGProductDetailWebHelper;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchResultModel;
import pelrino.cn.yaocaigou.more.glogo.widget.filter.model.GloGoSearchFilterModel;

public class GloGoSearchWebHelper extends BaseWebHelper{
    /**
     * 搜索品牌 分类 区域
     */
    public static void getFacetGloBuyWholesaleList(GloGoSearchParamModel param, IModelResultListener<GloGoSearchFilterModel> listener) {
        // Only the listed fields are sent, so a new parameter field reaches this endpoint only if
        // it is added here.
        Map<String, Object> paramMap = StringUtils.createParamMap("authcode", "123456");
        paramMap.put("classify_id", param.classify_id);
        paramMap.put("searchkey", param.searchkey);
        paramMap.put("sort", param.sort);
        paramMap.put("provider_id", param.provider_id);
        paramMap.put("operationtype", param.operationtype);
        paramMap.put("tagId", param.tagId);

        //选择筛选项
        paramMap.put("brandFilter", param.brandFilter);
        paramMap.put("deliverTypeFilter", param.deliverTypeFilter);
        paramMap.put("prodPlaceFilter", param.prodPlaceFilter);
        paramMap.put("classifyFilter", param.classifyFilter);

        // The response is translated into GloGoSearchFilterModel and handed to the listener.
        new YCGProductDetailWebHelper().sendPostWithTranslate(GloGoSearchFilterModel.class, HttpConfig.URL_facetGloBuyWholesaleList,  paramMap, listener);
    }

    /**
     * 获取结果列表
     */
    public static void getWholesaleList(GloGoSearchParamModel param, IModelResultListener<GloGoSearchResultModel> listener) {
        Map<String, Object> paramMap = new BaseReqParamNetMap();
        // Every field of the parameter model is sent by default, so new fields reach the
        // result-list endpoint automatically unless they are removed below.
        paramMap.putAll(param.toMap());

        // These four keys are taken out before posting; hitStr only carries the label shown to the
        // user.
        paramMap.remove("hitStr");
        paramMap.remove("mLabel");
        paramMap.remove("filterList");
        paramMap.remove("saProps");

        new YCGProductDetailWebHelper().sendPostWithTranslate(GloGoSearchResultModel.class,HttpConfig.URL_getWholesaleListByType, paramMap, listener);
    }
}
