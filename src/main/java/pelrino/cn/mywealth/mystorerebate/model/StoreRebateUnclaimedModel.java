/*
 * Holds one page of a merchant's unclaimed store-cash orders, with paging counters. The merchant
 * name comes once for the whole page rather than once per entry.
 */
package pelrino.cn.mywealth.mystorerebate.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class StoreRebateUnclaimedModel extends BaseModel{

    public int pageNo;
    public int pageSize;
    public String providerName;//商家
    public int totalPage;
    public int totalRecord;
    public List<UnclaimedRebateInfoBean> unclaimedCashBackList;//店铺现金明细

    public static class UnclaimedRebateInfoBean extends BaseModel{
        public float amount;//店铺现金,
        public int orderId;//订单id,
        public String orderTime;//订单时间,
        public String sn;//订单编码,
        public int status;//订单状态
    }
}
