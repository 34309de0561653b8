package pelrino.cn.joinstore.storepermission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import pelrino.cn.R;

/**
 * 可输入也可下拉选择的文本框：setSpinnerStyle(true) 时右侧显示下拉箭头，
 * 获得焦点时不需输入字符即可展开候选列表
 */
public class AutoCompleteSpinnerTextView extends AutoCompleteTextView {

	public boolean spinnerStyle = false;

	public AutoCompleteSpinnerTextView(Context context) {
		super(context);
	}

	public AutoCompleteSpinnerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteSpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setSpinnerStyle(boolean spinnerStyle) {
		this.spinnerStyle = spinnerStyle;
		setCompoundDrawablesWithIntrinsicBounds(0, 0, spinnerStyle ? R.drawable.arrow_down : 0, 0);
	}

	@Override
	public boolean enoughToFilter() {
		// 下拉样式下空文本也展示全部候选
		return spinnerStyle || super.enoughToFilter();
	}
}
