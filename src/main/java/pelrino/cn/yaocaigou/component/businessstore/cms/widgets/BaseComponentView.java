/*
 * Provides a vertical LinearLayout base for CMS store components. A subclass fills itself in
 * bindComponentModel, and setComponentModel stores the model, runs that binding, then appends a
 * gap View below the bound content. The gap is created in the constructor with a default 10dp
 * height but is only attached on the first call to setComponentModel or to a gap setter. The
 * component height is measured without constraints and cached.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.eltetor.common.ScreenUtil;

import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;

public abstract class BaseComponentView<T extends BaseComponentModel> extends LinearLayout {

    /**
     * Field initializers run after super(context) returns, so getContext() is already usable here,
     * and init() can read this value.
     */
    public int      GAP_HEIGHT = ScreenUtil.dp2px(getContext(), 10.0F);

    public View v_gap;

    public T mComponentModel;

    public Context mContext;

    public int mComponentHeight = 0;

    public BaseComponentView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        mContext = getContext();
        setOrientation(LinearLayout.VERTICAL);
        v_gap = new View(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, GAP_HEIGHT);
        v_gap.setLayoutParams(layoutParams);
    }

    public abstract void bindComponentModel(T componentModel);

    public int[] calculateViewWidthHeight() {
        int[] result = new int[2];
        // UNSPECIFIED in both dimensions lets the layout and its children report their preferred
        // size with no limit from a parent.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        result[0] = getMeasuredWidth();
        result[1] = getMeasuredHeight();
        return result;
    }

    public int getComponentHeight() {
        // Re-measures when the cache is 0 or differs from the laid-out height. Before layout
        // getHeight() is 0, so a nonzero cached value still differs and forces a new measure on
        // every call.
        if (getHeight() != mComponentHeight || mComponentHeight == 0)
            mComponentHeight = calculateViewWidthHeight()[1];
        return mComponentHeight;
    }

    public T getComponentModel() {
        return mComponentModel;
    }

    public String getFloorId() {
        return mComponentModel != null ? mComponentModel.floorId : null;
    }

    public void setComponentModel(T component) {
        mComponentModel = component;
        bindComponentModel(component);
        // The check keeps v_gap from being added twice, which would fail because it would already
        // have a parent; adding it after binding keeps it below the subclass's views.
        if (indexOfChild(v_gap) < 0)
            addView(v_gap);
        // component must be non-null; hideGap true gives GONE, so the gap takes no space.
        v_gap.setVisibility(component.hideGap ? GONE : VISIBLE);
    }

    public void setGapColor(@ColorInt int color) {
        v_gap.setBackgroundColor(color);
    }

    public void setGapHeight(int height) {
        if (indexOfChild(v_gap) < 0)
            addView(v_gap);
        // init() gave v_gap LayoutParams, so this path normally changes the height in place;
        // setting the params again requests a new layout.
        LayoutParams params = (LayoutParams) v_gap.getLayoutParams();
        if (params == null)
            params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        else
            params.height = height;
        v_gap.setLayoutParams(params);
    }

    public void setGapVisible(boolean visible) {
        if (indexOfChild(v_gap) < 0)
            addView(v_gap);
        v_gap.setVisibility(visible ? VISIBLE : GONE);
    }
}
