/*
 * Holds the order id and the loaded order detail for one order screen through plain setters and
 * getters, and derives the amount still to pay from that detail.
 */
package pelrino.cn.yaocaigou.component.myorder.factory;

import pelrino.cn.yaocaigou.model.OrderDetail;

public class YCGOrderDetailFactory {

	public String _orderid = "";
	public OrderDetail _orderDetail;

	public void setOrderid(String orderid)
	{
		_orderid = orderid;
	}

	public void setOrderDetail(OrderDetail orderDetail)
	{
		_orderDetail = orderDetail;
	}

	public OrderDetail getOrderDetail()
	{
		return _orderDetail;
	}

	public String getOrderid()
	{
		return _orderid;
	}

	public double getPayPrice()
	{
		// Before any detail is set, the price is 0. After that, the third-party pay amount is
		// returned.
		if(getOrderDetail() == null){
			return 0;
		}

		return getOrderDetail().payInfo.third_party_pay;
	}

}
