package pelrino.cn.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import pelrino.cn.R;

/**
 * 通用弹框：在 com.eltetor.baseview.widget.UniversalDialog 的基础上，按钮回调拿到的是本类的对话框，
 * 另有标题与内容之间的分割线和按钮间距设置。
 */
public class UniversalDialog extends com.eltetor.baseview.widget.UniversalDialog {

	/**
	 * 标题与内容之间的分割线，默认隐藏
	 */
	public View v_cutLineTitleContent;

	private int buttonGap = 0;

	public UniversalDialog(Context context) {
		super(context);
		initCutLine();
	}

	public UniversalDialog(Context context, int theme) {
		super(context, theme);
		initCutLine();
	}

	private void initCutLine() {
		v_cutLineTitleContent = new View(mContext);
		v_cutLineTitleContent.setBackgroundColor(mContext.getResources().getColor(R.color.color_line));
		v_cutLineTitleContent.setVisibility(View.GONE);
		int index = ll_frame.indexOfChild(rl_titleBar);
		ll_frame.addView(v_cutLineTitleContent, index + 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * 按类型添加横排按钮（1 确定、2 取消 ...）
	 */
	public Button addButton(CharSequence text, int buttonType, OnClickListener listener) {
		return bind(super.addButton(text, buttonType, (com.eltetor.baseview.widget.UniversalDialog.OnClickListener) null), listener);
	}

	public Button addButton(CharSequence text, Drawable drawable, int textColor, OnClickListener listener) {
		return bind(super.addButton(text, drawable, textColor, (com.eltetor.baseview.widget.UniversalDialog.OnClickListener) null), listener);
	}

	public Button addButton(CharSequence text, int drawableResId, int textResId, OnClickListener listener) {
		return bind(super.addButton(text, drawableResId, textResId, (com.eltetor.baseview.widget.UniversalDialog.OnClickListener) null), listener);
	}

	/**
	 * 添加竖排按钮
	 */
	public Button addButtonVertical(String text, int buttonType, OnClickListener listener) {
		Button button = super.addButtonVertical(text, buttonType, (com.eltetor.baseview.widget.UniversalDialog.OnClickListener) null);
		button.setOnClickListener(new DialogButtonClickListener2(this, listener));
		return button;
	}

	private Button bind(Button button, OnClickListener listener) {
		button.setOnClickListener(new DialogButtonClickListener1(this, listener));
		if (buttonGap > 0 && ll_buttonBar.indexOfChild(button) > 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
			lp.leftMargin = buttonGap;
			button.setLayoutParams(lp);
		}
		return button;
	}

	/**
	 * 按钮栏两侧留白、上下留白和按钮间距
	 *
	 * @param forDIP 为 true 时数值按 dip 换算成像素
	 */
	public void setButtonGap(int sidePadding, int verticalPadding, int gap, boolean forDIP) {
		if (forDIP) {
			sidePadding = dip2px(sidePadding);
			verticalPadding = dip2px(verticalPadding);
			gap = dip2px(gap);
		}
		ll_buttonBar.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
		buttonGap = gap;
	}

	/**
	 * 按钮点击回调
	 */
	public interface OnClickListener {
		void onClick(UniversalDialog dialog, View v);
	}

	/**
	 * 把横排按钮的点击连同对话框交给回调；回调为空时点击不做事
	 */
	static class DialogButtonClickListener1 implements View.OnClickListener {

		final UniversalDialog dialog;
		final UniversalDialog.OnClickListener listener;

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onClick(dialog, v);
		}

		DialogButtonClickListener1(UniversalDialog dialog, UniversalDialog.OnClickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}
	}

	/**
	 * 同 DialogButtonClickListener1，用于竖排按钮
	 */
	static class DialogButtonClickListener2 implements View.OnClickListener {

		final UniversalDialog dialog;
		final UniversalDialog.OnClickListener listener;

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onClick(dialog, v);
		}

		DialogButtonClickListener2(UniversalDialog dialog, UniversalDialog.OnClickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}
	}
}
