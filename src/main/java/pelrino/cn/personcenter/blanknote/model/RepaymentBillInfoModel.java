/*
 * One repayable bill as the repayment screens use it: amounts, dates, day counts, capital type,
 * repay flags and a status code.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

@SuppressWarnings("serial")
public class RepaymentBillInfoModel extends BaseModel {

    /**
     * These codes are not contiguous: 6 to 8 are absent, and 9 to 12 mark special states. Compare
     * against the named constants, not ranges.
     */
    public static final int CLEAR = 1; // 没有还款期
    public static final int OVERDUE = 2; // 当前为逾期账单
    public static final int OVERDUE_THEN_PAYED = 12; // 已经清理逾期账单，等客服录单
    public static final int NORMAL = 3; // 当前为正常账单，可以提前还款
    public static final int DELAY = 4; // 当前为延期账单
    public static final int ADVANCE = 5; // 当前为提前还款账单
    public static final int PAYMENT = 10; // 风控账单审核状态code
    public static final int CONFIRMING = 11; // 信审确认中
    public static final int OTHERS = 9; // 其他错误状态

    public int loanId; // 账单id
    public String sn; // 账单编号
    public String orderTime; // 账单时间
    public String statusMsg; // 账单状态
    public String totalPrice; // 金额
    public String interest; // 利息
    public String repaymentDay; // 还款日
    public String overDay; // 逾期天数
    public String leaveDay; // 距到期天数
    public String intYsb; // 利息收益

    /**
     * Held apart from loanId, even though both are labelled as a bill id.
     */
    public int orderId; // 账单id
    public int captitalType; // 1：优投
    public boolean allowToRepay; // 100待清款详情后，是否可点击，默认为true，若为100待清的详情，则为false
    public boolean hasWithhold;
    public boolean hasWebRepay;
    public String hasWebRepayJumpUrl;
    public boolean isCheck = false; // 选中添加到list用来查询剩余实际未还金额
    public int status;
}
