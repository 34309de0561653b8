/*
 * Repayment confirmation totals, given as text amounts, together with the loan ids they cover.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.List;

@SuppressWarnings("serial")
public class PaymentRepayConfirm extends BaseModel {
    //此字段基本废弃
    public String unRepayTotalAmount; // 未还款额 这部分钱实际上是 实际借款金额+经营创收

    /**
     * The loan ids are stored as integer objects.
     */
    public List<Integer> loadIds;
    public String unRepayRealAmount; // 实际借款金额
    public String totalInterest;
    public String totalIntYsb;
}
