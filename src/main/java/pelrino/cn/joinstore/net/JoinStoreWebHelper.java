/*
 * Static calls for the store-joining flow, each building a parameter map and posting it to an
 * HttpConfig endpoint through BaseWebHelper. Calls using sendPost hand the raw reply to an
 * IResultListener, while sendPostWithTranslate calls pass a model class, sometimes null, and a
 * listener. joinStore and changeDrugstore both reduce to joinStoreV3, which flattens a
 * NearestStore into a nested storeInfo map. The location lookups narrow step by step: cities, then
 * districts by city id, streets by district id, and stores by street and district id. Name checks
 * and identity checks are further single-request calls.
 */
package pelrino.cn.joinstore.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.GetChainStoreHistNetModel;
import pelrino.cn.joinstore.model.GetUserHistoryWholesaleStoreModel;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.model.StoreNameCheckResultModel;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.joinstore.storepermission.model.AuthorityCertificateModel;
import pelrino.cn.libs.TakePhotoPopupWindow;

public class JoinStoreWebHelper extends BaseWebHelper {

	/**
	 * 加入门店
	 * 
	 * @param inviteCode
	 *            邀请码
	 * @param nearestStore
	 *            上一步传入门店信息
	 * @param responseImpl
	 */

	public static void joinStore(String inviteCode, String licenseImagePath,

	String userName, String position, NearestStore nearestStore, IResultListener responseImpl) {

		// Falls back to 0 when position is null or not a whole number; the parse failure is only
		// logged.
		int remotePosition = 0;

		try {

			remotePosition = Integer.parseInt(position);

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		// Operation type 0 means add or join; e.g. position "3" is sent as 3, "abc" as 0.
		joinStoreV3(inviteCode, 0, userName, remotePosition, nearestStore, responseImpl);


	}



	public static void changeDrugstore(String base64Pic, String licenseImagePath,

	String yhowType, String userName, NearestStore nearestStore,

	IResultListener responseImpl) {

		int remoteYHowType = 0;

		try {

			// yhowType fills the position slot of joinStoreV3; unparsable text, null included, is
			// sent as 0.
			remoteYHowType = Integer.parseInt(yhowType);

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		// Operation type 1 marks a store switch; the empty invite code is still sent, since
		// joinStoreV3 drops only a null one.
		joinStoreV3("", 1, userName, remoteYHowType, nearestStore,

		responseImpl);

	}



	/**
	 * 加入\添加门店接口
	 * 
	 * @param inviteCode
	 *            邀请码
	 * 
	 * @param operationType
	 *            操作类型（0：添加/加入，1：切换门店）
	 * 
	 * @param userName
	 *            店面负责人姓名
	 * 
	 * @param position
	 *            负责人职位
	 * 
	 * @param nearestStore
	 *            门店信息
	 * 
	 * @param responseImpl
	 */

	public static void joinStoreV3(String inviteCode, int operationType,

	String userName, int position, NearestStore nearestStore,

	IResultListener responseImpl) {

		// nearestStore must be non-null, as its fields are read without a check.
		HashMap<String, Object> param = new BaseReqParamNetMap();

		if (inviteCode != null) {

			param.put("inviteCode", inviteCode);

		}

		// The auto-locate flag goes out as an int, 1 for true and 0 for false.
		param.put("isAuto", nearestStore.isauto ? 1 : 0);

		param.put("operationType", operationType);

		param.put("position", position);

		param.put("userName", userName);

		Map<String, Object> storeInfoMap = new HashMap<String, Object>();

		storeInfoMap.put("address", nearestStore.address);

		storeInfoMap.put("cityId", nearestStore.cityid);

		storeInfoMap.put("districtId", nearestStore.districtid);

		storeInfoMap.put("lat", nearestStore.lat);

		storeInfoMap.put("lon", nearestStore.lon);

		// Both license fields go into the top-level param, not storeInfo, and each is added only
		// when non-null.
		String licenseUrl = nearestStore.licenseurl;

		if (licenseUrl != null) {

			// Sends what getYSBImageBase64Code returns for licenseurl, per the field's note a
			// Base64 form, not the path itself.
			param.put("licenseUrl", TakePhotoPopupWindow.getYSBImageBase64Code(licenseUrl));

		}

		String licenseUrlPath = nearestStore.licenseUrlPath;

		if (licenseUrlPath != null) {

			param.put("licenseUrlPath", licenseUrlPath);

		}

		storeInfoMap.put("provinceId", nearestStore.provinceid);

		storeInfoMap.put("storeId", nearestStore.storeid);

		storeInfoMap.put("storeTitle", nearestStore.storetitle);

		storeInfoMap.put("streetId", nearestStore.streetid);

		storeInfoMap.put("type", nearestStore.type);

		param.put("storeInfo", storeInfoMap);



		// The reply reaches responseImpl untranslated, unlike the lookups below.
		new JoinStoreWebHelper().sendPost(HttpConfig.URL_joinDrugStore, param,

		responseImpl);

		}


		/**
	 * 查询门店是否存在
	 * 
	 */

	public static void checkStoreBusinessInfo(String searchStoreName, IResultListener responseImpl) {

		// The store name is the only pair in the request.
		BaseReqParamNetMap param = StringUtils.paramMapOf((Object) "searchStoreName", (Object) searchStoreName);

		new JoinStoreWebHelper().sendPost(HttpConfig.URL_checkStoreBusinessInfo,

		param, responseImpl);

	}

	/**
	 * 获取用户以前添加过的零售门店
	 * 
	 * */

	public static void getUserHistoryWholesaleStore(IModelResultListener<GetUserHistoryWholesaleStoreModel> modelResultListener) {

		//默认为零售门店,获取用户以前添加过的门店
		BaseReqParamNetMap param = new BaseReqParamNetMap();
		
		// Posts an empty BaseReqParamNetMap through a plain BaseWebHelper and translates the reply
		// into GetUserHistoryWholesaleStoreModel.
		new BaseWebHelper().sendPostWithTranslate(GetUserHistoryWholesaleStoreModel.class,

		HttpConfig.URL_getUserHistoryWholesaleStore, param, modelResultListener);

		}


		//查询历史连锁总店
	public static void getChainStoreHist(IModelResultListener<GetChainStoreHistNetModel> modelResultListener) {

		BaseReqParamNetMap param = new BaseReqParamNetMap();
		
		// Same pattern as the history lookup, translated into GetChainStoreHistNetModel.
		new BaseWebHelper().sendPostWithTranslate(GetChainStoreHistNetModel.class,

				HttpConfig.URl_getChainStoreHist, param, modelResultListener);

	}



	/**
	 * 获取门店加入状态
	 * 
	 * */

	public static void getUserJoinStoreState(IModelResultListener<NearestStore> modelResultListener) {

		// These lookups use a plain HashMap and add usertoken from YSBUserManager.getToken()
		// themselves.
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("usertoken", YSBUserManager.getToken());

		new JoinStoreWebHelper().sendPostWithTranslate(NearestStore.class, HttpConfig.URL_getStoreJoinState, param, modelResultListener);

	}



	/**
	 * 获取全国城市列表 包含 市，首字母，热门城市
	 * 
	 */

	public static void getCityList(IModelResultListener<CityList> modelResultListener) {

		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("usertoken", YSBUserManager.getToken());

		new JoinStoreWebHelper().sendPostWithTranslate(CityList.class, HttpConfig.URL_getCityList, param, modelResultListener);

	}



	/**
	 * 获取当前城市有哪些区
	 * 
	 */

	public static void getAreaList(String cityId, IModelResultListener<Area> modelResultListener) {

		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("usertoken", YSBUserManager.getToken());

		// The city id goes out as the given string under key cityid; districts come back as Area.
		param.put("cityid", cityId);

		new JoinStoreWebHelper().sendPostWithTranslate(Area.class, HttpConfig.URL_getAreaList, param, modelResultListener);

	}



	/**
	 * 获取当前区有哪些街道
	 * 
	 */

	public static void getStreetList(String districtId, IModelResultListener<StreetList> modelResultListener) {

		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("usertoken", YSBUserManager.getToken());

		// Takes a district id such as Area.districtid and returns a StreetList.
		param.put("districtid", districtId);

		new JoinStoreWebHelper().sendPostWithTranslate(StreetList.class, HttpConfig.URL_getStreetList, param, modelResultListener);

	}



	/**
	 * 获取门店列表，streetid为"0"时按空串传
	 * 
	 */

	public static void getStoreList(int type, String streetId, String districtId, IModelResultListener<StoreList> modelResultListener) {

		// streetId must be non-null; e.g. streetId "0" with districtId "12" posts streetid "" and
		// districtid "12".
		if (streetId.equals("0")) {

			streetId = "";

		}

		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("usertoken", YSBUserManager.getToken());

		param.put("streetid", streetId);

		param.put("districtid", districtId);

		param.put("type", type);

		new JoinStoreWebHelper().sendPostWithTranslate(StoreList.class, HttpConfig.URL_getStoreList, param, modelResultListener);

	}



	/**
	 * Arguments come lat then lon; both are sent as doubles and the reply becomes a NearestStore.
	 */
	public static void getPositionNearestStore(double lat, double lon, IModelResultListener<NearestStore> modelResultListener) {
		
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("usertoken", YSBUserManager.getToken());

		param.put("lon", lon);

		param.put("lat", lat);

		new JoinStoreWebHelper().sendPostWithTranslate(NearestStore.class, HttpConfig.URL_getNearStore, param, modelResultListener);

		}


		public static void checkManagerEnable(String type, NearestStore nearestStore,

		IResultListener responseImpl) {

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("usertoken", YSBUserManager.getToken());

		map.put("type", type);

		// Unlike joinStoreV3, every store field here is text under a lowercase key, built with +
		// "", so an unset cityid of -1 becomes "-1" and lon 0 becomes "0.0".
		Map<String, String> storeInfo = new HashMap<String, String>();

		storeInfo.put("drugstoreid", nearestStore.storeid + ""); // 门店id

		storeInfo.put("address", nearestStore.address); // 门店地址

		storeInfo.put("storetitle", nearestStore.storetitle); // 门店名称

		storeInfo.put("provinceid", nearestStore.provinceid + ""); // 省

		storeInfo.put("districtid", nearestStore.districtid + ""); // 区域

		storeInfo.put("cityid", nearestStore.cityid + ""); // 城市

		storeInfo.put("cityname", nearestStore.cityname); // 城市名称

		storeInfo.put("streetid", nearestStore.streetid + ""); // 街道

		storeInfo.put("lon", nearestStore.lon + ""); // 经度

		storeInfo.put("lat", nearestStore.lat + ""); // 纬度

		// The store map is nested under drugstoreinfo, beside usertoken and type.
		map.put("drugstoreinfo", storeInfo);

		JoinStoreWebHelper joinStoreWebHelper = new JoinStoreWebHelper();

		joinStoreWebHelper.sendPost(HttpConfig.URl_storeMangerValidate, map, responseImpl);

	}



	/**
	 * 切换门店  前置判断用户是否有目标门店的购买资质
	 */

	public static void checkPurchaseAuthWhenSwitchStore(int targetStoreId, IModelResultListener modelResultListener) {
		
		BaseReqParamNetMap paramMap = new BaseReqParamNetMap();
		
		paramMap.put("targetStoreId", targetStoreId);
		
		JoinStoreWebHelper joinStoreWebHelper = new JoinStoreWebHelper();
		
		// The target store id is the only parameter, and no model class is passed.
		joinStoreWebHelper.sendPostWithTranslate(null, HttpConfig.URL_checkPurchaseAuthWhenSwitchStore, paramMap, modelResultListener);
		
	}

	/**
	 * 验证门店名称
	 */

	public static void checkStoreName(final String provinceId, int storeType, String searchStoreName, final IModelResultListener<StoreNameCheckResultModel> modelResultListener) {
		
		// The province id is sent under key areaId, with storeType and the name to search.
		Map map = StringUtils.mapOf((Object)"areaId", (Object)provinceId);
		
		map.put("storeType", storeType);
		
		map.put("searchStoreName", searchStoreName);

		// The reply becomes StoreNameCheckResultModel, telling whether a same-named store exists,
		// its details and whether to show the store-type chooser.
		new JoinStoreWebHelper().sendPostWithTranslate(StoreNameCheckResultModel.class, HttpConfig.URL_checkStoreName, map, modelResultListener);
		
	}

	

	/**
	 * 购药三要素验证
	 */

	public static void submitThreeMetaCheckInfo(AuthorityCertificateModel cert, String idNo, String name, String phoneNo, IModelResultListener modelResultListener) {
		
		// Starts the map with the cert model and ID number, then adds name and phone number; no
		// model class is passed.
		Map map = StringUtils.paramMapOfPairs("cert",cert,"idNo",idNo);
		
		map.put("name", name);
		
		map.put("phoneNo", phoneNo);

		JoinStoreWebHelper joinStoreWebHelper = new JoinStoreWebHelper();
		
		joinStoreWebHelper.sendPostWithTranslate(null, HttpConfig.URL_submitThreeMetaCheckInfo, map, modelResultListener);
		
	}

	/*--------------药店四要素------------------*/
	//参数同三要素，多传一个银行卡号
	

	public static void submitFourMetaCheckInfo(AuthorityCertificateModel cert, String idNo, String name, String phoneNo, String bankCardNo, IModelResultListener modelResultListener) {
		// Same fields as the three-item check plus bankCardNo, posted to its own endpoint.
		Map map = StringUtils.paramMapOfPairs("cert",cert,"idNo",idNo);
		map.put("name", name);
		map.put("phoneNo", phoneNo);
		map.put("bankCardNo", bankCardNo);
		JoinStoreWebHelper joinStoreWebHelper = new JoinStoreWebHelper();
		joinStoreWebHelper.sendPostWithTranslate(null, HttpConfig.URL_submitFourMetaCheckInfo, map, modelResultListener);
		
	}


}
