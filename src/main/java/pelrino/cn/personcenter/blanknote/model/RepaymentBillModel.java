/*
 * One page of repayable bills, with paging counts, the bill list, and summary texts for due,
 * overdue and confirming bills.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.List;

@SuppressWarnings("serial")
public class RepaymentBillModel extends BaseModel {

    public int totalPageNum; // 总分页数
    public int currentPage; // 当前页，从1开始
    public int totalNum; // 总账单数
    public List<RepaymentBillInfoModel> singleRepaymentBillInfoDTOList; // 还款账单返回list
    public String recentlyEndTimeMsg; // 还款简介
    public String overDueMsg; // 逾期简介
    public String yzConfirmMsg; // 还款确认简介
    public String tips;// 总提示
}
