/*
 * Compound price view for a recommended product. It inflates text views for a min price and a max
 * price with their currency symbols, a dash between them, and an original-price line.
 * setData(model, controlInfo) picks the display by product kind: flash sale, controlled sale or
 * ordinary. Ordinary products fall through to setData(model), which shows one price or a range;
 * setPrice does the same from two plain strings. Each method sets the visibility of every part it
 * uses, so one instance can be rebound for another product.
 */
package pelrino.cn.yaocaigou.search.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class SearchRecommendPriceView extends LinearLayout {

	public TextView money_symbol_min;
	public TextView money_min;
	public TextView money_gap;
	public TextView money_symbol_max;
	public TextView money_max;
	public TextView original_money;

	public SearchRecommendPriceView(Context context) {
		super(context);
		init(context);
	}

	public SearchRecommendPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchRecommendPriceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 *UI设置  添加视图
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout to this LinearLayout, so the lookups
		// below find children inside this view.
		View view = inflater.inflate(
				R.layout.yaocaigou_layout_store_search_recommend_price_view, this);
		money_symbol_min = (TextView) view
				.findViewById(R.id.yaocaigou_home_cell_tv_money_symbol_min);
		money_min = (TextView) view
				.findViewById(R.id.yaocaigou_home_cell_tv_money_min);
		money_gap = (TextView) view
				.findViewById(R.id.yaocaigou_home_cell_tv_money_gap);
		money_symbol_max = (TextView) view
				.findViewById(R.id.yaocaigou_home_cell_tv_money_symbol_max);
		money_max = (TextView) view
				.findViewById(R.id.yaocaigou_home_cell_tv_money_max);
		original_money = (TextView) view
				.findViewById(R.id.yaocaigou_home_cell_tv_original_money);
	}

	/**
	 * 设置最小最大价格
	 * @param model
	 */
	public void setData(WholesalesModel model) {

		// 最低价和最高价都为空时隐藏视图
		if (CommonUtil.isStringEmpty(model.minprice)
				&& CommonUtil.isStringEmpty(model.maxprice)) {
			// INVISIBLE rather than GONE keeps the space the prices take in the cell.
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}

		// The comparison is on raw strings. "12.50" and "12.50" show one price, while "12.50" and
		// "15.00" show the range with the dash and second symbol. Strings that differ in text but
		// format alike still count as a range.
		if (model.minprice.equals(model.maxprice)) {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.INVISIBLE);
			money_symbol_max.setVisibility(View.INVISIBLE);
			money_max.setVisibility(View.INVISIBLE);
			money_min.setText("" + DecimalUtil.formatMoney(model.minprice));
		} else {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.VISIBLE);
			money_symbol_max.setVisibility(View.VISIBLE);
			money_max.setVisibility(View.VISIBLE);
			money_min.setText(DecimalUtil.formatMoney(model.minprice));
			money_max.setText(DecimalUtil.formatMoney(model.maxprice));
		}

		// Only the exact text "0.00" counts as no original price; any other value is shown struck
		// through after the currency symbol.
		if (!model.old_price.equals("0.00")) {
			original_money.setVisibility(View.VISIBLE);
			original_money.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			original_money.setText(getResources().getString(R.string.symbol_of_RMB)
					+ DecimalUtil.formatMoney(model.old_price));
		} else {
			original_money.setVisibility(View.INVISIBLE);
		}
		if (model.disPriceStr != null && !model.disPriceStr.isEmpty()) {
			original_money.setVisibility(View.VISIBLE);
			// setFlags replaces all paint flags, so this drops the strike-through set above. The
			// discount text is drawn plain and takes over the original-price line.
			original_money.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG);
			original_money.setText(model.disPriceStr);
		}
	}

	/**
	 * 设置不同类型的价格
	 * @param model
	 * @param controlInfo
	 */
	public void setData(WholesalesModel model, String controlInfo) {

		// Flash-sale items show only model.price as a single value, never the min/max range.
		if (model.activitytype == 2) { // 秒杀
			setVisibility(View.VISIBLE);
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.INVISIBLE);
			money_symbol_max.setVisibility(View.INVISIBLE);
			money_max.setVisibility(View.INVISIBLE);
			money_min.setText(DecimalUtil.formatMoney(model.price));

			if (!model.old_price.equals("0.00")) {
				original_money.setVisibility(View.VISIBLE);
				original_money.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				original_money
						.setText(getResources().getString(
								R.string.symbol_of_RMB)
								+ DecimalUtil.formatMoney(model.old_price));
			} else {
				original_money.setVisibility(View.INVISIBLE);
			}

		} else {
			if (model.is_control == 1) {
				setVisibility(View.VISIBLE);
				money_symbol_min.setVisibility(View.INVISIBLE);
				money_min.setVisibility(View.VISIBLE);
				money_gap.setVisibility(View.INVISIBLE);
				money_symbol_max.setVisibility(View.INVISIBLE);
				money_max.setVisibility(View.INVISIBLE);
				// Controlled items hide the separate symbol view and put the symbol, a space and
				// controlInfo into the min field instead.
				money_min.setText(getResources().getString(R.string.symbol_of_RMB)+ " " + controlInfo);
				original_money.setVisibility(View.INVISIBLE);
			} else {
				setData(model);
			}
		}

	}

	public void setOriginalMoneyVisible(boolean vis) {
		original_money.setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Arguments come max first, then min, and the original-price line is always hidden here.
	 */
	public void setPrice(String price_max, String price_min) {
		// 当活动最高价和最低价为空字符时, 隐藏该控件
		if (CommonUtil.isStringEmpty(price_min)
				&& CommonUtil.isStringEmpty(price_max)) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}

		if (price_min.equals(price_max)) {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.INVISIBLE);
			money_symbol_max.setVisibility(View.INVISIBLE);
			money_max.setVisibility(View.INVISIBLE);
			money_min.setText("" + DecimalUtil.formatMoney(price_min));
		} else {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.VISIBLE);
			money_symbol_max.setVisibility(View.VISIBLE);
			money_max.setVisibility(View.VISIBLE);
			money_min.setText(DecimalUtil.formatMoney(price_min));
			money_max.setText(DecimalUtil.formatMoney(price_max));
		}
		original_money.setVisibility(View.INVISIBLE);
	}

}
