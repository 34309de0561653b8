/*
 * Holds a page of providers, each listing its identity, cover image, goods count and sale items
 * with current and old price strings.
 */
package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ProviderListModel extends BaseModel{

	/**
	 * Starts as an empty list, so an instance built without data holds no null list.
	 */
	public List<GloGoStorePromotionModel> providers = new ArrayList<>();
	
	public static class GloGoStorePromotionModel extends BaseModel{
		public String name;
		public String fullname;
		public String coverImg;
		public int providerId;
		public int goodsNum;
		/**
		 * Also starts empty rather than null.
		 */
		public List<Sale> sales = new ArrayList<Sale>();
		
		public static class Sale extends BaseModel{
			public int wholesaleId;
			public String name;
			public String imageurl;
			/**
			 * Prices are kept as text, not numbers.
			 */
			public String oldPrice;
			public String price;
		}
	}
}
