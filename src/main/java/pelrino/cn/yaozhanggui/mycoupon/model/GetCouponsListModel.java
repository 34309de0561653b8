/*
 * Data model for a list of coupons. Each entry holds provider details, title, serial, price,
 * status, validity times and discount values, with empty-string and zero defaults.
 */
package pelrino.cn.yaozhanggui.mycoupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetCouponsListModel extends BaseModel {

	/**
	 * Starts as an empty list rather than null.
	 */
	public List<CouponItem> userCouponList = new ArrayList<CouponItem>();
	public static class CouponItem extends BaseModel{

		public String id = "";
		public String providerName = "";	//供货商名称
		public String providerLogo = "";	//供货商logo
		public String title = "";
		public String sn = "";
		public double price = 0;
		public int status = 0;
		public String note = "";
		public String logo = "";
		public Long duetime = 0L;
		public long beginTime = 0L;
		public Long usetime = 0L;
		
		public int couponCount ;
		public int providerId;
		public int dateState;
		//优惠券类型
		public int type = 5;
		
		public String ticketValue = "";
		
		public double maxCash = 0;
		public double discount = 0;
		
		public CouponItem(){
		
		}
	}
}
