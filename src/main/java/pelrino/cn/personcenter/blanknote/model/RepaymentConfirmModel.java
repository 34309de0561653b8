/*
 * Repayment confirmation data: account holder, card, mobile, identity, total and interest, plus
 * the loans being repaid.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class RepaymentConfirmModel extends BaseModel {

    public String userName;
    public String cardNum;
    public String mobile;
    public String identify;
    public String totalPrice;
    public String intYsb;
    /**
     * Starts as an empty list of LoanIdModel entries.
     */
    public List<LoanIdModel> loanIds = new ArrayList<LoanIdModel>(); // 账单id
}
