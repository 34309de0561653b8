package com.brinetec.cs.plugin.view.datepick.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示一组文字选项，上下滑动选择，选中项变化时回调 OnWheelListener
 */
public class WheelView extends NumberPicker {

	public interface OnWheelListener {
		void onSelected(int index, String item);
	}

	/**
	 * 滚轮外观：分隔线、标签、选项间距、颜色
	 */
	public static class WheelConfig {
		public boolean dividerVisible = true;
		public boolean labelVisible = true;
		public int spacing = 0;
		public int color = 0xFF0288CE;

		public void setDividerVisible(boolean dividerVisible) {
			this.dividerVisible = dividerVisible;
		}

		public void setLabelVisible(boolean labelVisible) {
			this.labelVisible = labelVisible;
		}

		public void setSpacing(int spacing) {
			this.spacing = spacing;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}

	public List<String> items = new ArrayList<String>();
	public OnWheelListener onWheelListener;

	public WheelView(Context context) {
		super(context);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (onWheelListener != null && newVal < items.size()) {
					onWheelListener.onSelected(newVal, items.get(newVal));
				}
			}
		});
	}

	/**
	 * 设置选项和选中位置
	 */
	public void setItems(List<String> list, int selectedIndex) {
		items = list == null ? new ArrayList<String>() : list;
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(0, items.size() - 1));
		if (!items.isEmpty()) {
			setDisplayedValues(items.toArray(new String[0]));
		}
		setValue(Math.max(0, Math.min(selectedIndex, items.size() - 1)));
	}

	public int getSelectedIndex() {
		return getValue();
	}

	public String getSelectedItem() {
		int index = getValue();
		return index < items.size() ? items.get(index) : "";
	}

	public void setOnWheelListener(OnWheelListener listener) {
		this.onWheelListener = listener;
	}

	public void setCycleDisable(boolean disable) {
		setWrapSelectorWheel(!disable);
	}
}
