/*
 * RecyclerView that caps its own height at the screen height and exposes two settable flags
 * through NestedScrollHelper. MyCouponNestedScrollView reads those flags to decide whether it
 * scrolls before this list does.
 */
package pelrino.cn.mywealth.mycoupon.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.eltetor.common.ScreenUtil;

import pelrino.cn.libs.widget.recyclerview.widget.EmptyRecyclerView;

public class MyCouponRecyclerView extends EmptyRecyclerView implements NestedScrollHelper {


    //是否需要回归到自己的父布局先滚动
    //向上滚动
    public boolean scrollUpFirst = false;

    //向下滚动
    public boolean scrollDownFirst = false;

    public MyCouponRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyCouponRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCouponRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //高度以屏幕高度为上限（AT_MOST）测量
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is discarded entirely, so even an unbounded height from the
        // enclosing scroll view becomes a bounded one and the list scrolls its own content.
        heightSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(), MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean parentScrollUpFirst() {
        // Both flags start false, so by default the parent never takes a nested pre-scroll first.
        return scrollUpFirst;
    }

    @Override
    public boolean parentScrollDownFirst() {
        return  scrollDownFirst;
    }

    public void setParentScrollUpFirst(boolean scrollUpFirst){
        this.scrollUpFirst = scrollUpFirst;
    }

    public void setParentScrollDownFirst(boolean scrollDownFirst){
        this.scrollDownFirst = scrollDownFirst;
    }
}
