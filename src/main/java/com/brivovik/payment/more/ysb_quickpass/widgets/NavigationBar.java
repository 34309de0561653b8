/*
 * Header bar that inflates a back button, a title and a right-hand text view into itself. Each
 * constructor runs the same setup. Callers reach the views through the getters or set the back
 * action and the title directly.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovik.payment.R;

public class NavigationBar extends LinearLayout {
	
	public ImageButton img_back;
	public TextView tv_right;
	public TextView tv_title;

	public NavigationBar(Context context) {
		super(context);
		
		initViews();
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initViews();
	}
	
	/**
	 * Passes a default style resource as well, using the View constructor that exists only from
	 * API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		initViews();
	}
	
	private void initViews() {
		// Inflating with this as root attaches the layout and returns this LinearLayout, so the
		// cast holds and the lookups search the bar itself.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.quickpay_nav, this);
		img_back = (ImageButton) layout.findViewById(R.id.quickpay_header_back);
		tv_title = (TextView) layout.findViewById(R.id.quickpay_header_title);
		tv_right = (TextView) layout.findViewById(R.id.quickpay_header_bt_more);
	}

	public ImageButton getImg_back() {
		return img_back;
	}

	public TextView getTv_right() {
		return tv_right;
	}

	public TextView getTv_title() {
		return tv_title;
	}
	
	/**
	 * Does nothing if the back button was not found in the layout.
	 */
	public void setBackClickListener(View.OnClickListener listener) {
		if (img_back == null)
			return;
		
		img_back.setOnClickListener(listener);
	}

	/**
	 * A null or empty title is ignored, so the current text stays.
	 */
	public void setTitle(String title) {
		if (tv_title == null || TextUtils.isEmpty(title))
			return;
		
		tv_title.setText(title);
	}

}
