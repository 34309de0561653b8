/*
 * Sends the autocomplete request. The keyword, city, provider and operation source go into a
 * request map, and the response is parsed as AutoCompleteNetModel and handed to the listener. Each
 * call uses a fresh BaseWebHelper.
 */
package pelrino.cn.yaocaigou.component.search.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.search.model.AutoCompleteNetModel;

public class YCGSearchWebHelper extends BaseWebHelper {
	public static void autoComplete(String searchKey, int city_id, int provider_id, String operationtype, IModelResultListener<AutoCompleteNetModel> listener) {
		Map<String, Object> map = new BaseReqParamNetMap();
		map.put("city_id", city_id);
		map.put("provider_id", provider_id);
		map.put("searchkey", searchKey);
		map.put("operationtype", operationtype);
		new BaseWebHelper().sendPostWithTranslate(AutoCompleteNetModel.class, HttpConfig.URL_autoComplete, map, listener);

	}
}
