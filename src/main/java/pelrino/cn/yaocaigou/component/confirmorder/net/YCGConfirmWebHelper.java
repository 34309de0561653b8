package pelrino.cn.yaocaigou.component.confirmorder.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.confirmorder.model.DisCountedPriceModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.GlobalUserModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3ReqModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.UserStoreTaxNoInfo;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyOptimalCoupons;

/**
 * <确认订单模块 网络帮助类>
 */
public class YCGConfirmWebHelper extends BaseWebHelper {

    /**
     * 确认订单页初始数据(V3): 按所购商品及数量取仓库、运费、优惠券、返利等信息
     */
    public static void loadPreferenceBeforeSubmitV3(LoadPreferenceBSV3ReqModel reqModel,
                                                    IModelResultListener<LoadPreferenceBSV3NetModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.putAll(reqModel.toMap());
        new YCGConfirmWebHelper().sendPostWithTranslate(LoadPreferenceBSV3NetModel.class,
                HttpConfig.URL_loadPreferenceBeforeSubmitV3, param, listener);
    }

    /**
     * 平台券: 按各仓库的订单金额取推荐券及可用、不可用券
     */
    public static void getPlatformOptimalCouponsInfo(List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> providerOrderInfoInModels,
                                                     IModelResultListener<PlatformOptimalCoupons> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("providerOrderInfoInModels", providerOrderInfoInModels);
        new YCGConfirmWebHelper().sendPostWithTranslate(PlatformOptimalCoupons.class,
                HttpConfig.URL_getPlatformOptimalCouponsInfo, param, listener);
    }

    /**
     * 品种券: 按订单中各药品的金额取推荐券及可用、不可用券
     */
    public static void getVarietyOptimalCouponsInfo(List<VarietyCouponDrugInfo> orderDrugInfoInList,
                                                    IModelResultListener<VarietyOptimalCoupons> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("orderDrugInfoInList", orderDrugInfoInList);
        new YCGConfirmWebHelper().sendPostWithTranslate(VarietyOptimalCoupons.class,
                HttpConfig.URL_getVarietyOptimalCouponsInfo, param, listener);
    }

    /**
     * 药品分摊后的折扣单价, 结果为列表
     */
    public static void getDisCountedPrice(YCGGetPaymentIdReqModel reqModel,
                                          IModelResultListener<DisCountedPriceModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.putAll(reqModel.toMap());
        new YCGConfirmWebHelper().sendPostWithTranslate(DisCountedPriceModel.class,
                HttpConfig.URL_getDisCountedPrice, param, listener);
    }

    /**
     * 保存海外购身份信息
     */
    public static void saveOrUpdateUserGlobalIdentificationInfo(String name, String identity,
                                                               IModelResultListener<BaseModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("name", name);
        param.put("identity", identity);
        new YCGConfirmWebHelper().sendPostWithTranslate(BaseModel.class,
                HttpConfig.URL_saveOrUpdateUserGlobalIdentificationInfo, param, listener);
    }

    /**
     * 读取海外购身份信息
     */
    public static void loadUserGlobalIdentificationInfo(IModelResultListener<GlobalUserModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        new YCGConfirmWebHelper().sendPostWithTranslate(GlobalUserModel.class,
                HttpConfig.URL_loadUserGlobalIdentificationInfo, param, listener);
    }

    /**
     * 读取门店税号(发票)信息
     */
    public static void getStoreTaxNoInfo(IModelResultListener<UserStoreTaxNoInfo> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        new YCGConfirmWebHelper().sendPostWithTranslate(UserStoreTaxNoInfo.class,
                HttpConfig.URL_getStoreTaxNoInfo, param, listener);
    }

    /**
     * 保存门店税号(发票)信息
     */
    public static void saveOrUpdateStoreTaxNoInfo(UserStoreTaxNoInfo info, IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.putAll(info.toMap());
        new YCGConfirmWebHelper().sendPostWithTranslate(BaseModel.class,
                HttpConfig.URL_saveOrUpdateStoreTaxNoInfo, param, listener);
    }
}
