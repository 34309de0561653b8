package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;

import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderProviderDrugItem;

/**
 * 拼团订单的供应商商品项：供应商信息与其配送商品，显示与点击回调同普通订单
 */
public class TeamorderProviderDrugItem extends YCGMyorderProviderDrugItem {

	public TeamorderProviderDrugItem(Context context) {
		super(context);
	}
}
