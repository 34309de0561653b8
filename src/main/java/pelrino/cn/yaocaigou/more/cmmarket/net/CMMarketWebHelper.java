/*
 * Sends two POST requests to the same wholesale facet endpoint with operation type 4. One is
 * grouped by class for all classifications, and one is grouped by pinyin for a single
 * classification id. Each request delivers the parsed model to the caller's listener.
 */
package pelrino.cn.yaocaigou.more.cmmarket.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.more.cmmarket.model.CMMarketAllClassifyModel;
import pelrino.cn.yaocaigou.more.cmmarket.model.CMMarketCategoryModel;

public class CMMarketWebHelper extends YSBWebHelper {

	public static void getAllClassify(IModelResultListener<CMMarketAllClassifyModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		//操作类型 4:中药
		params.put("operationtype", 4);	
		params.put("groupBy", "class");
		// A new helper instance is made on each call, and the result arrives only through the
		// listener, typed as CMMarketAllClassifyModel.
		new CMMarketWebHelper().sendPostWithTranslate(CMMarketAllClassifyModel.class, HttpConfig.URL_facetWholesaleListByCommonName, params, listener);
	}
	
	public static void getCategory(int classify_id,
			IModelResultListener<CMMarketCategoryModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		//操作类型 4:中药
		params.put("classify_id", classify_id);
		params.put("operationtype", 4);	
		// This uses the same endpoint as getAllClassify and differs only in the groupBy value and
		// the added classify_id.
		params.put("groupBy", "pinyin");
		new CMMarketWebHelper().sendPostWithTranslate(CMMarketCategoryModel.class, HttpConfig.URL_facetWholesaleListByCommonName, params, listener);
	}
}
