/*
 * Builds request parameter maps for the order, favourites, bank receipt and delivery screens, and
 * hands each map to sendPostWithTranslate with an endpoint from HttpConfig and, in most calls, a
 * model class for the response. Every method is static and creates a fresh BaseReqParamNetMap,
 * either directly or through StringUtils helpers, plus a new helper instance for that call. No
 * state is shared between requests, so the calls can be made in any order. Results reach the
 * caller only through the IModelResultListener passed in, because every method returns void. Key
 * spelling differs between endpoints ("orderId" vs "orderid", "pageSize" vs "pagesize"), so keys
 * must be kept exactly as written.
 */
package pelrino.cn.yaocaigou.component.myorder.net;

import android.text.TextUtils;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;
import pelrino.cn.yaocaigou.component.myorder.model.DrugReportListModel;
import pelrino.cn.yaocaigou.component.myorder.model.GetOrderInfosNetModel;
import pelrino.cn.yaocaigou.component.myorder.model.GetPaidDrugsModel;
import pelrino.cn.yaocaigou.component.myorder.model.GetPaidProvidersModel;
import pelrino.cn.yaocaigou.component.myorder.model.GetUnPayAndUnTakeOverOrderModel;
import pelrino.cn.yaocaigou.component.myorder.model.LoadConfirmWholesalesDisCountedPriceOutModel;
import pelrino.cn.yaocaigou.component.myorder.model.MYBankElectronicReceiptModel;
import pelrino.cn.yaocaigou.component.myorder.model.PurchaseAgainModel;
import pelrino.cn.yaocaigou.component.myorder.model.UserCertLackModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersHeadInfoModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.model.getMyFavor;
import pelrino.cn.yaocaigou.component.myorder.search.model.YCGMyOrderFilterModel;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.Model_DeliveryInfo;
import pelrino.cn.yaocaigou.model.ProviderListModel;

/**
 * <我的订单模块 网络帮助类>
 */
public class YCGMyorderWebHelper extends BaseWebHelper {

//		帐期回款
    public static void takeOrderCashBack(int orderId, IModelResultListener webListener) {
        // The order id goes in as an Integer under "orderId". Null is passed where other calls
        // pass a model class, which matches the raw IModelResultListener parameter.
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("orderId", orderId);
        new YCGMyorderWebHelper().sendPostWithTranslate(null, HttpConfig.URL_takeOrderCashBack, param, webListener);
    }

    /**
     * 获取待付款和待收货订单数
     */
    public static void getUnPayAndUnTakeOverOrderNum(IModelResultListener<GetUnPayAndUnTakeOverOrderModel> webListener) {
        // Nothing is put into the map here. The model class ties the listener's generic type to
        // the parsed response.
        Map<String, Object> param = new BaseReqParamNetMap();
        new BaseWebHelper().sendPostWithTranslate(GetUnPayAndUnTakeOverOrderModel.class,
                HttpConfig.URL_getUnPayAndUnTokenOrderNum, param, webListener);
    }

    /**
     * 获取订单搜索条件
     */
    public static void getWholesaleOrderSearchConditions(IModelResultListener<YCGMyOrderFilterModel> listener) {
        // The request adds no entries of its own. The returned filter model is the same type other
        // screens use to build the search conditions for the order list.
        Map<String, Object> param = new BaseReqParamNetMap();
        new BaseWebHelper().sendPostWithTranslate(YCGMyOrderFilterModel.class, HttpConfig.URL_getOrderConditions,
                param, listener);

    }

    /**
     * The order id stays a String and is sent under lowercase "orderid", unlike the int "orderId"
     * used by purchaseAgain and deleteWholesaleOrder.
     */
    public static void getOrderInfos(String orderid, IModelResultListener<GetOrderInfosNetModel> orderInfosListener) {
        BaseReqParamNetMap baseReqParamNetMap = StringUtils.paramMapOf("orderid", orderid);
        new YCGMyorderWebHelper().sendPostWithTranslate(GetOrderInfosNetModel.class, HttpConfig.URL_getOrderInfos, baseReqParamNetMap,
                orderInfosListener);
    }

    /**
     * 重新下单接口
     */

    public static void purchaseAgain(int orderId, IModelResultListener<PurchaseAgainModel> modelResultListener) {
        // The id is sent as an Integer under camel-case "orderId", and the response is parsed as
        // PurchaseAgainModel.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        new BaseWebHelper().sendPostWithTranslate(PurchaseAgainModel.class, HttpConfig.URL_purchaseAgain, params, modelResultListener);
    }

    /**
     * 获取用户缺失的证照信息
     */

    public static void getUserCertLack(IModelResultListener<UserCertLackModel> userCertLackModelIModelResultListener) {
        // No parameters are added here. Only the endpoint and the model class distinguish this
        // call from the other empty-map requests.
        Map<String, Object> params = new BaseReqParamNetMap();
        new BaseWebHelper().sendPostWithTranslate(UserCertLackModel.class, HttpConfig.URL_getUserCertLack, params, userCertLackModelIModelResultListener);
    }

    /**
     * 删除订单接口
     */

    public static void deleteWholesaleOrder(int orderId, IModelResultListener<DeleteWholesaleOrderModel> modelResultListener) {
        // This uses the same "orderId" key and Integer value as purchaseAgain. Its response type,
        // DeleteWholesaleOrderModel, is also reused by the email and push calls below.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        new BaseWebHelper().sendPostWithTranslate(DeleteWholesaleOrderModel.class, HttpConfig.URL_deleteWholesaleOrder, params, modelResultListener);
    }

    /**
     * 我的订单
     */
    public static void getWholesaleOrdersV4270(String operationType, String searchKey, int page, int pageSize, IModelResultListener<WholesaleOrdersModel> modelResultListener) {
        // Paging values are turned into strings by concatenation. For example, page 2 and pageSize
        // 20 become "2" and "20", while other methods in this class put raw ints.
        Map<String, Object> params = StringUtils.paramMapOf("operationType", operationType);
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        // An empty or null search key is sent as an explicit null value rather than "", so a blank
        // search box and no search produce the same entry.
        params.put("searchKey", TextUtils.isEmpty(searchKey) ? null : searchKey);
        // The three filter keys are always present with null values, so this overload never
        // filters by condition, provider or store. The map overload below is the way to send
        // those.
        params.put("searchCondition", null);
        params.put("searchProvider", null);
        params.put("searchStore", null);
        new BaseWebHelper()
                .sendPostWithTranslate(WholesaleOrdersModel.class, HttpConfig.URL_getWholesaleOrdersV4270, params, modelResultListener);
    }

    /**
     * 我的订单
     */
    public static void getWholesaleOrdersV4270(Map<String, Object> paramMap, IModelResultListener<WholesaleOrdersModel> modelResultListener) {
        // Caller entries are copied into a fresh base map with putAll, so any key present in both
        // ends up with the caller's value. Paging and filter keys must already be in paramMap,
        // with the spellings the first overload uses.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.putAll(paramMap);
        new BaseWebHelper()
                .sendPostWithTranslate(WholesaleOrdersModel.class, HttpConfig.URL_getWholesaleOrdersV4270, params, modelResultListener);
    }

    //		邮件订单详情
    public static void emailOrderDetail(int orderId, String email, IModelResultListener<DeleteWholesaleOrderModel> modelResultListener) {
        // The email address is forwarded unchanged, including null. The reply is parsed as
        // DeleteWholesaleOrderModel, as in the other notification calls.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        params.put("email", email);
        new BaseWebHelper()
                .sendPostWithTranslate(DeleteWholesaleOrderModel.class, HttpConfig.URL_emailOrderDetail, params, modelResultListener);
    }

    //		邮件订单发票
    public static void emailOrderInvoice(int orderId, String email, IModelResultListener<DeleteWholesaleOrderModel> modelResultListener) {
        // This hits the invoice email endpoint with only the order id and email. The overload
        // below adds the PDF link.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        params.put("email", email);
        new BaseWebHelper()
                .sendPostWithTranslate(DeleteWholesaleOrderModel.class, HttpConfig.URL_emailOrderDetailInvoice, params, modelResultListener);
    }
    //		邮件订单发票
    public static void emailOrderInvoice(int orderId, String email,String pdfUrl, IModelResultListener<DeleteWholesaleOrderModel> modelResultListener) {
        // This shares its endpoint with the two-argument overload. The only difference is the
        // "pdf_url" entry, which is put even when pdfUrl is null.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        params.put("email", email);
        params.put("pdf_url", pdfUrl);
        new BaseWebHelper()
                .sendPostWithTranslate(DeleteWholesaleOrderModel.class, HttpConfig.URL_emailOrderDetailInvoice, params, modelResultListener);
    }
    //		推送订单详情
    public static void pushOrderDetailByPhone(int orderId, String phone, IModelResultListener<DeleteWholesaleOrderModel> modelResultListener) {
        // This is the phone counterpart of emailOrderDetail: "phone" replaces "email", and the
        // response type is the same.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        params.put("phone", phone);
        new BaseWebHelper()
                .sendPostWithTranslate(DeleteWholesaleOrderModel.class, HttpConfig.URL_pushOrderDetailByPhone, params, modelResultListener);
    }

    /**
     * <订单的控制台头部数>
     */

    public static void getWholesaleOrdersHeadInfo(IModelResultListener<WholesaleOrdersHeadInfoModel> iModelResultListener) {
        // No parameters are added. The head info model supplies the dashboard counts for the order
        // console.
        Map<String, Object> params = new BaseReqParamNetMap();
        new BaseWebHelper().sendPostWithTranslate(WholesaleOrdersHeadInfoModel.class, HttpConfig.URL_getWholesaleOrderHeadInfo
                , params, iModelResultListener);
    }

    /**
     * <您可能感兴趣的药品>
     * <p/>
     * 获取最近浏览历史
     */

    public static void getWholesaleViewHistory(int limit, int offset, IModelResultListener<GetWholesaleListByTypeNetModel> iModelResultListener) {
        // Unlike the page and pageSize calls, this one pages by limit and offset, both put as raw
        // ints.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("limit", limit);
        params.put("offset", offset);
        new BaseWebHelper().sendPostWithTranslate(GetWholesaleListByTypeNetModel.class, HttpConfig.URL_getWholesaleViewHistory
                , params, iModelResultListener);
    }

    /**
     * <帐期还款>
     */

    public static void delayedReceipt(String orderid, IModelResultListener iModelResultListener) {
        // This uses the same lowercase "orderid" String key as getOrderInfos, and null in place of
        // a model class, as takeOrderCashBack does.
        BaseReqParamNetMap baseReqParamNetMap = StringUtils.paramMapOf("orderid", orderid);
        new YCGMyorderWebHelper().sendPostWithTranslate(null, HttpConfig.URL_delayedReceipt
                , baseReqParamNetMap, iModelResultListener);
    }

    //		订单是否显示查看发票和查看全部详情链接
    public static void getOrderExtraInfo(List extraInModelList, IModelResultListener iModelResultListener) {
        // The whole list goes in as a single value under "extraInModelList". The raw List type
        // puts no constraint on its elements, and the reply is parsed only as a plain BaseModel.
        BaseReqParamNetMap baseReqParamNetMap = StringUtils.paramMapOf("extraInModelList", extraInModelList);
        new BaseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_getOrderExtraInfo
                , baseReqParamNetMap, iModelResultListener);
    }

    /**
     * This sends both the order id and "pdf_url" to the invoice forward endpoint. The overload
     * below sends only the order id to the same URL.
     */
    public static void getOrderInvocieForwardURL(int orderId,String pdfUrl,
                                                  IModelResultListener<ShareUrlModel> listener) {

        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        params.put("pdf_url", pdfUrl);
        new BaseWebHelper().sendPostWithTranslate(ShareUrlModel.class,
                HttpConfig.URL_getOrderDetailInvoiceForwardURL, params, listener);
    }
    /**
     * This uses the same endpoint and ShareUrlModel as the overload above, but omits "pdf_url"
     * entirely rather than sending it as null.
     */
    public static void getOrderInvocieForwardURL(int orderId,
                                                 IModelResultListener<ShareUrlModel> listener) {

        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);

        new BaseWebHelper().sendPostWithTranslate(ShareUrlModel.class,
                HttpConfig.URL_getOrderDetailInvoiceForwardURL, params, listener);
    }

    public static void getDeliveryInfos(String orderId, String logistics_no, String logistics_shipperCode,
                                        IModelResultListener<Model_DeliveryInfo> deliveryInfoListener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        try {
            // Long.parseLong throws NumberFormatException for a null, empty or non-numeric id such
            // as "12a". Because all three puts share this try, a bad id also drops the logistics
            // number and shipper code.
            params.put("orderId", Long.parseLong(orderId));
            params.put("logistics_no", logistics_no);
            params.put("logistics_shipperCode", logistics_shipperCode);
        } catch (Exception e) {
            // After logging, execution falls through and the request at the next step is still
            // sent with whatever entries were added before the failure.
            LogUtil.LogErr(YCGMyorderWebHelper.class, "", e);
        }
        // This is reached on both the success and failure paths, so the listener is always invoked
        // through the same endpoint.
        new BaseWebHelper().sendPostWithTranslate(Model_DeliveryInfo.class,
                HttpConfig.URL_getDeliveryInfosV4_01, params, deliveryInfoListener);
    }

    public static void getDeliveryInfos(String orderId, IModelResultListener<Model_DeliveryInfo> deliveryInfoListener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        try {
            // This parses the id as in the three-argument overload. On failure the request goes
            // out with no "orderId" entry at all.
            params.put("orderId", Long.parseLong(orderId));
        } catch (Exception e) {
            LogUtil.LogErr(YCGMyorderWebHelper.class, "", e);
        }
        new BaseWebHelper().sendPostWithTranslate(Model_DeliveryInfo.class,
                HttpConfig.URL_getDeliveryInfosV4_01, params, deliveryInfoListener);
    }

    /**
     * 获取我的收藏
     */
    public static void getMyFavor(IModelResultListener<getMyFavor> listener) {
        // This is an empty request. The response type getMyFavor is a model class whose name
        // starts lowercase.
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        new YCGMyorderWebHelper().sendPostWithTranslate(getMyFavor.class, HttpConfig.URL_getMyFavor, params, listener);
    }


    /**
     * 获取收藏的商品
     */

    public static void getWholesaleDrugFavor (IModelResultListener<GetWholesaleListByTypeNetModel> iModelResultListener){
        Map<String, Object> params = new BaseReqParamNetMap();
        // Page is fixed at 1 and pagesize at 1000, so only the first 1000-item page is ever
        // requested. Callers have no way to ask for more.
        params.put("page",1);
        params.put("pagesize",1000);
        new YCGMyorderWebHelper().sendPostWithTranslate(GetWholesaleListByTypeNetModel.class, HttpConfig.URL_getWholesaleDrugFavor
                , params, iModelResultListener);
    }

    /**
     * 修改商品收藏状态
     */
    public static void changeWholesaleDrugFavor (String wholesaleIds, int add, IModelResultListener iModelResultListener){
        // The ids travel as one String, and the add flag is forwarded unchanged as an int.
        // changeProviderFavor uses the same shape with "providerIds".
        BaseReqParamNetMap baseReqParamNetMap = StringUtils.paramMapOf("wholesaleIds", wholesaleIds);
        baseReqParamNetMap.put("add",add);
        new YCGMyorderWebHelper().sendPostWithTranslate(
                null, HttpConfig.URL_changeWholesaleDrugFavor
                , baseReqParamNetMap, iModelResultListener);

    }

    /**
     * 获取收藏的厂家
     */
    public static void getProviderFavor (IModelResultListener<ProviderListModel> iModelResultListener){
        Map<String, Object> params = new BaseReqParamNetMap();
        // This pins the paging to 1 and 1000, as getWholesaleDrugFavor does, and uses the same
        // lowercase "pagesize" key.
        params.put("page",1);
        params.put("pagesize",1000);
        new YCGMyorderWebHelper().sendPostWithTranslate(ProviderListModel.class, HttpConfig.URL_getProviderFavor
                , params, iModelResultListener);
    }
    /**
     * 修改厂家收藏状态
     */
    public static void changeProviderFavor (String providerIds, int add, IModelResultListener iModelResultListener ){

        // This mirrors changeWholesaleDrugFavor and also passes null as the model class, so the
        // raw listener receives no typed model from this helper.
        BaseReqParamNetMap baseReqParamNetMap = StringUtils.paramMapOf("providerIds", providerIds);
        baseReqParamNetMap.put("add",add);
        new YCGMyorderWebHelper().sendPostWithTranslate(
                null, HttpConfig.URL_changeProviderFavor
                , baseReqParamNetMap, iModelResultListener);


    }

    /**
     * 已购买的商品
     */
    public static void getPaidDrugs(int page, int pagesize, String searchKey, List<Integer> providerIds, IModelResultListener<GetPaidDrugsModel> iModelResultListener) {
        Map<String, Object> params = new BaseReqParamNetMap();

        // The keys here are lowercase "pagesize" and "searchkey". Unlike getWholesaleOrdersV4270,
        // an empty search key is sent as "" rather than null.
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("searchkey", searchKey);
        // The provider id list is put as one value, and null is put unchanged when no providers
        // are selected.
        params.put("providerIds", providerIds);

        new YCGMyorderWebHelper().sendPostWithTranslate(GetPaidDrugsModel.class, HttpConfig.URL_getPaidDrugs, params, iModelResultListener);
    }

    /**
     * 已购买的厂家
     */
    public static void getPaidProviders(IModelResultListener<GetPaidProvidersModel> IModelResultListener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // The parameter shares its name with the interface type. Inside the method, the name
        // refers to the variable.
        new YCGMyorderWebHelper().sendPostWithTranslate(GetPaidProvidersModel.class, HttpConfig.URL_getPaidProviders, params, IModelResultListener);
    }

    public static void getOrderDetailForwardURL (int orderId, IModelResultListener<ShareUrlModel> listener){

        Map<String, Object> params = new BaseReqParamNetMap();
        // This forwards the order id only and gets back a ShareUrlModel, the same model used by
        // the invoice and drug report forward calls.
        params.put("orderId", orderId);
        new BaseWebHelper().sendPostWithTranslate(ShareUrlModel.class,
                HttpConfig.URL_getOrderDetailForwardURL, params, listener);
    }

    /**
     * <获取订单的药检报告>
     */

    public static void getOrderDrugReport (int orderId, IModelResultListener<DrugReportListModel> listener ) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // The drug report list comes back as DrugReportListModel, keyed by the int "orderId".
        params.put("orderId", orderId);
        new YCGMyorderWebHelper().sendPostWithTranslate(DrugReportListModel.class,
                HttpConfig.URL_getDrugReport, params, listener);
    }

    /**
     * This sends the report by email using the same "orderId" and "email" keys as
     * emailOrderDetail, but passes null as the model class, so only the raw listener is notified.
     */
    public static void emailOrderDrugReport (int orderId, String email, IModelResultListener listener ) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        params.put("email", email);
        new YCGMyorderWebHelper().sendPostWithTranslate(null, HttpConfig.URL_emailDrugReport,
                params, listener);
    }


    /**
     * <获取转发链接>
     */

    public static void getOrderDrugReportForwardUrl (int orderId, IModelResultListener<ShareUrlModel> listener ) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // This returns the shareable link for the order's drug report, as a ShareUrlModel.
        params.put("orderId", orderId);
        new YCGMyorderWebHelper().sendPostWithTranslate(ShareUrlModel.class, HttpConfig.URL_getDrugReportForwardUrl,
                params, listener);
    }

    /**
     * 获取单位的折扣后价格
     */
    public static void getZkUnitPriceForOrderDetail(String orderId, IModelResultListener<LoadConfirmWholesalesDisCountedPriceOutModel> listener) {
        HashMap<String, Object> params = new BaseReqParamNetMap();
        // "isPc" is always the string "0" from this helper. The order id is sent as a String under
        // lowercase "orderid".
        params.put("isPc", "0");
        params.put("orderid", orderId);
        new YCGMyorderWebHelper().sendPostWithTranslate(LoadConfirmWholesalesDisCountedPriceOutModel.class,
                HttpConfig.URL_getZkUnitPriceForOrderDetail, params, listener);
    }


    /**
     * 查询银行电子回单
     */
    public static void queryMYBankElectronicReceipt(String backOrderNo,String outTradeNo, String tradeNo, IModelResultListener<MYBankElectronicReceiptModel> listener) {

        // All three trade identifiers are forwarded unchanged, including null values.
        HashMap<String, Object> params = new BaseReqParamNetMap();
        params.put("backOrderNo", backOrderNo);
        params.put("outTradeNo", outTradeNo);
        params.put("tradeNo", tradeNo);
        new YCGMyorderWebHelper().sendPostWithTranslate(MYBankElectronicReceiptModel.class, HttpConfig.URL_queryMYBankElectronicReceipt,
                params, listener);
    }

    /**
     * 申请银行电子回单
     */
    public static  void applyMYBankElectronicReceipt(String outTradeNo, String tradeNo, IModelResultListener<MYBankElectronicReceiptModel> listener) {
        HashMap<String, Object> params = new BaseReqParamNetMap();
        // Applying takes no backOrderNo, unlike the query call, but the response is parsed into
        // the same MYBankElectronicReceiptModel.
        params.put("outTradeNo", outTradeNo);
        params.put("tradeNo", tradeNo);
        new YCGMyorderWebHelper().sendPostWithTranslate(MYBankElectronicReceiptModel.class, HttpConfig.URL_applyMYBankElectronicReceipt,
                params, listener);
    }
    /**
     * 获取银行电子回单列表数据
     */
    public static  void getMYBankElectronicReceiptList(int orderId, IModelResultListener<MYBankElectronicReceiptModel> listener) {
        HashMap<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        // "queryType" is fixed to "app" for every list request made through this method.
        params.put("queryType", "app");
        new YCGMyorderWebHelper().sendPostWithTranslate(MYBankElectronicReceiptModel.class, HttpConfig.URL_getMYBankElectronicReceipt,
                params, listener);
    }
    /**
     * 获取转发后的H5的链接
     */
    public static void forwardMYBankElectronicReceipt(int orderId, IModelResultListener<ShareUrlModel> listener) {
        HashMap<String, Object> params = new BaseReqParamNetMap();

        // Only the order id is needed to get the forwarded H5 link for the receipt.
        params.put("orderId", orderId);
        new YCGMyorderWebHelper().sendPostWithTranslate(ShareUrlModel.class, HttpConfig.URL_forwardMYBankElectronicReceipt,
                params, listener);
    }

    /**
     * 催单
     * @param orderid
     * @param msg
     * @param listener
     */
    public static void remindProvider2Delivery(String orderid, String msg, IModelResultListener<BaseModel> listener) {
        // paramMapOfTwo builds the map with both the "orderid" and "msg" pairs in one call. The
        // order id stays a String here.
        BaseReqParamNetMap params = StringUtils.paramMapOfTwo("orderid", orderid, "msg", msg);
        new BaseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_remindProvider2Delivery, params, listener);
    }

    /**
     * 删除商品浏览历史
     * @param wholesaleId
     * @param listener
     */
    public static void deleteWholesaleViewHistory(int wholesaleId, IModelResultListener listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // The id is sent as an int under "wholesaleId". No model class is given, so the listener
        // handles the reply untyped.
        params.put("wholesaleId", wholesaleId);
        new BaseWebHelper().sendPostWithTranslate(null, HttpConfig.URL_deleteWholesaleViewHistory, params, listener);
    }

}
