/*
 * Holds two loan ids used by different repayment flows, plus a repayment amount; all are strings
 * that start empty.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

@SuppressWarnings("serial")
public class LoanIdModel extends BaseModel {
	
	/**
	 * 还款或者提前还款专用loanId
	 */
	public String loanRefuandInAdvanceId = "";
	
	/**
	 * 设置为延期 -- 雪球还款 专用loanId
	 */
	public String loanId = "";
	
	/**
	 * 还款金额
	 */
	public String repaymentAmount = "";
}
