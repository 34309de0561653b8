/*
 * One page of the bill list, giving paging counts and bill summaries, plus a detail header and the
 * per-bill details.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单列表model
 * 
 */
@SuppressWarnings("serial")
public class BlankNoteBillListModel extends BaseModel {

	public int totalPageNum;// 总分页数
	public int currentPage;// 当前页，从1开始
	public int totalNum;// 总账单数
	/**
	 * Both lists start empty rather than null, so a newly built instance can be iterated without a
	 * null check.
	 */
	public List<RepaymentBillInfoModel> singleBillInfoDTOList = new ArrayList<RepaymentBillInfoModel>();// 账单信息
	public CreditpayBillDetailHead creditpayBillDetailHeadDTO;// 账单详情头部
	public List<CreditpayBillDetails> creditpayBillDetailDTOList = new ArrayList<CreditpayBillDetails>();// 每笔账单详情
}
