package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.util.AttributeSet;

import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailUserInfoLayout;

/**
 * 拼团订单详情的收货人信息：收货人与电话、地址、门店名、GSP 资质，与普通订单详情相同
 */
public class TeamOrderDetailUserInfoLayout extends YCGOrderDetailUserInfoLayout {

	public TeamOrderDetailUserInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
