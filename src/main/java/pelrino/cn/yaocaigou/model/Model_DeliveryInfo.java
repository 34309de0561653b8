/*
 * Order delivery details: order identity, provider and contact data, totals, an after-sale count
 * and a list of logistics packages. Each LogisticsInfo has its own list of time and status
 * entries, and a WholesaleNote adds a url, note and active string.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.Date;
import java.util.List;

import pelrino.cn.database.model.DBModelBase;

public class Model_DeliveryInfo extends BaseModel
{
	/**
	 * Only orderId and orderSn start empty; the other strings on this line start null.
	 */
	public String orderId = "", orderSn = "", providerFullName, hotline, drugLogoUrl, returnProcessUrl;
    public Date placeTime;
    public int kind;
	public int totalAmount;
	public String rName, rPhone, wechat;

	/**
	 * No initializer, so it is null until assigned and must be checked before iterating.
	 */
	public List<LogisticsInfo> logisticsInfoDTOList;

	public String providerName = "";
	public String dealTime = "";
	public double totalCost = 0;
	public int afterNum = 0; // 售后数量，你没看错，是数量而不是售后中有无的状态
	public int providerId=0;
	public String providerLogoUrl;
	public boolean isIM;
	public WholesaleNote wholesaleNote;
	public String certLackMsg = ""; // 未验证资质提示语

	/**
	 * Extends DBModelBase, unlike the enclosing class and its other nested types, which extend
	 * BaseModel.
	 */
	public static class WholesaleNote extends DBModelBase{
		public String url = "";
		public String note = "";
		public String active = "";
	}

	public static class LogisticsInfo extends BaseModel {
        public List<DeliveryInfo> deliveryDetails; // 物流详情
        public String logistics_name; // 物流名, 如：中通快递
        public String logistics_no; // 物流单号
        public String logistics_shipperCode; // 物流所属公司的CODE
    }

	/**
	 * Time and status are plain strings, and no date parsing happens here.
	 */
	public static class DeliveryInfo extends BaseModel{
        public String time;
        public String status;
    }

}
