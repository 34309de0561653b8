/*
 * Pairs a tab title with one of three bill filter codes. The code is what
 * StoreRebateWebHelper.getMyStoreRebateBill sends as its type parameter.
 */
package pelrino.cn.mywealth.mystorerebate.model;

/**
 * 我的店铺现金商家详情账单tab数据
 * {"全部店铺现金", 1001}
 */
public class StoreRebateTabType {

    //全部
    public static final int TYPE_BILL_ALL = 1001;
    //消耗
    public static final int TYPE_BILL_CONSUME = 1002;
    //收入
    public static final int TYPE_BILL_INCOME = 1003;

    public String titleName;
    /**
     * Expected to be one of the TYPE_BILL_* constants. Neither the constructor nor setType checks
     * it, so any int is kept.
     */
    public int type;

    public StoreRebateTabType(String titleName, int type) {
        this.titleName = titleName;
        this.type = type;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getType() {
        return type;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
