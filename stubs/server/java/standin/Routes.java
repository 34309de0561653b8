package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The one table from paths (HttpConfig's, after DoMain) to the part that answers them. */
public final class Routes {
    interface Endpoint {
        JSONObject answer(State state, Request request) throws Exception;
    }

    private static final Map<String, Endpoint> TABLE = new HashMap<>();

    static {
        TABLE.put("login", AuthPart::login);
        TABLE.put("getUserInfo", AuthPart::getUserInfo);
        TABLE.put("getADInfo", HomePart::getADInfo);
        TABLE.put("decideShowMessageOrNot", HomePart::decideShowMessageOrNot);
        TABLE.put("getHomeIconTarget", HomePart::getHomeIconTarget);
        TABLE.put("checkUpdate", HomePart::checkUpdate);
        TABLE.put("getSysconf", HomePart::getSysconf);
        TABLE.put("getSysconfs", HomePart::getSysconf);
        TABLE.put("submitEvents", HomePart::submitEvents);
        TABLE.put("getSaomaListByPage", HomePart::getSaomaListByPage);

        // purchasing
        TABLE.put("checkCaigouPrivilege", PurchasePart::checkCaigouPrivilege);
        TABLE.put("hasProviders", PurchasePart::hasProviders);
        TABLE.put("getSysDict", PurchasePart::getSysDict);
        TABLE.put("getExcellentTags", PurchasePart::getExcellentTags);
        TABLE.put("getWholesaleStatistics", PurchasePart::getWholesaleStatistics);
        TABLE.put("getHomeList", PurchasePart::getHomeList);
        TABLE.put("getSpecSecKill", PurchasePart::getSpecSecKill);
        TABLE.put("getProviderList", PurchasePart::getProviderList);
        TABLE.put("getBrandList", PurchasePart::getProviderList);
        TABLE.put("getClassifyWholesaleList", PurchasePart::getClassifyWholesaleList);
        TABLE.put("getWholesaleListByType", PurchasePart::getWholesaleListByType);
        TABLE.put("getWholeSaleListByLabel", PurchasePart::getWholesaleListByType);
        TABLE.put("getProviderRecommendations", PurchasePart::getWholesaleListByType);
        TABLE.put("autoComplete", PurchasePart::autoComplete);
        TABLE.put("getPreferenceDetail", PurchasePart::getPreferenceDetail);
        TABLE.put("canAccessProvider", PurchasePart::canAccessProvider);
        TABLE.put("getProviderLableInfo", PurchasePart::getProviderLableInfo);
        TABLE.put("getShopSignboardInfo", PurchasePart::getShopSignboardInfo);
        TABLE.put("joinShoppingCart", PurchasePart::joinShoppingCart);
        TABLE.put("getWholesNumOfCart", PurchasePart::getWholesNumOfCart);
        TABLE.put("getShoppingCartInfo", PurchasePart::getShoppingCartInfo);
        TABLE.put("updateDrugAmount", PurchasePart::updateDrugAmount);
        TABLE.put("deleteDrug", PurchasePart::deleteDrug);
        TABLE.put("clearShoppingCart", PurchasePart::clearShoppingCart);
        TABLE.put("loadPreferenceBeforeSubmitV3", PurchasePart::loadPreferenceBeforeSubmitV3);
        TABLE.put("getWholesaleOrdersV4270", PurchasePart::getWholesaleOrders);
        TABLE.put("getUnPayAndUnTokenOrderNum", PurchasePart::getUnPayAndUnTakeOverOrderNum);
        TABLE.put("getWholesaleOrderDetail", PurchasePart::getWholesaleOrderDetail);
        TABLE.put("orderCancel", PurchasePart::orderCancel);
        TABLE.put("getUnclaimedCouponsList", PurchasePart::getUnclaimedCouponsList);
        TABLE.put("getUnclaimedCouponsListV4", PurchasePart::getUnclaimedCouponsList);
        TABLE.put("userClaimWholesaleCoupon", PurchasePart::userClaimWholesaleCoupon);
        TABLE.put("getAllTabCouponList", PurchasePart::getAllTabCouponList);
        TABLE.put("getProviderCouponList", PurchasePart::getAllTabCouponList);
        TABLE.put("receiveAllGroupCoupons", PurchasePart::receiveAllGroupCoupons);
        TABLE.put("disconveryMore", PurchasePart::discoveryMore);
        TABLE.put("getMoreRecords", PurchasePart::getMoreRecords);
        TABLE.put("getWholesaleDrugFavor", PurchasePart::getWholesaleDrugFavor);
        TABLE.put("changeWholesaleDrugFavor", PurchasePart::changeWholesaleDrugFavor);
        TABLE.put("getWholesaleOrderHeadInfo", PurchasePart::getWholesaleOrderHeadInfo);
        TABLE.put("deleteWholesaleOrder", PurchasePart::deleteWholesaleOrder);
        TABLE.put("orderTakeover2", PurchasePart::orderTakeover);
        TABLE.put("getUserProviderDeliveryInfo", SupplierPart::getUserProviderDeliveryInfo);
        TABLE.put("getDeliveryInfosV4_01", SupplierPart::getDeliveryInfosV4_01);
        TABLE.put("getSystemTime", PurchasePart::getSystemTime);
        TABLE.put("loadUserAddressV4", PurchasePart::loadUserAddressV4);
        TABLE.put("getUserCertLack", PurchasePart::getUserCertLack);
        TABLE.put("getOrderExtraInfo", PurchasePart::getOrderExtraInfo);
        TABLE.put("getAD2Info", HomePart::getAD2Info);
        // supplier store
        TABLE.put("getShopModelTypeList", SupplierPart::getShopModelTypeList);
        TABLE.put("changeProviderFavor", SupplierPart::changeProviderFavor);
        // search
        TABLE.put("facetWholesaleList", PurchasePart::facetWholesaleList);
        // cart extras
        TABLE.put("getWholesaleClassClearList", PurchasePart::getWholesaleClassClearList);
        TABLE.put("getPackageDrugInfoList", PurchasePart::getPackageDrugInfoList);
        // confirm-order variants and the delivery address
        TABLE.put("loadPreferenceBeforeSubmit", PurchasePart::loadPreferenceBeforeSubmit);
        TABLE.put("loadPreferenceForFreeShipping", PurchasePart::loadPreferenceForFreeShipping);
        TABLE.put("updateUserAddress", PurchasePart::updateUserAddress);
        TABLE.put("getDisCountedPrice", PurchasePart::getDisCountedPrice);
        // product pages
        TABLE.put("wholesaleDetailErrorCorrection", PurchasePart::wholesaleDetailErrorCorrection);
        // the licence reminder
        TABLE.put("getCoreCertsLackTip", PurchasePart::getCoreCertsLackTip);

        // global purchase and the herbal market
        TABLE.put("showMainPageElements", MarketPart::showMainPageElements);
        TABLE.put("getGloBuyProviderList", MarketPart::getGloBuyProviderList);
        TABLE.put("facetWholesaleListByCommonName", MarketPart::facetWholesaleListByCommonName);
        TABLE.put("showNationalInfo", MarketPart::showNationalInfo);

        // payments
        TABLE.put("BUY_getPaySwitchConfig", PaymentPart::getPaySwitchConfig);
        TABLE.put("order-ysb/api/payconf/getPaySwitchConfig/v4180", PaymentPart::getPaySwitchConfig);
        TABLE.put("BUY_getPaymentId", PaymentPart::getPaymentId);
        TABLE.put("order-ysb/api/order/getPaymentId/V4250", PaymentPart::getPaymentId);
        TABLE.put("BUY_getPaymentInfo", PaymentPart::getPaymentInfo);
        TABLE.put("pay-api/api/payment/getPaymentInfo/v4120", PaymentPart::getPaymentInfo);
        TABLE.put("BUY_getPaymentState", PaymentPart::getPaymentState);
        // bank-card quick pay: the plug-in's order on top of PaymentPart's payment info
        TABLE.put("BUY_getPaymentInfo", QuickPayPart::getPaymentInfo);
        TABLE.put("pay-api/api/payment/getPaymentInfo/v4120", QuickPayPart::getPaymentInfo);

        // learning
        TABLE.put("getInitialize", LearningPart::getInitialize);
        TABLE.put("getMyStudyHomeIndex", LearningPart::getMyStudyHomeIndex);
        TABLE.put("getMyLearnGoal", LearningPart::getMyLearnGoal);
        TABLE.put("myexam", LearningPart::myexam);
        TABLE.put("getCategoryListBySortId", LearningPart::getCategoryListBySortId);
        TABLE.put("getLevelInfo", LearningPart::getLevelInfo);
        TABLE.put("GetFilteredCourseList", LearningPart::getFilteredCourseList);
        TABLE.put("getChapters", LearningPart::getChapters);
        TABLE.put("chapter", LearningPart::chapter);
        TABLE.put("getUserVideoTime", LearningPart::getUserVideoTime);
        TABLE.put("updateUserVideoTime", LearningPart::updateUserVideoTime);
        TABLE.put("addBrowsenum", LearningPart::addBrowsenum);
        TABLE.put("recordWatchInfo", LearningPart::recordWatchInfo);
        TABLE.put("collectCourse", LearningPart::collectCourse);
        TABLE.put("commentCourse", LearningPart::commentCourse);
        TABLE.put("getCourseComment", LearningPart::getCourseComment);
        TABLE.put("getCourseExames", LearningPart::getCourseExames);
        TABLE.put("getExamEntranceMsg", LearningPart::getExamEntranceMsg);
        TABLE.put("getSecondaryExamTypeList", LearningPart::getSecondaryExamTypeList);
        TABLE.put("getExamlistByType2", LearningPart::getExamlistByType2);
        TABLE.put("getExamAuth", LearningPart::getExamAuth);
        TABLE.put("getExamDetail", LearningPart::getExamDetail);
        TABLE.put("getSubmitExam", LearningPart::getSubmitExam);
        TABLE.put("getUserCpaStatus", LearningPart::getUserCpaStatus);

        // messages and chat
        TABLE.put("ysb/api-chat/getSocketServerConnectInfo/v100", MessagePart::getSocketServerConnectInfo);
        TABLE.put("ysb/servlet/messages/ack", MessagePart::ack);
        TABLE.put("getProviderInfo", MessagePart::getProviderInfo);
        TABLE.put("getInteractList", MessagePart::getInteractList);
        TABLE.put("getProviderQAs", MessagePart::getProviderQAs);
        TABLE.put("ysb/api-chat/getUpLoadToken/v100", MessagePart::getUpLoadToken);
        TABLE.put("ysb/api-chat/getDownLoadUrl/v100", MessagePart::getDownLoadUrl);

        // wealth
        TABLE.put("getUserAccount", WealthPart::getUserAccount);
        TABLE.put("getMyMoneyInfo", WealthPart::getUserAccount);
        TABLE.put("cashDetail", WealthPart::cashDetail);
        TABLE.put("intergralList", WealthPart::intergralList);
        TABLE.put("queryMerchant", WealthPart::queryMerchant);
        TABLE.put("getCreditpayStatus", WealthPart::getCreditpayStatus);

        // joining a store
        TABLE.put("getNearStore", StorePart::getNearStore);
        TABLE.put("getStoreJoinState", StorePart::getStoreJoinState);
        TABLE.put("joinDrugStore", StorePart::joinDrugStore);
        TABLE.put("storeMangerValidate", StorePart::storeMangerValidate);
    }

    private Routes() {
    }

    static Endpoint find(String path) {
        return TABLE.get(path);
    }
}
