package pelrino.cn.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 通用弹框：在 com.eltetor.baseview.widget.UniversalDialog 的基础上，按钮回调拿到的是本类的对话框
 * （由 DialogButtonClickListener1/2 转发），另有标题与内容之间的分割线、按钮间距和带高亮的内容。
 */
public class UniversalDialog extends com.eltetor.baseview.widget.UniversalDialog {

	/**
	 * 标题与内容之间的分割线，默认隐藏
	 */
	public View v_cutLineTitleContent;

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
	 * 依次拼接 prefix、高亮的 highlight 和 suffix 作为内容
	 */
	public TextView setContent(String prefix, String highlight, String suffix) {
		return setContent(Html.fromHtml(prefix + "<font color='#fd5c02'>" + highlight + "</font>" + suffix));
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
		ll_buttonBar.setDividerDrawable(gapDrawable(gap));
		ll_buttonBar.setShowDividers(gap > 0 ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
	}

	private static Drawable gapDrawable(final int width) {
		android.graphics.drawable.GradientDrawable d = new android.graphics.drawable.GradientDrawable();
		d.setColor(android.graphics.Color.TRANSPARENT);
		d.setSize(width, 0);
		return d;
	}

	/**
	 * 按按钮类型添加一个横排按钮，点击时回调本类的对话框
	 */
	public Button addButton(CharSequence text, int buttonType, OnClickListener listener) {
		Button button = super.addButton(text, buttonType, (com.eltetor.baseview.widget.UniversalDialog.OnClickListener) null);
		button.setOnClickListener(new DialogButtonClickListener1(this, listener));
		return button;
	}

	/**
	 * 按按钮类型添加一个竖排按钮，点击时回调本类的对话框
	 */
	public Button addButtonVertical(String text, int buttonType, OnClickListener listener) {
		Button button = super.addButtonVertical(text, buttonType, (com.eltetor.baseview.widget.UniversalDialog.OnClickListener) null);
		button.setOnClickListener(new DialogButtonClickListener2(this, listener));
		return button;
	}

	/**
	 * 按钮点击回调，拿到的是本类的对话框
	 */
	public interface OnClickListener {
		void onClick(UniversalDialog dialog, View v);
	}

	/**
	 * Forwards a button click to the dialog's own listener, passing the dialog too. A null listener
	 * makes the click do nothing.
	 */
	static class DialogButtonClickListener1 implements android.view.View.OnClickListener
	{

		final UniversalDialog dialog;
		final UniversalDialog.OnClickListener listener;

		@Override
		public void onClick(View v)
		{
			if(listener != null)
				listener.onClick(dialog, v);
		}

		DialogButtonClickListener1(UniversalDialog dialog, UniversalDialog.OnClickListener listener)
		{
			this.dialog = dialog;
			this.listener = listener;
		}
	}

	/**
	 * Same as DialogButtonClickListener1, forwarding to a second listener. A null listener makes the
	 * click do nothing.
	 */
	static class DialogButtonClickListener2 implements android.view.View.OnClickListener
	{

		final UniversalDialog dialog;
		final UniversalDialog.OnClickListener listener;

		@Override
		public void onClick(View v)
		{
			if(listener != null)
				listener.onClick(dialog, v);
		}

		DialogButtonClickListener2(UniversalDialog dialog, UniversalDialog.OnClickListener listener)
		{
			this.dialog = dialog;
			this.listener = listener;
		}
	}
}
