package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.groupon.model.GroupOrderDetail;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailPayinfoItem;

/**
 * 拼团订单详情的支付信息：商品总额、余额支付、第三方支付、实付款，空项不显示
 */
public class TeamBuyPayInfoLayout extends LinearLayout {

	public LinearLayout ll_ycg_orderdetail_payinfo;

	public TeamBuyPayInfoLayout(Context context) {
		super(context);
		initLayout();
	}

	public TeamBuyPayInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		ll_ycg_orderdetail_payinfo = (LinearLayout) StringUtils.findChildView(
				this,
				R.layout.yaocaigou_myorder_payinfo_layout,
				this,
				R.id.ll_ycg_orderdetail_payinfo);
	}

	public void setPayinfo(GroupOrderDetail order) {
		ll_ycg_orderdetail_payinfo.removeAllViews();
		GroupOrderDetail.PayInfo payInfo = order == null ? null : order.payInfo;
		if (payInfo == null) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		addItem("商品总额", payInfo.totalPay);
		addItem("余额支付", payInfo.localPay);
		addItem(TextUtils.isEmpty(payInfo.thirdPayIdName) ? "第三方支付" : payInfo.thirdPayIdName, payInfo.thirdPartyPay);
		addItem("实付款", payInfo.truePay);

		// 隐藏最后一条的分割线
		int itemCount = ll_ycg_orderdetail_payinfo.getChildCount();
		for (int index = 0; index < itemCount; index++) {
			((YCGOrderDetailPayinfoItem) ll_ycg_orderdetail_payinfo.getChildAt(index)).setGapLineVisible(index < itemCount - 1);
		}
	}

	private void addItem(String title, String price) {
		if (TextUtils.isEmpty(price)) {
			return;
		}
		YCGOrderDetailPayinfoItem item = new YCGOrderDetailPayinfoItem(getContext());
		item.setPayinfoItemData(title, "¥" + price, null);
		ll_ycg_orderdetail_payinfo.addView(item);
	}
}
