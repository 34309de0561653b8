/*
 * Integer codes for agency status and for product agency states, plus how long a coupon is shown:
 * 5 * 1000 = 5000 milliseconds.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.model;

/**
 * There are two separate code sets. AGENCY_STATUS_* runs from 0 to 3 and PRODUCT_AGENCY_* runs
 * from 1 to 3, so the same number means different things in each.
 */
public class YCGVideoProductConst {

    // 代理状态
    /** 无操作 */
    public static final int AGENCY_STATUS_NOT_YET = 0;

    /** 操作中 */
    public static final int AGENCY_STATUS_IN_PROCESS = 1;

    /** 成功*/
    public static final int AGENCY_STATUS_SUCCESS = 2;

    /** 拒绝*/
    public static final int AGENCY_STATUS_REFUSE = 3;

    /**可操作 */
    public static final int PRODUCT_AGENCY_CAN_DO = 1;

    /**可购买 */
    public static final int PRODUCT_AGENCY_CAN_BUY = 2;

    /**
     * 代理中
     */
    public static final int PRODUCT_AGENCY_IN_PROCESS = 3;

    /**
     * 券显示时长（毫秒）
     */
    public static final int COUPON_DURATION = 5 * 1000;
}
