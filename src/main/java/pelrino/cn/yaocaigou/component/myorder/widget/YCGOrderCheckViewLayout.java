/*
 * Shows one payment row made of an icon, a type label and an amount, all inflated from a layout
 * into this view. setViews fills in the icon and label. setMoney writes the formatted amount
 * followed by the currency symbol, and shows or hides the content block depending on whether that
 * amount formats to "0.00".
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;

public class YCGOrderCheckViewLayout extends LinearLayout {

	public TextView tv_pay_type, tv_pay_money;

	public ImageView iv_log;

	public Context context;

	public LinearLayout ll_content;

	public YCGOrderCheckViewLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public YCGOrderCheckViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public YCGOrderCheckViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Runs from every constructor, so the four view fields are set before any public setter can be
	 * called.
	 */
	private void initViews() {
		View layout = LayoutInflater.from(context).inflate(
		    R.layout.yaocaigou_myorder_check_view, this);
		ll_content = (LinearLayout) layout.findViewById(R.id.ll_content);
		iv_log = (ImageView) layout.findViewById(R.id.iv_log);
		tv_pay_type = (TextView) layout.findViewById(R.id.tv_pay_type);
		tv_pay_money = (TextView) layout.findViewById(R.id.tv_pay_money);
	}

	public void setMoney(double money) {
		// The amount text is written before the visibility check, so a hidden row still holds its
		// latest amount.
		tv_pay_money.setText(DecimalUtil.formatMoney(money)
		    + getResources().getString(R.string.symbol_RMB));

		// Compares the formatted string, not the double. Visibility therefore follows
		// formatMoney's output: the row hides only when that output is exactly "0.00".
		if (DecimalUtil.formatMoney(money).equals("0.00")) {
			ll_content.setVisibility(View.GONE);
		} else {
			ll_content.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * icon is a drawable resource id passed to setImageResource.
	 */
	public void setViews(int icon, String text) {
		iv_log.setImageResource(icon);
		tv_pay_type.setText(text);
	}
}
