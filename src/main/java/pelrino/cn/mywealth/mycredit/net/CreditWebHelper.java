/*
 * Builds parameter maps for the credit store requests and posts them through the inherited
 * sendPostWithTranslate, each with its endpoint from HttpConfig and the model class the reply is
 * parsed into. Every method is static and creates a fresh helper per call, and results reach the
 * caller only through the listener it passes in.
 */
package pelrino.cn.mywealth.mycredit.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mywealth.mycredit.model.ShopGoods;
import pelrino.cn.mywealth.mycredit.model.VerifyCouponExchangePrivilegeModel;

public class CreditWebHelper extends BaseWebHelper {
	/**
	 * 商品列表接口
	 * @param pageNo 页码
	 * @param pageSize 页面大小
	 * */
	public static void getGoodsList(int pageNo, int pageSize,
			IModelResultListener<ShopGoods> resultListener) {
		Map<String, Object> param = new BaseReqParamNetMap();
		param.put("pageNo", pageNo);
		param.put("pageSize", pageSize);
		// Fixed flags sent with every list request, while pageNo and pageSize are passed through
		// unchecked.
		param.put("new", "0");
		param.put("order", "1");
		new CreditWebHelper().sendPostWithTranslate(ShopGoods.class, HttpConfig.URL_storeList, param, resultListener);
	}
	
	/**
	 * 商品兑换接口
	 * @param goodsId 商品Id
	 * @param goodsName 商品名
	 * @param changeNum 兑换商品数量
	 * @param goodsIntegral 商品所需积分
	 * */
	public static void goodsExchange(String goodsId, String goodsName, String changeNum,
			String goodsIntegral, IModelResultListener resultListener) {
		Map param = StringUtils.mapOf("goodsid", goodsId,"goodsname", goodsName);
		param.put("changenum", changeNum);
		param.put("goodsintegral", goodsIntegral);
		
		// Passes null instead of a model class, matching the raw, untyped listener this method
		// accepts.
		new CreditWebHelper().sendPostWithTranslate(null, HttpConfig.URL_goodsExchange, param, resultListener);
	}
	
	/**
	 * 检验兑换 “优惠券”相关权限
	 * @param goodsId 商品Id
	 * */
	public static void verifyCouponExchangePrivilege(int goodsId, 
			IModelResultListener<VerifyCouponExchangePrivilegeModel> resultListener) {
		Map<String, Object> param = new BaseReqParamNetMap();
		// This key is spelled goodsId, unlike goodsid in the exchange request, so keep each
		// spelling as it stands.
		param.put("goodsId", goodsId);
		
		new CreditWebHelper().sendPostWithTranslate(VerifyCouponExchangePrivilegeModel.class, 
				HttpConfig.URL_verifyCouponExchangePrivilege, param, resultListener);
	}
	
}
