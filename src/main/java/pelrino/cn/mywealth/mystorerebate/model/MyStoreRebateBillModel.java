/*
 * Holds one page of a merchant's store-cash flow records from the bill request, with the paging
 * counters pageNo, pageSize, totalPage and totalRecord kept beside the entries.
 */
package pelrino.cn.mywealth.mystorerebate.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class MyStoreRebateBillModel extends BaseModel{
    public List<StoreRebateBillBean> cashBackFlowList;
    public int pageNo;
    public int pageSize;
    public int totalPage;
    public int totalRecord;

    public static class StoreRebateBillBean extends BaseModel{
        public String amount;
        public String ctime;
        public String dcashAmount;
        public String note;//说明
        public int operation;
        public int orderId;//端口订单id
        public String sn;
    }
}
