/*
 * Auto-deduction summary: failure tip, latest successful repayment amount and time, records link,
 * and a debt flag.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

@SuppressWarnings("serial")
public class BlankNoteAutoPayRecordModel extends BaseModel {
	public String tip;//自动代扣失败提醒
	public double successRepaymentAmount;//最近成功还款金额
	public String repaymentTime;//最近成功还款日期
	public String repaymentRecordsUrl;//还款记录链接
	public boolean isClear;//返回是否还欠款标志
}
