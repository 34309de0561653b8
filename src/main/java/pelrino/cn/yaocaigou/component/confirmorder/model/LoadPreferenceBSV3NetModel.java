/*
 * Response model for loading the order confirmation page. It holds order totals and balance, and a
 * list of providers, each with wholesale groups of drug items, cash-back and cash-back-pay
 * settings, coupon and month-pay data. It also holds the consignee block, invoice flags and
 * per-provider cash-back pay entries. The factory and data managers keep an instance and read
 * these fields. LoadPreferenceSBNetModel extends it and redeclares several fields, hiding these
 * copies.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;
import pelrino.cn.yaocaigou.model.PackageModel;
import pelrino.cn.yaocaigou.model.SpecialLabelModel;

public class LoadPreferenceBSV3NetModel extends BaseModel
{
	public static final String HOLLOW_TRUE = "1";
	public static final String HOLLOW_FALSE = "0";
	
	/**
	 * Hidden by LoadPreferenceSBNetModel.balance. Code holding the SB type, such as the limit-sale
	 * manager, reads that field instead of this one.
	 */
	public double balance = 0.0;

	public double totalSubPay = 0.0;// 立减
	public double totalDeliverDeliverFee = 0.0;// 运费

	public static class WholesaleSPModel extends BaseModel
	{
		public int wholesaleId;
		/**
		 * Kept as a string, unlike the double totalSubPay; instances are collected in the
		 * wholesaleSPMap list.
		 */
		public String subPay;
	}

	public double totalPrice = 0.0;

	public boolean isGlobal = false;
	public boolean isAllGlobal = false; // 是否全部商品是海外商品
	public String orderPayParams = "";

	public static class ProviderItem extends BaseModel
	{
		public static class CashBackTagModel extends BaseModel
		{
			public String word;
			public String hollow;
			public String bgColor;
		}

		public static class ProviderCashBackModel extends BaseModel
		{
			/**
			 * Starts as an empty list rather than null, so callers can add ids straight away.
			 */
			public List<Integer> wholesaleIdListForCashBack = new ArrayList<Integer>();

			/**
			 * 仓库需要计算返利的基础, 英文分号";"分隔的字符串
			 */
			public String providerNeedToCalCashBackBase;
			
			public double providerCashBackRatio;
			
			/**
			 * 不确定返利提示
			 */
			public CashBackTagModel unCashBackTag;
			
			/**
			 * 存在返利且返利比例不确定
			 */
			public CashBackTagModel cashBackPercentTag;
		}

		public static class ProviderCashBackPayModel extends BaseModel
		{
			public List<Integer> wholesaleIdListForUseCashBack = new ArrayList<Integer>();

			/**
			 * 不能使用返利支付提示
			 */
			public CashBackTagModel cannotCashBackPayTag;
		}

		public static class WholesaleItem extends BaseModel
		{
			public static class WholesaleDrugItem extends BaseModel
			{
				public int amount;
				public int wholesaleid;
				public String wholesalename = "";
				public double zkUnitPrice = -1;
				public double price;
				public String unit = "";
				public List<PackageModel> packageinfo = new ArrayList<PackageModel>();
				public int disType;
				/**
				 * The default -1 is outside both values the trailing comment lists.
				 */
				public int sale_type = -1; // 区分组合商品，1:正常商品，2:组合商品
				public String logo = "";
				public String manufacturer = "";
				public boolean hideLoading = false;	// 是否隐藏加载中状态
				public int isSpecialOfferWholesale;
				public SpecialLabelModel specialOfferLabelInfo;
			}

			public String deliveryName = "";
			public String deliveryPolicy = "";
			public int deliveryTotalAmount;
			public List<WholesaleDrugItem> wholesaleDrugList = new ArrayList<WholesaleDrugItem>();
		}

		public static class MonthPayInfo extends BaseModel
		{
			public boolean hasMonthPay = false;
			public String availAmount;
		}

		public boolean showFollowUpCert;
		public int providerId = 0;
		public String providerName = "";
		
		public String providerShortName;
		public String providerLogo = "";
		public int partner_type = 0;
		/**
		 * Holds entries of this same ProviderItem type, so provider data can nest; starts empty.
		 */
		public List<ProviderItem> dianList = new ArrayList<ProviderItem>();
		
		/**
		 * 所属流光id
		 */
		public int distributorProviderId = 0;

		// 业务字段
		/**
		 * 此仓是否显示主仓头部(内临时计算)
		 */
		public boolean showHeader = true;

		/**
		 * 是否显示配送信息
		 */
		public boolean hideDelivery = false;

		public boolean onlyTT = false;

		/**
		 * Each provider owns its own QualificationResultModel, present from construction.
		 */
		public QualificationResultModel qualificationResultModel = new QualificationResultModel();

		
		public int streetId;
		public String areaName;
		public String areaDeliveryNote;
		public int providerTotalAmount;
		
		public double lastOrderPrice = 0.0;// orderPrice+subPay-deliveryFee-deliveryFee_distributor
		public double orderPrice = 0.0;
		public double orderPriceWithDiscount = 0.0;
		public double subPay = 0.0;// 立减
		public double specialOfferWholesaleTotalPrice;

		public double providerDeliverFee = 0.0;
		public List<String> deliveryMsgList = new ArrayList<String>();
		
		/**
		 * Unlike couponInfo, monthPayInfo and qualificationResultModel, these two start null and
		 * need a check before use.
		 */
		public ProviderCashBackModel providerCashBackMap;
		public ProviderCashBackPayModel providerCashBackPayMap;
		
		public List<WholesaleItem> wholesales = new ArrayList<WholesaleItem>();

		/**
		 * 0为普通仓库，1为流光
		 */
		public int providerType = 0;

		public YCGCouponInfo couponInfo = new YCGCouponInfo();
		public MonthPayInfo monthPayInfo = new MonthPayInfo();
	}

	public List<ProviderItem> providers = new ArrayList<ProviderItem>();

	public static class TakeOverInfo extends BaseModel
	{

		public String phone = "";
		/**
		 * Kept as a string; the limit-sale manager parses it with Integer.valueOf, which throws on
		 * this empty default.
		 */
		public String takeoverid = "";
		public String addressee = "";
		public String consignee = "";
		public String postcode = "";

		/* 取不到是空串, 取不到也有可能没有 */
		public String storeid = "";
		public String areaname = "";
		public String storetitle = "";
		public String areaid = "";
		public String cityid = "";
		public String cityname = "";
		public String headurl = "";
		public int gsp_certification;
		public int is_allow = 0;
		public String invoice_type = "";
		/**
		 * 是否是电子发票
		 */
		public int isEInvoice = 1;
	}

	public TakeOverInfo takeoverinfo = new TakeOverInfo();

	public static class Qc extends BaseModel
	{
		public YCGCouponInfo couponInfo = new YCGCouponInfo();
	}

	/**
	 * qc is typed YCGCouponInfo directly; the Qc wrapper above is not the type of any field in
	 * this model.
	 */
	public YCGCouponInfo qc = new YCGCouponInfo();

	public VarietyOptimalCoupons voc = new VarietyOptimalCoupons();
	public boolean hasInVoiceInfoEnter = true;
	public boolean isSetInvoiceInfo = true;
	public String invocieInfoMessage = ""; // 后台如果确定了返回，前端直接展示
	
	public static class ProviderCashBackPayListModel extends BaseModel
	{
		public String providerLogo;
		public String providerName;
		public int providerId;
		public String cashBackAmount;
		public BigDecimal cashBackPayBase;	//应该是一个数字，如果返回null，进行解析时应该会异常，所以使用BigDecimal支持
		public double canUseAmount;
		
		public boolean isSelected = false;
		public boolean isCanUse = false;
		
		public int canUseCashBackBalance = 0;
		public double realCanUseAmount = 0;
		
		/**
		 * hashCode is not overridden, so hash-based collections do not honour this equality.
		 * A null providerLogo, providerName or cashBackAmount equals only another null value.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			// Also false for null, since instanceof fails on null; subclasses of this model pass
			// the type check.
			if (!(obj instanceof ProviderCashBackPayListModel)) return false;
			
			ProviderCashBackPayListModel providerCashBackPayListModel = (ProviderCashBackPayListModel) obj;
			
			// Only providerId, isSelected, isCanUse, providerLogo, providerName and cashBackAmount
			// are compared. cashBackPayBase, canUseAmount, canUseCashBackBalance and
			// realCanUseAmount are ignored, so entries that differ only in those amounts count as
			// equal.
			if (providerId != providerCashBackPayListModel.providerId) return false;
			if (isSelected != providerCashBackPayListModel.isSelected) return false;
			if (isCanUse != providerCashBackPayListModel.isCanUse) return false;
			if (providerLogo == null ? providerCashBackPayListModel.providerLogo != null : !providerLogo.equals(providerCashBackPayListModel.providerLogo)) return false;
			if (providerName == null ? providerCashBackPayListModel.providerName != null : !providerName.equals(providerCashBackPayListModel.providerName)) return false;
			if (cashBackAmount == null ? providerCashBackPayListModel.cashBackAmount != null : !cashBackAmount.equals(providerCashBackPayListModel.cashBackAmount)) return false;
			return true;
		}
	}
	
	/**
	 * Entries are compared by the equals above, so List lookups such as contains ignore the amount
	 * fields it skips.
	 */
	public List<ProviderCashBackPayListModel> providerCashBackPayList = new ArrayList<ProviderCashBackPayListModel>();
	/**
	 * This is a list of WholesaleSPModel; finding the subPay for one wholesaleId means scanning
	 * it.
	 */
	public List<WholesaleSPModel> wholesaleSPMap = new ArrayList<LoadPreferenceBSV3NetModel.WholesaleSPModel>();
	public String cashBackTips = "";	//不支持使用返利币形式的提示
	public List<ProviderOrderInfoInModels> providerOrderInfoInModels = new ArrayList<ProviderOrderInfoInModels>();
	public static class ProviderOrderInfoInModels extends BaseModel
	{
		public double orderPrice = 0.0;
		public int partnerType = 0;
		public int isGlobal = 0;
		public int businessType = 0;
		public int providerId = 0;
	}
	
	/**
	 * This is the only list in this model with no initialiser, so it is null until set.
	 */
	public List<VarietyCouponDrugInfo> orderDrugInfoInList;
}
