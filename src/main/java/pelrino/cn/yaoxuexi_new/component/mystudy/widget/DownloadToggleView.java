/*
 * A toggle view showing an icon and a label, where the checked state picks the label for the bulk
 * start or pause action. The label is set inside onCreateDrawableState, so it follows every
 * drawable-state rebuild, including the one triggered by setChecked.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class DownloadToggleView extends LinearLayout implements Checkable {

	public static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
	
	public boolean mChecked = false;
	
	public ImageView pic;
	public TextView text;
	
	public DownloadToggleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DownloadToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadToggleView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LinearLayout rootView = (LinearLayout) StringUtils.inflate(this, R.layout.download_toggle_view, this);
		pic = (ImageView) rootView.findViewById(R.id.pic);
		text = (TextView) rootView.findViewById(R.id.cached_label);
	}
	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// An unchanged value skips refreshDrawableState, and with it the label update.
		if(checked != mChecked) {
			mChecked = checked;
            refreshDrawableState();
        }
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        
        // Running this here ties the label to the drawable state: checked shows "全部开始", unchecked
        // shows "全部暂停".
        setHintText();
        return drawableState;
    }
	
	private void setHintText() {
		if(isChecked()){
			text.setText("全部开始");
		}else{
			text.setText("全部暂停");
		}
	}
}
