/*
 * Inflates a small header layout into itself and exposes its count label, which setCircleNum fills
 * with a provider count that is capped for display.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class PaidProvidersNavRightLayout extends RelativeLayout {

    public TextView tv_ProviderCount;

    public PaidProvidersNavRightLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public PaidProvidersNavRightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaidProvidersNavRightLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout to this view. The returned view is this
        // RelativeLayout, so findViewById finds the label inside it.
        View statusRightLayout = inflate(getContext(), R.layout.yaocaigou_purchase_often_nav_right_layout, this);

        tv_ProviderCount = (TextView) statusRightLayout.findViewById(R.id.tv_ProviderCount);
    }


    /**
     * 设置供应商数量
     *
     * @param num 数量
     */
    public void setCircleNum(int num) {

        // Counts above 99 show an ellipsis, e.g. 150 displays as "...". Counts from 1 to 99 show
        // as digits. Zero hides the label but keeps its space. Negative values fall through every
        // branch and leave the label unchanged.
        if (num > 99) {
            tv_ProviderCount.setText("...");
            tv_ProviderCount.setVisibility(VISIBLE);
        } else if (num > 0 && num <= 99) {
            tv_ProviderCount.setText(String.valueOf(num));
            tv_ProviderCount.setVisibility(VISIBLE);
        } else if (num == 0) {
            tv_ProviderCount.setVisibility(INVISIBLE);
        }
    }
}
