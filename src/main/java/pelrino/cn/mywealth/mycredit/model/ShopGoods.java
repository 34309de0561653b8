/*
 * Holds one page of the shop goods list that the store list request is parsed into: paging
 * counters plus the goods on that page.
 */
package pelrino.cn.mywealth.mycredit.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

/**
 * 商品列表model
 */
public class ShopGoods extends BaseModel{
	/**优惠券类商品的classType*/
	public static final int CLASS_TYPE_COUPON = 3;
	
	public int pageNo, //页码
               pageSize, //当前页大小限制
               totalRecord, totalPage;
	/**
	 * Starts as an empty list, so it is non-null until something reassigns it.
	 */
	public ArrayList<ShopGoodList> results = new ArrayList<ShopGoodList>();
	public static class ShopGoodList extends BaseModel{
		public String goodsname = "", //商品名称
				   goodsimgurl = "", //商品图片
				   goodstype = "", //商品类型
				   goodsintegral = "", //兑换积分
				   goodsOrigIntegral = "",
				   goodsnum = ""; //剩余量
		public int goodsid, //商品id
				   classType;
	}
}
