/*
 * Compound layout showing a payment hint label and an amount left to pay. Every constructor
 * inflates ycg_pay_hint into this view and caches both TextViews, so the two setters can be used
 * right after construction.
 */
package pelrino.cn.yaocaigou.component.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class PayHintLinearLayout extends LinearLayout {
	public TextView tv_label, left_toPay;

	public PayHintLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setContentView();
	}

	public PayHintLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
	}

	public PayHintLinearLayout(Context context) {
		super(context);
		setContentView();
	}

	private void setContentView() {
		tv_label = (TextView) StringUtils.inflateAndFind(PayHintLinearLayout.this, R.layout.ycg_pay_hint, PayHintLinearLayout.this, R.id.tv_label);
		// Looked up from this view only after the layout has been inflated into it by the previous
		// line.
		left_toPay = (TextView) findViewById(R.id.tv_moneyleft);
	}

	public void setLabelText(String labelText) {
		tv_label.setText(labelText);
	}

	/**
	 * Despite the parameter name, this sets the amount-left text; setLabelText sets the label.
	 */
	public void setText(String labelText) {
		left_toPay.setText(labelText);
	}
}
