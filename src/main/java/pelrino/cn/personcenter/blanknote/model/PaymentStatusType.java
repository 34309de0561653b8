/*
 * Repayment status codes 0 to 3; the note below describes codes 0 to 2.
 */
package pelrino.cn.personcenter.blanknote.model;

/**
 * 白条还款状态
 */
public class PaymentStatusType {
    /*
     * 还款状态：0：没有账单欠款，可以继续申请新的账单；
     * 1: 存在未还清账单，但是本期还款日还没到，可以继续申请新的账单，
     * 2: 存在未还清的账单，并且本期账单已经处于还款日，不可以申请新的账单，必须先清了历史账单
     */

    public static final int REPAY_NOTHING = 0;
    public static final int REPAY_UNPAYOFF = 1;
    /**
     * Code 2 in the note: the due date has arrived, so new bills are blocked until old ones are
     * paid.
     */
    public static final int REPAY_CLEAR = 2;
    public static final int REPAY_DELAY = 3; //当前为延期账单
}
