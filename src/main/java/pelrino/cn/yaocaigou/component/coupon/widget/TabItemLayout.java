/*
 * A tab header view. Each constructor inflates a layout into this LinearLayout and keeps its title
 * text and indicator bar. setSelect recolors both from app color resources and remembers the state
 * for isSelect. setTitle and setSelect both use the views found in initLayout, so they work only
 * after construction.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class TabItemLayout extends LinearLayout {
    private TextView tvTabTitle;
    private View vTabSelect;
    /**
     * Starts false, but the views keep the layout's own colors until setSelect is first called.
     */
    private boolean isSelect = false;

    public TabItemLayout(Context context) {
        super(context);
        initLayout();
    }

    public TabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TabItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public void setTitle(String title) {
        tvTabTitle.setText(title);
    }

    public void setSelect(boolean s) {
        isSelect = s;
        if (isSelect) {
            tvTabTitle.setTextColor(getContext().getResources().getColor(R.color.software_textColor_selected));
            vTabSelect.setBackgroundColor(getContext().getResources().getColor(R.color.software_textColor_selected));
        } else {
            tvTabTitle.setTextColor(getContext().getResources().getColor(R.color.deep_gray));
            vTabSelect.setBackgroundColor(getContext().getResources().getColor(R.color.bg_middle_gray));
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Inflating with this as an attached root returns this layout itself, so the child views are
     * looked up inside it.
     */
    private void initLayout() {
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.tab_item_layout, this);

        tvTabTitle = (TextView) contentView.findViewById(R.id.tvTabTitle);
        vTabSelect = contentView.findViewById(R.id.vTabSelect);
    }
}
