/*
 * Assigns integer codes to screens and maps some of those codes to static-looking entry methods
 * found by reflection. Callers look up a code in map_codeActivity to get a Method to invoke.
 */
package pelrino.cn.dispatchcenter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.eltetor.common.logger.LogUtil;

import java.lang.reflect.Method;

import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;

public class ActivityCode {
	/** 首页 */
	public final static int HOME = 16;
	/** 购物车 */
	public final static int SHOPPING_CART = 17;
	/** 首页 */
	public final static int MAIN = 1;
	/** 启动页面 */
	public final static int WELCOME = 2;
	/** 药师通主页 */
	public final static int YAOSHITONG = 3;
	/** 带分享功能的WebView界面 */
	public final static int WEBVIEW = 4;
	/** 拼店->商品详情界面 */
	public final static int PRODUCT_DETAIL = 18;
	/** 订单详情界面 */
	public final static int ORDER_DETAIL = 19;
	/** 填写收货地址界面 */
	public final static int DELIVERY_INFO = 20;
	/** 我的门店界面 */
	public final static int STORE = 21;
	/** 我的余额界面 */
	public final static int YCG_MY_MONEY = 22;
	/** 收藏界面 */
	public final static int YCG_COLLECT_GOODS = 23;
	
	/**
	 * Filled once, in the anonymous subclass's initializer, when the class loads. Only
	 * SHOPPING_CART and PRODUCT_DETAIL get entries; get on any other code returns null.
	 */
	public final static SparseArray<Method> map_codeActivity = new SparseArray<Method>() {
		{
			// getMethod needs public methods with these exact parameter types. If the first lookup
			// throws, the second put is skipped and both codes stay unmapped.
			try {
				put(SHOPPING_CART, ShoppingCartManager.class.getMethod("openShoppingCart", Context.class));
				put(PRODUCT_DETAIL, YCGProductDetailManager.class.getMethod("enterProductDetails", Activity.class, String.class, Integer.class));
			} catch (Exception e) {
				LogUtil.LogErr(ActivityCode.class, e);
			}
		}
	};
}
