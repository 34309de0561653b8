/*
 * Shows a delivery-limit badge: a short description and a quota inside a wrapper with a rounded
 * orange outline. All three constructors inflate the same layout and build the outline. Both
 * setters ignore empty text, so the previous value stays.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;

public class DeliveryLimitView extends LinearLayout {
	public TextView tv_desc;
	public TextView tv_quota;
	public View wrapper;

	public DeliveryLimitView(Context context) {
		super(context);
		initLayout();
	}

	public DeliveryLimitView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public DeliveryLimitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	private void initLayout() {
		View view = StringUtils.inflate(this, R.layout.layout_delivery_limit, this);
		tv_desc = (TextView)view.findViewById(R.id.tv_desc);
		tv_quota = (TextView)view.findViewById(R.id.tv_quota);
		wrapper = view.findViewById(R.id.v_wrapper);

		ShapeDrawable.ShapeDrawableBuilder shapeDrawableBuilder = new ShapeDrawable.ShapeDrawableBuilder();
		// The outline is built once per view and set as the wrapper's background, with corner
		// radius 50, stroke width 4 and stroke colour #ff8441.
		ShapeDrawable shapedrawable = shapeDrawableBuilder.setCornerRadius(50).setStrokeWidth(4).setStrokeColor(Color.parseColor("#ff8441")).build();
		wrapper.setBackgroundDrawable(shapedrawable);
	}

	public void setDescText(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Only the last two characters are shown, so the text needs at least two: "abcd" shows
			// "cd".
			tv_desc.setText(text.substring(text.length() - 2));
		}
	}

	public void setQuota(String quota) {
		if (!TextUtils.isEmpty(quota)) tv_quota.setText(quota);
	}
}
