/*
 * Holds the pre-repayment response that MonthPayWebHelper fills in: amounts, provider details, pay
 * day, discount, and a list of pay type and channel pairs.
 */
package pelrino.cn.mywealth.monthpay.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class MonthRepayModel extends BaseModel {
    /**
     * The string fields start as "", so only pay_monthpay starts out null.
     */
    public String this_amt_total = "";
    public String late_amt_rest = "";
    public String all_waite_pay = "";
    public String providerLogo = "";
    public String providerName = "";
    public String this_pay_day = "";
    public String discount = "";
    public List<PayMonthPay> pay_monthpay;
    public static class PayMonthPay{
        public String payType ="";
        public String payChannel = "";
    }
}
