/*
 * Static request helpers for the wallet area, covering cash and wallet details, coupons, the
 * points list, account amounts and merchant status. Each helper builds a parameter map, posts it
 * to its HttpConfig endpoint through sendPostWithTranslate, and hands the parsed model to the
 * listener. Paged calls take pageNo and pageSize as given. The two detail calls also carry a
 * seqFlag value. The helpers keep no state, so they can be called in any order.
 */
package pelrino.cn.mywealth.utils;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mywealth.model.UserAccount;
import pelrino.cn.mywealth.mybank.model.WSRecordModel;
import pelrino.cn.mywealth.mybank.model.WsStatusModel;
import pelrino.cn.mywealth.mycoupon.model.GetCouponsListModel;
import pelrino.cn.mywealth.myintegral.model.MyIntegral;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegral;

public class MyWealthWebHelper extends BaseWebHelper {
    /**
     * 金钱明细
     *
     * @param pageNo    页数
     * @param pageSize  每页size
     * @param seqFlag   流水号，用于查询明细，首次查询不传
     * @param listener  callback
     */
    public static void getCashDetail(int pageNo, int pageSize, String seqFlag, IModelResultListener<MoneyIntegral> listener) {
        // The map starts from StringUtils.hashMapOf with seqFlag as its first entry instead of a
        // BaseReqParamNetMap, and the paging keys are added after it. Per the doc, seqFlag is left
        // out on the first query.
        HashMap map = StringUtils.hashMapOf((Object) "seqFlag", (Object) seqFlag);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        new MyWealthWebHelper().sendPostWithTranslate(MoneyIntegral.class, HttpConfig.URL_cashDetail, map, listener);
    }

    public static void getCouponsList(IModelResultListener<GetCouponsListModel> iModelResultListener) {
        BaseReqParamNetMap map = StringUtils.reqParamMapOf((Object) "authcode", (Object) "123456");

        new BaseWebHelper().sendPostWithTranslate(GetCouponsListModel.class, HttpConfig.URL_getCouponsListV4, map, iModelResultListener);
    }

    /**
     * 获得积分信息列表
     * @param pageNo 页码
     * @param pageSize 每页大小
     * @param type 积分类型：0为查看所有积分 1为查看收入 2为查看消耗
     * @param listener 回调
     */
    public static void getIntergralList(int pageNo , int pageSize, int type, IModelResultListener<MyIntegral> listener){
        Map<String,Object> param = new BaseReqParamNetMap();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        // Here type 0 means all points, 1 income and 2 consumption. This differs from the 1001 to
        // 1003 codes used by the store-rebate bill.
        param.put("type", type);
        new BaseWebHelper().sendPostWithTranslate(MyIntegral.class, HttpConfig.URL_intergralList, param, listener);
    }

    /**
     * 获取钱包一审金额
     *
     * @param listener callback
     */
    public static void getMyMoneyInfo(IModelResultListener<UserAccount> listener) {
        BaseReqParamNetMap map = new BaseReqParamNetMap();

        new MyWealthWebHelper().sendPostWithTranslate(UserAccount.class, HttpConfig.URL_getMyMoneyInfo, map, listener);
    }

    /**
     * 获取钱包一审金额
     */
    public static void getUserAccount(IModelResultListener<UserAccount> listener) {
        // Parses into the same UserAccount model as getMyMoneyInfo but hits a different endpoint,
        // URL_getUserAccount.
        BaseReqParamNetMap map = new BaseReqParamNetMap();

        new MyWealthWebHelper().sendPostWithTranslate(UserAccount.class, HttpConfig.URL_getUserAccount, map, listener);
    }

    /**
     * 查询钱包明细
     *
     * @param pageNo    页数
     * @param pageSize  每页size
     * @param seqFlag   流水号，用于查询明细，首次查询不传
     * @param listener  callback
     */
    public static void getWsDetails(int pageNo, int pageSize, String seqFlag, IModelResultListener<WSRecordModel> listener) {
        // Builds its map the same way as getCashDetail, but posts to URL_queryAccount and parses
        // the response into WSRecordModel.
        HashMap map = StringUtils.hashMapOf((Object) "seqFlag", (Object) seqFlag);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        new MyWealthWebHelper().sendPostWithTranslate(WSRecordModel.class, HttpConfig.URL_queryAccount, map, listener);
    }

    public static void queryMerchant(int cfType, IModelResultListener<WsStatusModel> listener) {
        HashMap<String, Object> params = new BaseReqParamNetMap();
        // cfType is sent under the key type, and its values are not interpreted here.
        params.put("type", cfType);
        new MyWealthWebHelper().sendPostWithTranslate(WsStatusModel.class, HttpConfig.URL_queryMerchant, params, listener);
    }
}
