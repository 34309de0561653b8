/*
 * Plain data holder for a coupon listing. Coupons of the current store sit in one flat list, while
 * coupons of other stores are grouped per store along with that store's id and name. CouponItem
 * carries the fields of a single coupon.
 */
package pelrino.cn.mywealth.mycoupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetCouponsListModel extends BaseModel {
	/**
	 * Both lists start empty rather than null, so iterating them needs no null check unless
	 * something assigns null later.
	 */
	public List<CouponItem> currentStoreCouponList = new ArrayList<CouponItem>();
	public List<OtherCoupon> otherStoreCouponsList = new ArrayList<OtherCoupon>();
	public int currentStoreId;
	public static class OtherCoupon extends BaseModel {
		public List<CouponItem> storeCouponList = new ArrayList<CouponItem>();
		public int storeId;
		public String storeName = "";
	}

	public static class CouponItem extends BaseModel {
		public String id = "";
		public String providerName = "";
		public String providerLogo = "";
		public String title = "";
		public String sn = "";
		public double price = 0;
		public int status = 0;
		public Long duetime = (long) 0;
		public Long usetime = (long) 0;
		public long beginTime = (long) 0;
		public String note = "";
		public String logo = "";
		public String ticketValue = "";
		public int dateState;
		public double maxCash = 0;
		public String maxCashDesc = "";
		public int tagId;
		/**
		 * Unlike most string fields here, tagName, couponTagDesc and couponTagName have no
		 * default, so they start as null.
		 */
		public String tagName;
		public int partnerType;
		public int providerId;
		public List<String> providerIdList;
		public String couponTypeId = "";
		public double discount = 0;
		public int type = 5;
		public int storeId;
		public double minPay = 0;
		public String storeName = "";
		public String validDate = "";
		public boolean isValid = true;
		public int couponTagId;
		public String couponTagDesc;
		public String couponTagName;
		public int couponCount;
		public boolean isStoreTitle = false;
		public boolean isDescVisible = false;
	}
}
