/*
 * One part of a bill: id, serial number, provider, maximum and actual days as text, amount and
 * interest.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

/**
 * 单笔账单详情
 * 
 */
@SuppressWarnings("serial")
public class PartBillModel extends BaseModel {

	public int id;//账单id
	public String sn;//  账单编号
	public String providerName;
	public String maxDay;
	public String trueDay;
	public String cost;//金额
	public String interest;//利息
}
