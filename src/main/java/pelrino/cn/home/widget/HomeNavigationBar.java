/*
 * Adapts the shared navigation bar for the home page. Each constructor first runs the base
 * constructor, which must populate viewHolder, and then sets the middle title and the left icon.
 * The left icon is then resized relative to the screen width. Long clicks go to the left container
 * instead of the bar itself.
 */
package pelrino.cn.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 主页导航栏
 */
public class HomeNavigationBar extends YSBNavigationBar {

    public HomeNavigationBar(Context context){
        super(context);
        initHomeLayout();
    }

    public HomeNavigationBar(Context context, AttributeSet attrs){
        super(context,  attrs);
        initHomeLayout();
    }

    public HomeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs , defStyleAttr);
        initHomeLayout();
    }

    private void initHomeLayout(){
        viewHolder.tvNavMiddle.setText("安康通");
        viewHolder.ivNavLeft.setImageResource(R.drawable.home_change_user);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWM.getDefaultDisplay().getMetrics(dm);
        // The cast requires the icon's parent to use margin-aware layout params. The left margin
        // is cleared so the icon sits against the start edge.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)viewHolder.ivNavLeft.getLayoutParams();
        // Scales from a 640-pixel-wide reference. On a 1080-pixel screen the icon becomes
        // 1080*120/640 = 202 wide and 1080*70/640 = 118 high, keeping a 12:7 ratio.
        lp.width =  (int) (dm.widthPixels * 120.0/640.0);
        lp.height = (int) (dm.widthPixels * 70.0/640.0);
        lp.leftMargin = 0;
        viewHolder.ivNavLeft.setLayoutParams(lp);
    }

    /**
     * Overrides the View method so only the left container gets the listener. The bar itself
     * receives no long-click listener.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        viewHolder.llNavLeft.setOnLongClickListener(onLongClickListener);
    }

}
