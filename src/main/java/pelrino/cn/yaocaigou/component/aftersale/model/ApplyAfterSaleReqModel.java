/*
 * Holds the fields of an after-sale application request.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

public class ApplyAfterSaleReqModel extends BaseModel {
	public int orderId;
	/**
	 * Starts at -1 rather than 0, so an unset reason is told apart from the 0 default of the other
	 * ints.
	 */
	public int reasonId = -1; //退款原因 id
	public int wholesaleId;
	public String descpt = ""; //描述
	public int amount; 	//购买数量
	/**
	 * The three image urls default to empty strings, not null.
	 */
	public String url1 = ""; // 图片url1
	public String url2 = ""; // 图片url2
	public String url3 = ""; // 图片url3
}
