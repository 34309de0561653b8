/*
 * Paged goods response holding the page number, size, total records and total pages. It also holds
 * a results list, initialised empty, of ShopGoodList items whose string fields all default to
 * empty.
 */
package pelrino.cn.yaozhanggui.model;

import java.io.Serializable;
import java.util.ArrayList;

import pelrino.cn.database.model.DBModelBase;

/** 商品信息Model */
public class ShopGoods extends DBModelBase implements Serializable {
	public int pageNo;
	public int pageSize;
	public int totalRecord;
	public int totalPage;
	public ArrayList<ShopGoodList> results = new ArrayList<ShopGoodList>();
	
	/** 商品信息列表 */
	public static class ShopGoodList extends DBModelBase{
		public String goodsid = "";
		public String goodsimgurl = "";
		public String goodsname = "";
		public String goodstype = "";
		public String goodsintegral = "";
		public String goodsnum = "";
	}	
}
