/*
 * Checkable label that switches between two texts for starting or pausing all cache tasks. It
 * exposes its checked state to drawables as state_checked. On click it calls the listener's off()
 * when checked and on() when unchecked, but does not change its own state. The owner updates it
 * through setChecked or toggle. Rapid clicks are dropped unless quick clicking is enabled.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;

@Instrumented
public class CacheTriggerView extends LinearLayout implements Checkable,
		View.OnClickListener {
	public interface TriggerListener {
		void off();

		void on();
	}

	/**
	 * Merged into the drawable state while checked, so state-list backgrounds can react to
	 * state_checked.
	 */
	public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public TextView cache_label;
	public boolean isCanQuickClick = false;
	public boolean mChecked = false;

	public TriggerListener triggerListener;

	public CacheTriggerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CacheTriggerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CacheTriggerView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LinearLayout ll = (LinearLayout) StringUtils.inflate(
				this, R.layout.cache_trigger_view, this);
		cache_label = (TextView) ll.findViewById(R.id.cache_label);
		cache_label.setOnClickListener(this);
		// mChecked starts false, so this call really flips the state to true, refreshes drawables
		// and sets the initial label.
		setChecked(true) ;
	}

	public TextView getCache_label() {
		return cache_label;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {

		// Asks for one extra slot so mergeDrawableStates has room for state_checked.
		final int[] drawableState = super
				.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public boolean isChecked()
	{
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked)
	{
		// The drawable state is refreshed only on a real change, while the label text below is
		// reapplied on every call.
		if (checked != mChecked)
		{
			mChecked = checked;
			refreshDrawableState();
		}

		setHintText();
	}

	public void setHintText()
	{
		if(isChecked())
		{
			cache_label.setText("全部开始");
		}
		else
		{
			cache_label.setText("全部暂停");
		}
	}

	/**
	 * @param isCanQuickClick
	 *            the isCanQuickClick to set
	 */
	public void setIsCanQuickClick(boolean isCanQuickClick) {
		this.isCanQuickClick = isCanQuickClick;
	}

	public void setTriggerListener(TriggerListener triggerListener) {
		this.triggerListener = triggerListener;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public void onClick(View v) {
		g.a.a(v, CacheTriggerView.class);
		// Unless quick clicking is allowed, a click counted as fast by FastClickDetectUtil with a
		// 1500 threshold is logged and ignored.
		if (!isCanQuickClick && FastClickDetectUtil.isFastClick(1500)) {
			LogUtil.LogMsg(CacheTriggerView.class, "click so fast");
			g.a.b(v, CacheTriggerView.class);
			return;
		}
		if (triggerListener == null) {
			g.a.b(v, CacheTriggerView.class);
			return;
		}
		// Reports the intended transition from the current state. For example, while checked, a
		// click calls off() and the view stays checked until someone calls setChecked(false).
		if (isChecked()) {
			triggerListener.off();
		} else {
			triggerListener.on();
		}
		g.a.b(v, CacheTriggerView.class);
	}
}
