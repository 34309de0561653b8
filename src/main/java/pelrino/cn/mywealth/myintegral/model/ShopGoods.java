/*
 * Holds one page of exchangeable goods from the goods-list request: paging counts plus a list of
 * items whose fields are all strings that default to empty.
 */
package pelrino.cn.mywealth.myintegral.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

/**
 * 商品兑换
 *
 */
public class ShopGoods extends BaseModel
{
	public int pageNo;//第几页
	public int pageSize;//每页多少条
	public int totalPage;//总页数
	public int totalRecord;//总记录数
	public ArrayList<ShopGoodList> results = new ArrayList<ShopGoodList>();
	
	
	public static class ShopGoodList extends BaseModel
	{
		public String goodsid = "";//商品ID
		public String goodsimgurl = "";//商品主图
		public String goodsname = "";//商品名称
		public String goodstype = "";//商品类型
		public String goodsintegral = "";//兑换积分
		public String goodsnum = "";//商品剩余数量
	}
}
