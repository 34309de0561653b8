package com.welvilio.method;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * 从被点击的控件取出可读的描述（文字或无障碍描述），菜单项取其 action view
 */
public final class ViewInfoHelper {

    /**
     * A menu item has a view only when it was given an action view; otherwise null is returned.
     */
    public final View findView(Object item, Context context) {
        if (item instanceof MenuItem) {
            return ((MenuItem) item).getActionView();
        }
        return null;
    }

    /**
     * The text of a TextView (buttons included), else the content description; null when the view
     * carries neither. The event name is not part of the result.
     */
    public final String getViewTag(View view, String event) {
        if (view == null) {
            return null;
        }
        CharSequence text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText();
        }
        if (text == null || text.length() == 0) {
            text = view.getContentDescription();
        }
        return text == null || text.length() == 0 ? null : text.toString();
    }
}
