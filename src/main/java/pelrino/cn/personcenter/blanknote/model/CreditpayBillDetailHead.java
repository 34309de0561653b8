package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

/**
 * 我的白条-账单详情-头部信息
 * 
 */

@SuppressWarnings("serial")
public class CreditpayBillDetailHead extends BaseModel {
	public String billAmount;// 将要还款的金额
	public int payOff;// 0代表账单未还清，1代表账单结清
	public String billRealAmount;// 本期借款金额
	public String totalInterest;// 本期利息
	public String repayDay;// title 还款日 例如：每月5日
	public String unRepayAmount;// 左下 距还款日X日
	public String unRepayTips;// 未还金额提示 若账单结清 需现实 本期账单已结清
	public String detailTips;// 明细提示
}
