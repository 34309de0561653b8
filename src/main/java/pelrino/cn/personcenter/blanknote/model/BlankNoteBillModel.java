/*
 * One bill entry with title, time, type, amount, status, interest and days; the TYPE_ constants
 * give the valid type codes.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

public class BlankNoteBillModel extends BaseModel {
	public String title;
	public String time;
	/**
	 * Compare this against TYPE_CONSUM, TYPE_REPAY and TYPE_REFUND.
	 */
	public int type;// 类型 1：消费；2：还款；3：预借款申请-退款；
	public String orderId;
	public double amount;
	public int id;
	public String payStatus;//状态  最近是否变过--如果变了就是success
	public String ref_id;//优投需要的详情id
	/**
	 * Interest starts at zero and days as an empty string.
	 */
	public double interest = 0; 
	public String days = "";
	public boolean isCheck = true;//默认true就是选中
	
	/**
	 * 消费
	 */
	public final static int TYPE_CONSUM = 1;
	
	/**
	 * 还款
	 */
	public final static int TYPE_REPAY = 2;
	
	/**
	 * 退款 
	 */
	public final static int TYPE_REFUND = 3;
}
