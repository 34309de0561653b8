/*
 * Fills a row of two text views and an arrow image from an inflated layout. setMoneyText puts a
 * date and a formatted money amount in the row and hides the arrow. setMonthText puts a date and a
 * time string in the row and shows the arrow, pointing down or up.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;

public class YCGOrderCheckDateLayout extends LinearLayout{
	
	/**
	 * Only this exact value selects arrow_down in setMonthText. IV_UP and any other id show
	 * arrow_up.
	 */
	public final static int IV_DOWN = 0;
	
	public final static int IV_UP = 1;
	
	public Context context;
	
	public TextView tv_year;
	
	public TextView tv_month;
	
	public ImageView iv_arrow;
	
	public YCGOrderCheckDateLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public YCGOrderCheckDateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public YCGOrderCheckDateLayout( Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init(){
		// When a root is given, inflate returns that root, which is this LinearLayout, so the cast
		// holds. The three children are then found inside it.
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(context, R.layout.yaocaigou_order_check_date, this);
		tv_year = (TextView) layout.findViewById(R.id.tv_year);
		tv_month = (TextView) layout.findViewById(R.id.tv_month);
		iv_arrow = (ImageView) layout.findViewById(R.id.iv_arrow);
	}
	
	/**
	 * The amount goes through DecimalUtil.formatMoney into tv_month. The arrow is set to GONE so
	 * it does not remain from an earlier setMonthText call.
	 */
	public void setMoneyText(String date,double money){
		tv_year.setText(date);
		tv_month.setText(DecimalUtil.formatMoney(money));
		iv_arrow.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the arrow to VISIBLE every time, undoing the GONE left by setMoneyText.
	 */
	public void setMonthText(String date,String time,int id){
		tv_year.setText(date);
		tv_month.setText(time);
		iv_arrow.setVisibility(View.VISIBLE);
		if (id == IV_DOWN) {
			iv_arrow.setImageResource(R.drawable.arrow_down);
		}else {
			iv_arrow.setImageResource(R.drawable.arrow_up);
		}
	}
}
