/*
 * Supplies operation type "1" to the base order list and, once the view exists, sets this tab's
 * empty-list image and tip.
 */
package pelrino.cn.yaocaigou.component.myorder.fragment;

import android.os.Bundle;
import android.view.View;

import pelrino.cn.R;

public class MyorderTopayFragment extends BaseMyorderFragment{
	@Override
	public String getOperationtype() {
		return "1";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvYCGMyorder.setEmptyImageResidAndTips(R.drawable.common_empty_view, "您还没有待付款订单，快去扫货吧！");
	}

	/**
	 * Empty override, so nothing extra happens here after wholesale orders load.
	 */
	@Override
	public void onLoadWholesaleOrdersSuccess() {
	}
}
