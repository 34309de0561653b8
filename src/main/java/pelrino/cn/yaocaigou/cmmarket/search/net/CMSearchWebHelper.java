/*
 * Sends a market search as a POST. The parameter model is flattened into a base request map and
 * two keys are dropped. The response is then parsed into CMSearchResultModel and handed to the
 * listener.
 */
package pelrino.cn.yaocaigou.cmmarket.search.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchResultModel;

public class CMSearchWebHelper extends BaseWebHelper {
	/**
	 * 获得商品列表，带页数
	 */
	public static void getWholesaleList(CMSearchParamModel searchParamModel, IModelResultListener<CMSearchResultModel> listener) {
		Map<String, Object> hashMap = new BaseReqParamNetMap();
		hashMap.putAll(searchParamModel.toMap());
		// mLabel and filterList come out of toMap but are removed here, so they are never posted
		// with the request.
		hashMap.remove("mLabel");
		hashMap.remove("filterList");
		
		CMSearchWebHelper helper = new CMSearchWebHelper();
		helper.sendPostWithTranslate(CMSearchResultModel.class, HttpConfig.URL_getWholesaleListByType, hashMap, listener);
	}
}
