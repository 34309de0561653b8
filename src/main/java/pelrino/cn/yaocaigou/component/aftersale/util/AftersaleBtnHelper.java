/*
 * Creates Buttons for after-sale actions. The default is centred with text size 13 in colour
 * _333333. The second method builds on the default and sets the caller's text colour, background
 * and click listener.
 */
package pelrino.cn.yaocaigou.component.aftersale.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import pelrino.cn.R;

public class AftersaleBtnHelper {

	public static Button createDefaultBtn(Context context, String text) {
		Button btn = new Button(context);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(13);
		btn.setTextColor(context.getResources().getColor(R.color._333333));
		btn.setText(text);
		return btn;
	}

	/**
	 * Starts from createDefaultBtn, so gravity and size carry over. The default text colour is
	 * then overwritten, and textColorId must be a colour resource id, not a colour value.
	 */
	public static View createSelfBtn(Context context, String text, int textColorId, int backgroundResId,
			View.OnClickListener listener) {
		Button btn = createDefaultBtn(context, text);
		btn.setTextColor(context.getResources().getColor(textColorId));
		btn.setBackgroundResource(backgroundResId);
		btn.setOnClickListener(listener);
		return btn;
	}
}
