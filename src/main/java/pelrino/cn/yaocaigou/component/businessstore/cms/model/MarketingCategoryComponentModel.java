/*
 * Marketing component data: a list of tags, each with its own list of wholesale items that repeat
 * the tag's id.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class MarketingCategoryComponentModel extends BaseComponentModel {
	public List<TagModel> wholesaleTagList;

	public static class TagWholesalesModel extends BaseModel {

        public int wholesaleId;
        public String drugName;
        public int wholesaleType;
		public String price;
		public String img;
		public String promotionUrl;

        /**
         * Repeats the owning TagModel's tagId on each item.
         */
        public int tagId;
	}

	public static class TagModel extends BaseModel {
		public int tagId;
		public String tagName;
		public String img;
		public String tagDesc;
		public int disCountType;
		public String gift;
		public String tagDetail;
		public double subPay;
		public double subPayAmount;
		/**
		 * Starts false on every newly built tag.
		 */
		public boolean isChosen = false;
		public String unit;
        public String logo;
        public int providerId;

        public List<TagWholesalesModel> tagWholesaleList;
	}
}
