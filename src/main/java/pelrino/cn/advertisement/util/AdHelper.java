/*
 * Gathers ad handling in one place: it fetches ad slot data from the server, dispatches ad clicks
 * to app screens, and caches single ad models in context files. The getAdData overloads all funnel
 * into the list version, which calls AdWebHelper.getADInfo and hands the parsed models to an
 * OnGetAdDataListener; getAd2Data does the same for one ad by id and also stamps that id on each
 * child. ADOnclick reads the type, refId and redirect fields that these fetches fill in: it first
 * records a click event, then switches on redirectType to open a screen. saveAdData and
 * getSavedAdData form a round trip through JSON text, and the loader tells the two model classes
 * apart by their JSON keys.
 */
package pelrino.cn.advertisement.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;
import cn.pelrino.ysbanalytics.impl.event.YSBAnalyticsEvent;

import com.eltetor.common.JsonHelper;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.net.AdWebHelper;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.mywealth.manager.MyWealthManager;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.component.dailylisting.DailyListingManager;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.mjpromotion.MJManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.ycgvideo.YCGVideoManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.more.glogo.model.NationCategoryModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaomaimai.YZQManager;
import pelrino.cn.yaoxuexi_new.YaoXueXiManager;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;

/**
 * 广告跳转.
 * 
 *         广告在app中遍地撒狗血, 各地方都存在广告. 为防止广告跳转内容重复编写, 统一在此处做广告跳转.
 */
public class AdHelper {
	/**
	 * Ad slot type codes. They are a separate numbering from the TO_* redirect codes below and
	 * reuse the same values (AD_TYPE_HOME and TO_WEB are both 1), so a value from one set must not
	 * be passed where the other is expected.
	 */
	public static final int AD_TYPE_HOME = 0x01; // 首页广告
	public static final int AD_TYPE_HOME_YXX_VIDEO = 0x02; // 药学习视频
	public static final int AD_TYPE_YZQ = 0x03; // 药站圈视频
	public static final int AD_TYPE_BUY_HOT = 0x04; // 热销商品
	public static final int AD_TYPE_LAUNCH = 0x05; // 开机广告
	public static final int AD_TYPE_TWO_DIMENSION_CODE = 0x06; // 二维码
	public static final int AD_TYPE_YCF_SHOP = 0x07; // 药store子项品牌专区
	public static final int AD_TYPE_YCG_TO_FUNDING = 0x08; // 药采购 跳转筹款
	public static final int AD_TYPE_YCG_BRAND = 0x09; // 药采购品牌专区
	public static final int AD_TYPE_PC_YCG = 0x0A; // pc端药采购banner广告,跳转商品列表
	public static final int AD_TYPE_PC_YCG_ = 0x0B; // pc端药采购banner广告，跳转商品详情
	public static final int AD_TYPE_BRAND_ZONE = 0x0C; // 首页品牌专区
	public static final int AD_TYPE_HOME_YXX = 0x0D; // 首页 药学习视频
	public static final int AD_TYPE_YCG_HOME_RECOMMEND = 0x0E; // 药采购首页推荐广告
	public static final int AD_TYPE_YCG_HOME_RECOMMEND_BODY_MIDDLE = 0x0F; // 药采购首页推荐广告中间的广告位

	public static final int AD_TYPE_ZYG_HOME_RECOMMEND_TOP = 0x10; // 自营馆 首页顶部广告

	/**
	 * Not in numeric order: 0x14 is declared before 0x13, 0x12 and 0x11, so check for clashes by
	 * value rather than by position when adding a code.
	 */
	public static final int AD_TYPE_ZYG_HOME_MEDDLE = 0x14; // 自营馆 首页顶部广告
	public static final int AD_TYPE_ZYG_HOME_RECOMMEND_IN_SEASON = 0x13; // 自营馆
																			// 首页应季推荐广告
	public static final int AD_TYPE_ZYG_HOME_HOT_RANK = 0x12; // 自营馆 首页热销广告
	public static final int AD_TYPE_ZYG_HOME_RECOMMEND_CM_ONSALE = 0x11; // 自营馆
																			// 首页医采网促销广告

	public static final int AD_TYPE_SIGNUP = 0x1B; // 注册页广告——“原来有药采购的广告咧”
	public static final int AD_TYPE_HOME_ICON_LOGO = 0x1C; // 首页icon下面的广告。。。
															// 现在只有家庭医生

	public static final int AD_TYPE_YCG_HOME_RECOMMEND_V4040 = 0x23; // v4040新版首页中间位置广告
	public static final int AD_TYPE_POPAD_HOME = 0x21; // 首页 弹窗
	public static final int AD_TYPE_POPAD_GLOGO = 0x26; // 海淘 弹窗
	public static final int AD_TYPE_POPAD_YCG = 0x22; // 药采购 弹窗

	public static final int AD_TYPE_ORDER_SUCCESS = 0x18; // 订单成功页广告
	public static final int AD_TYPE_GLOGO_HOME_AD = 0x1D; // 海淘首页广告
	/**
	 * From here on the codes are written in decimal; 30 to 32 follow 0x1D (29) without overlapping
	 * the hex codes above.
	 */
	public static final int AD_TYPE_GLOGO_HOME_MODULE1 = 30; // 海淘首页模块1详情
	public static final int AD_TYPE_GLOGO_HOME_MODULE2 = 31; // 海淘首页模块2详情
	public static final int AD_TYPE_GLOGO_HOME_MODULE3 = 32; // 海淘首页模块3详情
	public static final int AD_TYPE_YCG_PRODUCT_DETAIL = 45; // 药采购商品详情页广告

	public static final int AD_TYPE_YCG_HOME_RECOMMEND_V4120 = 40; // v4120新版首页中间位置广告
	public static final int AD_TYPE_YCG_IMPORT_ITEMS = 39; // 首页进口好物

	public static final int AD_TYPE_BLANK_NOTE_HOME = 36; // 从首页入口的 好友去哪写点评
	public static final int AD_TYPE_BLANK_NOTE_INTEREST_FAVORABLE = 37; // 进我的关注、或优惠券
																		// 去写点评
	public static final int AD_TYPE_YCG_COUPON_PUSH = 44;

	/**
	 * Redirect codes compared with AdListDetailModel.redirectType in ADOnclick. TO_NULL and
	 * TO_FUNDING_DETAIL have no case there, so they fall to the default branch and only the click
	 * is tracked.
	 */
	public static final int TO_NULL = 0x00; // 不跳
	public static final int TO_WEB = 0x01; // 跳转到H5 专题外链接
	public static final int TO_BUSINESS = 0x02; // 跳转到医药服务商店铺首页
	public static final int TO_DETAILS = 0x03; // 跳转到采购商品详情
	public static final int TO_FUNDING_DETAIL = 0x04; // 跳转筹款详情
	public static final int TO_SPECIAL_VIDEO = 0x05; // 跳转专题级视频
	public static final int TO_SELF_LABEL = 0x06; // 跳转小站自定义标签
	public static final int TO_HOME_YXX = 0x07; // 跳转 首页药学习
	public static final int TO_CM_MARKET = 0x08; // 跳转 医采网首页
	public static final int TO_DAILY_LISTING = 0x09; // 跳转 每日必囤
	public static final int TO_GET_COUPON_CENTER = 0x0a; // 跳转 优惠券中心
	public static final int TO_CONCERN_BUSINESS = 0x0b; // 跳转 关注商家
	public static final int TO_PROVIDER_RELATIVE_URL = 0x0c; // 跳转医药服务商自定义h5
	public static final int TO_CREDIT_STORE = 0x0d; // 跳转积分商城
	public static final int TO_GLOGO = 0x0e; // 跳转海淘首页
	public static final int TO_REGION_LIST = 0x0F; // 跳转海淘商品列表，国家定位
	public static final int TO_GLOGO_BRAND_RESULT = 0x10; // 海淘品牌专区搜索列表
	public static final int TO_CATEGORY_RESULT = 0x11; // 海淘分类商品列表
	public static final int TO_YZQ_HOME = 0x12; // 跳转医站圈首页
	public static final int TO_MY_ORDER = 0x13; // 跳转我的订单
	public static final int TO_MY_STORE_INVOICE = 0x14; // 跳转我的店铺发票页
	public static final int TO_QUALIFICATION = 0x15; // 认证页面
	public static final int TO_MJ_LIST = 0x16; // 满减专区
	public static final int TO_ZP_LIST = 23; // 开票
	public static final int TO_GROUPON_LIST = 24; // 查看拼团活动列表
	public static final int TO_GROUPON_DETAIL = 25; // 查看拼团详情（拼团购买页）
	public static final int TO_COUPON_CENTER_SPECIFIED = 26; // 领取指定优惠券
	public static final int TO_COUNTRY_DOCTOR = 28; // 跳至学习中心-乡村医生
	public static final int TO_YCG_VIDEO = 29; // 跳转视频荟详情页
	public static final int TO_YCG_VIDEO_RECOMMEND = 30; // 跳转视频荟推荐视频列表页

	/**
	 * 获取广告详情接口.
	 * 
	 * @param types
	 * @param loadInfoListener
	 */
	public static void getAdData(List<Integer> types,
			final Double axis, final OnGetAdDataListener loadInfoListener) {

		// The callback runs only when the request succeeds; onFail and onError have empty bodies,
		// so in those cases loadInfoListener is never called, neither getData nor getNoData.
		AdWebHelper.getADInfo(types, axis,
				new IModelResultListener<GetAdDetailModel>() {

					@Override
					public void onSuccess(String tag,
							GetAdDetailModel returnModel,
							List<GetAdDetailModel> modelList, String apiName,
							String jsonResultText) {
						if (loadInfoListener != null) {
							// Empty results are checked only when exactly one type was requested.
							// For example, types [5] with a reply holding one model whose adList
							// is empty goes to getNoData. With two or more types, getData receives
							// the list as it came back, even if every adList in it is empty.
							if (types.size() == 1) {
								// If the server returns no entry at all for the single type,
								// that is treated as no data as well.
								if (!CollectionUtil.isListNotEmpty(modelList)
										|| !CollectionUtil.isListNotEmpty(
										modelList.get(0).adList))
									// 当广告值返回广告类型,但是该广告类型下无数据时,触发失败
									loadInfoListener.getNoData();
								else
									loadInfoListener.getData(modelList);
							} else {
								// Several types may each come back with their own
								// GetAdDetailModel, so the caller is expected to pick its slot
								// from the list rather than assume one entry.
								loadInfoListener.getData(modelList);
							}

							// 将type赋值到每个具体对象上
							for (GetAdDetailModel fatherModel : modelList)
								for (AdListDetailModel childModel : fatherModel.adList)
									childModel.type = fatherModel.type;
						}
					}

					@Override
					public void onFail(String url, String msg, String content) {

					}

					@Override
					public void onError(String msg) {

					}

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}

				});
	}

	/**
	 * 获取广告详情接口.
	 * 
	 * @param type
	 * @param loadInfoListener
	 */
	public static void getAdData(final int type,
			final OnGetAdDataListener loadInfoListener) {
		// The single-type overload without an axis passes -1.0 as the axis on to the full request.
		getAdData(type, -1.0d, loadInfoListener);
	}

	/**
	 * 获取广告详情接口.
	 * 
	 * @param type
	 * @param loadInfoListener
	 */
	public static void getAdData(final int type, final double axis,
			final OnGetAdDataListener loadInfoListener) {
		// Builds a one-element list through an anonymous ArrayList subclass (double-brace
		// initialization); the int is autoboxed to Integer on add.
		List<Integer> types = new ArrayList<Integer>() {
			{
				add(type);
			}
		};

		getAdData(types, axis, loadInfoListener);
	}

	/**
	 * 获取单条广告位详情.
	 * 
	 * @param advertisementType
	 * @param loadInfoListener
	 */
	public static void getAd2Data(final int advertisementType,
			final int advertisementId,
			final OnGetAdDataListener loadInfoListener) {
		// Unlike getAdData, there is no single-type special case here: any non-empty model list
		// goes to getData, even when its adList entries are empty.
		AdWebHelper.getAD2Info(advertisementType, advertisementId,
				new IModelResultListener<GetAdDetailModel>() {

					@Override
					public void onSuccess(String tag,
							GetAdDetailModel returnModel,
							List<GetAdDetailModel> modelList, String apiName,
							String jsonResultText) {
						if (loadInfoListener != null) {
							if (!modelList.isEmpty()) {
								loadInfoListener.getData(modelList);

								// 将type赋值到每个具体对象上
								for (GetAdDetailModel fatherModel : modelList)
									for (AdListDetailModel childModel : fatherModel.adList) {
										childModel.type = fatherModel.type;
										// Copying the requested id into refId is what makes
										// ADOnclick add the "refId" property to the click event,
										// which it skips when refId is -99.
										childModel.refId = advertisementId;
									}
							} else {
								loadInfoListener.getNoData();
							}
						}
					}

					@Override
					public void onFail(String url, String msg, String content) {

					}

					@Override
					public void onError(String msg) {

					}

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}

				});
	}

	/**
	 * 广告点击触发. 统计点击后按跳转类型跳转.
	 */
	public static void ADOnclick(AdListDetailModel adInfo, Activity context) {
		// The fast-click check comes before the null check, so a rapid second tap is dropped even
		// if it carries a different ad.
		if (FastClickDetectUtil.isFastClick())
			return;
		if (adInfo == null)
			return;

		// Everything below is wrapped in one try block, so a malformed redirectTarget, such as a
		// non-numeric id passed to Integer.valueOf or a split with too few parts, aborts the
		// navigation and only prints a stack trace. A click event already tracked stays tracked.
		try {
			// 统计广告点击
			BaseYsbEvent.Builder adClickEvent = new BaseYsbEvent.Builder();
			adClickEvent.setCategory("ysbProAdClick")
					.setAction("点击广告")
					.setLabel(String.valueOf(adInfo.adId))
					.addProperties("adId", String.valueOf(adInfo.adId))
					.addProperties("adTitle", adInfo.title)
					.addProperties("moduleType", adInfo.type)
					.addProperties("jumpType", adInfo.redirectType)
					.addProperties("jumpTarget", adInfo.redirectTarget + "");
			// refId is reported only when it differs from -99; getAd2Data sets it to the requested
			// advertisement id.
			if (adInfo.refId != -99) {
				adClickEvent.addProperties("refId", adInfo.refId + "");
			}
			
			// The click event is sent before the switch runs, so every non-null, non-fast click is
			// counted, including redirect types that open nothing.
			BaseYsbEvent event = adClickEvent.build();
			YsbTrackerManager.mInstance
					.trackEvent(event);

			String url;
			switch (adInfo.redirectType) {
			case TO_WEB:
			case TO_PROVIDER_RELATIVE_URL: // 跳转医药服务商自定义h5
				 // Web redirects send a second, separate event with the same category and the ad
				 // id as label, then open redirectTarget as the URL in the in-app web view.
				 event = new YSBAnalyticsEvent.Builder()
						.setCategory("ysbProAdClick")
						.setAction("访问专题页")
						.setLabel(String.valueOf(adInfo.adId)).build();
				 YsbTrackerManager
						.mInstance.trackEvent(event);
				url = adInfo.redirectTarget;
				 WebViewManager.enterWebView(context, url,true);
				break;

			case TO_SELF_LABEL: // 跳转小站自定义标签
			case TO_ZP_LIST:// 开票
				YCGLabelParamModel param = new YCGLabelParamModel();
				Label label = new Label();
				// A null target becomes tag id 0, while a non-numeric string throws and is caught
				// below, so no label screen opens.
				label.tagId = adInfo.redirectTarget == null ? 0 : Integer
						.valueOf(adInfo.redirectTarget);
				label.tagName = adInfo.title;
				label.tagDesc = adInfo.content;
				param.label = label;
				YCGManager.enterLabelDetail(context, param);
				break;

			case TO_CM_MARKET: // 跳转 医采网首页
				 CMMarketManager.enterCmMarketActivity(context);
				break;

			case TO_DAILY_LISTING: // 跳转 每日必囤
				DailyListingManager.enterDailyListingActivity(context);
				break;
			case TO_GET_COUPON_CENTER: // 跳转 优惠券中心(全部)
				 YCGCouponManager.enterYCGCouponCenter(context);
				break;
			case TO_COUPON_CENTER_SPECIFIED: // 跳转 优惠券中心(指定的几张)
				 YCGCouponManager.enterYCGCouponCenterToSpecifyCoupon(context);
				break;
			case TO_HOME_YXX: // 集合页 药学习
				YaoXueXiManager.enterYaoXueXiActivity(context);
				break;
			case TO_COUNTRY_DOCTOR: // 集合页 乡村医生
				// This case starts the activity directly instead of going through a manager, and
				// selects the tab by the "slide_tab" extra set to 1.
				Intent intent = new Intent(context, XuexiMainActivity.class);
				intent.putExtra("slide_tab", 1);
				context.startActivity(intent);
				break;
			case TO_CREDIT_STORE:
				MyWealthManager.enterCreditStore(context);
				break;
			case TO_BUSINESS: // 跳转到医药服务商店铺首页
					// Same rule as the label case: a null target gives provider 0. The store is
					// opened first, and then a SensorEvent records the visit with the parsed
					// provider id.
					int providerId;
					if(adInfo.redirectTarget!=null){
						providerId = Integer.valueOf(adInfo.redirectTarget);
					}else{
						providerId = 0;
					}
					BusinessStoreManager.startBusinessStore(context,providerId, 9004);

					// 商铺访问记录
					BaseYsbEvent event1 = new SensorEvent.Builder()
							.addProperties("adId",
									adInfo.adId)
							.addProperties("adTitle",
									adInfo.title)
							.addProperties("providerId",
									providerId)
							.addProperties("source","广告")
							.setAction("店铺访问记录")
							.setCategory("providerClick")
							.build();
					YsbTrackerManager.mInstance
							.trackEvent(event1);
				break;
			case TO_DETAILS: // 跳转到采购商品详情
				YCGProductDetailManager.enterProductDetails(
						context,
						adInfo.redirectTarget,
						9005);
				break;
			case TO_CONCERN_BUSINESS: // 跳转 商家收藏
				YCGMyorderManager.enterConcernBusiness(context);
				break;

			case TO_MY_ORDER:
				YCGMyorderManager.enterMyorder(context);
				break;

			case TO_QUALIFICATION:
				YCGManager.enterCertificateSubmit(context, YSBUserManager.getUserStoreId());
				break;
			case TO_SPECIAL_VIDEO: // 跳转专题级视频
				YXXVideoManager.enterCoursePlayer(context, adInfo.redirectTarget);
				break;
			case TO_REGION_LIST:
				NationCategoryModel nationCategoryModel = new NationCategoryModel();
				// redirectTarget must have the form "id,name". For example "12,Japan" gives
				// nationalId 12 and name "Japan". A target with no comma fails at index 1 and is
				// caught below.
				String[] nationalArray = adInfo.redirectTarget.split(",");
				nationCategoryModel.nationalId = Integer.valueOf(nationalArray[0]);
				nationCategoryModel.name = nationalArray[1];
				GloGoManager.enterGloGoRegionListActivity(context, nationCategoryModel);
				break;
			case TO_GLOGO_BRAND_RESULT:
				GloGoSearchParamModel glogoBrandSearchModel = new GloGoSearchParamModel();
				// Both "7,BrandName" and "BrandName" give the brand filter "BrandName": the second
				// part is used when present, otherwise the whole string.
				String[] brandarray = adInfo.redirectTarget.split(",");
				if (brandarray.length > 1) {
					glogoBrandSearchModel.brandFilter = brandarray[1];
				} else {
					glogoBrandSearchModel.brandFilter = brandarray[0];
				}
				// The ad title fills the search bar text of the result page.
				glogoBrandSearchModel.hitStr = adInfo.title; // 搜索栏
				GloGoSearchManager.enterSearchResult(context, glogoBrandSearchModel);
				break;
			case TO_CATEGORY_RESULT:
				GloGoSearchParamModel glogoCategoryParamModel = new GloGoSearchParamModel();
				glogoCategoryParamModel.classify_id = adInfo.redirectTarget;
				glogoCategoryParamModel.hitStr = adInfo.title; // 搜索栏
				GloGoSearchManager.enterSearchResult(context, glogoCategoryParamModel);
				break;
			case TO_GLOGO:
				GloGoManager.enterGloGo(context);
				break;
			case TO_MJ_LIST:
				MJManager.enterMJPromotionActivity(context);
				break;

			case TO_GROUPON_LIST:
				// 拼团列表页
				YCGGrouponManager.enterGrouponActivity(context);
				break;
			case TO_GROUPON_DETAIL:
				//拼团商品详情页
				YCGGrouponManager.enterProductDetailActivity(context,Integer.valueOf(adInfo.redirectTarget));
				break;
			case TO_YZQ_HOME:
				YZQManager.enterYaoMMActivity(context);
				break;
			case TO_MY_STORE_INVOICE:
				YCGMyorderManager.enterMyStoreAndInvoicePage(context);
				break;
			case TO_YCG_VIDEO://跳转视频荟详情页
				//redirectTarget对应视频ID ,前端混乱 ：视频id:点播id  1:0 //关于点播id://针对直播分割前的 点播数据，此处的ID表示的是 过去的点播ID
				if(!TextUtils.isEmpty(adInfo.redirectTarget)){
					if(adInfo.redirectTarget.contains(":")){
						int colon = adInfo.redirectTarget.indexOf(":");
						YCGVideoManager.enterYCGVideoPlayerActivity(context,Integer.valueOf(adInfo.redirectTarget.substring(0, colon)),0,Integer.valueOf(adInfo.redirectTarget.substring(colon+1)),false);
					}else{
						YCGVideoManager.enterYCGVideoPlayerActivity(context,Integer.valueOf(adInfo.redirectTarget),0,0,false);
					}
				}
				break;
			case TO_YCG_VIDEO_RECOMMEND://跳转视频荟的推荐视频列表页
				// The recommendation list passes zero ids and true as the last argument, where the
				// single-video case above passes false.
				YCGVideoManager.enterYCGVideoPlayerActivity(context,0,0,0,true);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存广告数据. 目前只支持GetAdDetailModel AdListDetailModel 两种情况
	 * 
	 * @param context
	 * @param model
	 * @param fileName
	 */
	public static void saveAdData(Context context, GetAdDetailModel model,
			String fileName) {

		// The old file is deleted before saving, so the stored JSON always replaces earlier
		// content instead of adding to it.
		FileUtil.deleteContextFile(context, fileName);
		FileUtil.saveContextFile(context, fileName, model.toJsonString());
	}

	/**
	 * 保存广告数据. 目前只支持GetAdDetailModel AdListDetailModel 两种情况
	 * 
	 * @param context
	 * @param model
	 * @param fileName
	 */
	public static void saveAdData(Context context, AdListDetailModel model,
			String fileName) {

		FileUtil.deleteContextFile(context, fileName);
		FileUtil.saveContextFile(context, fileName, model.toJsonString());
	}

	/**
	 * 删除广告数据
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void deleteAdData(Context context, String fileName) {
		// Unlike the save and read methods, this one returns early on a null context or file name.
		if (context == null || fileName == null)
			return;

		FileUtil.deleteContextFile(context, fileName);
	}

	/**
	 * 读取保存的广告数据
	 * 
	 * @param context
	 * @param fileName
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSavedAdData(Context context, String fileName) {
		// The return type T is inferred from the caller's assignment. The cast is unchecked, so a
		// mismatch surfaces as a ClassCastException at the caller, not here.
		String json = FileUtil.readContextFile(context, fileName);
		T result = null;

		// The do/while(false) block only gives a single exit point: each break skips to the return
		// with result still null.
		do {
			if (json == null || json.equals(""))
				break;

			Map<String, Object> map = JsonHelper.json2Map(json);
			if (map == null)
				break;

			try {
				// The key decides the class: "adList" means a GetAdDetailModel and "adId" means an
				// AdListDetailModel. "adList" is checked first, so JSON holding both keys loads as
				// a GetAdDetailModel, and JSON holding neither returns null.
				if (map.containsKey("adList")) {
					result = (T) new GetAdDetailModel();
					((GetAdDetailModel) result).setModelByMap(map);
				} else if (map.containsKey("adId")) {
					result = (T) new AdListDetailModel();
					((AdListDetailModel) result).setModelByMap(map);
				}
			} catch (Exception e) {
				// A map that fails to load into the model yields null rather than a half-filled
				// object.
				result = null;
			}

		} while (false);

		return result;
	}

	/**
	 * Joins the type codes with ", " and adds no trailing separator: [1, 5, 40] gives "1, 5, 40",
	 * [7] gives "7", and an empty list gives "".
	 */
	public static String getTypesStr(List<Integer> list) {
		StringBuilder strB = new StringBuilder();

		for (int i = 0; i < list.size(); i++) {
			if (i != list.size() - 1)
				strB.append(String.valueOf(list.get(i)) + ", ");
			else
				strB.append(list.get(i));
		}

		return strB.toString();
	}

}
