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
        TABLE.put("VerifyCode_NEW", AuthPart::sendCode);
        TABLE.put("SoundVerifyCode_NEW", AuthPart::sendCode);
        TABLE.put("CheckIdentifyCode_NEW", AuthPart::checkCode);
        TABLE.put("register", AuthPart::register);
        TABLE.put("reset", AuthPart::reset);
        TABLE.put("queryVerifyState", AuthPart::queryVerifyState);
        TABLE.put("verifyRealName", AuthPart::verifyRealName);
        TABLE.put("getADInfo", HomePart::getADInfo);
        TABLE.put("decideShowMessageOrNot", HomePart::decideShowMessageOrNot);
        TABLE.put("getHomeIconTarget", HomePart::getHomeIconTarget);
        TABLE.put("checkUpdate", HomePart::checkUpdate);
        TABLE.put("getSysconf", HomePart::getSysconf);
        TABLE.put("getSysconfs", HomePart::getSysconf);
        TABLE.put("submitEvents", HomePart::submitEvents);
        TABLE.put("getSaomaListByPage", HomePart::getSaomaListByPage);
        TABLE.put("aboutUs", HomePart::aboutUs);

        // scan-to-earn (yaomaimai): an event's detail, my earnings, the week's leaderboard
        TABLE.put("getEventDetail", HomePart::getEventDetail);
        TABLE.put("summaryPriceList", HomePart::summaryPriceList);
        TABLE.put("getBillboradTSWK", HomePart::getBillboradTSWK);

        // the personal center
        TABLE.put("signUp", PersonalPart::signUp);
        TABLE.put("showDaySign", PersonalPart::showDaySign);
        TABLE.put("getMyInviteCode", PersonalPart::getMyInviteCode);
        TABLE.put("getRealNameVerifyStatus", PersonalPart::getRealNameVerifyStatus);
        TABLE.put("submitRealNameVerify", PersonalPart::submitRealNameVerify);
        TABLE.put("getBindPhonePageUserInfo", PersonalPart::getBindPhonePageUserInfo);
        TABLE.put("oldPhoneUnbindCheck", PersonalPart::oldPhoneUnbindCheck);
        TABLE.put("BindPhoneNum", PersonalPart::bindPhone);
        TABLE.put("bindNewPhone", PersonalPart::bindNewPhone);
        TABLE.put("ResetPassword", PersonalPart::resetPassword);
        TABLE.put("UpdateUserInfo", PersonalPart::updateUserInfo);
        TABLE.put("uploadImage", PersonalPart::uploadImage);
        TABLE.put("getPharAuth", PersonalPart::getPharAuth);
        TABLE.put("submitPharAuth", PersonalPart::submitPharAuth);
        TABLE.put("getAreaList4CPA", WealthPart::getChildrenAreas);
        TABLE.put("getMyProxy", PersonalPart::getMyProxy);
        TABLE.put("changePosition", PersonalPart::changePosition);
        TABLE.put("showOnlineElec", PersonalPart::showOnlineElec);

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
        TABLE.put("getPlatformOptimalCouponsInfo", PurchasePart::getPlatformOptimalCouponsInfo);
        TABLE.put("getVarietyOptimalCouponsInfo", PurchasePart::getVarietyOptimalCouponsInfo);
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
        TABLE.put("getWholesaleViewHistory", PurchasePart::getWholesaleViewHistory);
        TABLE.put("deleteWholesaleViewHistory", PurchasePart::deleteWholesaleViewHistory);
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

        // after the order: my orders, receipt, after-sales, coupons' centre, group buy, promotions, rebates
        TABLE.put("getOrderConditions", OrderPart::getOrderConditions);
        TABLE.put("purchaseAgain", OrderPart::purchaseAgain);
        TABLE.put("getOrderInfos", OrderPart::getOrderInfos);
        TABLE.put("getPaidDrugs", OrderPart::getPaidDrugs);
        TABLE.put("getPaidProviders", OrderPart::getPaidProviders);
        TABLE.put("getProviderFavor", OrderPart::getProviderFavor);
        TABLE.put("getDrugReport", OrderPart::getDrugReport);
        TABLE.put("getOrderAfterDrugs", OrderPart::getOrderAfterDrugs);
        TABLE.put("getProvAfterExplain", OrderPart::getProvAfterExplain);
        TABLE.put("preApplyAfterSale", OrderPart::preApplyAfterSale);
        TABLE.put("applyAfterSale", OrderPart::applyAfterSale);
        TABLE.put("cancelAfterSale", OrderPart::cancelAfterSale);
        TABLE.put("returnProduct", OrderPart::returnProduct);
        TABLE.put("afterSaleDetailV15", OrderPart::afterSaleDetailV15);
        TABLE.put("getRefundAndAfterSaleList", OrderPart::getRefundAndAfterSaleList);
        TABLE.put("getSuggestionTypes", OrderPart::getSuggestionTypes);
        TABLE.put("submitSuggestions", OrderPart::submitSuggestions);
        TABLE.put("getFeedbackRecords", OrderPart::getFeedbackRecords);
        TABLE.put("getUnreadMsgNum", OrderPart::getUnreadMsgNum);
        TABLE.put("claimShareGroupCoupons", OrderPart::claimShareGroupCoupons);
        TABLE.put("getGrouponClassifyList", OrderPart::getGrouponClassifyList);
        TABLE.put("getGrouponRecommend", OrderPart::getGrouponRecommend);
        TABLE.put("getGrouponActivityDetail", OrderPart::getGrouponActivityDetail);
        TABLE.put("getMoreRecordForGrouponActivity", OrderPart::getMoreRecordForGrouponActivity);
        TABLE.put("loadPreferenceForTeamBuy", OrderPart::loadPreferenceForTeamBuy);
        TABLE.put("getMyTeamBuyOrderList", OrderPart::getMyTeamBuyOrderList);
        TABLE.put("getTeamBuyOrderDetail", OrderPart::getTeamBuyOrderDetail);
        TABLE.put("teamBuyOrderCancel", OrderPart::teamBuyOrderCancel);
        TABLE.put("getTeamOrderInfo", OrderPart::getTeamOrderInfo);
        TABLE.put("getFullCutTagList", OrderPart::getFullCutTagList);
        TABLE.put("getHotWsTypes", OrderPart::getHotWsTypes);
        TABLE.put("getHotDrugs", OrderPart::getHotDrugs);
        TABLE.put("getProvdierUpdates", OrderPart::getProvdierUpdates);
        TABLE.put("getNewProviderList", OrderPart::getNewProviderList);
        TABLE.put("getRollingNews", OrderPart::getRollingNews);
        TABLE.put("getRecommandVideos", OrderPart::getRecommandVideos);
        TABLE.put("takeOrderCashBack", OrderPart::takeOrderCashBack);
        TABLE.put("getMyStoreRebate", OrderPart::getMyStoreRebate);
        TABLE.put("getMyStoreRebateBill", OrderPart::getMyStoreRebateBill);
        TABLE.put("getMyStoreUnclaimedRebate", OrderPart::getMyStoreUnclaimedRebate);
        TABLE.put("getOpenAccInfoBeforeSend", OrderPart::getOpenAccInfoBeforeSend);
        TABLE.put("sendAccInfo", OrderPart::sendAccInfo);
        TABLE.put("getMYBankElectronicReceipt", OrderPart::getMYBankElectronicReceipt);
        TABLE.put("applyMYBankElectronicReceipt", OrderPart::applyMYBankElectronicReceipt);
        TABLE.put("queryMYBankElectronicReceipt", OrderPart::queryMYBankElectronicReceipt);
        // the order detail's actions and shares, the invoice and qualification after-sales, refunds
        TABLE.put("delayedReceipt", OrderPart::delayedReceipt);
        TABLE.put("remindProvider2Delivery", OrderPart::remindProvider2Delivery);
        TABLE.put("wholesaleEvaluate", OrderPart::wholesaleEvaluate);
        TABLE.put("getOrderDetailForwardURL", OrderPart::getOrderDetailForwardURL);
        TABLE.put("emailOrderDetail", OrderPart::emailOrderDetail);
        TABLE.put("pushOrderDetailByPhone", OrderPart::pushOrderDetailByPhone);
        TABLE.put("emailOrderDetailInvoice", OrderPart::emailOrderDetailInvoice);
        TABLE.put("getOrderDetailInvoiceForwardURL", OrderPart::getOrderDetailInvoiceForwardURL);
        TABLE.put("emailDrugReport", OrderPart::emailDrugReport);
        TABLE.put("getDrugReportForwardUrl", OrderPart::getDrugReportForwardUrl);
        TABLE.put("getZkUnitPriceForOrderDetail", OrderPart::getZkUnitPriceForOrderDetail);
        TABLE.put("applyInvoiceAfterSale", OrderPart::applyInvoiceAfterSale);
        TABLE.put("refundInvoice", OrderPart::refundInvoice);
        TABLE.put("qualification_product", OrderPart::qualificationProduct);
        TABLE.put("apply_qualification", OrderPart::applyQualification);
        TABLE.put("getRefundDetailInfoV415", OrderPart::getRefundDetailInfoV415);

        // global purchase and the herbal market
        TABLE.put("showMainPageElements", MarketPart::showMainPageElements);
        TABLE.put("getGloBuyProviderList", MarketPart::getGloBuyProviderList);
        TABLE.put("facetWholesaleListByCommonName", MarketPart::facetWholesaleListByCommonName);
        TABLE.put("showNationalInfo", MarketPart::showNationalInfo);

        // payments; the pay types offered and their payment info: PaymentPart's, with the cards, balances, credit
        // and BaoFoo (QuickPayPart, WealthPart, CreditPart)
        TABLE.put("BUY_getPaySwitchConfig", QuickPayPart::getPaySwitchConfig);
        TABLE.put("order-ysb/api/payconf/getPaySwitchConfig/v4180", QuickPayPart::getPaySwitchConfig);
        TABLE.put("BUY_getPaymentState", PaymentPart::getPaymentState);
        // the pay apps and pay pages: LianLian's auth pay with a typed card (the pages: PaymentPart.PAGE_PATH)
        TABLE.put("authPay", PaymentPart::authPay);
        // bank-card quick pay: the plug-in's order on top of PaymentPart's payment info
        TABLE.put("BUY_getPaymentInfo", QuickPayPart::getPaymentInfo);
        TABLE.put("pay-api/api/payment/getPaymentInfo/v4120", QuickPayPart::getPaymentInfo);
        // quick-pay bank cards
        TABLE.put("getUserBindingCardList", QuickPayPart::getUserBindingCardList);
        TABLE.put("addUserBindingBankCard", QuickPayPart::addUserBindingBankCard);
        TABLE.put("getUserBindingCard", QuickPayPart::getUserBindingCard);
        TABLE.put("updateUserBindingCard", QuickPayPart::updateUserBindingCard);
        TABLE.put("delUserBindingCard", QuickPayPart::delUserBindingCard);
        TABLE.put("getBankListForFastPay", QuickPayPart::showBothLimination);
        TABLE.put("showBothLimination", QuickPayPart::showBothLimination);
        TABLE.put("prepareBindCard", QuickPayPart::prepareBindCard);
        TABLE.put("preparePayForFastPay", QuickPayPart::preparePayForFastPay);

        // learning
        TABLE.put("getInitialize", LearningPart::getInitialize);
        TABLE.put("getMyStudyHomeIndex", LearningPart::getMyStudyHomeIndex);
        TABLE.put("getMyLearnGoal", LearningPart::getMyLearnGoal);
        TABLE.put("setMyLearnGoal", LearningPart::setMyLearnGoal);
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
        TABLE.put("getSearchVideoList", LearningPart::getSearchVideoList);
        TABLE.put("autoCompleteByKeyWord", LearningPart::autoCompleteByKeyWord);
        // the CPA fee and a course bought through the cashier: getPaymentId takes them, and hands on any other
        TABLE.put("BUY_getPaymentId", CpaPart::getPaymentId);
        TABLE.put("order-ysb/api/order/getPaymentId/V4250", CpaPart::getPaymentId);
        TABLE.put("getusercourselist", LearningPart::getusercourselist);
        TABLE.put("getMyCollections", LearningPart::getMyCollections);
        TABLE.put("getUserCourseOrders", LearningPart::getUserCourseOrders);
        TABLE.put("cancelCourseOrder", LearningPart::cancelCourseOrder);
        TABLE.put("deleteCourseOrder", LearningPart::deleteCourseOrder);
        TABLE.put("myStudy_getMyErrorList", LearningPart::getMyErrorList);
        TABLE.put("getMyErrorDetail", LearningPart::getMyErrorDetail);
        TABLE.put("myStudy_getPracticeErrorList", LearningPart::getPracticeErrorList);
        TABLE.put("myStudy_getPracticeResult", LearningPart::getPracticeResult);
        TABLE.put("getCdnUrl", LearningPart::getCdnUrl);
        TABLE.put("submitCourseCacheRecord", LearningPart::submitCourseCacheRecord);
        TABLE.put("deleteMyExamRecord", LearningPart::deleteMyExamRecord);
        TABLE.put("getUserExamDetail", LearningPart::getUserExamDetail);
        TABLE.put("isAliIp", LearningPart::isAliIp);
        TABLE.put("getUserCourseCouponsList", LearningPart::getUserCourseCouponsList);

        // CPA continuing education
        TABLE.put("getCpaEventInfo", CpaPart::getCpaEventInfo);
        TABLE.put("getCpaCourseStatusLevel", CpaPart::getCpaCourseStatusLevel);
        TABLE.put("getChoseCourse", CpaPart::getChoseCourse);
        TABLE.put("getCpaChapter", CpaPart::getCpaChapter);
        TABLE.put("getCpaUserVideoTime", CpaPart::getCpaUserVideoTime);
        TABLE.put("updateCpaUserVideoTime", CpaPart::updateCpaUserVideoTime);
        TABLE.put("recordCpaWatchInfo", CpaPart::recordCpaWatchInfo);
        TABLE.put("cpaCommentCourse", CpaPart::cpaCommentCourse);
        TABLE.put("getCpaExamEntranceMsg", CpaPart::getCpaExamEntranceMsg);
        TABLE.put("getCpaExamDetail", CpaPart::getCpaExamDetail);
        TABLE.put("CpaSubmitExam", CpaPart::submitExam);
        TABLE.put("CpaRecordAnswer", CpaPart::recordAnswer);
        TABLE.put("getProofMsg", CpaPart::getProofMsg);
        TABLE.put("sendProofToEmail", CpaPart::sendProofToEmail);
        TABLE.put("getInvoiceStatus", CpaPart::getInvoiceStatus);
        TABLE.put("getInvoice", CpaPart::getInvoice);

        // messages and chat
        TABLE.put("ysb/api-chat/getSocketServerConnectInfo/v100", MessagePart::getSocketServerConnectInfo);
        TABLE.put("ysb/servlet/messages/ack", MessagePart::ack);
        TABLE.put("getProviderInfo", MessagePart::getProviderInfo);
        TABLE.put("getInteractList", MessagePart::getInteractList);
        TABLE.put("getProviderQAs", MessagePart::getProviderQAs);
        TABLE.put("ysb/api-chat/getUpLoadToken/v100", MessagePart::getUpLoadToken);
        TABLE.put("ysb/api-chat/getDownLoadUrl/v100", MessagePart::getDownLoadUrl);
        TABLE.put("getHistoryOfwaitingForReponseOffer", MessagePart::getHistoryOfwaitingForReponseOffer);
        TABLE.put("getHistoryOfFinished", MessagePart::getHistoryOfFinished);
        TABLE.put("GetStickers", MessagePart::getStickers);
        TABLE.put("getOrderDetail", MessagePart::getOrderDetail);
        TABLE.put("getOrderDetails", MessagePart::getOrderDetails);
        TABLE.put("orderConsulted_v330", MessagePart::orderConsulted);
        TABLE.put("recordIMMessageState", MessagePart::recordIMMessageState);
        TABLE.put("notifyDispatchInfoToBuyer", MessagePart::notifyDispatchInfoToBuyer);

        // wealth
        TABLE.put("getUserAccount", WealthPart::getUserAccount);
        TABLE.put("getMyMoneyInfo", WealthPart::getUserAccount);
        TABLE.put("cashDetail", WealthPart::cashDetail);
        TABLE.put("intergralList", WealthPart::intergralList);
        TABLE.put("queryMerchant", WealthPart::queryMerchant);
        TABLE.put("getCreditpayStatus", WealthPart::getCreditpayStatus);
        TABLE.put("outCash", WealthPart::outCash);
        TABLE.put("queryAccount", WealthPart::queryAccount);
        TABLE.put("infoForWithdraw", WealthPart::infoForWithdraw);
        TABLE.put("withdrawApply", WealthPart::withdrawApply);
        TABLE.put("withdrawConfirm", WealthPart::withdrawConfirm);
        TABLE.put("getChildrenAreas", WealthPart::getChildrenAreas);
        TABLE.put("loadDataBeforeRepayMent", WealthPart::loadDataBeforeRepayMent);
        TABLE.put("storeList", WealthPart::storeList);
        TABLE.put("goodsExchange", WealthPart::goodsExchange);
        TABLE.put("getCouponsListV4", WealthPart::getCouponsListV4);
        TABLE.put("balancePay", WealthPart::balancePay);
        TABLE.put("applyMerchantBankAccountBalancePay", WealthPart::applyMerchantBankAccountBalancePay);
        TABLE.put("confirmMerchantBankAccountBalancePay", WealthPart::confirmMerchantBankAccountBalancePay);

        // credit line (白条)
        TABLE.put("getMyCreditpay", CreditPart::getMyCreditpay);
        TABLE.put("getUserFosunRepayAccount", CreditPart::getUserFosunRepayAccount);
        TABLE.put("getMyCreditpayBills", CreditPart::getMyCreditpayBills);
        TABLE.put("checkYearMonthLoans", CreditPart::checkYearMonthLoans);
        TABLE.put("getCreditpayBillDetail", CreditPart::getCreditpayBillDetail);
        TABLE.put("getBillDetail", CreditPart::getBillDetail);
        TABLE.put("getYzCreditpayCalendar", CreditPart::getYzCreditpayCalendar);
        TABLE.put("sendNormalCreditPayBill", CreditPart::sendNormalCreditPayBill);
        TABLE.put("getRepaymentBillList", CreditPart::getRepaymentBillList);
        TABLE.put("billRepayConfirm", CreditPart::billRepayConfirm);
        TABLE.put("chooseRepayType", CreditPart::chooseRepayType);
        TABLE.put("getRepaymentConfirmData", CreditPart::getRepaymentConfirmData);
        TABLE.put("goToRepay", CreditPart::goToRepay);
        TABLE.put("getAutoPayRecordList", CreditPart::getAutoPayRecordList);
        TABLE.put("showExistNameOnCertification", CreditPart::showExistNameOnCertification);
        TABLE.put("saveNameCertModification", CreditPart::saveNameCertModification);
        TABLE.put("getUserInfoForCreditpay", CreditPart::getUserInfoForCreditpay);
        TABLE.put("getCapitalTypeSupportBankList", CreditPart::getCapitalTypeSupportBankList);
        TABLE.put("baoqianCreditSendVerifyCode", CreditPart::baoqianCreditSendVerifyCode);
        TABLE.put("changeBaoCreditpayCard", CreditPart::changeBaoCreditpayCard);
        TABLE.put("getRepaymentsOptions", CreditPart::getRepaymentsOptions);
        TABLE.put("getEachProviderSubsidy", CreditPart::getEachProviderSubsidy);
        TABLE.put("UserCreditpayRate", CreditPart::userCreditpayRate);
        TABLE.put("useBaoqianCreditpay", CreditPart::useCreditPay);
        TABLE.put("useFosunCreditPay", CreditPart::useCreditPay);
        TABLE.put("getBqCreditLoanProofForwardUrl", CreditPart::getBqCreditLoanProofForwardUrl);
        TABLE.put("getFosunCreditLoanProof", CreditPart::getFosunCreditLoanProof);
        TABLE.put("fosunActiveWebRepay", CreditPart::fosunActiveWebRepay);
        TABLE.put("fosunActiveWebRepay2", CreditPart::fosunActiveWebRepay2);
        TABLE.put("getUserAvailBalance", CreditPart::getUserAvailBalance);
        TABLE.put("fosunBalanceRepay", CreditPart::fosunBalanceRepay);
        TABLE.put("fosunPayChangeBankCard", CreditPart::fosunPayChangeBankCard);
        TABLE.put("fosunPayIncreaseCreditLimit", CreditPart::fosunPayIncreaseCreditLimit);

        // out-of-stock book (补货)
        TABLE.put("getWsNoteList", OosMemoPart::getWsNoteList);
        TABLE.put("getWsNoteOtherInfo", OosMemoPart::getWsNoteOtherInfo);
        TABLE.put("addNewWsNote", OosMemoPart::addNewWsNote);
        TABLE.put("updateWsNoteTitle", OosMemoPart::updateWsNoteTitle);
        TABLE.put("deleteWsNote", OosMemoPart::deleteWsNote);
        TABLE.put("getRecycleWsNoteList", OosMemoPart::getRecycleWsNoteList);
        TABLE.put("wsNoteRecovery", OosMemoPart::wsNoteRecovery);
        TABLE.put("getWsNoteDetailList", OosMemoPart::getWsNoteDetailList);
        TABLE.put("upsertWsNoteDetail", OosMemoPart::upsertWsNoteDetail);
        TABLE.put("updateWsNoteDetail", OosMemoPart::updateWsNoteDetail);
        TABLE.put("deleteWsNoteDetail", OosMemoPart::deleteWsNoteDetail);
        TABLE.put("getRecycleDetailNum", OosMemoPart::getRecycleDetailNum);
        TABLE.put("getRecycleDetailList", OosMemoPart::getRecycleDetailList);
        TABLE.put("recoveryDetailInfo", OosMemoPart::recoveryDetailInfo);
        TABLE.put("cleanDetailInfo", OosMemoPart::cleanDetailInfo);
        TABLE.put("getDrugInfoList", OosMemoPart::getDrugInfoList);
        TABLE.put("checkUserHasPurchaseform", OosMemoPart::checkUserHasPurchaseform);
        TABLE.put("getProvidersForWsNote", OosMemoPart::getProvidersForWsNote);
        TABLE.put("getMyPurchaseForm", OosMemoPart::getMyPurchaseForm);
        TABLE.put("getWsNoteShareList", OosMemoPart::getWsNoteShareList);
        TABLE.put("shareWsNote", OosMemoPart::shareWsNote);
        TABLE.put("acceptWsNoteShare", OosMemoPart::acceptWsNoteShare);
        TABLE.put("cancelWsNoteShare", OosMemoPart::cancelWsNoteShare);
        TABLE.put("getForwardURL", OosMemoPart::getForwardURL);
        TABLE.put("emailWsNote", OosMemoPart::emailWsNote);

        // joining a store
        TABLE.put("getNearStore", StorePart::getNearStore);
        TABLE.put("getStoreJoinState", StorePart::getStoreJoinState);
        TABLE.put("joinDrugStore", StorePart::joinDrugStore);
        TABLE.put("storeMangerValidate", StorePart::storeMangerValidate);
        TABLE.put("getCityList", StorePart::getCityList);
        TABLE.put("getAreaList", StorePart::getAreaList);
        TABLE.put("getStreetList", StorePart::getStreetList);
        TABLE.put("getStoreList", StorePart::getStoreList);
        TABLE.put("checkStoreName", StorePart::checkStoreName);
        TABLE.put("checkStoreBusinessInfo", StorePart::checkStoreBusinessInfo);
        TABLE.put("getUserHistoryWholesaleStore", StorePart::getUserHistoryWholesaleStore);
        TABLE.put("checkPurchaseAuthWhenSwitchStore", StorePart::checkPurchaseAuthWhenSwitchStore);
        TABLE.put("getChainStoreHist", StorePart::getChainStoreHist);

        // purchase permission: store information, certificates, real name, licence renewal, mailed certificates
        TABLE.put("getDrugStoreInfo", StorePart::getDrugStoreInfo);
        TABLE.put("getPurchasePermissionApplyInfo", StorePart::getPurchasePermissionApplyInfo);
        TABLE.put("savePurchaseCertInfo", StorePart::savePurchaseCertInfo);
        TABLE.put("submitThreeMetaCheckInfo", StorePart::submitMetaCheckInfo);
        TABLE.put("submitFourMetaCheckInfo", StorePart::submitMetaCheckInfo);
        TABLE.put("showTempLicience", StorePart::showTempLicience);
        TABLE.put("saveImageUrlToDB", StorePart::saveImageUrlToDB);
        TABLE.put("getCoreCertsInfo", StorePart::getCoreCertsInfo);
        TABLE.put("getCoreCertsLackInfo", StorePart::getCoreCertsLackInfo);
        TABLE.put("getCoreCertsLackTip", StorePart::getCoreCertsLackTip);
        TABLE.put("submitCoreCerts", StorePart::submitCoreCerts);
        TABLE.put("cancelCoreCertModify", StorePart::cancelCoreCertModify);
        TABLE.put("getExpressCompanyOptions", StorePart::getExpressCompanyOptions);
        TABLE.put("saveExpressRelatedInfo", StorePart::saveExpressRelatedInfo);
        TABLE.put("getDrugstorePicType", StorePart::getDrugstorePicType);
        TABLE.put("savePicTypes", StorePart::savePicTypes);

        // business scope
        TABLE.put("getBusinessScopePageInfo", StorePart::getBusinessScopePageInfo);
        TABLE.put("getBusinessScopeModifyPageInfo", StorePart::getBusinessScopeModifyPageInfo);
        TABLE.put("submitBusinessScopeModifyInfo", StorePart::submitBusinessScopeModifyInfo);
        TABLE.put("getBusinessScopeAuditingPageInfo", StorePart::getBusinessScopeAuditingPageInfo);
        TABLE.put("cancelBusinessScopeModify", StorePart::cancelBusinessScopeModify);
        TABLE.put("wsBusiScopeTip", StorePart::wsBusiScopeTip);

        // scanning
        TABLE.put("qrLogin", ScanPart::qrLogin);
        TABLE.put("getScanDrugCodeValidate", ScanPart::getScanDrugCodeValidate);
        TABLE.put("drugPutaway2", ScanPart::drugPutaway2);
        TABLE.put("getScanHistory", ScanPart::getScanHistory);
        TABLE.put("brandsGetScanResult", ScanPart::brandsGetScanResult);
        TABLE.put("getMWikiDrugInfoByBarcode", ScanPart::getMWikiDrugInfoByBarcode);
        TABLE.put("getDrugInfoByBarcode", ScanPart::getDrugInfoByBarcode);

        // H5 pages and shares
        TABLE.put("getShareDetail", WebPart::getShareDetail);
        // the drug encyclopedia (mediwiki): search, drug and disease pages and their catalogs, interactions, overseas drugs
        TABLE.put("mediwiki_searchV4050", WikiPart::search);
        TABLE.put("mediwiki_detail", WikiPart::detail);
        TABLE.put("mediwiki_getList", WikiPart::getList);
        TABLE.put("medicineKnowledgeCatalog", WikiPart::catalog);
        TABLE.put("medicineKnowledgeDataList", WikiPart::dataList);
        TABLE.put("getInteractions", WikiPart::getInteractions);
        TABLE.put("searchDrug", WikiPart::searchDrug);
        TABLE.put("searchInteraction", WikiPart::searchInteraction);
        TABLE.put("getOverseaDrugConditions", WikiPart::getOverseaDrugConditions);
        TABLE.put("getOverseaDrugList", WikiPart::getOverseaDrugList);
        TABLE.put("getOverseaDrugMsg", WikiPart::getOverseaDrugMsg);
        // a drug page's recommended products: the purchase list's search by the drug's name
        TABLE.put("getRecommendWholesaleList", PurchasePart::getWholesaleListByType);
        // coupons: the coupon center's tabs, featured suppliers and timed grab; my coupons' delete; the empty cart's
        // coupon; the points store's coupon goods
        TABLE.put("getHotCouponList", PurchasePart::getCouponTab);
        TABLE.put("getFirstOrderCouponList", PurchasePart::getCouponTab);
        TABLE.put("getVatietyCouponList", PurchasePart::getCouponTab);
        TABLE.put("getSelectedProviderCouponList", PurchasePart::getSelectedProviderCouponList);
        TABLE.put("userGrabCoupon", PurchasePart::userGrabCoupon);
        TABLE.put("getEmptyCartCouponInfo", PurchasePart::getEmptyCartCouponInfo);
        TABLE.put("mycoupon_delte", WealthPart::deleteMyCoupons);
        TABLE.put("verifyCouponExchangePrivilege", WealthPart::verifyCouponExchangePrivilege);
        // after the order: the confirm order's invoice and cross-border buyer, the payment-success page, a new card's
        // look-up in the cashier, the cart's 移入收藏
        TABLE.put("getStoreTaxNoInfo", PurchasePart::getStoreTaxNoInfo);
        TABLE.put("saveOrUpdateStoreTaxNoInfo", PurchasePart::saveOrUpdateStoreTaxNoInfo);
        TABLE.put("loadUserGlobalIdentificationInfo", PurchasePart::loadUserGlobalIdentificationInfo);
        TABLE.put("saveOrUpdateUserGlobalIdentificationInfo", PurchasePart::saveOrUpdateUserGlobalIdentificationInfo);
        TABLE.put("getOrderProviderTipsForOpenAcct", PaymentPart::getOrderProviderTipsForOpenAcct);
        TABLE.put("sendCouponAfterPay", PaymentPart::sendCouponAfterPay);
        TABLE.put("getRecommendWholesalesByOrderId", PaymentPart::getRecommendWholesalesByOrderId);
        TABLE.put("queryBankCard", QuickPayPart::queryBankCard);
        TABLE.put("moveToFavorWholesale", PurchasePart::moveToFavorWholesale);
        // supplier stores (decorated pages, the classic page's video zone), labels, group buy's supplier card and
        // share, supplier videos (applying to be a restricted product's agent, the watch records), global purchase's
        // brands, classes and filter
        TABLE.put("getCustomPageWithData", SupplierPart::getCustomPageWithData);
        TABLE.put("getVideoZoneTitle", SupplierPart::getVideoZoneTitle);
        TABLE.put("getProviderLabel", PurchasePart::getLabels);
        TABLE.put("getUserProviderLabels", PurchasePart::getLabels);
        TABLE.put("getGlobalLabel", PurchasePart::getLabels);
        TABLE.put("getProviderAssessInfo", OrderPart::getProviderAssessInfo);
        TABLE.put("getTeamBuyDetailForwardUrl", OrderPart::getTeamBuyDetailForwardUrl);
        TABLE.put("proxyWholesaleDrug", OrderPart::proxyWholesaleDrug);
        TABLE.put("saveVideoPlayInfo", OrderPart::saveVideoPlayInfo);
        TABLE.put("showAllBrand", MarketPart::showAllBrand);
        TABLE.put("showAllLevelCategory", MarketPart::showAllLevelCategory);
        TABLE.put("facetGloBuyWholesaleList", MarketPart::facetGloBuyWholesaleList);
        // the APM agent (com.welvilio): its config and its collector
        TABLE.put("config", ApmPart::config);
        TABLE.put("apm/upload", ApmPart::upload);
    }

    private Routes() {
    }

    static Endpoint find(String path) {
        return TABLE.get(path);
    }
}
