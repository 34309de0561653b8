/*
 * Repayment calendar response: a list of dated entries plus an overall tip.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class UserCreditpayCalendarList extends BaseModel {
	public List<UserCreditpayCalendar> list;
	public String tips;// 总提示
	
	public static class UserCreditpayCalendar extends BaseModel{
		/**
		 * RepayCalendarAdapter splits this on "-" into at least three parts and shows its last two
		 * characters as the weekday.
		 */
		public String repayDate;//还款日期
		public String interest;//利息
		public String principal;//本金
		public String total;//本金+利息
		public int endTime;//到期日
		public boolean overDue;//是否逾期
	}
}
