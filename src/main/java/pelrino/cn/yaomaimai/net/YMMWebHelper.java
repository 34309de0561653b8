/*
 * Two static request builders that start from a BaseReqParamNetMap, add their fields, and post
 * through a new BaseWebHelper's sendPostWithTranslate. They pass a model class so the listener
 * receives its result typed as GetEventDetailNetModel or SaomaListNetModel.
 */
package pelrino.cn.yaomaimai.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaomaimai.model.GetEventDetailNetModel;
import pelrino.cn.yaomaimai.model.SaomaListNetModel;

public class YMMWebHelper extends BaseWebHelper {
	public static void getEventDetail(String eventid, IModelResultListener<GetEventDetailNetModel> modelResultListener) {
    	Map<String, Object> param = new BaseReqParamNetMap();
    	// eventid arrives as text but is sent as an integer. If it does not parse, the stack trace
    	// is printed and the request still goes out with no eventid key.
    	try {
    		param.put("eventid", Integer.parseInt(eventid));
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	BaseWebHelper wh = new BaseWebHelper();
  	    wh.sendPostWithTranslate(GetEventDetailNetModel.class, HttpConfig.URl_getEventDetail, param, modelResultListener);
	}
	
	public static void getSaomaListByPage(int page, int pageSize, String city, String province, IModelResultListener<SaomaListNetModel> modelResultListener) {
    	Map<String, Object> param = new BaseReqParamNetMap();
		param.put("page", page);
		param.put("pagesize", pageSize);
		// Longitude and latitude are read from AppConfig at call time, so the list reflects
		// whatever position was last stored there.
		param.put("lon", AppConfig.getLon());
    	param.put("lat", AppConfig.getLat());
		param.put("city", city);
    	param.put("province", province);
    	BaseWebHelper wh = new BaseWebHelper();
  	    wh.sendPostWithTranslate(SaomaListNetModel.class, HttpConfig.URl_getSaomaListByPage, param, modelResultListener);
	}

}
