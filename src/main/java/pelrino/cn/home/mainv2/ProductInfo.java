/*
 * Holds one drug line of an order, filled by one of four constructors. The typed and map forms of
 * pending-order data set isQuote true and carry offerPrice and averagePrice. The plain and
 * social-record forms set isQuote false and leave quotePrice "0" and averagePrice "". setQuote
 * changes only the flag, never the price.
 */
package pelrino.cn.home.mainv2;

import com.eltetor.core.BaseModel;

import java.util.Map;

import pelrino.cn.database.model.DBModel_SocketMessage;
import pelrino.cn.database.model.DBModel__BeGoingOrder;

public class ProductInfo extends BaseModel {
	public String drugid = "";// 商品id
	public String drugName = "";// 商品名称
	public String amount = "";// 数量
	public String averagePrice = "";// 正常报价
	public String datasheet = "";// 规格
	public String factory = "";// 厂商
	public boolean isQuote = false;// 是否已报价
	public String quotePrice = "0";// 已报价的价格

	// 商品
	public ProductInfo(String drugid, String drugName, String amount, String datasheet, String factory) {
		super();
		this.drugid = drugid;
		this.drugName = drugName;
		this.amount = amount;
		this.datasheet = datasheet;
		this.factory = factory;
		this.isQuote = false;
	}

	// 待执行订单过来的商品
	public ProductInfo(DBModel__BeGoingOrder.drug d) {
		super();
		this.drugid = d.drugId;
		this.drugName = d.drugName;
		this.amount = d.amount;
		this.datasheet = d.standard;
		this.factory = d.factoryName;
		this.quotePrice = d.offerPrice;
		this.averagePrice = d.averagePrice;
		this.isQuote = true;
	}

	// 待执行订单过来的商品
	public ProductInfo(Map d) {
		super();
		this.drugid = d.get("drugId") + "";
		this.drugName = d.get("drugName") + "";
		this.amount = d.get("amount") + "";
		this.datasheet = d.get("standard") + "";
		this.factory = d.get("factoryName") + "";
		this.quotePrice = d.get("offerPrice") + "";
		this.averagePrice = d.get("averagePrice") + "";
		this.isQuote = true;
	}

	// 社交消息记录里的商品
	public ProductInfo(DBModel_SocketMessage.Data_Record_Detail_Data_Drug d) {
		super();
		this.drugid = d.drugId;
		this.drugName = d.drugName;
		this.amount = d.amount;
		this.datasheet = d.standard;
		// Takes the maker from productionUnit, where the pending-order forms use factoryName.
		this.factory = d.productionUnit;
		this.isQuote = false;
	}

	public void setQuote(boolean isQuote) {
		this.isQuote = isQuote;
	}

}
