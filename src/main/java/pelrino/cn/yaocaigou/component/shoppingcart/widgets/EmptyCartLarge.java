/*
 * Empty-cart placeholder that inflates a layout and shows a description with an optional picture
 * above it. fixUI sizes and places the image and the description in proportion to a given width.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 购物车 empty view
 */
public class EmptyCartLarge extends RelativeLayout {
	public ImageView image;
	public TextView desc;

	public Context context;

	public EmptyCartLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context is stored before initViews because the inflation there uses it.
		this.context = context;
		initViews();
	}

	public EmptyCartLarge(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.shopping_cart_empty, this);
		desc = (TextView) findViewById(R.id.shopping_cart_empty_description);
	}

	public void fixUI(int width) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
		// Sizes use integer arithmetic scaled from the width. For a width of 1298, the image is
		// 628 by 556 with left and top margins of 328 and 244, and the description gets margins of
		// 420 and 164. The casts require both views to sit in a LinearLayout.
		layoutParams.width = width * 314 / 649;
		layoutParams.height = width * 278 / 649;
		layoutParams.setMargins(width * 164 / 649, width * 122 / 649, 0, 0);
		image.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) desc.getLayoutParams();
		layoutParams.setMargins(width * 210 / 649, width * 82 / 649, 0, 0);
	}
	
	/*
	 * 可以考虑让类似在setText之前预先调用setImage设定图片，或者把这个随着背景一起换
	 */
	public void setText(String text) {
		desc.setText(text);
	}

	/**
	 * getDrawable leaves drawable bounds unset, so the picture is set with its intrinsic
	 * bounds.
	 */
	public void setImage(int drawablePictureRes) {
		Drawable drawable = getResources().getDrawable(drawablePictureRes);
		// The picture goes in the top slot, above the text.
		desc.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}
}
