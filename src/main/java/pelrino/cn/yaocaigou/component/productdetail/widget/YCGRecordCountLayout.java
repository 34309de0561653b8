/*
 * Shows an order count in parentheses and a quantity with its unit, in three text views taken from
 * an inflated layout. Both constructors run the same lookup, which must finish before the setters
 * can be used.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class YCGRecordCountLayout extends LinearLayout{
	public TextView tvRecordOrderCount;
	public TextView tvRecordDrugCount;
	public TextView tvRecordDrugUnit;
	
	public YCGRecordCountLayout(Context context) {
		super(context);
		initLayout();
	}
	
	public YCGRecordCountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	private void initLayout() {
		tvRecordOrderCount = (TextView) StringUtils.inflateAndFindView(this, R.layout.yaocaigou_record_count_layout, this, R.id.tvRecordOrderCount);
		// These are found on this view, so they depend on the previous call having added the
		// layout's views under it.
		tvRecordDrugCount = (TextView) findViewById(R.id.tvRecordDrugCount);
		tvRecordDrugUnit = (TextView) findViewById(R.id.tvRecordDrugUnit);
	}
	
	public void setDrugCount(String drugCount,String drugUnit) {
		tvRecordDrugCount.setText(drugCount);
		tvRecordDrugUnit.setText(drugUnit);
	}
	
	public void setOrderCount(String orderCount) {
		// String concatenation turns "12" into "(12)" and null into "(null)".
		tvRecordOrderCount.setText("("+orderCount+")");
	}
}
