/*
 * Holds the per-merchant store-cash summary list from the store-rebate info request. Each entry
 * carries float amounts plus the merchant's id, name, logo and tips.
 */
package pelrino.cn.mywealth.mystorerebate.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class MyStoreRebateModel extends BaseModel{

    public List<StoreRebateInfoBean> providersCashBackList;

    public static class StoreRebateInfoBean extends BaseModel{
        public float availableAmount;//可用店铺现金,
        public String cashBackTips;//运营说明
        public String logo;//logo图片,
        public int providerId;//商家id,
        public String providerName;//商家名称
        public float totalAmount;//累计获得店铺现金,
        public float unclaimedAmount;//待领取店铺现金
    }
}
