/*
 * Builds and sends the overseas drug requests through static methods. Each method fills a
 * parameter map, then posts it with a new BaseWebHelper through sendPostWithTranslate. The URL
 * comes from HttpConfig, and the model class passed matches the type of the caller's listener. No
 * state is kept between calls, and the calls need no order among themselves.
 */
package pelrino.cn.mediwiki.component.overseasdrug.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseaDrugMsgModel;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseasDrugConditionModel;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseasDrugDetailModel;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseasDrugListModel;

public class OverseasDrugWebHelper extends BaseWebHelper {
	
	public static void getConditions(IModelResultListener<OverseasDrugConditionModel> l){
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		// Nothing is added to the map before it is sent, so this request carries no filter or id.
		new BaseWebHelper().sendPostWithTranslate(OverseasDrugConditionModel.class, HttpConfig.URL_getOverseaDrugConditions, map, l);
	}
	
	//国药海淘
	public static void getOverseaDrugList(List<String> indications,List<String> factoryNames, List<String> prodPlaces, IModelResultListener<OverseasDrugListModel> l){
		// The three filter lists go at the top level of the map under their own keys, not inside a
		// payload map. They are put in as given.
		Map<String,Object> p = new BaseReqParamNetMap();
		p.put("indications", indications);
		p.put("factoryNames", factoryNames);
		p.put("prodPlaces",prodPlaces);
		new BaseWebHelper().sendPostWithTranslate(OverseasDrugListModel.class, HttpConfig.URL_getOverseaDrugList, p, l);
	}
	//国药海淘详情
	public static void getOverseaDrugDetail(int drugId,IModelResultListener<OverseasDrugDetailModel> l){
		// Unlike getOverseaDrugMsg, drugId is wrapped in a separate map stored under the key
		// payload. The two requests send the same kind of id in different shapes.
		Map<String,Object> p = new BaseReqParamNetMap();
		Map<String,Object> payload = new HashMap<String,Object>();
		payload.put("drugId", drugId);
		p.put("payload", payload);
		new BaseWebHelper().sendPostWithTranslate(OverseasDrugDetailModel.class, HttpConfig.URL_getOverseaDrugDetail, p, l);
	}
	
	//中国药品较少进行的海淘
	public static void getOverseaDrugMsg(int drugId,IModelResultListener<OverseaDrugMsgModel> l){
		// Here drugId sits directly at the top level of the map, with no payload wrapper.
		Map<String,Object> p = new BaseReqParamNetMap();
		p.put("drugId", drugId);
		new BaseWebHelper().sendPostWithTranslate(OverseaDrugMsgModel.class, HttpConfig.URL_getOverseaDrugMsg, p, l);
	}
	
	
}
