/*
 * Static view helpers for measuring a view's natural size and checking whether a list is scrolled
 * to its top.
 */
package com.eltetor.baseview;

import android.view.View;
import android.widget.AbsListView;

public class ViewUtil {

    /**
     * 在不受限制的条件下测量View，返回其宽和高
     */
    public static int[] calculateViewSize(View view){
        // The result is {width, height}, and a null view yields {0, 0}; UNSPECIFIED specs let the
        // view take whatever size its content asks for.
        int[] size = new int[2];
        if(view == null){
            return size;
        }
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return size;
    }

    public static boolean isListViewInTop(AbsListView listView){
        // A null or empty list counts as at the top; otherwise the first item must be visible with
        // its top exactly at 0.
        if(listView == null){
            return true;
        }
        View c = listView.getChildAt(0);
        if(c == null){
            return true;
        }
        return (listView.getFirstVisiblePosition() == 0) && (c.getTop() == 0);
    }
}
