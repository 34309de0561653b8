/*
 * Holds one order for list display, filled by one of four constructors: plain fields, a social
 * message record, a pending order, or a done order. Pending and done orders take the buyer's name,
 * phone and address from a user map. Done orders also take review texts from an evaluation map.
 * Fields a constructor does not set keep their defaults: "" for most, "0" for compensation, and
 * null for phone, address, buyerHistoryOrderInfo and flag.
 */
package pelrino.cn.home.mainv2;

import com.eltetor.core.BaseModel;

import java.util.List;
import java.util.Map;

import pelrino.cn.IM.model.RecordDetailMessage;
import pelrino.cn.database.model.DBModel__BeGoingOrder;
import pelrino.cn.database.model.DBModel__DoneOrder;

public class OrderInfo extends BaseModel {
	public String orderType = "";// 订单标记（newOrder：新订单 beGoingOrder：待执行订单 doneOrder：已完成订单 refusedOrder）
	public String buyerid = "";// 买家id
	public String orderid = "";// 订单id
	/**
	 * Stored as text. From a social record the int distance becomes, for example, "1234".
	 */
	public String distance = "";// 距离（待执行订单和已完成订单距离）
	public String ordertime = "";// 下单时间（新订单和待执行订单的下单时间）
	public String competitors = "";// 竞争者（新订单和待执行订单）

	public String name = "";// 买家姓名（待执行订单和已完成订单）
	public String phone;// 联系方式（新订单和待执行订单）
	public String address;// 收货地址（新订单和待执行订单）
	public String buyerHistoryOrderInfo;
	public String flag;

	public String compensation = "0";// 跑腿费（待执行订单和已完成订单）
	public String total = "";// 总价（买家所付）

	public String descForProduct = "";// 买家商家评论（已完成订单）
	public String descForSpeed = "";
	public String descForService = "";
	public String content = "";// 买家用户评论（已完成订单）

	public List<ProductInfo> productInfoList;/* 新 待执行 已完成 买家提交订单需要的数据集合 */
	
	
	// 新订单
	public OrderInfo(String buyerid, String distance, String ordertime, String competitors, String phone, String address,
			List<ProductInfo> productInfoList) {
		super();
		this.buyerid = buyerid;
		this.distance = distance;
		this.ordertime = ordertime;
		this.competitors = competitors;
		this.phone = phone;
		this.address = address;
		this.productInfoList = productInfoList;
	}

	// 社交里面过来的订单
	public OrderInfo(RecordDetailMessage response, List<ProductInfo> productInfoList) {
		super();
		this.buyerid = response.buyerId;
		this.distance = response.distance + "";
		this.ordertime = response.orderTime;
		this.competitors = response.competitors;
		this.orderType = response.sendOrderStatus;
		this.address = response.address + "";
		this.phone = response.phone + "";

		this.buyerHistoryOrderInfo = response.buyerHistoryOrderInfo + "";
		this.flag = response.flag + "";

		this.orderid=response.sendOrderId;
		this.productInfoList = productInfoList;
	}

	// 待执行订单
	public OrderInfo(DBModel__BeGoingOrder order, Map user, List<ProductInfo> productInfoList) {
		super();
		this.distance = order.distance + "";
		this.ordertime = order.orderTime;
		this.competitors = order.competitors;
		this.orderType = order.orderStatus;
		this.compensation = order.errands;
		this.total = order.total;
		this.orderid=order.orderId;
		// With a null map, name stays "" while phone and address stay null. A map lacking a key
		// gives the text "null".
		if (user != null) {
			this.name = user.get("name") + "";
			this.phone = user.get("phone") + "";
			this.address = user.get("address") + "";
		}
		this.productInfoList = productInfoList;
	}

	// 已完成订单
	public OrderInfo(DBModel__DoneOrder order, Map user, Map evaluation, List<ProductInfo> productInfoList) {
		super();
		this.distance = order.distance + "";
		this.ordertime = order.orderTime;
		this.competitors = order.competitors;
		this.orderType = order.orderStatus;
		this.compensation = order.errands;
		this.orderid=order.orderId;
		if (user != null) {
			this.name = user.get("name") + "";
			this.phone = user.get("phone") + "";
			this.address = user.get("address") + "";
		}
		// With a null map, all four review fields keep "".
		if (evaluation != null) {
			this.descForProduct = evaluation.get("descForProduct") + "";
			this.descForSpeed = evaluation.get("descForSpeed") + "";
			this.descForService = evaluation.get("descForService") + "";
			this.content = evaluation.get("content") + "";
		}
		this.productInfoList = productInfoList;
	}

}
