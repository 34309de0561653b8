/*
 * Modal tip dialog that lists delivery information, one PopDeliveryCell per entry, in a scrolling
 * area that takes the place of the usual content text. It is closed through a button the caller
 * supplies.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DeliveryInfoModel;

public class MinSaleDialog extends UniversalDialog {

	public MinSaleDialog(Context context) {
		super(context);
		setViews();
	}

	public MinSaleDialog(Context context, int theme) {
		super(context, theme);
		setViews();
	}

	private void setViews() {
		setTitle(getContext().getString(R.string.shopping_cart_tips));
		setTitlePosition(2);
		tv_content.setVisibility(View.GONE);
		// Not cancelable, so the back key does not close it and only a button can.
		setCancelable(false);
	}
	
	public void setScrollContent(LinkedHashMap<Integer, DeliveryInfoModel> infoList) {
		// Cells follow the map's insertion order, and only the values are used; each call adds
		// cells without clearing earlier ones.
		for (Map.Entry<Integer, DeliveryInfoModel> entry : infoList.entrySet()) {
			PopDeliveryCell cell = new PopDeliveryCell(getContext());
			cell.setInfo(entry.getValue());
			cell.setPadding(0, 0, DensityUtil.dip2px(getContext(), 5.0f), 0);
			ll_scroll_content.addView(cell);
		}
		setScrollContentMaxHeight(200);
	}

	public void setSubmitButton(OnClickListener listener) {
		addButton(getContext().getString(R.string.shopping_cart_tips_gotcha), 1, listener);
	}

}
