/*
 * Sends the drug search and interaction lookup requests. Each builds the arguments into a string
 * map, nests it under "payload" in a base request map, and posts it with
 * BaseWebHelper.sendPostWithTranslate. The post also names the model class to return and a URL
 * from HttpConfig, and results reach the caller through the given listener.
 */
package pelrino.cn.mediwiki.component.interaction.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.List;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mediwiki.component.interaction.model.SearchDrugModel;
import pelrino.cn.mediwiki.component.interaction.model.SearchInteractionModel;

public class MWikiInteractionWebHelper {

	public static void searchDrug(String keyword, IModelResultListener<SearchDrugModel> modelResultListener) {
		HashMap<String, Object> map = new BaseReqParamNetMap();
		HashMap<String,String> map2 = new HashMap<>();
		map2.put("key",keyword);
		map.put("payload",map2);
		new BaseWebHelper().sendPostWithTranslate(SearchDrugModel.class, HttpConfig.URL_searchDrug,map,modelResultListener);

	}

	public static void searchInteraction(List<String> params, IModelResultListener<SearchInteractionModel> listener) {
		HashMap<String, Object> map = new BaseReqParamNetMap();
		HashMap<String,String> map2 = new HashMap<>();
		// Numbers the ids from one in list order; ["12", "34"] gives selectedId1=12 and
		// selectedId2=34, and an empty list sends an empty payload.
		for (int i = 0; i < params.size(); i++) {
			map2.put("selectedId" + (i + 1),params.get(i));
		}
		map.put("payload", map2);
		new BaseWebHelper().sendPostWithTranslate(SearchInteractionModel.class, HttpConfig.URL_searchInteraction,map,listener);
	}
}
