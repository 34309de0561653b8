/*
 * Plain record of a completed order: a raw drugs list, buyer and comment maps, and String fields
 * that all start empty.
 */
package pelrino.cn.database.model;

import java.util.List;
import java.util.Map;

/**
 * 已完成 订单数据对象
 */
public class DBModel__DoneOrder extends DBModelBase {
	/**
	 * Raw types, so any cast to the nested classes is left to callers.
	 */
	public List drugs;
	public Map buyer;
	public Map comment;
	public String orderId = "";
	public String orderTime = "";
	public String distance = "";
	public String competitors = "";
	public String errands = "";
	/**
	 * Unlike the pending-order model, this class has no total field.
	 */
	public String orderStatus = "";

	/**
	 * Same fields as the pending-order drug class, but a distinct type.
	 */
	public static class drug extends DBModelBase {
		public String drugId;
		public String drugName;
		public String factoryName;
		public String standard;
		public String averagePrice;
		public String offerPrice;
		public String amount;
	}

	public static class buyer extends DBModelBase {
		public String name;
		public String phone;
		public String address;
	}

	/**
	 * Class and field both named comment; Java resolves them separately, and its text fields start
	 * empty.
	 */
	public static class comment extends DBModelBase {
		public String descForProduct = "";
		public String descForSpeed = "";
		public String descForService = "";
		public String content = "";
	}
}
