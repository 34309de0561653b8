/*
 * Holds a list of business entries, each with title, logo, sale text, promotion, coupon and three
 * drug image fields.
 */
package pelrino.cn.yaocaigou.more.cmmarket.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class CMMarketModel extends BaseModel {

	/**
	 * Starts as an empty list, so iteration needs no null check.
	 */
	public List<BusinessItem> businessLists = new ArrayList<BusinessItem>();
	
	public static class BusinessItem extends BaseModel {
		/**
		 * Every text field defaults to an empty string rather than null.
		 */
		public String title = "";
		public String logoUrl = "";
		public String saledesc = "";
		public String promotion = "";
		public String coupon = "";
		public String drugImage1 = "";
		public String drugImage2 = "";
		public String drugImage3 = "";
	}
}
