/*
 * Static entry points for the store-rebate endpoints. Each one fills a fresh BaseReqParamNetMap
 * with its own keys and posts it to its HttpConfig URL through sendPostWithTranslate. The listener
 * then receives the response parsed into the named model class. Every call builds a new helper
 * instance, so no state is shared between requests, and the calls can be made in any order.
 */
package pelrino.cn.mywealth.mystorerebate.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mywealth.mystorerebate.model.MyStoreRebateBillModel;
import pelrino.cn.mywealth.mystorerebate.model.MyStoreRebateModel;
import pelrino.cn.mywealth.mystorerebate.model.StoreRebateUnclaimedModel;

public class StoreRebateWebHelper extends BaseWebHelper {

    /**
     * 获取商家店铺现金信息
     *
     * @param providerRootId 商家id(区分多点版本)
     * @param listener       callback
     */
    public static void getMyStoreRebate(int providerRootId, IModelResultListener<MyStoreRebateModel> listener) {
        Map<String, Object> map = new BaseReqParamNetMap();

        // The argument is the root id, but the server receives it under the key providerId.
        map.put("providerId", providerRootId);

        new StoreRebateWebHelper()
                .sendPostWithTranslate(MyStoreRebateModel.class, HttpConfig.URL_getMyStoreRebate, map, listener);
    }

    /**
     * Uses the same endpoint and model as the overload above but sends no providerId, so the
     * request carries only what BaseReqParamNetMap itself holds.
     */
    public static void getMyStoreRebate(IModelResultListener<MyStoreRebateModel> listener) {
        BaseReqParamNetMap map = new BaseReqParamNetMap();

        new StoreRebateWebHelper()
                .sendPostWithTranslate(MyStoreRebateModel.class, HttpConfig.URL_getMyStoreRebate, map, listener);
    }

    /**
     * 商家账单明细
     *
     * @param pageNo         页数
     * @param pageSize       每页size
     * @param providerRootId 商家id(区分多点版本)
     * @param type           收入 1003, 消耗 1002, 全部 1001
     * @param listener       callback
     */
    public static void getMyStoreRebateBill(int pageNo, int pageSize, int providerRootId, int type, IModelResultListener<MyStoreRebateBillModel> listener) {

        Map<String, Object> map = new BaseReqParamNetMap();
        map.put("providerId", providerRootId);
        // type takes the StoreRebateTabType codes; for example, the income tab passes 1003.
        map.put("type", type);
        // Paging values are passed through unchecked. The response's totalPage and totalRecord let
        // the caller judge when to stop asking for more pages.
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        new StoreRebateWebHelper()
                .sendPostWithTranslate(MyStoreRebateBillModel.class, HttpConfig.URL_getMyStoreRebateBill, map, listener);
    }

    /**
     * 商家未领取店铺现金
     *
     * @param pageNo         页数
     * @param pageSize       每页size
     * @param providerRootId 商家id(区分多点版本)
     * @param listener       callback
     */
    public static void getMyStoreUnclaimedRebate(int pageNo, int pageSize, int providerRootId, IModelResultListener<StoreRebateUnclaimedModel> listener) {

        // Unlike the bill request, this request has no type filter: only the provider and paging
        // keys are sent.
        Map<String, Object> map = new BaseReqParamNetMap();
        map.put("providerId", providerRootId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        new StoreRebateWebHelper()
                .sendPostWithTranslate(StoreRebateUnclaimedModel.class, HttpConfig.URL_getMyStoreUnclaimedRebate, map, listener);
    }
}
