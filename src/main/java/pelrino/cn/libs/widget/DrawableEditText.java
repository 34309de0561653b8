/*
 * A plain EditText subclass whose three constructors pass their arguments straight to EditText
 * without adding behavior, so it can be created in code or inflated from XML like an EditText.
 */
package pelrino.cn.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/****************************************************************
 * 
 * (description：输入框控件
 *  
 ****************************************************************
 */
public class DrawableEditText extends EditText
{
	public DrawableEditText(Context context)
	{
		super(context);
	}

	public DrawableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DrawableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
