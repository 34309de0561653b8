/*
 * A centered horizontal LinearLayout that rebuilds its children from a list of LabelIconModel,
 * with a one-space TextView after each label as a gap. setGloGoLabels builds square-cornered
 * labels with no width limit. setLabels applies the hollow flag and, when mMaxWidth holds a pixel
 * budget, adds only the labels that still fit. It uses up the budget inside the field, so a later
 * setLabels call without a width starts from what remains.
 */
package pelrino.cn.yaocaigou.widgets.activitylable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.model.LabelIconModel;

/**
 * 标签帮助类，动态创建各个标签，用于列表页
 */
public class LabelIconsLayout extends LinearLayout {

	/**
	 * WRAP_CONTENT (-2) marks "no width limit". A remaining budget must be at least 0 to pass the
	 * check below, so the budget can never be confused with this marker.
	 */
	public int mMaxWidth = LayoutParams.WRAP_CONTENT;
	
	public LabelIconsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LabelIconsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LabelIconsLayout(Context context) {
		super(context);
		init();
	}

	private void init(){
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 设置GloGo标签（方角），会清空已有标签，不要和普通标签混在一起使用
	 * @param labelModels
	 */
	public void setGloGoLabels(List<LabelIconModel> labelModels){
		removeAllViews();
		if(CollectionUtil.isCollectionEmpty(labelModels)){
			return;
		}
		try {
			for(int i = 0; i < labelModels.size(); i++){
				LabelIconModel model = labelModels.get(i);
				LabelIconTextView tv_label = new LabelIconTextView(getContext());
				tv_label.setWholesaleListDefault();
				tv_label.setText(model.word);
				// Corner size 0 must come after setWholesaleListDefault, which would otherwise
				// reset it to 2dp. setHollow is not called, so these labels stay filled.
				tv_label.setCornerSize(0);//方角
				if(CommonUtil.isStringNotEmpty(model.bgColor)){
					try {
						tv_label.setBgColor(Color.parseColor(model.bgColor));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				
				// The gap's width is that of one space in the default TextView text size.
				TextView tv_space = new TextView(getContext());
				tv_space.setText(" ");
				this.addView(tv_label);
				this.addView(tv_space);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 批量设置标签
	 */
	public void setLabels(List<LabelIconModel> labelModels){
		removeAllViews();
		if(CollectionUtil.isCollectionEmpty(labelModels)){
			return;
		}
		try {
			for(int i = 0; i < labelModels.size(); i++){
				LabelIconModel model = labelModels.get(i);
				LabelIconTextView tv_label = new LabelIconTextView(getContext());
				tv_label.setWholesaleListDefault();
				tv_label.setText(model.word);
				if(CommonUtil.isStringNotEmpty(model.bgColor)){
					try {
						tv_label.setBgColor(Color.parseColor(model.bgColor));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				tv_label.setHollow(model.hollow);
				TextView tv_space = new TextView(getContext());
				tv_space.setText(" ");
				
				if(mMaxWidth != LayoutParams.WRAP_CONTENT){
					// UNSPECIFIED lets each view report its natural width with no constraint from
					// the parent.
					int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					
					tv_label.measure(w, h);
					int width = tv_label.getMeasuredWidth();
					
					tv_space.measure(w, h);
					int width1 = tv_space.getMeasuredWidth();
					
					// For example, with a budget of 200 a label 60 wide plus an 8-wide space
					// leaves 132. A following label 140 wide gives -16 and is skipped.
					int remaining = mMaxWidth - width - width1;
					
					if(remaining >= 0){
						mMaxWidth = remaining;
						this.addView(tv_label);	
					}else {
						// The label and its space are both skipped, so a later, shorter label can
						// still fit in the remaining budget.
						continue;
					}
				}
				else 
					this.addView(tv_label);
				this.addView(tv_space);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置标签并给出这些标签所占的最大宽度
	 * @param labelModels
	 * @param mMaxWidth
	 */
	public void setLabels(List<LabelIconModel> labelModels, int mMaxWidth) {
		// Storing the width in the field lets setLabels use it as the budget, and this resets any
		// budget left over from an earlier call.
		this.mMaxWidth = mMaxWidth;
		setLabels(labelModels);
	}
}
