/*
 * Builds a horizontal row of tappable filter chips, one per search condition, inside a container
 * inflated from a layout. setConditions turns each model's conditionName into a chip through
 * createTv. createTv gives each chip a rounded white background and a colour list so its border
 * and text switch to an accent colour while pressed. Every chip shares filterClickListener, which
 * works out the chip's position in the container and passes it to the registered
 * OnSelectedListener, unless the tap comes too soon after the last one.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.myorder.search.model.UniqueConditionListModel;

/**
 * @describe : 订单搜索条件选择
 */

public class YCGOrderFilterConditionLayout extends LinearLayout{

	/**
	 * Holds the chips; filled by setConditions and read by filterClickListener to turn a clicked
	 * chip into its position.
	 */
	public LinearLayout llContainer;

	public OnSelectedListener mOnSelectedListener;

	public interface OnSelectedListener{
		void onSelected(int position, View v);
	}

	public YCGOrderFilterConditionLayout(Context context) {
        super(context, null);
        init();
    }

	public YCGOrderFilterConditionLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
        init();
	}

	private ColorStateList createColorStateList(int normal, int pressed) {
		// The pressed state is listed first because ColorStateList uses the first spec that
		// matches, and the empty spec matches every state; in the other order the text would
		// always stay normal.
		int[] colors = new int[] {pressed, normal};
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_pressed};
		states[1] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

    /**
     * Wraps the label in its own LinearLayout so the state-list background and click listener sit
     * on the wrapper, while the text keeps its own pressed colour; a 10 (dip2px) right margin
     * spaces the chips apart.
     */
    private LinearLayout createTv(String name){

        LinearLayout linearLayout = new LinearLayout(getContext());

        TextView textView = new TextView(getContext());
        textView.setText(name);
        textView.setPadding(AppConfig.dip2px(getContext(),15),AppConfig.dip2px(getContext(),5),
                AppConfig.dip2px(getContext(),15),AppConfig.dip2px(getContext(),5));
        textView.setTextColor(getContext().getResources().getColor(R.color._333333));

		Drawable normal = getDrawable(getContext(), R.color.gray1);
        Drawable pressed = getDrawable(getContext(), R.color._fe5c02);


		// Pressed gives an orange 2px border with orange text; otherwise a gray1 border with
		// _333333 text, both on a white fill.
		StateListDrawable stateListDrawable = getStateListDrawable(pressed, normal);

		linearLayout.setBackgroundDrawable(stateListDrawable);

		ColorStateList list = createColorStateList(getContext().getResources().getColor(R.color._333333),
				getContext().getResources().getColor(R.color._fe5c02));
		textView.setTextColor(list);
        linearLayout.addView(textView);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, AppConfig.dip2px(getContext(),10), 0);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.setOnClickListener(filterClickListener);
        return linearLayout;
    }

    public View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            g.a.a(v, YCGOrderFilterConditionLayout.class);
			// indexOfChild counts every child of llContainer, so the index equals the model's list
			// position only when the container held nothing before setConditions ran.
			int i = llContainer.indexOfChild(v);
			//防止快速频繁点击
            if (FastClickDetectUtil.isFastClick()) {
                // The early return repeats the closing call so both exits end the same way.
                g.a.b(v, YCGOrderFilterConditionLayout.class);
                return;
            }
            // With no listener set, clicks are dropped without error.
            if(mOnSelectedListener != null)
                mOnSelectedListener.onSelected(i,v);
            g.a.b(v, YCGOrderFilterConditionLayout.class);
        }
    };

    private void init(){

        // The view that StringUtils.inflate returns is the container that setConditions later
        // fills; it gets 15 (through dip2px) padding on each side.
        llContainer = (LinearLayout) StringUtils.inflate(this, R.layout.layout_ycg_order_filter_condition,this,R.id.ll_ycg_order_filter_condition_container);
        llContainer.setPadding(AppConfig.dip2px(getContext(),15),AppConfig.dip2px(getContext(),15),
                AppConfig.dip2px(getContext(),15),AppConfig.dip2px(getContext(),15));
    }

	public Drawable getDrawable(Context context,int color){
		GradientDrawable drawable = new GradientDrawable();

		drawable.setGradientType(GradientDrawable.RECTANGLE);

		// The color argument is a colour resource id, not a colour value, and only sets the
		// stroke; the fill is always white.
		drawable.setColor(getContext().getResources().getColor(R.color.white));
		drawable.setStroke(2,context.getResources().getColor(color));
		drawable.setCornerRadius(AppConfig.dip2px(getContext(),3));

		return drawable;
	}

	/**
	 * 状态列表 drawable
	 */
	public StateListDrawable getStateListDrawable(Drawable select, Drawable unSelect){

		// As with the colour list, the empty state set must come last, since it matches every
		// state and would hide the pressed entry.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },select);
		stateListDrawable.addState(new int[] {  },unSelect);

		return stateListDrawable;
	}

	/**
	 * 插入搜索条件数据
	 * @param list
	 */
	public void setConditions(List<UniqueConditionListModel> list){
		// A null or empty list adds nothing, and existing chips are never removed, so each call
		// appends to what is already shown.
		if(CollectionUtil.isListNotEmpty(list)){
			for (UniqueConditionListModel model:list) {
				llContainer.addView(createTv(model.conditionName));
			}
		}
	}

	public void setSelectedListener(OnSelectedListener onSelectedListener){
		this.mOnSelectedListener = onSelectedListener;
	}

}
