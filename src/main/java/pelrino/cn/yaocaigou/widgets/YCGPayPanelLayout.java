/*
 * Builds a payment summary panel by inflating a fixed layout into this LinearLayout and keeping
 * its rows in a ViewHolder. After construction, every optional amount row is hidden and only the
 * total stays visible. Each amount setter works the same way: when DecimalUtil.isEltZero reports
 * true for the amount, the matching row is hidden. Otherwise the row's text becomes
 * DecimalUtil.getRmbSymbol followed by DecimalUtil.formatMoney of the amount, and the row is
 * shown. The setters are independent and may be called in any order, but only after a constructor
 * has run initLayout.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;

public class YCGPayPanelLayout extends LinearLayout {

	
	/**
	 * Plain holder for the inflated child views. The fields are filled once in initLayout and are
	 * not reassigned by this class afterwards.
	 */
	public class ViewHolder{
		public TextView tv_total;
		public LinearLayout ll_ycg_paymentpanel_reduce_price;
		public LinearLayout llProviderCashBack;
		public TextView tv_ycg_paymentpanel_reduce_price;
		public TextView tv_coupon;
		public TextView tv_balance;
		public LinearLayout llYCGMyorderCoupon;
		public LinearLayout llYCGMyorderBalance;
		public LinearLayout llYCGMyorderMonthPay;
		public TextView tv_monthPay;
		public RelativeLayout rl_ycg_total_freight;
		public TextView tv_freight_label;
		public TextView tv_total_freight;
		public TextView tvProviderCashBackMoney;
		
	}
	
	/**
	 * Created in initLayout during every constructor, so it is non-null for any setter called
	 * after construction.
	 */
	public ViewHolder viewHolder;
	public YCGPayPanelLayout(Context context) {
		super(context);
		initLayout();
	}

	public YCGPayPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public YCGPayPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		// Inflating with this panel as root attaches the layout's children directly to it, which
		// is why the findViewById calls on this panel find them.
		LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_myorder_paymentpanel_layout, this);
		viewHolder = new ViewHolder();
		viewHolder.llYCGMyorderCoupon = (LinearLayout) findViewById(R.id.llYCGMyorderCoupon);
		viewHolder.llYCGMyorderBalance = (LinearLayout) findViewById(R.id.llYCGMyorderBalance);
		viewHolder.tv_total = (TextView) findViewById(R.id.tv_total);
		viewHolder.ll_ycg_paymentpanel_reduce_price = (LinearLayout) findViewById(R.id.ll_ycg_paymentpanel_reduce_price);
		viewHolder.tv_ycg_paymentpanel_reduce_price = (TextView) findViewById(R.id.tv_ycg_paymentpanel_reduce_price);
		viewHolder.tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		viewHolder.tv_balance = (TextView) findViewById(R.id.tv_balance);
		viewHolder.llYCGMyorderMonthPay = (LinearLayout) findViewById(R.id.llYCGMyorderMonthPay);
		viewHolder.tv_monthPay = (TextView) findViewById(R.id.tv_monthPay);
		viewHolder.rl_ycg_total_freight = (RelativeLayout) findViewById(R.id.rl_ycg_total_freight);
		viewHolder.tv_freight_label = (TextView) findViewById(R.id.tv_freight_label);
		viewHolder.tv_total_freight = (TextView) findViewById(R.id.tv_total_freight);
		viewHolder.llProviderCashBack = (LinearLayout) findViewById(R.id.ll_provider_cash_back);
		viewHolder.tvProviderCashBackMoney = (TextView) findViewById(R.id.tv_cash_back_money);

		// The optional rows start hidden, so a row appears only after its setter receives an
		// amount for which DecimalUtil.isEltZero is false.
		viewHolder.ll_ycg_paymentpanel_reduce_price.setVisibility(View.GONE);
		viewHolder.llYCGMyorderCoupon.setVisibility(View.GONE);
		viewHolder.llYCGMyorderBalance.setVisibility(View.GONE);
		viewHolder.llYCGMyorderMonthPay.setVisibility(View.GONE);
		viewHolder.rl_ycg_total_freight.setVisibility(View.GONE);
		viewHolder.llProviderCashBack.setVisibility(View.GONE);
	}

	/**
	 * 设置优惠券的金额
	 */
	public void setCouponPrice(double price) {
		// On the hide path the old text stays in place. That is harmless, because a later call
		// that shows the row rewrites the text first.
		if (DecimalUtil.isEltZero(price))
			viewHolder.llYCGMyorderCoupon.setVisibility(View.GONE);
		else {
			viewHolder.tv_coupon.setText(StringUtils.newBuilder("").append(DecimalUtil.getRmbSymbol(getContext())).append(DecimalUtil.formatMoney(price)).toString());
			viewHolder.llYCGMyorderCoupon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Follows the same show-or-hide rule as the other amount setters, here for the provider cash
	 * back row. The row is made visible before its text is set, which gives the same visible
	 * result.
	 */
	public void setCashBackPay(double cashBackPay) {
		if (DecimalUtil.isEltZero(cashBackPay)) {
			viewHolder.llProviderCashBack.setVisibility(GONE);
		} else {
			viewHolder.llProviderCashBack.setVisibility(VISIBLE);
			viewHolder.tvProviderCashBackMoney.setText(StringUtils.newBuilder("").append
					(DecimalUtil.getRmbSymbol(getContext()))
					.append(DecimalUtil.formatMoney(cashBackPay)).toString());
		}
	}

	/**
	 * 设置月结支付金额
	 */
	public void setMonthPay(double price) {
		if (DecimalUtil.isEltZero(price))
			viewHolder.llYCGMyorderMonthPay.setVisibility(View.GONE);
		else {
			viewHolder.llYCGMyorderMonthPay.setVisibility(View.VISIBLE);
			viewHolder.tv_monthPay.setText(StringUtils.newBuilder("").append(DecimalUtil.getRmbSymbol(getContext())).append(DecimalUtil.formatMoney(price)).toString());
		}
	}

	/**
	 * 设置优惠金额
	 */
	public void setReducePrice(double price) {
		if (DecimalUtil.isEltZero(price)) {
			viewHolder.ll_ycg_paymentpanel_reduce_price.setVisibility(View.GONE);
		} else {
			viewHolder.tv_ycg_paymentpanel_reduce_price.setText(StringUtils.newBuilder("").append(DecimalUtil.getRmbSymbol(getContext())).append(DecimalUtil
					.formatMoney(price)).toString());
			viewHolder.ll_ycg_paymentpanel_reduce_price.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 设置总共运费
	 */
	public void setTotalFreight(double price) {
		if (DecimalUtil.isEltZero(price))
			viewHolder.rl_ycg_total_freight.setVisibility(View.GONE);
		else {
			viewHolder.rl_ycg_total_freight.setVisibility(View.VISIBLE);
			viewHolder.tv_total_freight.setText(StringUtils.newBuilder("").append(DecimalUtil.getRmbSymbol(getContext())).append(DecimalUtil.formatMoney(price)).toString());
		}
	}

	/**
	 * 设置查看运费分摊规则监听器
	 */
	public void setTotalFreightClickListener(View.OnClickListener listener) {
		// A null listener is ignored rather than clearing an earlier one, so once a freight label
		// click is set it can't be removed through this method.
		if (viewHolder != null) {
			if (viewHolder.tv_freight_label != null && listener != null) {
				viewHolder.tv_freight_label.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 设置总金额
	 */
	public void setTotalPrice(double price) {
		// Unlike the other setters there is no zero check: the total row is never hidden, so an
		// amount of 0 is still shown with the currency symbol.
		viewHolder.tv_total.setText(DecimalUtil.getRmbSymbol(getContext()) + DecimalUtil.formatMoney(price));
	}

	/**
	 * 设置余额使用金额
	 */
	public void setUseBalance(double price) {
		if (DecimalUtil.isEltZero(price))
			viewHolder.llYCGMyorderBalance.setVisibility(View.GONE);
		else {
			viewHolder.tv_balance.setText(StringUtils.newBuilder("").append(DecimalUtil.getRmbSymbol(getContext())).append(DecimalUtil.formatMoney(price)).toString());
			viewHolder.llYCGMyorderBalance.setVisibility(View.VISIBLE);
		}
	}
}
