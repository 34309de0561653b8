package com.brinetec.cs.plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框：内容以圆点显示，系统光标隐藏，改由 setCursor 设定颜色的竖线画在文字末尾
 * （颜色透明度为 0 时不可见，调用方交替设置实现闪烁）。
 */
public class MyPasswordView extends EditText {

	public int cursorColor = 0x00818b90;
	private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyPasswordView(Context context) {
		super(context);
		init();
	}

	public MyPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setCursorVisible(false);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setCursor(int color) {
		cursorColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((cursorColor >>> 24) == 0) {
			return;
		}
		float x = getCompoundPaddingLeft();
		Layout layout = getLayout();
		if (layout != null && length() > 0) {
			x += layout.getLineRight(0);
		}
		float top = getExtendedPaddingTop();
		float bottom = getHeight() - getExtendedPaddingBottom();
		cursorPaint.setColor(cursorColor);
		canvas.drawLine(x, top, x, bottom, cursorPaint);
	}
}
