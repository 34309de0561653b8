package pelrino.cn.yaocaigou.component.groupon;

/**
 * 常量
 */
public class GrouponConst {
    /**
     * 未关注,未开通,可开，即，不能进行正常状态下的逻辑（开通、购买）
     */
    public static final int NOT_SETUP_BUT_CANNOT_BUY = 2;
    /**
     * 未关注,未开通,可购
     */
    public static final int NOT_SETUP_BUT_CAN_BUY = 1;
    /**
     * 已开通,不可购，如，邀请数/开通数不足，库存不足，有活动
     */
    public static final int HAS_SETUP_BUT_CANNOT_BUY = 4;
    /**
     * 已开通,可购
     */
    public static final int HAS_SETUP_BUT_CAN_BUY = 3;
    /**
     * 没有权限
     */
    public static final int NO_PERMISSION = 7;
    /** 已结束团购，成功 */
    public static final int FINISHED_GROUPON_SUCCESSFUL = 5;
    /** 已结束团购，失败 */
    public static final int FINISHED_GROUPON_FAILURE = 6;
    /** 活动尚未开始 */
    public static final int ACTIVITY_NOT_BEGIN_YET = 8;
}
