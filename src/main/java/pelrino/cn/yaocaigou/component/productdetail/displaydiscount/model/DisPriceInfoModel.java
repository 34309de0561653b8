/*
 * Holds a product's discounted-price summary and its coupon breakdown rows. The popup shows
 * disPrice, priceDisNote and the rows of couponDisInfoItemListNew, and it inserts a base-price row
 * at the front of that list.
 */
package pelrino.cn.yaocaigou.component.productdetail.displaydiscount.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class DisPriceInfoModel extends BaseModel {
	public List<CouponDisInfoItem> couponDisInfoItemList;
	public List<CouponDisInfoItem> couponDisInfoItemListNew;
	public String disPrice;// 优惠后价格
	public String minPrice;// 最低采购价
	public String priceDisNote;// 示例："预计本品优惠加加后￥169.6,已达本品最优惠价“
	public String disPriceStr;
	
	public static class CouponDisInfoItem extends BaseModel{
		public String couponNote;// 示例："至你下单1次" 
		public String couponTypeName;// 示例："新品优先"
		public String minusPrice;// 示例："-9.4"
		public Boolean sign;

	}

}
