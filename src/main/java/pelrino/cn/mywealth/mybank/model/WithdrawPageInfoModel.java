/*
 * Holds the data shown for a withdrawal: bank name, card type and tail number, logo address,
 * withdrawal phone number, and a balance starting at zero.
 */
package pelrino.cn.mywealth.mybank.model;

import com.eltetor.core.BaseModel;

public class WithdrawPageInfoModel extends BaseModel {
	public String bankName ;//银行名称
	public double balance =0.00;//余额
	public String cardType ;//卡类型
	public String bankcardTailNo ;//银行卡尾号
	public String banklogo ;//银行logo地址
	public String withdrawTel ;//提现手机号
}
