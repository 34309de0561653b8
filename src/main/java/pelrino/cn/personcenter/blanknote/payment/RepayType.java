package pelrino.cn.personcenter.blanknote.payment;

/**
 * 还款类型
 */
public class RepayType {
    //网上还款
    public static final int REPAY_TYPE_PAY =0;
    //快捷还款
    public static final int REPAY_TYPE_QUICK_PAY=1;
    //余额还款
    public static final int REPAY_TYPE_BALANCE = 2;
    //线下还款
    public static final int REPAY_TYPE_OFFLINE = 3;
}
