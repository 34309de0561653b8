/*
 * Builds a row of discount tags inside an AutoCutLayout from a list of WholesaleCashBackInfoTag.
 * Each constructor runs initLayout, which inflates the layout and sets a gap of 5 between tags
 * with the last cell not cut. setDiscount clears the row and adds one TagTextView for each tag
 * that has both a word and a bgColor. Hollow tags get coloured text and a coloured border on
 * white; the rest get white text on a coloured fill.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eltetor.common.ScreenUtil;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.WholesaleCashBackInfo;

/**
 * 优惠信息（打了标签的）
 *
 */
public class DiscountLayout extends LinearLayout {
	//放置优惠标签的layout
	public AutoCutLayout ll_druglist_discount_tag;

	public DiscountLayout(Context context) {
		super(context);
		initLayout();
	}
	
	public DiscountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	public DiscountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.yaocaigou_dicount_layout, this, true);

		ll_druglist_discount_tag = (AutoCutLayout) findViewById(R.id.ll_druglist_discount_tag);
		ll_druglist_discount_tag.setChildGapWidth(5);
		ll_druglist_discount_tag.setIsLastCellCut(false);
	}

	public void setDiscount(List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> discount) {
		// Clearing first makes each call replace the previous tags; a null list leaves the row
		// empty.
		ll_druglist_discount_tag.removeAllViews();
		
		if (discount == null) {
			return;
		}
		
		for (int i = 0; i < discount.size(); i++) {
			// 有优惠才添加优惠标签
			WholesaleCashBackInfo.WholesaleCashBackInfoTag tagInfo = discount.get(i);

			TagTextView discountTSV = new TagTextView(getContext());

			// Tags missing either word or bgColor are skipped. Color.parseColor throws
			// IllegalArgumentException for a colour string it cannot parse.
			if (!TextUtils.isEmpty(tagInfo.word)
					&& !TextUtils.isEmpty(tagInfo.bgColor)) {
				// 空心标签：文字和边框使用标签颜色
				if (tagInfo.hollow) {
					discountTSV.setTextColor(Color.parseColor(tagInfo.bgColor));
					discountTSV.setBg(5, // 圆角
							Color.WHITE, // 背景
							Color.parseColor(tagInfo.bgColor), // 边框
							2); // 边框宽
				} else {
					discountTSV.setTextColor(Color.WHITE);
					discountTSV.setBg(5, // 圆角
							Color.parseColor(tagInfo.bgColor)); // 背景
				}

				discountTSV.setText(tagInfo.word);
				discountTSV.setTextSize(10);
				// Horizontal padding is 8/640 of the screen width, e.g. 720 * 8 / 640 = 9 px on
				// each side.
				discountTSV.setPadding(ScreenUtil.getScreenWidth() * 8 / 640, 0,
						ScreenUtil.getScreenWidth() * 8 / 640, 0);
				discountTSV.setGravity(Gravity.CENTER);
				discountTSV.setLines(1);// 设置为单行
				
				ll_druglist_discount_tag.addView(discountTSV);
			}
		}

	}
}
