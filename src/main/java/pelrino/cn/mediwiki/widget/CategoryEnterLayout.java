/*
 * Shows a row of category entries and reports a tap as the tapped view together with its position.
 * Both constructors inflate the layout and attach one shared click listener to every direct child
 * of the entry container. Callers register an OnEnterClickListener to receive the taps.
 */
package pelrino.cn.mediwiki.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;

public class CategoryEnterLayout extends LinearLayout {

    public LinearLayout    enterLayout;
    public OnEnterClickListener    onEnterClickListener;

    public CategoryEnterLayout(Context context) {
        super(context);
        init();
    }

    public CategoryEnterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * This works from the constructors because mOnClickListener is a field initializer, which runs
     * right after super() and before init(), so it is already non-null here.
     */
    private void init() {
        // inflates the layout into this view and returns the entry container
        enterLayout = (LinearLayout) StringUtils.inflateAndFindView(this, R.layout.mwiki_category_enter_layout, this, R.id.category_enter_container);
        // Only children present at inflation time get the listener. Entries added to enterLayout
        // later stay unclickable unless this loop runs again.
        for(int i = 0; i < enterLayout.getChildCount(); ++i){
            enterLayout.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }


    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The handler is bracketed by g.a.a and g.a.b, called with the tapped view and this
            // class, so any code added to the handler belongs between the two calls.
            g.a.a(v, CategoryEnterLayout.class);
            // The index is the view's position among enterLayout's direct children, so the third
            // entry in the layout reports 2.
            int index = enterLayout.indexOfChild(v);
            // With no listener registered, taps are simply dropped.
            if(onEnterClickListener != null){
                onEnterClickListener.onEnter(v, index);
            }
            g.a.b(v, CategoryEnterLayout.class);
        }
    };

    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener) {
        this.onEnterClickListener = onEnterClickListener;
    }

    public interface OnEnterClickListener {
        void onEnter(View enterView, int index);
    }

}
