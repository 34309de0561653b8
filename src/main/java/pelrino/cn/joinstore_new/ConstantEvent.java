/*
 * Integer result codes that the join-store screens pass to setResult; 0 for cancel matches
 * Activity.RESULT_CANCELED, which a plain finish also returns.
 */
package pelrino.cn.joinstore_new;

/**
 * 定义事件常量
 */
public class ConstantEvent {

    public static final int EVENT_USER_CANCEL = 0;

    public static final int EVENT_JOIN_FAIL = 2;
    public static final int EVENT_JOIN_SUCCESS = 1;

    public static final int EVENT_EXCHANGE_FAIL = 4;
    public static final int EVENT_EXCHANGE_SUCCESS = 3;

    public static final int EVENT_CHOSE_SUCCESS = 5;
    public static final int EVENT_CHOSE_FAIL = 6;

}
