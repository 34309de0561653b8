/*
 * Detail of one bill: identifiers, time and status text, applied and received amounts, fees,
 * interest period and day counts, contract link, and whether withholding applies.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class BlankNoteBillInfoModel extends BaseModel {

	public int orderId;//账单id
	public String sn;//  账单编号
	public String orderTime;// 账单时间
	public String statusMsg;// 账单状态
	public String applyAmount;// 申请金额
	public String realAmount;//实际到账
	public int capitalType;//资金类型，见 BlankNoteCapitalType
	public String loanId;
	public String charge;
	public String interest;
	public String beginTime;
	public String endTime;
	public int interestDay;
	public int overDay;
	public String intAmt;
	public String electronicContractUrl;
	public boolean hasWithhold;
	/**
	 * Part bills that make up this bill, each a PartBillModel with its own amount and interest.
	 */
	public List<PartBillModel> creditpayOrdersDTOList;
}
