/*
 * Bottom popup that tells the user about minimum delivery amounts, with a tip, one PopDeliveryCell
 * per delivery entry, a get-more action, a submit action and a close icon. initContentView
 * inflates the layout and builds the ViewHolder that every other method reads. show places the
 * popup at the bottom of the activity window and dims it to half alpha. dismiss, which the close
 * icon also calls, sets the alpha back to full. The context must be an Activity, and a
 * BaseActivity for the alpha change.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DeliveryInfoModel;

/**
 * 起送提示
 */
public class MinSalePopupWindow extends BasePopupWindow {

	public ViewHolder viewHolder;

	public MinSalePopupWindow(Context context) {
		super(context);
		setAnimationStyle(R.style.popupwindow_animation_style);
	}

	@Override
	public void initContentView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_shopping_cart, null);
		viewHolder = new ViewHolder(view);
		setViews();

		setContentView(view);
	}

	private void setViews() {
		// Closing goes through the overridden dismiss, so the window alpha is restored.
		viewHolder.iv_close.setOnClickListener(view -> {
			dismiss();
		});

	}

	@Override
	public void dismiss() {
		super.dismiss();
		setBackgroundAlpha(1.0f);

	}

	@Override
	public void setBackgroundAlpha(float bgAlpha) {
		// The alpha is applied to the host activity's window together with FLAG_DIM_BEHIND.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		((BaseActivity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((BaseActivity)context).getWindow().setAttributes(lp);
	}

	public void setOnGetMoreListener(View.OnClickListener listener) {
		// A null listener is ignored, and any earlier listener stays attached.
		if (listener != null) {
			viewHolder.tv_get_more.setOnClickListener(listener);
		}
	}

	public void setOnSubmitListener(View.OnClickListener listener) {
		if (listener != null) {
			viewHolder.tv_submit.setOnClickListener(listener);
		}
	}

	public void setScrollContent(LinkedHashMap<Integer, DeliveryInfoModel> infoList, boolean showLessGoods) {
		for (Map.Entry<Integer, DeliveryInfoModel> entry : infoList.entrySet()) {
			PopDeliveryCell cell = new PopDeliveryCell(context);
			cell.setInfo(entry.getValue());
			viewHolder.ll_scroll_content.addView(cell);
		}
		//隐藏最后一项的横线
		int childCount = viewHolder.ll_scroll_content.getChildCount();
		// The map needs at least one entry so that a last cell exists; that cell's divider line is
		// hidden.
		PopDeliveryCell cell = (PopDeliveryCell) viewHolder.ll_scroll_content.getChildAt(childCount - 1);
		cell.hideLine();

		//清空forMore
		if (showLessGoods) {
			// Every child after the first in the get-more label's parent is removed.
			LinearLayout parent = (LinearLayout) viewHolder.tv_get_more.getParent();
			parent.removeViews(1, parent.getChildCount() - 1);
		}

	}

	public void setTip(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			viewHolder.tv_tip.setText(tip);
		}
	}
	
	public void show() {
		Activity activity = (Activity) context;
		try {
			showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			// Dimming happens only after showAtLocation returns; if it throws, the exception is
			// printed and the window stays undimmed.
			setBackgroundAlpha(0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		public TextView tv_tip;
		public TextView tv_get_more;
		public TextView tv_submit;
		public ImageView iv_close;
		public LinearLayout ll_scroll_content;

		public ViewHolder(View view) {
			tv_tip = (TextView) view.findViewById(R.id.tv_tip);
			tv_get_more = (TextView) view.findViewById(R.id.tv_get_more);
			tv_submit = (TextView) view.findViewById(R.id.tv_submit);
			iv_close = (ImageView) view.findViewById(R.id.iv_close);
			ll_scroll_content = (LinearLayout) view.findViewById(R.id.ll_scroll_content);
		}
	}

}
