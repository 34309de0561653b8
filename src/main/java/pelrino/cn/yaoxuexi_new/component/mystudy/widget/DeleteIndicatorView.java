/*
 * A bar with a select-all label and a delete label, which also acts as a Checkable whose checked
 * state means everything is selected. Taps are passed to two callbacks the host sets. The
 * select-all label flips the checked state, and with it the drawable state and the label text.
 * setDeleteNumberText lets the host show how many items are selected.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;

@Instrumented
public class DeleteIndicatorView extends LinearLayout implements Checkable, View.OnClickListener{

	/**
	 * Merged into the drawable state while checked, so state_checked selectors in the layout's
	 * drawables react to it.
	 */
	public static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
	};
	
	public static final String SELECT_ALL = "全选";
	public static final String Dis_SELECT_ALL = "取消全选";
	public TextView select_all, delete;
	public boolean mChecked = false;
	
	public DeleteIndicatorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public DeleteIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DeleteIndicatorView(Context context) {
		super(context);
		init();
	}
	
	@Override
	public boolean isChecked() {
		return mChecked;
	}
	@Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so the merge below has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
	@Override
	public void setChecked(boolean checked) {
		// Setting the same value does nothing, so the drawable refresh and label update run only
		// on a real change.
		if(checked != mChecked) {
			mChecked = checked;
            refreshDrawableState();
            
            setTextMsg();
        }
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	
	private void init() {
		LinearLayout rootView = (LinearLayout) StringUtils.inflate(this, R.layout.delete_indicator_view, this);
		select_all = (TextView) rootView.findViewById(R.id.select_all);
		delete = (TextView) rootView.findViewById(R.id.delete);
		
		select_all.setOnClickListener(this);
		delete.setOnClickListener(this);
	}
	

	/**
	 * The host implements this to select or clear every item; the view itself keeps no item list.
	 */
	public interface SelectAllCallback {
		void selectAll();
		void disSelectAll();
	}
	
	public interface DeleteSelectionCallBack{
		void deleteSelection();
	}
	
	public SelectAllCallback selectAllCallback;
	public DeleteSelectionCallBack deleteSelectionCallBack;
	
	public void setSelectAllCallback(SelectAllCallback selectAllCallback) {
		this.selectAllCallback = selectAllCallback;
	}
	public void setDeleteSelectionCallBack(DeleteSelectionCallBack deleteSelectionCallBack) {
		this.deleteSelectionCallBack = deleteSelectionCallBack;
	}
	
	public void setTextMsg(){
		if(isChecked()){
			select_all.setText(Dis_SELECT_ALL);
		}else{
			select_all.setText(SELECT_ALL);
		}
	}
	@Override
	public void onClick(View v) {
		g.a.a(v, DeleteIndicatorView.class);
		switch (v.getId()) {
		// The callback runs before toggle, so isChecked still returns the old value inside it.
		// With no callback set, a tap neither calls anything nor changes the checked state.
		case R.id.select_all:
			if (!isChecked()) {
				if (selectAllCallback != null) {
					selectAllCallback.selectAll();
					toggle();
				}
			} else {
				if (selectAllCallback != null) {
					selectAllCallback.disSelectAll();
					toggle();
				}
			}
			break;
		// After the delete callback, control falls into default, which only breaks.
		case R.id.delete:
			if(deleteSelectionCallBack != null){
				deleteSelectionCallBack.deleteSelection();
			}
		default:
			break;
		}
		g.a.b(v, DeleteIndicatorView.class);
	}
	/**
	 * For 0 it shows "删除" in pink_1, and for 3 it shows "删除 (3)" in T4. A negative count leaves
	 * the text and color unchanged.
	 */
	public void setDeleteNumberText(int deleteNum){
		if (deleteNum == 0) {
			delete.setText("删除");
			delete.setTextColor(getResources().getColor(R.color.pink_1));
		} else if (deleteNum > 0) {
			delete.setText("删除" + " (" +deleteNum + ")");
			delete.setTextColor(getResources().getColor(R.color.T4));
		}
		
	}
	
}
