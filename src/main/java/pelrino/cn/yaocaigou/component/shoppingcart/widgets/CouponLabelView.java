/*
 * Shows one coupon discount in the cart: a coloured icon with a short word, a description line, an
 * optional second line and a jump label. setData fills the texts from a DiscountInfoModel and
 * decides whether the jump label shows. checkContent then switches between a one-line layout with
 * everything centred and a two-line layout aligned to the top.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DiscountInfoModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

/**
 * 购物车 优惠券优惠
 */
public class CouponLabelView extends RelativeLayout {
	public TextView labelName;
	public LabelIconTextView labelIcon;
	public TextView labelDesc;
	public TextView jumpTv;

	public DiscountInfoModel model;

	public CouponLabelView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.shopping_cart_coupon_label_view, this);
		initViews();
		setViews();
	}

	public CouponLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.shopping_cart_coupon_label_view, this);
		initViews();
		setViews();
	}

	private void checkContent(boolean isSelected) {
		// Without a model, the layout is left as it is.
		if (model == null) {
			return;
		}

		RelativeLayout.LayoutParams labelIconLayoutParams = (LayoutParams) labelIcon.getLayoutParams();
		int gravity;
		// The two-line layout needs the coupon to be selected, desc to be non-null and subDesc to
		// be non-empty; otherwise the second line is hidden and the icon, name and jump label are
		// centred.
		if (isSelected && model.desc != null && !model.subDesc.isEmpty()) {
			labelIconLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
			labelDesc.setVisibility(View.VISIBLE);
			labelName.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			gravity = Gravity.TOP;
		} else {
			labelDesc.setVisibility(View.GONE);
			labelIconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			labelName.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			gravity = Gravity.CENTER;
			labelName.setGravity(Gravity.CENTER);
		}
		jumpTv.setGravity(gravity);
	}

	private void initViews() {
		labelIcon = (LabelIconTextView) findViewById(R.id.shopping_cart_coupon_label_lit);
		labelName = (TextView) findViewById(R.id.shopping_cart_coupon_label_name);
		labelDesc = (TextView) findViewById(R.id.shopping_cart_coupon_label_desc);
		jumpTv = (TextView) findViewById(R.id.shopping_cart_coupon_jump_tv);
	}

	private void setViews() {
		labelIcon.setWholesaleListDefault();
		// model is still null at construction, so this call changes nothing; the layout is first
		// set by setData.
		checkContent(false);
	}

	/**
	 * jumpTv is made visible first and then hidden for an unselected or overflowing coupon, so a
	 * reused view shows it again for a selected coupon.
	 */
	public void setData(boolean isSelected, final DiscountInfoModel model) {
		this.model = model;
		labelIcon.setBgColor(model.bgColor);
		labelIcon.setText(model.word);
		labelName.setText(this.model.desc);
		labelDesc.setText(this.model.subDesc);
		jumpTv.setVisibility(View.VISIBLE);

		//未选中时隐藏使用按钮，显示未选中文案
		if (!isSelected) {
			// An unselected coupon shows nonSelectedDesc in place of desc, and through
			// checkContent it always gets the one-line layout.
			labelName.setText(this.model.nonSelectedDesc);
			jumpTv.setVisibility(View.GONE);
		}
		//溢出不显示使用按钮
		if (this.model.isOverFlow){
			jumpTv.setVisibility(View.GONE);
		}
		checkContent(isSelected);
	}
}
