/*
 * Deprecated paged list model for credit store goods: four page counters plus results, which
 * starts as an empty list so it is not null before assignment. Each nested item holds only String
 * fields that default to empty strings.
 */
package pelrino.cn.mywealth.model;

import java.io.Serializable;
import java.util.ArrayList;

import pelrino.cn.database.model.DBModelBase;

/**
 * 积分商城商品列表
 */
@Deprecated
public class ShopGoods extends DBModelBase implements Serializable{
	public int pageNo;
	public int pageSize;
	public int totalPage;
	public int totalRecord;

	public ArrayList<ShopGoodList> results = new ArrayList<ShopGoodList>();

    public static class ShopGoodList extends DBModelBase {
		public String goodsid = "";
		public String goodsimgurl = "";
		public String goodsname = "";
		public String goodstype = "";
		public String goodsintegral = "";
		public String goodsnum = "";
	}
}
