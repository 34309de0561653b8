package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

/**
 * 我的白条-账单详情-每笔账单详情信息
 * 
 */

@SuppressWarnings("serial")
public class CreditpayBillDetails extends BaseModel {
	public int loanId;
	public String orderSn;// 账单编号
	public String orderTime;// 申请时间 例如5月14日
	public String orderAmount;// 申请金额
	public int status;// 借款进度 0:还款中 1:已还清
	public int captitalType;
	public String intYsb;// 收益
	public String interest;// 利息
	public String statusMsg;// 状态信息
}
