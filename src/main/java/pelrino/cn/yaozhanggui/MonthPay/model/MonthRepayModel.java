/*
 * The repayment data returned by the server. The string fields default to empty so the page shows
 * blank text when a value is missing; the repayment-method list has no default.
 */
package pelrino.cn.yaozhanggui.MonthPay.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * @功能：获取还款前的数据
 */
public class MonthRepayModel extends BaseModel
{
    public String this_amt_total="";
    public String late_amt_rest="";
    public String all_waite_pay="";
    public String providerLogo="";
    public String providerName="";
    public String this_pay_day="";
    public String discount="";
    public List<PayMonthPay> pay_monthpay;//还款方式 list
    public static class PayMonthPay{
        public String payType="";//还款类型
        public String payChannel="";
    }
}
