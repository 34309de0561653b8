/*
 * Response data for a group-buy detail page, in sections for base item info, drug info, supplier
 * info, price and progress, earlier buyers, and rules. Each section starts as null, while the
 * nested lists start empty. The record type of earlier buyers is reused by GrouponRecordsModel for
 * its paged results.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class GrouponDetailModel extends BaseModel{
	
	public boolean busiScopeInStore; 
	public TeamBuyDetailBaseInfo teamBuyDetailBaseInfo;
	public TeamBuyDetailDrugInfo teamBuyDetailDrugInfo;
	public TeamBuyDetailProviderInfo teamBuyDetailProviderInfo;
	public TeamBuyDetailInfo teamBuyDetailInfo;
	public TeamBuyDetailBuyInfo teamBuyDetailBuyInfo;
	public TeamBuyDetailRuleInfo teamBuyDetailRuleInfo;
	
	public static class TeamBuyDetailRuleInfo extends BaseModel{
		public String ruleDesc;
		public String ruleUrl;
	}
	
	public static class TeamBuyDetailBuyInfo extends BaseModel{
		public int totalRecord;
		/**
		 * Starts empty, so the buyer list can be looped over before any data arrives.
		 */
		public List<AlreadyWholesaleListForDetail> alreadyWholesaleListForDetailList 
								= new ArrayList<AlreadyWholesaleListForDetail>();
		
		
		public static class AlreadyWholesaleListForDetail extends BaseModel{
			public String addTime;
			public String amout;
			public String phone;
			public String storeTitle;
		}
	}
	
	public static class TeamBuyDetailInfo extends BaseModel{
		public String price;
		public String oldPrice;
		/**
		 * progress and the count fields are ints, while prices stay strings that need parsing
		 * before any arithmetic.
		 */
		public int progress;
		public int teamBuySuccessAmount;
		public String someOneAlreadyTeamBuyInTenMin;
		/**
		 * leaveTime is a long here, while GroupOrderDetail.OrderInfo keeps its leaveTime as an
		 * int.
		 */
		public long leaveTime;
		public int minAmount;
		public int leaveAmountBeforeSuccess;
		public String successTime;
		public int status;
		public int statusForShare;
		public int alreadyBuy;
		
	}
	
	public static class TeamBuyDetailProviderInfo extends BaseModel{
		public String asktype;
		public String deliveryPolicy;
		// 供货商类型
		public int providerType;  
		public int providerId;
		public String deliveryProviderName;
		public String providerLogo;
		public String providerName;
		/**
		 * 供货商短标题
		 */
		public String providerShortName;
		public ProviderAssessDTO providerAssessDTO;
		/**
		 * 供应商售卖信息
		 */
		public String provider_inware_sold;
		public int businessType;
		
		/**
		 * Has the same fields as GetProviderAssessInfoModel.ProviderAssessModel, but it is a
		 * separate class, so values of one type cannot be passed as the other.
		 */
		public static class ProviderAssessDTO extends BaseModel{
			
			
			/*
			 * 推荐是否开启
			 * */
			public boolean flagShipStore;
			
			/**
			 * 联合等级
			 */
			public String unitedAssessGrade;
			/**
			 * 联合描述
			 */
			public String unitedAssess;
			/**
			 * 联合等级颜色
			 */
			public String unitedAssessGradeColor;
			/**
			 * 本店等级
			 */
			public String userAssessGrade;
			/**
			 * 本店描述
			 */
			public String userAssess;
			/**
			 * 本店等级颜色
			 */
			public String userAssessGradeColor;
		}
		
		
	}
	

	
	public static class TeamBuyDetailDrugInfo extends BaseModel{
		public String tcmWebUrl;
		public String tcmInfo;
		public DrugPriceInfo drugPriceInfo;
		public TeamBuyDetailSingleSaleTypeDrugInfo teamBuyDetailSingleSaleTypeDrugInfo;
		/**
		 * Its entries have the same fields as LoadPreferenceForTeamBuyModel.PackageInfo but are a
		 * separate type; the list starts empty.
		 */
		public List<LoadPreferencePackageInfo> packageinfo = new ArrayList<LoadPreferencePackageInfo>();
		
		public static class DrugPriceInfo extends BaseModel{
			public int wholePack;
			public int midPack;
			public String batchId;
			public String validDate;
			public String prodDate;
			public String recommendedPrice;
			public String productInfoTips;
			public String productDetailTips;
		}
		
		public static class TeamBuyDetailSingleSaleTypeDrugInfo extends BaseModel{
			public String drugname;
			public String commonName;
			public String specification;
			public String guidemess;
			public String routeid;
			public String manufacturer;
			public String indication;
			public String contraind;
			public String adverse_reactions;
			public String approval;
			public String component;
			
			
			/**
			 * Starts empty and holds ProductDetail.drugReports entries.
			 */
			public ArrayList<ProductDetail.drugReports> drugreports = new ArrayList<ProductDetail.drugReports>();
		}
		
		
		public static class LoadPreferencePackageInfo extends BaseModel{
			public String drugPrice;
			public int drugAmount;
			public String drugName;
			public String drugFactoryName;
			public int wholesaleId;
			public String logo;
		}
	}
	
	public static class TeamBuyDetailBaseInfo extends BaseModel{
		public int wholesaleid;
		public String drugName;
		public String drugNamePrefix;
		public String wholesalename;
		public String logo;
		/**
		 * 包装
		 */
		public String unit;
		/**
		 * Both flags are strings, not booleans.
		 */
		public String hasSaomaEvent;
		public String have_invoice;
		public int activitytype;
	}
	

}
