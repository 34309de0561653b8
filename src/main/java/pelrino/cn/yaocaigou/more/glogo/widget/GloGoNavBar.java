/*
 * Turns the CM market navigation bar into a GloGo one by overriding setViews to wire the inherited
 * controls. It shows an orange cart icon, a back button that finishes the host Activity and an
 * order button for logged-in users. Touching the search field starts a GloGo search. It also shows
 * the bottom line and sets the default hint.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMNavigationBar;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.activity.GloGoSearchResultActivity;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

public class GloGoNavBar extends CMNavigationBar {
    public GloGoNavBar(Context context) {
        super(context);
    }

    public GloGoNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The hint is set on the inner search key panel of the inherited search entry.
     */
    public void setHint(String hint) {
        et_cmmarket_nav_search_enter.getEtSearchKeyPanel().setHint(hint);
    }

    @Override
    public void setViews() {
        smallCart.setCartImage(R.drawable.shopping_cart_orange);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(final View v) {
                g.a.a(v, GloGoNavBar.class);
                ((Activity) getContext()).finish();
                g.a.b(v, GloGoNavBar.class);
            }
        });

        iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(final View v) {
                g.a.a(v, GloGoNavBar.class);
                // This cast requires a BaseActivity context; when the user is not logged in, this
                // listener opens nothing.
                if (((BaseActivity) getContext()).isLogin())
                    YCGMyorderManager.enterMyorderFromGloGo(getContext());
                g.a.b(v, GloGoNavBar.class);
            }
        });

        et_cmmarket_nav_search_enter.getEtSearchKeyPanel().setOnTouchListener ( new OnTouchListener () {
            @Override
            public boolean onTouch(View v , MotionEvent event) {
                // Events other than ACTION_DOWN are consumed with no action, so a single tap
                // starts at most one search.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return true;
                // A too-fast repeat returns false, leaving the event unconsumed.
                if (!FastClickDetectUtil.isFastClick ()) {
                    // When the current page is already a search result page, it is finished first,
                    // so the new search does not stack on top of it.
                    if ((BaseActivity) v.getContext ( ) instanceof GloGoSearchResultActivity) {
                        ((BaseActivity) v.getContext ( )).finish ();
                    }
                    // searchParamModel is inherited; it is created empty on first use and then
                    // reused, so later searches start from that same model.
                    if (searchParamModel == null) {
                        searchParamModel = new GloGoSearchParamModel ( );
                    }
                    GloGoSearchManager.startSearch ( mContext , (GloGoSearchParamModel) searchParamModel );
                    return true;
                }
                return false;
            }
        } );
        btm_line.setVisibility (VISIBLE);

        setHint(getResources().getString(R.string.hint_narBar_home));
    }
}
