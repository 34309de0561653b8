/*
 * Search box that acts as a button. initCMLayout stops the text field from taking focus or input,
 * and a tap starts a search with a fresh CMSearchParamModel. updateY shrinks the box from the
 * right as content scrolls. getEtSearchKeyPanel exposes the field so a host can replace that tap
 * handler.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import pelrino.cn.R;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.search.widget.SearchEditLayout;
import pelrino.cn.yaocaigou.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;

public class CMSearchEditEnterLayout extends SearchEditLayout
{

    public CMSearchEditEnterLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initCMLayout();
    }

    private int maxRawY = 244;
    public void setMaxRawY(int maxRawY)
    {
        this.maxRawY = maxRawY;
    }

    // 类似  overScroller
    public void updateY(int rawY)
    {
        // 因为item在向上滑动, 所以当前rawY是递增的
        // 搜索在向左滑动

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ll_search_edit_root.getLayoutParams();
        // The right margin follows rawY but is capped at maxRawY: with the default 244, rawY 100
        // gives 100 and rawY 300 gives 244. Values below zero are not clamped.
        lp.setMargins(0, 0,  Math.min(rawY, maxRawY), 0);
        ll_search_edit_root.setLayoutParams(lp);
    }

    private void initCMLayout()
    {
        etSearchKey.setFocusable(false);
        etSearchKey.setEnabled(true);
        etSearchKey.setInputType(InputType.TYPE_NULL);
        ll_search_edit_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_solid_eeeeee_corner_3dp));
        ivLeft.setImageResource(R.drawable.icon_search);
        etSearchKey.setHint(getResources().getString(R.string.cmmarket_search_tips));
        etSearchKey.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP)
                {
                    return true;
                }
                // A repeat tap returns false and starts nothing. Events other than UP are consumed
                // above, so only the release triggers a search.
                if (!FastClickDetectUtil.isFastClick())//双击鉴定,避免双重弹出
                {
                    // 点击后 启动搜索
                    CMSearchManager.startSearch(getContext(), new CMSearchParamModel());
                }
                else{
                    return false;
                }

                return true;
            }
        });
    }

    public EditText getEtSearchKeyPanel() {return etSearchKey;}


}
