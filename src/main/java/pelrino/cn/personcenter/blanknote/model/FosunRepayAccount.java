/*
 * Repay-account check: whether unpaid bills exist, with a failure tip, whether the user qualifies,
 * and a web link.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

@SuppressWarnings("serial")
public class FosunRepayAccount extends BaseModel {
    public boolean hasCreditpayLoans; // 是否有未还款的富兴白条账单
    public String hasCreditpayLoansFaileTips;

    public boolean fuXingUser; // 是否为富兴用户
    public String forwardUrl; // 请求富兴h5的链接
}
