/*
 * Sends a CM market wholesale search by copying the search parameters into a request map, dropping
 * three entries and posting to the wholesale-by-type URL, with the parsed CMSearchResultModel
 * going to the listener.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchResultModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class CMSearchWebHelper extends BaseWebHelper
	{
	public static void getWholesaleList(YCGSearchParamModel parmModel, IModelResultListener<CMSearchResultModel> modelResultListener) {
		Map<String, Object> paramNetMap = new BaseReqParamNetMap();
		paramNetMap.putAll(parmModel.toMap());
		// The keys mLabel, filterList and saProps come from toMap() and are removed here so they
		// are not posted with the request.
		paramNetMap.remove("mLabel");
		paramNetMap.remove("filterList");
		paramNetMap.remove("saProps");
		
		new CMSearchWebHelper().sendPostWithTranslate(CMSearchResultModel.class, HttpConfig.URL_getWholesaleListByType, paramNetMap, modelResultListener);
	}
	}
