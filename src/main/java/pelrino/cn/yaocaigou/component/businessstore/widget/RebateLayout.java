/*
 * Compound view that shows a cash-back offer: a coloured tag, a title, a note and a row of chip
 * TextViews, one for each interval string. Every constructor calls init, which inflates the layout
 * into this view and keeps references to its parts. setData then fills the view from a
 * GetProviderInfoModel.CashBack and hides the chip row when there are no intervals.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.businessstore.model.GetProviderInfoModel;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class RebateLayout extends LinearLayout {

	public TextView tv_detail;
	public TextView tv_title;
	public AutoCutLayout acl_label;
	public LabelIconTextView label_rebate;

	public RebateLayout(Context context) {
		super(context);
		init();
	}

	public RebateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RebateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Inflating with this as the root attaches the layout's views as children of this
		// LinearLayout, which is why the findViewById calls on the result find them.
		View rebateLayout = LinearLayout.inflate(getContext(), R.layout.yaocaigou_business_store_rebate_layout, this);
		tv_detail = (TextView)rebateLayout.findViewById(R.id.tv_ycg_business_store_rebate_detail);
		acl_label = (AutoCutLayout)rebateLayout.findViewById(R.id.acl_ycg_business_store_rebate_label);
		tv_title = (TextView)rebateLayout.findViewById(R.id.tv_ycg_business_store_rebate_title);
		label_rebate = (LabelIconTextView)rebateLayout.findViewById(R.id.label_ycg_business_store_rebate);
		// The default label style is applied once here; setData changes only the colour and text
		// afterwards.
		label_rebate.setWholesaleListDefault();
	}

	public void setData(GetProviderInfoModel.CashBack cashBack){
		// cashBack and cashBack.tag must be non-null, and tag.bgColor must be a string that
		// Color.parseColor accepts; otherwise it throws before any text is set.
		label_rebate.setBgColor(Color.parseColor(cashBack.tag.bgColor));
		label_rebate.setText(cashBack.tag.word);
		tv_title.setText(cashBack.title);
		tv_detail.setText(cashBack.note);
		acl_label.removeAllViews();
		if(CollectionUtil.isCollectionNotEmpty(cashBack.intervals)){
			acl_label.setChildGapWidth(5);
			acl_label.setIsLastCellCut(false);
			acl_label.setVisibility(View.VISIBLE);

			// Previous chips are cleared above, so calling setData again on the same
			// instance shows only the new intervals.
			for (String interval : cashBack.intervals) {
				// Each interval becomes a 10sp, white, single-line TextView with the label
				// background; for example, three intervals give three chips in acl_label.
				TextView tv = new TextView(getContext());
				tv.setBackgroundResource(R.drawable.img_ycg_business_rebate_label);
				tv.setText(interval);
				tv.setTextSize(10);
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setGravity(Gravity.CENTER);
				tv.setLines(1);
				acl_label.addView(tv);
			}
		}else{
			// With no intervals the row is set to GONE and takes no space in the layout.
			acl_label.setVisibility(View.GONE);
		}
	}
}
