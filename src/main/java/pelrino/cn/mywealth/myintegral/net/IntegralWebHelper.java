/*
 * Builds request parameter maps for the points shop and posts them through the inherited
 * sendPostWithTranslate, with endpoints taken from HttpConfig. getGoodsList asks for ShopGoods
 * pages, and goodsExchange passes null as the model class instead of a type.
 */
package pelrino.cn.mywealth.myintegral.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mywealth.myintegral.model.ShopGoods;

public class IntegralWebHelper extends BaseWebHelper
{
	/**
	 * 分页获得积分兑换商品
	 * @param page 第几页
	 * @param pagesize 每页多少条
	 * @param listener
	 */
	public static void getGoodsList(final int page, final int pagesize, IModelResultListener<ShopGoods> listener)
	{
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("page", page);
		params.put("pagesize", pagesize);
		// These two fixed flags are sent with every page request alongside the caller's page and
		// pagesize, as the strings "0" and "1".
		params.put("new", "0");
		params.put("order", "1");

		new IntegralWebHelper().sendPostWithTranslate(ShopGoods.class, HttpConfig.URL_storeList, params, listener);
	}

	/**
	 * 兑换
	 * @param goodsid 商品id
	 * @param goodsname 商品名称
	 * @param changenum 兑换数量
	 * @param goodsintegral 兑换积分（每件）
	 * @param listener
	 */
	public static void goodsExchange(String goodsid, String goodsname, String changenum, String goodsintegral, IModelResultListener listener)
	{
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("goodsid", goodsid);
		params.put("goodsname", goodsname);
		params.put("changenum", changenum);
		params.put("goodsintegral", goodsintegral);

		// changenum and goodsintegral are passed as the given strings; nothing here multiplies or
		// validates them before sending.
		new IntegralWebHelper().sendPostWithTranslate(null, HttpConfig.URL_goodsExchange, params, listener);
	}
}
