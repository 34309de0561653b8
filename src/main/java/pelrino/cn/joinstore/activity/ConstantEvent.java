/*
 * Shared constants for the store-joining screens: result codes passed through setResult and
 * onActivityResult, store type codes, and intent extra keys. EVENT_USER_CANCEL is 0, the same as
 * Activity.RESULT_CANCELED, so a screen that finishes without a result reads as a user cancel.
 */
package pelrino.cn.joinstore.activity;

/**
 * 驿站加盟
 *
 */
public class ConstantEvent {
    /** 取消加盟*/
    public static final int EVENT_USER_CANCEL = 0;
    /** 加盟失败*/
    public static final int EVENT_JOIN_FAIL = 2;
    /** 加盟成功*/
    public static final int EVENT_JOIN_SUCCESS = 1;
    /** 身份切换成功*/
    public static final int EVENT_EXCHANGE_SUCCESS = 3;
    /** 身份切换失败*/
    public static final int EVENT_EXCHANGE_FAIL = 4;  //身份切换失败
    /** 选择成功*/
    public static final int EVENT_CHOSE_SUCCESS = 5;
    /** 选择失败*/
    public static final int EVENT_CHOSE_FAIL = 6;

    /**
     * Store type codes run from 0 to 3 and must stay distinct.
     */
    public static final int STORE_TYPE_NORMAL = 0;  //普通药店
    public static final int STORE_TYPE_CHAIN_HEAD = 1;  //连锁总部
    public static final int STORE_TYPE_BUSINESS_COMPANY = 2;  //配送企业
    public static final int STORE_TYPE_THREE_TERMINAL = 3;  //三终端

    /**
     * Extra keys for data sent into a screen; sender and receiver must use the same constant.
     */
    public static final String EXTRA_CHOSE_CITY = "choseCity";  //所选城市
    public static final String EXTRA_CHOSE_AREA = "choseArea";  //所选区
    public static final String EXTRA_CHOSE_STREET = "choseStreet";  //所在街道
    public static final String EXTRA_STORE_LIST = "storeList";  //经销商列表
    public static final String EXTRA_OLD_STORE = "oldStore";  //原先经销商
    public static final String EXTRA_TYPE = "type";  //入口类型，是否从个人中心进入
    public static final String EXTRA_NEAREST_STORE = "nearestStore";  //进入时所选的经销商

    /**
     * Keys for data a screen returns in its result intent.
     */
    public static final String RESULT_STORE = "resultStore";    //所选定的经销商
    public static final String RESULT_CHANGED_CITY = "changedCity";  //改变过后的城市
    public static final String RESULT_CHANGED_AREA = "changedArea";  //改变过后的区
    public static final String RESULT_CHANGED_STREET = "changedStreet";  //改变过后的街道


}
