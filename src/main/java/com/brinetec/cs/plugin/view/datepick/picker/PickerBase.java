package com.brinetec.cs.plugin.view.datepick.picker;

import android.app.Activity;
import android.view.View;

import com.brinetec.cs.plugin.view.datepick.widget.WheelView;

public abstract class PickerBase extends com.brinetec.cs.plugin.view.datepick.base.ViewPicker<View> {

	public WheelView.WheelConfig wheelConfig;

	public int textSize = 16;

	public int normalColor = 0xFFBBBBBB;
	public int selectedColor = 0xFF0288CE;

	public int lineCount = 2;
	public boolean cyclic = true;

	public PickerBase(Activity activity) {
		super(activity);
	}



	/**
	 * Set text size, if not called, default: 16;
	 * 
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 传入null时使用默认配置（关闭分隔线和标签）
	 * 
	 * @param config config be passed
	 */
	public void setWheelConfig(WheelView.WheelConfig config) {
		if (config == null) {
			wheelConfig = new WheelView.WheelConfig();
			wheelConfig.setDividerVisible(false);
			wheelConfig.setLabelVisible(false);
		} else {
			wheelConfig = config;
		}
	}

	/**
	 * divider
	 * 
	 */
	public void setDividerVisible(boolean dividerVisible) {
		if (wheelConfig == null) {
			wheelConfig = new WheelView.WheelConfig();
		}
		wheelConfig.setDividerVisible(dividerVisible);
	}

	/**
	 * Set color of selection item, if not called , default: blue;
	 * 
	 * @param selectedColor
	 */
	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	/**
	 * label
	 * 
	 */
	public void setLabelVisible(boolean labelVisible) {
		if (wheelConfig == null) {
			wheelConfig = new WheelView.WheelConfig();
		}
		wheelConfig.setLabelVisible(labelVisible);
	}

	/**
	 * change item space, also shows divider
	 * 
	 */
	public void setItemSpacing(int spacing) {
		if (wheelConfig == null) {
			wheelConfig = new WheelView.WheelConfig();
		}
		wheelConfig.setDividerVisible(true);
		wheelConfig.setSpacing(spacing);
	}

	/**
	 * <p>
	 * loop, default is true
	 * 
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * <p>
	 * change line count, default is 2
	 * 
	 * @param count set the line count
	 */
	public void setLineCount(int count) {
		lineCount = count;
	}

	public View view;

	@Override
	public View getContentView() {
		if (view == null) {
			view = makeContentView();
		}
		return view;
	}

	public void setColors(int colorSelected, int colorUnSelected){
		selectedColor = colorSelected;
		normalColor = colorUnSelected;
	}
}
