/*
 * Offers static request methods, each building a parameter map, choosing a helper and posting to
 * one fixed HttpConfig address with the model class for the reply. Results come back only through
 * the caller's listener, as the methods return nothing. Some methods use a plain BaseWebHelper and
 * others YCGProductDetailWebHelper.
 */
package pelrino.cn.yaocaigou.more.glogo.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.productdetail.net.YCGProductDetailWebHelper;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.more.glogo.model.AllBrandModel;
import pelrino.cn.yaocaigou.more.glogo.model.AllLevelCategoryModel;
import pelrino.cn.yaocaigou.more.glogo.model.HotSaleBrandModel;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.glogo.model.ShowMainPageElementsModel;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

public class GloGoWebHelper extends BaseWebHelper
{
	/**
	 * 获取全部分类
	 */
	public static void showAllLevelCategory(IModelResultListener<AllLevelCategoryModel> listener){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// A new helper is made for every call; no state is kept between requests.
		BaseWebHelper helper = new BaseWebHelper();
		helper.sendPostWithTranslate(AllLevelCategoryModel.class,HttpConfig.URL_showAllLevelCategory,params, listener);
	}

	/**
	 * 获取全球购货品列表
	 */
	public static void getGloBuyWholesaleList(GloGoSearchParamModel searchParamModel,IModelResultListener<GetWholesaleListByTypeNetModel> listener)
	{
		Map<String, Object> params = new BaseReqParamNetMap();
		// The search model must not be null, since its map is copied into the request.
		params.putAll(searchParamModel.toMap());
		// These two keys are dropped only from the copied map, so they are not sent while the
		// search model still keeps them.
		params.remove("filterList");
		params.remove("saProps");
		YCGProductDetailWebHelper helper = new YCGProductDetailWebHelper();
		helper.sendPostWithTranslate(GetWholesaleListByTypeNetModel.class, HttpConfig.URL_getWholesaleListByType, params, listener);
	}
	/**
	 * 获取全球购供应商列表
	 */
	
	public static void getGloBuyProviderList(int page,int pagesize,IModelResultListener<ProviderListModel> listener)
	{
		Map<String, Object> params = new BaseReqParamNetMap();
		// Page and page size go out exactly as given, with no range check.
		params.put("page", page);
		params.put("pagesize", pagesize);
		BaseWebHelper helper = new BaseWebHelper();
		helper.sendPostWithTranslate(ProviderListModel.class, HttpConfig.URL_getGloBuyProviderList, params, listener);
	}
	
	/**
	 * 展示本国好货接口
	 */
	public static void showNationalInfo(int nationalId ,IModelResultListener<HotSaleBrandModel> listener){
		Map<String, Object> params = new BaseReqParamNetMap();
		// Only the nation id is sent, and the reply is read as a single HotSaleBrandModel.
		params.put("nationalId", nationalId);
		YCGProductDetailWebHelper helper = new YCGProductDetailWebHelper();
		helper.sendPostWithTranslate(HotSaleBrandModel.class, HttpConfig.URL_showNationalInfo, params, listener);
	}
	
	/**
	 * 展示主页面各种主要的元素
	 */
	public static void showMainPageElements(IModelResultListener<ShowMainPageElementsModel> listener){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		YCGProductDetailWebHelper helper = new YCGProductDetailWebHelper();
		helper.sendPostWithTranslate(ShowMainPageElementsModel.class, HttpConfig.URL_showMainPageElements, params, listener);
		
	}

	/**
	 * Posts an empty parameter map and reads the reply as an AllBrandModel.
	 */
	public static void getAllBrand(IModelResultListener<AllBrandModel> listener){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		YCGProductDetailWebHelper helper = new YCGProductDetailWebHelper();
		helper.sendPostWithTranslate(AllBrandModel.class, HttpConfig.URL_showAllBrand, params, listener);
	}
}
