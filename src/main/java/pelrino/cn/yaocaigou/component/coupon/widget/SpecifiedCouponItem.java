/*
 * Inflates the couponitem layout into this view, caches its four text views once, and writes a
 * provider coupon's amount, unit, name and note into them when setModel is called. The model
 * passed to the second constructor is only stored there; the views stay unfilled until setModel
 * runs.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class SpecifiedCouponItem extends LinearLayout {
	/**
	 * Holds the four TextViews found once in initView, so later calls to setDatas never search the
	 * view tree again.
	 */
	class ViewHolder {
		public TextView tv_couponamount;
		public TextView tv_coupondesc;
		public TextView tv_coupontitle;
		public TextView tv_couponunit;
	}

	public CouponCenterModel.ProviderCouponItem model;
	public ViewHolder viewHolder;

	public SpecifiedCouponItem(Context context) {
		super(context);
		initView();
	}

	public SpecifiedCouponItem(Context context, CouponCenterModel.ProviderCouponItem model) {
		super(context);
		this.model = model;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.couponitem, this);
		// The holder must be filled after inflate, because findViewById only finds these IDs once
		// the layout is attached to this view.
		viewHolder = new ViewHolder();
		viewHolder.tv_coupontitle = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupontitle);
		viewHolder.tv_couponamount = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
		viewHolder.tv_couponunit = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
		viewHolder.tv_coupondesc = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
	}

	private void setDatas(ViewHolder viewHolder, CouponCenterModel.ProviderCouponItem model) {
		// A null model returns early and leaves whatever text the views already show.
		if (model == null) {
			return;
		}
		viewHolder.tv_couponamount.setText(model.couponSize);
		viewHolder.tv_couponunit.setText(model.couponUnit);
		viewHolder.tv_coupontitle.setText(model.couponName);
		viewHolder.tv_coupondesc.setText(model.couponNote);
	}

	public void setModel(CouponCenterModel.ProviderCouponItem model) {
		this.model = model;
		setDatas(viewHolder, model);
	}

}
