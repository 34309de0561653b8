/*
 * Plain record of a pending order: a raw list of drugs, a buyer map, and String fields that all
 * start empty.
 */
package pelrino.cn.database.model;

import java.util.List;
import java.util.Map;

/**
 * 待接单 订单数据对象
 */
public class DBModel__BeGoingOrder extends DBModelBase {
	/**
	 * Raw List and Map, so element types are not checked at compile time.
	 */
	public List drugs;
	public Map buyer;
	public String orderId = "";
	public String orderTime = "";
	public String distance = "";
	public String competitors = "";
	public String errands = "";
	public String orderStatus = "";
	public String total = "";

	/**
	 * Static nested record whose fields describe one drug in an order.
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

	/**
	 * Shares its name with the buyer field; Java keeps class and field names in separate
	 * namespaces.
	 */
	public static class buyer extends DBModelBase {
		public String name;
		public String phone;
		public String address;
	}
}
