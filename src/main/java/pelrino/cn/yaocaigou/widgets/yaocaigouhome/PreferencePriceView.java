/*
 * Shows a discounted price with a struck-through original price in two styles. setData uses larger
 * text and the normal original-price view; setSpecialData uses smaller text and a separate special
 * view. Each method hides the other style's original-price view first, so on one instance only one
 * of those views can remain shown.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;

public class PreferencePriceView extends LinearLayout {

	public PreferencePriceView(Context context) {
		super(context);
		init(context);
	}

	public PreferencePriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PreferencePriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context ctx) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.yaocaigou_home_cell_preference_price_view, this);
		
		
		yaocaigou_home_cell_tv_preference_symbol = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_preference_symbol);
		tv_preference_price = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_preference_price);
		original_price = (TextView) view.findViewById(R.id.yaocaigou_home_cell_tv_original_price);
		tv_original_price_special = (TextView) view.findViewById(R.id.tv_original_price_special);
		
	}
	
	public TextView yaocaigou_home_cell_tv_preference_symbol;
	public TextView tv_preference_price;
	public TextView original_price;
	public TextView tv_original_price_special;
	
	/**
	 * Text sizes are set on every call because setSpecialData shrinks them. An originalPrice of
	 * exactly "0.00" hides the line, while any other string, including "0", is shown struck
	 * through; originalPrice must be non-null.
	 */
	public void setData(String preferencePsice, String originalPrice) {
		tv_original_price_special.setVisibility(View.GONE);
		yaocaigou_home_cell_tv_preference_symbol.setTextSize(18);
		tv_preference_price.setTextSize(24);
		tv_preference_price.setText(DecimalUtil.formatMoney(preferencePsice));
		if (!originalPrice.equals("0.00"))
		{
			original_price.setVisibility(View.VISIBLE);
			// The strike-through flag is OR-ed into the existing paint flags, so anti-aliasing and
			// other flags are kept.
			original_price.getPaint().setFlags(original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			original_price.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(originalPrice));
		}else {
			original_price.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Same steps as setData, but with the 14/22 sizes, and the original price goes in
	 * tv_original_price_special.
	 */
	public void setSpecialData(String preferencePsice, String originalPrice){
		original_price.setVisibility(View.GONE);
		yaocaigou_home_cell_tv_preference_symbol.setTextSize(14);
		tv_preference_price.setTextSize(22);
		tv_preference_price.setText(DecimalUtil.formatMoney(preferencePsice));
		if (!originalPrice.equals("0.00"))
		{
			tv_original_price_special.setVisibility(View.VISIBLE);
			tv_original_price_special.getPaint().setFlags(tv_original_price_special.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tv_original_price_special.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(originalPrice));
		}else {
			tv_original_price_special.setVisibility(View.GONE);
		}
	}
}
