/*
 * Builds and sends the purchasing module's network requests. Each sending method fills a parameter
 * map (mostly a BaseReqParamNetMap, sometimes a plain HashMap or one from the StringUtils
 * key/value helpers), creates a new helper instance and posts to an HttpConfig endpoint. Results
 * come back through the caller's listener. Nothing is stored between calls: the user token,
 * location and city are read from YSBUserManager and the application singleton at call time. Two
 * preference calls rewrite the endpoint host in the default dev mode, two calls switch to GET
 * before sending, and the three facet builders all hand off to one shared sender.
 */
package pelrino.cn.yaocaigou.net;

import com.eltetor.TITApplication;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.ysbnativelibrary.AppDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceForFreeShippingModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceSBNetModel;
import pelrino.cn.yaocaigou.model.CaigouPrivilegeModel;
import pelrino.cn.yaocaigou.model.CanAccessProvider;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListReqModel;
import pelrino.cn.yaocaigou.model.CoreCertsLackTipOutModel;
import pelrino.cn.yaocaigou.model.DBModel_OrderCheck_Month;
import pelrino.cn.yaocaigou.model.FacetWholesaleListModel;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.GetWholesaleStatisticsModel;
import pelrino.cn.yaocaigou.model.HasProvidersModel;
import pelrino.cn.yaocaigou.model.HomeRecommendListModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.model.Model_TakeoverInfo;
import pelrino.cn.yaocaigou.model.OrderDetail;
import pelrino.cn.yaocaigou.model.SaveUserAddressNetModel;
import pelrino.cn.yaocaigou.model.ServiceTagModel;
import pelrino.cn.yaocaigou.model.WholeSaleList;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.model.GetUserProviderDeliveryInfoModel;

/**
 * 采购——跟网络请求绑定实现
 */
public class CaiGouWebHelper extends BaseWebHelper {
    /**
     * Sends an empty parameter map. setMethod("GET") is chained before the send, so the request
     * goes out on that same instance with the method already set.
     */
    public static <T extends BaseModel> void getWholesaleStatistics(IModelResultListener<GetWholesaleStatisticsModel> listener) {
        BaseReqParamNetMap reqParam = new BaseReqParamNetMap();
        new BaseWebHelper()
                .setMethod("GET")
                .sendPostWithTranslate(GetWholesaleStatisticsModel.class, HttpConfig.URL_getWholesaleStatistics, reqParam, listener);
    }

    /**
     * @param quan   是否查询优惠券
     * @param cuxiao 是否促销
     */
    public static void getBrandList(int page, int pageSize, int type, boolean quan, boolean cuxiao,
                                    int minPrice, int provider, List<String> brand,
                                    final IModelResultListener<GetProviderNetModel> listener) {
        // Booleans are sent as 1 or 0, e.g. quan=true and cuxiao=false give quan=1 and cuxiao=0.
        // The sort value goes out as "orderBy", the provider int as "businessScope" and the brand
        // list as "excellentTags". Unlike getProviderList, the page size key here is camel-case
        // "pageSize", so each key must match what its endpoint reads.
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("page", page);
        rp.put("pageSize", pageSize);
        rp.put("orderBy", type);
        rp.put("quan", quan ? 1 : 0);
        rp.put("cuxiao", cuxiao ? 1 : 0);
        rp.put("minAmount", minPrice);
        rp.put("businessScope", provider);
        rp.put("excellentTags", brand);
        new CaiGouWebHelper()
                .sendPostWithTranslate(GetProviderNetModel.class, HttpConfig.URL_getBrandList, rp, listener);
    }

    /**
     * Asks the same provider-list endpoint as the overload below, but sends only paging and type
     * with lower-case "pagesize".
     */
    public static void getProviderList(int page, int pageSize, int type,
                                       final IModelResultListener<GetProviderNetModel> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("page", page);
        rp.put("pagesize", pageSize);
        rp.put("type", type);
        new CaiGouWebHelper()
                .sendPostWithTranslate(GetProviderNetModel.class, HttpConfig.URL_getProviderList, rp, listener);
    }

    /**
     * Same request as the three-argument overload plus the id array under "providerIds". The int[]
     * is put into the map as the array object itself.
     */
    public static void getProviderList(int page, int pageSize, int type, int[] ids,
                                       final IModelResultListener<GetProviderNetModel> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("page", page);
        rp.put("pagesize", pageSize);
        rp.put("type", type);
        rp.put("providerIds", ids);
        new CaiGouWebHelper()
                .sendPostWithTranslate(GetProviderNetModel.class, HttpConfig.URL_getProviderList, rp, listener);
    }

    public static void getWholesaleOrderDetail(String orderId, IModelResultListener<OrderDetail> listener) {
        // One-pair map whose key is the lower-case "orderid".
        BaseReqParamNetMap rp = StringUtils.keyValue("orderid", orderId);
        new CaiGouWebHelper()
                .sendPostWithTranslate(OrderDetail.class, HttpConfig.URL_getWholesaleOrderDetail, rp, listener);
    }

    public static void getMoreRecords(String wholesaleId, String page, String pageSize,
                                      IResultListener listener) {
        // The first two pairs come from keyValues and the page size is added afterwards. All three
        // values are sent as the strings passed in, without parsing.
        Map<String, Object> rp = StringUtils.keyValues("wholesaleid", wholesaleId, "page", page);
        rp.put("pagesize", pageSize);
        new CaiGouWebHelper()
                .sendPost(HttpConfig.URL_getMoreRecords, rp, listener);
    }

    /**
     * 发送账单到邮箱
     *
     * @param email email
     */
    public static void sendMailbox(String year, String month, String email, IResultListener listener) {
        // The address goes under the hyphenated key "e-mail". Year and month are sent as the
        // strings given.
        Map<String, Object> rp = StringUtils.keyValues("year", year, "month", month);
        rp.put("e-mail", email);
        new CaiGouWebHelper()
                .sendPost(HttpConfig.URL_sendBillToMailbox, rp, listener);
    }

    /**
     * 不发送任何请求
     */
    public static void getBillByMonth(int year, int month, IModelResultListener<DBModel_OrderCheck_Month> listener) {
    }

    /**
     * Copies every entry that rp.toMap() produces into a fresh request map. The endpoint therefore
     * receives exactly the fields the request model exposes.
     */
    public static void getClassifyWholesaleList(ClassifyWholesaleListReqModel rp,
                                                final IModelResultListener<ClassifyWholesaleListModel> listener) {
        Map<String, Object> reqParam = new BaseReqParamNetMap();
        reqParam.putAll(rp.toMap());
        new CaiGouWebHelper()
                .sendPostWithTranslate(ClassifyWholesaleListModel.class,
                        HttpConfig.URL_getClassifyWholesaleList, reqParam, listener);
    }

    /**
     * 分面搜索
     */
    public static void facetWholesaleListByFactory(YCGSearchParamModel rp,
                                                   final IModelResultListener<FacetWholesaleListModel> listener) {
        // Copies seven search fields, leaving out classify_id, and hands the map to
        // facetWholesaleList. Fields are copied even when null, so a null field still appears as a
        // key.
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("searchkey", rp.searchkey);
        param.put("sort", rp.sort);
        param.put("provider_id", rp.provider_id);
        param.put("operationtype", rp.operationtype);
        param.put("tagId", rp.tagId);
        param.put("provider_filter", rp.provider_filter);
        param.put("drugId", rp.drugId);
        facetWholesaleList(param, listener);
    }

    /**
     * Same as the factory facet but also copies classify_id, for eight fields in total.
     */
    public static void facetWholesaleListBySpecification(YCGSearchParamModel rp,
                                                         final IModelResultListener<FacetWholesaleListModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("classify_id", rp.classify_id);
        param.put("searchkey", rp.searchkey);
        param.put("sort", rp.sort);
        param.put("provider_id", rp.provider_id);
        param.put("operationtype", rp.operationtype);
        param.put("tagId", rp.tagId);
        param.put("provider_filter", rp.provider_filter);
        param.put("drugId", rp.drugId);
        facetWholesaleList(param, listener);
    }

    /**
     * Uses a different field set from the other two facet builders. It sends commonName and
     * classify_id but not sort, provider_id or provider_filter.
     */
    public static void facetWholesaleListByProvider(YCGSearchParamModel rp,
                                                    final IModelResultListener<FacetWholesaleListModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("searchkey", rp.searchkey);
        param.put("classify_id", rp.classify_id);
        param.put("operationtype", rp.operationtype);
        param.put("commonName", rp.commonName);
        param.put("drugId", rp.drugId);
        param.put("tagId", rp.tagId);
        facetWholesaleList(param, listener);
    }


    /**
     * Shared sender for the three facet builders; callers may also pass a ready-made map. The map
     * is sent as given, with no keys added or removed.
     */
    public static void facetWholesaleList(Map<String, Object> rp,
                                          final IModelResultListener<FacetWholesaleListModel> listener) {
        new CaiGouWebHelper()
                .sendPostWithTranslate(FacetWholesaleListModel.class,
                        HttpConfig.URL_facetWholesaleList, rp, listener);
    }

    /**
     * 根据条件获取商品列表
     */
    public static void getWholesaleList(YCGSearchParamModel rp,
                                        final IModelResultListener<GetWholesaleListByTypeNetModel> listener) {
        // Starts from every field of the search model, then strips the unwanted keys. The removals
        // must come after putAll, or the copy would put them back. Removing a key that toMap did
        // not produce has no effect.
        Map<String, Object> param = new BaseReqParamNetMap();
        param.putAll(rp.toMap());
        // we don't have to post these fields: mLabel, filterList
        param.remove("mLabel");
        param.remove("filterList");
        // nor these fields that are not request parameters
        param.remove("$change");
        param.remove("saProps");

        new CaiGouWebHelper()
                .sendPostWithTranslate(GetWholesaleListByTypeNetModel.class,
                        HttpConfig.URL_getWholesaleListByType, param, listener);
    }

    public static void discoveryMore(int page, int pageSize, String wholesaleId,
                                     final IModelResultListener<GetWholesaleListByTypeNetModel> listener) {
        // The id goes under the snake-case key "wholesale_id", while the paging ints are added as
        // numbers.
        HashMap<String, Object> rp = StringUtils.keyValues("wholesale_id", wholesaleId);
        rp.put("page", page);
        rp.put("pagesize", pageSize);
        new CaiGouWebHelper()
                .sendPostWithTranslate(GetWholesaleListByTypeNetModel.class,
                        HttpConfig.URL_disconveryMore, rp, listener);
    }

    /**
     * 提交订单前的优惠信息
     */
    public static void loadPreferenceBeforeSubmit(String wholesaleId, String wholesalePostion,
                                                  IModelResultListener<LoadPreferenceSBNetModel> listener) {
        // The spelling of the parameter wholesalePostion is kept as it stands; only the key
        // "wholesaleposition" reaches the request.
        BaseReqParamNetMap rp = StringUtils.keyValues("wholesaleid", wholesaleId,
                "wholesaleposition", wholesalePostion);
        // Starts from the configured URL. In the default dev mode, the replace call strips every
        // occurrence of HttpConfig.DoMain and prefixes what is left with AppDomain.getDomain(6).
        // So a URL of DoMain + "/x" becomes getDomain(6) + "/x".
        String url = HttpConfig.URL_loadPreferenceBeforeSubmit;
        if (DevModeManager.isDefault()) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }
        new CaiGouWebHelper()
                .sendPostWithTranslate(LoadPreferenceSBNetModel.class,
                        url, rp, listener);
    }

    /**
     * 订单包邮
     */
    public static void loadPreferenceForFreeShipping(String wholesaleId,
                                                     IModelResultListener<LoadPreferenceForFreeShippingModel> listener) {
        BaseReqParamNetMap rp = StringUtils.keyValue("wholesaleid", wholesaleId);
        // Applies the same host rewrite as loadPreferenceBeforeSubmit in the default dev mode.
        // Outside that mode the configured URL is used unchanged.
        String url = HttpConfig.URL_loadPreferenceForFreeShipping;
        if (DevModeManager.isDefault()) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }
        new CaiGouWebHelper()
                .sendPostWithTranslate(LoadPreferenceForFreeShippingModel.class,
                        url, rp, listener);
    }

    /**
     * Sends an empty map to the user-address endpoint and expects the address model back.
     */
    public static void loadTakeoverInfoV250(IModelResultListener<TakeOverAddressModel> listener) {
        BaseReqParamNetMap rp = new BaseReqParamNetMap();
        new CaiGouWebHelper()
                .sendPostWithTranslate(TakeOverAddressModel.class, HttpConfig.URL_loadUserAddressV4,
                        rp, listener);
    }

    /**
     * The listener is raw-typed, so null is passed where the other calls pass a model class. The
     * inner block only scopes the map variable.
     */
    public static void wholesaleEvaluate(String orderId, int goodsAcc,
                                         int deliveryAcc, int servicesAcc, String other,
                                         IModelResultListener listener) {
        {
            // Map holding the order id and the three ratings, sent as ints, plus the free-text
            // suggestion.
            HashMap map = StringUtils.keyValues("orderid", orderId);
            map.put("goodsAssess", goodsAcc);
            map.put("deliveryAssess", deliveryAcc);
            map.put("servicesAssess", servicesAcc);
            map.put("otherSuggestion", other);
            new CaiGouWebHelper()
                    .sendPostWithTranslate(null, HttpConfig.URL_wholesaleEvaluate, map, listener);
        }
    }

    /**
     * Copies the takeover info into request keys. Two fields are renamed on the way: taxNO goes
     * out as "taxNo" and bankAccount as "bankCardNum". Null fields are still put as keys.
     */
    public static void saveUserAddress(final Model_TakeoverInfo info,
                                       final IModelResultListener<SaveUserAddressNetModel> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("takeoverid", info.takeoverid);
        rp.put("addressee", info.addressee);
        rp.put("phone", info.phone);
        rp.put("consignee", info.consignee);
        rp.put("invoice_type", info.invoice_type);
        rp.put("taxNo", info.taxNO);
        rp.put("bankName", info.bankName);
        rp.put("bankCardNum", info.bankAccount);
        rp.put("picUrl", info.picUrl);
        rp.put("dbPicUrl", info.dbPicUrl);
        rp.put("picAddress", info.picAddress);
        rp.put("picName", info.picName);
        rp.put("picPhone", info.picPhone);
        rp.put("isEInvoice", info.isEInvoice);
        new CaiGouWebHelper()
                .sendPostWithTranslate(SaveUserAddressNetModel.class,
                        HttpConfig.URL_updateUserAddress, rp, listener);
    }

    /**
     * Empty map; the privilege result is delivered as a CaigouPrivilegeModel.
     */
    public static void checkCaigouPrivilege(final IModelResultListener<CaigouPrivilegeModel> listener) {
        BaseReqParamNetMap rp = new BaseReqParamNetMap();
        new CaiGouWebHelper()
                .sendPostWithTranslate(CaigouPrivilegeModel.class, HttpConfig.URL_checkCaigouPrivilege,
                        rp, listener);
    }

    /**
     * Empty map; the tag list is delivered as a ServiceTagModel.
     */
    public static void getExcellentTags(IModelResultListener<ServiceTagModel> listener) {
        BaseReqParamNetMap postDic = new BaseReqParamNetMap();
        new CaiGouWebHelper()
                .sendPostWithTranslate(ServiceTagModel.class,
                        HttpConfig.URL_getExcellentTags, postDic, listener);
    }

    /**
     * Sends the provider id as an int under "providerId".
     */
    public static void canAccessProvider(int providerId, IModelResultListener<CanAccessProvider> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("providerId", providerId);

        new CaiGouWebHelper()
                .sendPostWithTranslate(CanAccessProvider.class, HttpConfig.URL_canAccessProvider,
                        rp, listener);
    }

    /**
     * Reads location data from the application singleton on every call, so the singleton must be a
     * YaoShiBangApplication, or the cast throws ClassCastException. The coordinate is fetched
     * twice, once for longitude and once for latitude.
     */
    public static void hasProviders(IModelResultListener<HasProvidersModel> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("lon", ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().longitude);
        rp.put("lat", ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().latitude);
        rp.put("city", ((YaoShiBangApplication) TITApplication.mInstance).getCity());
        rp.put("province", ((YaoShiBangApplication) TITApplication.mInstance).getProvince());

        new CaiGouWebHelper()
                .sendPostWithTranslate(HasProvidersModel.class, HttpConfig.URL_hasProviders, rp, listener);
    }

    public static void getBusinessScope(IModelResultListener<SysDictModel> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        // Double-brace initialisation creates an anonymous ArrayList subclass holding the single
        // key "BUSINESS_SCOPE".
        rp.put("keys", new ArrayList<String>() {
            {
                add("BUSINESS_SCOPE");
            }
        });

        // For this GET request the token and class code are also added to the query string. The
        // token is read at call time, so a missing token is concatenated as the text "null".
        String url = HttpConfig.URL_getSysDict +
                "?token=" + YSBUserManager.getToken() +
                "&clsCode=BUSINESS_SCOPE";

        new CaiGouWebHelper()
                .setMethod("GET")
                .sendPostWithTranslate(SysDictModel.class, url, rp, listener);
    }

    /**
     * Optional filters are sent only when present. An empty or null classify_id or sort is left
     * out, and so is a providerId of 0. tagId and both paging values are always sent. For example,
     * classify_id "" with providerId 0 gives a map of page, pagesize and tagId only.
     */
    @Deprecated
    public static void getWholeSaleListByLabel(int tagId, int providerId, String classify_id,
                                               String sort, int page, int pageSize,
                                               final IModelResultListener<WholeSaleList> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("page", page);
        rp.put("pagesize", pageSize);
        if (null != classify_id && !classify_id.equals(""))
            rp.put("classify_id", classify_id);
        if (null != sort && !sort.equals(""))
            rp.put("sort", sort);
        if (providerId != 0)
            rp.put("provider_id", providerId);
        rp.put("tagId", tagId);
        new CaiGouWebHelper()
                .sendPostWithTranslate(WholeSaleList.class, HttpConfig.URL_getWholeSaleListByLabel, rp, listener);
    }

    /**
     * Both provider-label calls send only "providerId" and differ only in the endpoint they hit.
     */
    public static void getProviderLabel(int providerId, final IModelResultListener<Label> listener) {
        HashMap<String, Object> requestDic = new BaseReqParamNetMap();
        requestDic.put("providerId", providerId);
        new CaiGouWebHelper()
                .sendPostWithTranslate(Label.class, HttpConfig.URL_getProviderLabel, requestDic, listener);
    }

    public static void getUserProviderLabels(int providerId, final IModelResultListener<Label> listener) {
        HashMap<String, Object> requestDic = new BaseReqParamNetMap();
        requestDic.put("providerId", providerId);
        new CaiGouWebHelper()
                .sendPostWithTranslate(Label.class, HttpConfig.URL_getUserProviderLabels, requestDic, listener);
    }

    public static void getGlobalLabel(final IModelResultListener<Label> listener) {
        // Empty map; global labels come back in the same Label model as the per-provider calls.
        BaseReqParamNetMap rp = new BaseReqParamNetMap();
        new CaiGouWebHelper()
                .sendPostWithTranslate(Label.class, HttpConfig.URL_getGlobalLabel, rp, listener);
    }

    public static void orderCancel(String orderid, final IResultListener resultListener) {
        // Unlike most calls, this uses a plain HashMap and puts the token explicitly under
        // "usertoken". Callers therefore rely on YSBUserManager already holding the token.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("usertoken", YSBUserManager.getToken());
        params.put("orderid", orderid);
        new CaiGouWebHelper()
                .sendPost(HttpConfig.URL_orderCancel, params, resultListener);
    }

    public static void orderTakeoverv270(String orderid, int goodsAssess, int deliveryAssess,
                                         int servicesAssess, String otherSuggestion,
                                         IModelResultListener resultListener) {
        // Plain HashMap with an explicit "usertoken", then the same rating keys as
        // wholesaleEvaluate. The raw listener is why null takes the place of the model class.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("usertoken", YSBUserManager.getToken());
        params.put("orderid", orderid);
        params.put("goodsAssess", goodsAssess);
        params.put("deliveryAssess", deliveryAssess);
        params.put("servicesAssess", servicesAssess);
        params.put("otherSuggestion", otherSuggestion);
        new CaiGouWebHelper()
                .sendPostWithTranslate(null, HttpConfig.URL_orderTakeover2, params, resultListener);
    }

    public static void getUserProviderDeliveryInfo(String wholesaleId,
                                                   IModelResultListener<GetUserProviderDeliveryInfoModel> listener) {
        Map<String, Object> reqParams = new BaseReqParamNetMap();
        // The id must be a decimal integer string. Integer.parseInt throws NumberFormatException
        // on null, empty or non-numeric input before any request is sent, so "123" is sent as the
        // int 123.
        reqParams.put("wholesaleId", Integer.parseInt(wholesaleId));
        new CaiGouWebHelper()
                .sendPostWithTranslate(GetUserProviderDeliveryInfoModel.class,
                        HttpConfig.URL_getUserProviderDeliveryInfo, reqParams, listener);
    }

    /**
     * Empty map; the missing-certificate tip is delivered as a CoreCertsLackTipOutModel.
     */
    public static void getCoreCertsLackTip(IModelResultListener<CoreCertsLackTipOutModel> listener) {
        BaseReqParamNetMap rp = new BaseReqParamNetMap();
        new CaiGouWebHelper()
                .sendPostWithTranslate(CoreCertsLackTipOutModel.class, HttpConfig.URL_getCoreCertsLackTip, rp, listener);
    }

    /**
     * Pages by the last wholesale id the caller has already seen, not by a page number.
     */
    public static void getSpecSecKill(int lastWholesaleId, IModelResultListener<WholesalesModel> listener) {
        BaseReqParamNetMap rp = new BaseReqParamNetMap();
        rp.put("lastWholesaleId", lastWholesaleId);
        new CaiGouWebHelper()
                .sendPostWithTranslate(WholesalesModel.class, HttpConfig.URL_getSpecSecKill, rp, listener);
    }

    /**
     * Sends only the page number; the page size is left to the endpoint.
     */
    public static void getHomeList(int page, final IModelResultListener<HomeRecommendListModel> listener) {
        Map<String, Object> rp = new BaseReqParamNetMap();
        rp.put("page", page);
        new CaiGouWebHelper()
                .sendPostWithTranslate(HomeRecommendListModel.class, HttpConfig.URL_getHomeList, rp, listener);
    }
}
