package pelrino.cn.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分割线
 */
public class DividerView extends View {

	public DividerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE1E2E1);
	}

	public void setDividerColor(int color) {
		setBackgroundColor(color);
	}
}
