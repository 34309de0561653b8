/*
 * Preload data for the group-buy confirm-order screen: the account balance, the receiver and store
 * details, and the supplier with its drug or packages. YCGConfirmOrderGrouponDataManager copies
 * this into the payment request. It parses balance with Double.parseDouble when balance use is on,
 * so balance must then be numeric.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class LoadPreferenceForTeamBuyModel extends BaseModel{
	/**
	 * 余额
	 */
	public String balance;
	/**
	 * takeoverid, phone, consignee, addressee and postcode are copied into the payment request on
	 * every load, so this must not be null.
	 */
	public TakeOverInfo takeoverinfo;
	
	public LoadPreferenceTeamBuyInfo loadPreferenceTeamBuyInfo;
	
	public static class TakeOverInfo extends BaseModel{
		public int gsp_certification;
		public int storeid;
		public String storetitle;
		public String consignee;
		public String picName;
		public String picPhone;
		public String picUrl;
		public String phone;
		public int certCount;
		public String addressee;
		public String postcode;
		
		public String username;
		public int takeoverid;
		public int is_allow;
		public List<StoreInfo> storeInfo;
		public int invoice_type;
		public int olddrugstoreid;
		public boolean joinStore;
		public boolean hasCertLack;
		public String dbPicUrl;
		public String storeCertLackMsg;
		public String picAddress;
		public String bankCardNum;
		public String bankName;
		/**
		 * 纳税人识别码
		 */
		public String taxNo;
		public String drugstoreTaxNoTips;
	}
	
	public static class StoreInfo extends BaseModel{
		public String address;
		public String storetitle;
		public int storeid;
	} 
	
	/**
	 * Supplier and delivery details, which also carry the drug info the data manager reads.
	 */
	public static class LoadPreferenceTeamBuyInfo extends BaseModel{
		
		public int providerId;
		public String deliveryName;
		public String deliveryPolicy;
		public int deliveryProviderId;
		public String deliveryShortName;
		public LoadPreferenceTeamBuyDrugInfo loadPreferenceTeamBuyDrugInfo;
	}
	
	/**
	 * An empty or missing packageinfo makes the data manager order one item using amount and
	 * price. Otherwise it orders one item per package at each package's own price.
	 * updateTotalNumber always uses price, and packageinfo is not created up front, so it can be
	 * null.
	 */
	public static class LoadPreferenceTeamBuyDrugInfo extends BaseModel{
		/**
		 * 商品id
		 */
		public int wholesaleid;
		public String drugName;
		public String drugNamePrefix; 
		/**
		 * 厂家
		 */
		public String manufacturer;
		/**
		 * 包装信息
		 */
		public String unit;
		public String wholesalename;
		/**
		 * 多规格信息
		 */
		public List<PackageInfo> packageinfo;
		public String logo;
		/**
		 * 支持的最小数量
		 */
		public int drugMinAmount;
		/**
		 * 支持的最大数量
		 */
		public int maxAmount;
		/**
		 * 价格，因为多规格价格不同，所以单品购买时，按照选中规格的价格进行计算，多规格购买时，走自己的返回，
		 */
		public String price;
		/**
		 * 步长
		 */
		public int step;
		/**
		 * 购买数量
		 */
		public int amount;
		/**
		 * 提示信息
		 */
		public String message;
	}
	
	/**
	 * drugPrice is parsed with Double.parseDouble and multiplied by drugAmount, so it must hold a
	 * number.
	 */
	public static class PackageInfo extends BaseModel{
		public int wholesaleId;
		public String drugPrice;
		public int drugAmount;
		public String drugName;
		public String drugFactoryName;
		public String logo;
	}
}
