/*
 * Provides a ScrollView whose scrolling can be switched off at runtime. When the flag is false, it
 * neither intercepts nor consumes touches.
 */
package pelrino.cn.yaoxuexi_new.component.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class customScrollView extends ScrollView {
    /**
     * The flag is read on every touch event, so a change takes effect from the next event.
     */
    public boolean enableScrolling = true;

    public customScrollView(Context context) {
        super(context);
    }

    public customScrollView(Context context , AttributeSet attrs){
        super(context, attrs);
    }

    public customScrollView(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isEnableScrolling()){
            return super.onInterceptTouchEvent(ev);
        }else{
            // Returning false means the scroll view never takes over the gesture, so child views
            // keep receiving drags.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isEnableScrolling()){
            return super.onTouchEvent(ev);
        }else{
            // Returning false does not consume the event, so it passes back up to the parent.
            return false;
        }
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }
}
