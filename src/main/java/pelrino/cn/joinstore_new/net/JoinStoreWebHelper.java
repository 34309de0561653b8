/*
 * Sends the join-store requests: nearest store, join state, city, district, street and store
 * lists, manager validation, joining or changing a store, the chain head-office URL and license
 * submission. Most methods fill a new HashMap with authcode and the current user token, add their
 * own fields and post to an HttpConfig URL. Requests that expect a model use sendPostWithTranslate
 * with that class, so the listener gets that type; the three store-submitting methods use sendPost
 * with a plain IResultListener. The last two methods start from BaseReqParamNetMap instead.
 */
package pelrino.cn.joinstore_new.net;

import android.graphics.Bitmap;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore_new.model.Area;
import pelrino.cn.joinstore_new.model.CityList;
import pelrino.cn.joinstore_new.model.GetChainStoreHistNetModel;
import pelrino.cn.joinstore_new.model.LicenseRequestParam;
import pelrino.cn.joinstore_new.model.NearestStore;
import pelrino.cn.joinstore_new.model.StoreList;
import pelrino.cn.joinstore_new.model.StreetList;

public class JoinStoreWebHelper extends BaseWebHelper{
	
	/**
	 * Coordinates are put in the map as numbers; getUserJoinStoreState replies with the same
	 * NearestStore model.
	 */
	public static void getPositionNearestStore(double lat,double lon,IModelResultListener<NearestStore> listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken", YSBUserManager.getToken());
		map.put("lon", lon);
		map.put("lat", lat);
		new JoinStoreWebHelper().sendPostWithTranslate(NearestStore.class, HttpConfig.URL_getNearStore, map, listener);
	}
	
	public static void getUserJoinStoreState(IModelResultListener<NearestStore> listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken", YSBUserManager.getToken());
		new JoinStoreWebHelper().sendPostWithTranslate(NearestStore.class, HttpConfig.URL_getStoreJoinState, map, listener);
	}
	
	public static void getCityList(IModelResultListener<CityList> listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken", YSBUserManager.getToken());
		new JoinStoreWebHelper().sendPostWithTranslate(CityList.class, HttpConfig.URL_getCityList, map, listener);
	}
	
	/**
	 * Each list request narrows the previous one: a cityid selects districts, a districtid selects
	 * streets, and street plus district select stores.
	 */
	public static void getAreaList(String cityId,IModelResultListener<Area> listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken", YSBUserManager.getToken());
		map.put("cityid", cityId);
		new JoinStoreWebHelper().sendPostWithTranslate(Area.class, HttpConfig.URL_getAreaList, map, listener);
	}
	
	public static void getStreetList(String areaId,IModelResultListener<StreetList> listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken",YSBUserManager.getToken());
		map.put("districtid", areaId);
		new JoinStoreWebHelper().sendPostWithTranslate(StreetList.class, HttpConfig.URL_getStreetList, map, listener);
	}
	
	public static void getStoreList(String streetId,String areaId,IModelResultListener<StoreList> listener){
		// streetId must not be null, since equals is called on it. A street id of "0" is sent as
		// an empty string, so only the district filters the stores; any other value, such as "12",
		// is sent unchanged.
		if (streetId.equals("0")) {
			streetId = "";
		}
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken",YSBUserManager.getToken());
		map.put("streetid", streetId);
		map.put("districtid", areaId);
		new JoinStoreWebHelper().sendPostWithTranslate(StoreList.class, HttpConfig.URL_getStoreList, map, listener);
	}
	
	/**
	 * The store is flattened into a nested drugstoreinfo map of strings, numbers turned into text
	 * by concatenation, e.g. storeid 305 gives "305" and lon 121.5 gives "121.5"; storeid travels
	 * under the key drugstoreid.
	 */
	public static void checkManagerEnable(String type,NearestStore store,IResultListener listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken",YSBUserManager.getToken());
		map.put("type", type);
		Map<String,String> drugstoreinfo = new HashMap<String,String>();
		drugstoreinfo.put("drugstoreid", store.storeid+"");
		drugstoreinfo.put("address", store.address);
		drugstoreinfo.put("storetitle", store.storetitle);
		drugstoreinfo.put("provinceid", store.provinceid+"");
		drugstoreinfo.put("districtid", store.districtid+"");
		drugstoreinfo.put("cityid",    store.cityid+"");
		drugstoreinfo.put("cityname",  store.cityname);
		drugstoreinfo.put("streetid",store.streetid+"");
		drugstoreinfo.put("lon",store.lon+"");
		drugstoreinfo.put("lat",store.lat+"");
		map.put("drugstoreinfo",drugstoreinfo);
		new JoinStoreWebHelper().sendPost(HttpConfig.URl_storeMangerValidate, map, listener);
	}
	
	public static void joinStore(String recommend,String type,String history_position,String arg_position,
			NearestStore store,IResultListener listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken", YSBUserManager.getToken());
		// With a license path, the image is loaded within 640 by 320, compressed and
		// Base64-encoded, and that text replaces the path under licenseurl; with no path the key
		// is left out.
		if(store.licenseurl!=null){
			Bitmap bitmap = ImageUtil.getOptBitmap(store.licenseurl, 640, 320);//执照图片压缩
			String license = ImageUtil.compressAndBase64Bitmap(bitmap);
			map.put("licenseurl", license);
		}
		// The user's own coordinates come from AppConfig, apart from the store's lon and lat
		// inside drugstoreinfo.
		map.put("userlat", AppConfig.getLat());
		map.put("userlon", AppConfig.getLon());
		// arg_position is sent as position, while history_position goes under username.
		map.put("position",arg_position);
		map.put("type",type);
		map.put("username",history_position);
		map.put("isauto", store.isauto?"1":"0");
		Map<String ,String> drugstoreinfo = new HashMap<String,String>();
		drugstoreinfo.put("drugstoreid", store.storeid+"");
		drugstoreinfo.put("address", store.address);
		drugstoreinfo.put("storetitle", store.storetitle);
		drugstoreinfo.put("provinceid", ""+store.provinceid);
		drugstoreinfo.put("districtid", ""+store.districtid);
		drugstoreinfo.put("cityid",		""+store.cityid);
		drugstoreinfo.put("cityname",	store.cityname);
		drugstoreinfo.put("streetid", store.streetid+"");
		drugstoreinfo.put("lon", store.lon+"");
		drugstoreinfo.put("lat", store.lat+"");
		map.put("drugstoreinfo",drugstoreinfo);
		// The invite code is added only when recommend is neither null nor empty.
		if (recommend != null && !recommend.equals("") ) {
			map.put("inviteCode", recommend);
		}
		new JoinStoreWebHelper().sendPost(HttpConfig.URl_joindrugstore2, map, listener);
	}
	
	/**
	 * Builds the same license, coordinate, isauto and drugstoreinfo fields as joinStore, but
	 * history_position goes under position, historyDrugstoreName under username, the old store id
	 * is added and no invite code is sent.
	 */
	public static void changeDrugstore(String type,String arg_olddrugstoreid,
			String history_position,String historyDrugstoreName,
			NearestStore store,IResultListener listener){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("authcode", "123456");
		map.put("usertoken",YSBUserManager.getToken());
		if(store.licenseurl!=null){
			Bitmap bitmap = ImageUtil.getOptBitmap(store.licenseurl, 640, 320);//执照图片压缩
			String license = ImageUtil.compressAndBase64Bitmap(bitmap);
			map.put("licenseurl", license);
		}
		map.put("userlat", AppConfig.getLat());
		map.put("userlon", AppConfig.getLon());
		map.put("isauto", store.isauto?"1":"0");
		map.put("position", history_position);
		map.put("type", type);
		map.put("username", historyDrugstoreName);
		map.put("olddrugstoreid", arg_olddrugstoreid);
		Map<String ,String> drugstoreinfo = new HashMap<String,String>();
		drugstoreinfo.put("drugstoreid", store.storeid+"");
		drugstoreinfo.put("address", store.address);
		drugstoreinfo.put("storetitle", store.storetitle);
		drugstoreinfo.put("provinceid", ""+store.provinceid);
		drugstoreinfo.put("districtid", ""+store.districtid);
		drugstoreinfo.put("cityid", ""+store.cityid);
		drugstoreinfo.put("cityname", store.cityname);
		drugstoreinfo.put("streetid", store.streetid+"");
		drugstoreinfo.put("lon", store.lon+"");
		drugstoreinfo.put("lat", store.lat+"");
		map.put("drugstoreinfo",drugstoreinfo);
		new JoinStoreWebHelper().sendPost(HttpConfig.URl_changeDrugstore, map, listener);
	}
	
	public static void getChainStoreHist(IModelResultListener<GetChainStoreHistNetModel> listener){
		// Only the base parameters are sent; no extra fields are added.
		Map<String, Object> map  = new BaseReqParamNetMap();
		new BaseWebHelper().sendPostWithTranslate(GetChainStoreHistNetModel.class, HttpConfig.URl_getChainStoreHist, map, listener);
	}
	
	/**
	 * 提交认证信息
	 */
	public static void submitLicenses(LicenseRequestParam paramModel,IModelResultListener<LicenseRequestParam> listener){
		Map<String, Object> map  = new BaseReqParamNetMap();
		// The model's fields are merged over the base parameters, so a key in both takes the
		// model's value; the reply is parsed back into LicenseRequestParam.
		map.putAll(paramModel.toMap());
		new BaseWebHelper().sendPostWithTranslate(LicenseRequestParam.class, HttpConfig.URL_submitLicenses, map, listener);
	}
}
