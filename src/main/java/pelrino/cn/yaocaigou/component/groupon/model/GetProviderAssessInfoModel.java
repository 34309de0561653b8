/*
 * A supplier's identity and its assessment grades with their colours, plus a list of its wholesale
 * items, each with an id, name, image, price and delivering supplier.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class GetProviderAssessInfoModel extends BaseModel{
	public int providerType;
	public int providerId;
	public String providerName;
	public String providerShortName;
	public String providerLogo;
	public String provider_inware_sold;
	public ProviderAssessModel providerAssessDTO;
	public List<WholesalesModel> wholesales;
	
	public static class ProviderAssessModel extends BaseModel{
		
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
	
	public static class WholesalesModel extends BaseModel{
		public int wholesale_id;
		public String drugname;
		public String imageurl;
		/**
		 * The price is a double here, while the group-buy detail and preload models keep their
		 * prices as strings.
		 */
		public double price ;
		public int deliveryProviderId;
	}
}
