/*
 * The to-be-confirmed tab: it asks the base list to load operation type "2", sets its own
 * empty-list image and message, and needs no post-load hook.
 */
package pelrino.cn.yaocaigou.component.myorder.fragment;

import android.os.Bundle;
import android.view.View;

import pelrino.cn.R;

/**
 * @Description: 待确认列表
 * 
 */

public class MyorderConfirmFragment extends BaseMyorderFragment {

	@Override
	public String getOperationtype() {
		return "2";
	}

	@Override
	public void onLoadWholesaleOrdersSuccess() {
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvYCGMyorder.setEmptyImageResidAndTips(R.drawable.common_empty_view, "您还没有待确认订单，快去扫货吧！");
	}

}
