/*
 * Shows a product's purchase price as one amount or a min–max range, with an optional
 * original-price or discount line. setData(model) sets visibility from minprice/maxprice and fills
 * the line from old_price, then lets disPriceStr override it. setData(model, controlPrice) shows
 * only a control price when is_control is 1. setPrice shows the price alone and always hides the
 * original price. All of them toggle the six TextViews cached in init().
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class NormalPriceView extends LinearLayout {

	public NormalPriceView(Context context) {
		super(context);
		init(context);
	}

	public NormalPriceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public NormalPriceView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context ctx)
	{
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.yaocaigou_home_cell_price_view, this);		
		
        money_symbol_min = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_money_symbol_min);
        money_min = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_money_min);
        money_gap = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_money_gap);
        money_symbol_max = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_money_symbol_max);
        money_max = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_money_max);
        original_money = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_original_money);
	}
	
	public TextView money_symbol_min;
	public TextView money_min;
	public TextView money_gap;
	public TextView money_symbol_max;
	public TextView money_max;
	public TextView original_money;
	
	/**
	 * The whole view hides only when both prices are empty. The single-or-range step still runs
	 * afterwards and needs minprice to be non-null.
	 */
	public void setData(WholesalesModel model)
	{
		//供价填充
		if (CommonUtil.isStringEmpty(model.minprice) && CommonUtil.isStringEmpty(model.maxprice)) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);			
		}
		// Equal strings mean a single price, so only the min symbol and amount stay. For example,
		// "12.50" and "12.50" show one amount, while "10" and "12" show both amounts with the gap
		// view between them.
		if (model.minprice.equals(model.maxprice)) {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.GONE);
			money_symbol_max.setVisibility(View.GONE);
			money_max.setVisibility(View.GONE);
			money_min.setText("" + DecimalUtil.formatMoney(model.minprice));
		}else {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.VISIBLE);
			money_symbol_max.setVisibility(View.VISIBLE);
			money_max.setVisibility(View.VISIBLE);
			money_min.setText(DecimalUtil.formatMoney(model.minprice));
			money_max.setText(DecimalUtil.formatMoney(model.maxprice));
		}
		
		
		//原价填充
		if (!model.old_price.equals("0.00")) 
		{
			// Size and color are reset here because the discount branch below changes them on the
			// same view.
			original_money.setTextSize(14);
			StringUtils.setTextColor(this,R.color.text_t11, original_money);
			original_money.setVisibility(View.VISIBLE);
			original_money.getPaint().setFlags(original_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			original_money.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(model.old_price));
		}else {
			original_money.setVisibility(View.GONE);
		}
		
		// A non-empty disPriceStr takes over the line even when old_price is "0.00". Setting the
		// flags to ANTI_ALIAS_FLAG alone removes the strike-through, and the color and size switch
		// to the discount style.
		if (model.disPriceStr != null && !model.disPriceStr.isEmpty()) {
			original_money.setVisibility(View.VISIBLE);
			StringUtils.setTextColor(this,R.color._666666, original_money);
			original_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			original_money.setText(model.disPriceStr);
			original_money.setTextSize(12);
		}
	}
	
	/**
	 * When is_control is 1, money_min shows only controlPrice with the currency symbol in front.
	 * Otherwise money_min is colored orange and the normal setData runs. The control branch
	 * changes neither this view's visibility nor original_money, so both keep whatever an earlier
	 * call set.
	 */
	public void setData(WholesalesModel dataModel, String controlPrice)
	{
		if (dataModel.is_control == 1) 
		{
			money_symbol_min.setVisibility(View.GONE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.GONE);
			money_symbol_max.setVisibility(View.GONE);
			money_max.setVisibility(View.GONE);
			money_min.setText(getResources().getString(R.string.symbol_of_RMB) + " " + controlPrice);	
		}else{
			money_min.setTextColor(getResources().getColor(R.color.step_time_bar_orange));
			setData(dataModel);
		}
		
	}
	
	/**
	 * Takes the max price first and the min price second. The single-or-range logic matches
	 * setData, and minPrice must be non-null.
	 */
	public void setPrice(String maxPrice, String minPrice){
		//采购价填充
		if (CommonUtil.isStringEmpty(minPrice) && CommonUtil.isStringEmpty(maxPrice)) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);			
		}
		if (minPrice.equals(maxPrice)) {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.GONE);
			money_symbol_max.setVisibility(View.GONE);
			money_max.setVisibility(View.GONE);
			money_min.setText("" + DecimalUtil.formatMoney(minPrice));
		}else {
			money_symbol_min.setVisibility(View.VISIBLE);
			money_min.setVisibility(View.VISIBLE);
			money_gap.setVisibility(View.VISIBLE);
			money_symbol_max.setVisibility(View.VISIBLE);
			money_max.setVisibility(View.VISIBLE);
			money_min.setText(DecimalUtil.formatMoney(minPrice));
			money_max.setText(DecimalUtil.formatMoney(maxPrice));
		}
		
		//原价不填充
		original_money.setVisibility(View.GONE);
	}
	
	public void setOriginalMoneyVisible(boolean visible){
		//单独显示或者隐藏原价
		original_money.setVisibility(visible ? View.VISIBLE :View.GONE);
	}

}
