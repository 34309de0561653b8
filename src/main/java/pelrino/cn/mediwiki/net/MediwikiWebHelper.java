/*
 * Builds the drug knowledge requests as static methods: common drug list, detail, interactions,
 * matters, barcode lookup, search, recommended wholesale list and hot words. Five of them put
 * their arguments into a HashMap stored under the key payload of a BaseReqParamNetMap. The barcode
 * and wholesale calls build flat maps through Utils, and getHotWords adds nothing at all. Each
 * call then posts through a new BaseWebHelper with a URL from HttpConfig and the model class that
 * matches its listener. No state is shared between calls, and the calls need no order.
 */
package pelrino.cn.mediwiki.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.Utils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.mediwiki.model.GetDrugInfoByBarcodeModel;
import pelrino.cn.mediwiki.model.GetListModel;
import pelrino.cn.mediwiki.model.InteractionModel;
import pelrino.cn.mediwiki.search.model.MediWikiSearchParamModel;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;

public class MediwikiWebHelper extends BaseWebHelper
{
	
	/**
	 * 指南常用药接口
	 * @param drugid
	 * @param drugname
	 */
	public static void getList(long drugid,String drugname,IModelResultListener<GetListModel> iModelResultListener)
	{
		// The outer BaseReqParamNetMap only carries the payload entry. The drug's name and id go
		// inside payload, not at the top level.
		Map<String ,Object> params=new BaseReqParamNetMap();
		Map<String, Object> payload = new HashMap<String, Object>();
		payload.put("name", drugname);
		payload.put("id", drugid);
		params.put("payload", payload);		 
		new BaseWebHelper().sendPostWithTranslate(GetListModel.class, HttpConfig.URl_mediwiki_getList, params, iModelResultListener);
	}
	
	/**
	 * 药知识 获取药物详情(说明书)
	 * @param drugid
	 * @param drugname
	 */
	public static void getDetail(long drugid,String drugname,int drugType,IModelResultListener<DetailModel> iModelResultListener)
	{
		Map<String ,Object> params=new BaseReqParamNetMap();
		Map<String, Object> payload = new HashMap<String, Object>();
		payload.put("name", drugname);
		payload.put("id", drugid);
		// This differs from getList's payload only by the type entry, which sends the drug type
		// along with the name and id.
		payload.put("type", drugType);
		params.put("payload", payload);
		new BaseWebHelper().sendPostWithTranslate(DetailModel.class,HttpConfig.URl_mediwiki_detail,params,iModelResultListener);
	}


	/**
	 * 获取相互作用
	 * @param drugid
	 * @param drugname
	 */
	public static void getInteractions(long drugid,String drugname,long substanceid,String substancename,IModelResultListener<InteractionModel> iModelResultListener)
	{
		Map<String ,Object> params=new BaseReqParamNetMap();
		Map<String, Object> payload = new HashMap<String, Object>();
		// The keys here are drugName, drugId, substanceName and substanceId, not the plain name
		// and id used by the other payload calls. Both the drug pair and the substance pair are
		// put in without any check, whatever their values.
		payload.put("drugName", drugname);
		payload.put("drugId", drugid);
		payload.put("substanceName", substancename);
		payload.put("substanceId",substanceid);
		params.put("payload", payload);
		new BaseWebHelper().sendPostWithTranslate(InteractionModel.class,HttpConfig.URL_getInteractions,params,iModelResultListener);
	}

	/**
	 * 获取注意事项
	 * @param drugid
	 * @param drugname
	 */
	public static void getMatters(long drugid,String drugname,IModelResultListener<InteractionModel> iModelResultListener)
	{
		Map<String ,Object> params=new BaseReqParamNetMap();
		Map<String, Object> payload = new HashMap<String, Object>();
		payload.put("name", drugname);
		payload.put("id", drugid);
		params.put("payload", payload);
		// This shares InteractionModel with getInteractions, so both listeners have the same type.
		// Only the URL and the payload keys name and id differ.
		new BaseWebHelper().sendPostWithTranslate(InteractionModel.class,HttpConfig.URL_getMatters,params,iModelResultListener);
	}

	/**
	 * 根据条形码的到药物id
	 */
	public static void getMWikiDrugInfoByBarcode(String barcode,IModelResultListener<GetDrugInfoByBarcodeModel> iModelResultListener)
	{
		// Utils.buildParams receives the key barcode and its value. No payload wrapper is used
		// here, unlike the detail and list calls.
		Map<String ,Object> p = Utils.buildParams("barcode",barcode);
		new BaseWebHelper().sendPostWithTranslate(GetDrugInfoByBarcodeModel.class,HttpConfig.URl_getMWikiDrugInfoByBarcode,p,iModelResultListener);
	}

	/**
	 * 药知识搜索接口
	 * @param keyStr
	 * @param iModelResultListener
	 */
	public static void search(String keyStr,int pageIndex ,IModelResultListener<MediWikiSearchParamModel> iModelResultListener){
		Map<String, Object> params = new BaseReqParamNetMap();
		Map<String, Object> payload = new HashMap<String, Object>();
		payload.put("key", keyStr);
		// pageIndex is sent under the key type. There is no separate page key in this payload.
		payload.put("type", pageIndex);
		params.put("payload", payload);
		new BaseWebHelper().sendPostWithTranslate(MediWikiSearchParamModel.class,HttpConfig.URl_mediwiki_searchV4050,params,iModelResultListener);
	}

	/**
	 * 获取推荐药单的批发列表
	 */
	public static void getRecommendWholesaleList(String pageNum, String pageSize, String key,IModelResultListener<GetWholesaleListByTypeNetModel> iModelResultListener){

		// page and pagesize are passed as strings. searchkey is then added to the same flat map,
		// not under payload.
		Map<String, Object> p = Utils.newMap("page", pageNum, "pagesize", pageSize);
		p.put("searchkey", key);
		new BaseWebHelper().sendPostWithTranslate(GetWholesaleListByTypeNetModel.class,HttpConfig.URl_getRecommendWholesaleList,p,iModelResultListener);
	}

	/**
	 * 查询热词
	 */
	public static void getHotWords(IModelResultListener<BaseModel> l){

		BaseReqParamNetMap p = new BaseReqParamNetMap();
		// The listener is typed for BaseModel itself, so no specific reply model is declared for
		// the hot words.
		new BaseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_getHotWords, p, l);
	}
}
