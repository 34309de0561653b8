/*
 * Holds the data for the apply after-sale page: the product's price, name, image and unit, the
 * most it may refund, and the reasons to choose from.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class PreApplyASSModel extends BaseModel{
	public double drugPrice; // 商品价格
	public String drugname;
	/**
	 * Top quantity the user may apply for.
	 */
	public int refundMaxAmount;
	public String drugLogo; //图片 url
	public String unit;
	
	/**
	 * Null until set. Each ASSReason pairs a reason id with its text and a tip.
	 */
	public List<ASSReason> resonList;
	public static class ASSReason extends BaseModel{
		public String reason;
		public String reasonTip;
		public int reasonId;
	}
}
