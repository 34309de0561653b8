/*
 * Database row with details of an order: buyer, address, distance, phone, competitors and a list
 * of drug maps. Coordinates are strings here, while ChatMessage holds them as doubles.
 */
package pelrino.cn.IM.model;

import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;

@SuppressWarnings("serial")
public class RecordDetailMessage extends DBModelBase{
	public int type;
	public String orderTime;
	public String buyerId;
	public String address;
	public String flag;
	public String buyerHistoryOrderInfo;
	public int distance;
	public String phone;
	public String competitors;
	public List<Map> drugs;
	public String sendOrderId;
	public String sendOrderStatus;
	public String longitude;
	public String latitude;
}
