/*
 * Navigation bar with back, search entry, cart and order controls, plus a status-bar tint.
 * initViews inflates and binds the views, builds defaultClickListener and requests a light status
 * bar; setViews then attaches that listener and a touch handler that starts a search, so it relies
 * on initViews having run first. Each setOn…ClickListener replaces one default, and the cart badge
 * is updated only for a logged-in user.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.TITFrameLayout;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;
import pelrino.cn.yaocaigou.more.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.more.cmmarket.search.activity.CMSearchResultActivity;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * 导航条
 *
 */
public class CMNavigationBar extends TITFrameLayout {

    public LinearLayout ll_cmmarket_navigationbar;
    public ImageView iv_back;
    public SmallCart smallCart;
    public ImageView iv_order;
    public CMSearchEditEnterLayout et_cmmarket_nav_search_enter;
    public ImageView iv_cmmarket_nav_search_delete;
    public LinearLayout center_panel;
    public View btm_line;

    public CMNavigationBar(Context context) {
        super(context);
    }

    public LinearLayout getCenter_panel() {
        return center_panel;
    }

    public CMNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CMSearchEditEnterLayout getEt_cmmarket_nav_search_enter() {
        return et_cmmarket_nav_search_enter;
    }

    /**
     * If still null at the first search touch, a new CMSearchParamModel is created and kept for
     * later touches.
     */
    public YCGSearchParamModel searchParamModel;

    public void setSearchParamModel(YCGSearchParamModel searchParamModel) {
        this.searchParamModel = searchParamModel;
    }

    /**
     * Also makes the clear icon visible; nothing in this class hides it again.
     */
    public void setDeleteOnClickListener(OnClickListener listener){
        this.et_cmmarket_nav_search_enter.ivClear.setVisibility(VISIBLE);
        this.et_cmmarket_nav_search_enter.setIvClearListener(listener);
    }


    /**
     * Does nothing below API 23; color is a color resource id, and the context must be an
     * Activity.
     */
    public void changeStatusBarStyle(int color, boolean dark){
        if (Build.VERSION.SDK_INT >= 23){
            Window window = ((Activity)mContext).getWindow();
            //清除状态栏相关的窗口标志
            window.clearFlags(67109892);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(color));
            // setSystemUiVisibility replaces the whole flag set: dark false requests a light
            // status bar with dark icons, while dark true keeps only LAYOUT_STABLE, which drops
            // the light flag.
            int addSystemUi =dark? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            ((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(addSystemUi);

        }
    }

    @Override
    public void setViews() {

        // Starts with the orange cart; CMMainNavigationBar swaps it per style.
        smallCart.setCartImage(R.drawable.shopping_cart_orange);

        iv_back.setOnClickListener(defaultClickListener);
        et_cmmarket_nav_search_enter.setOnClickListener(defaultClickListener);
        iv_order.setOnClickListener(defaultClickListener);
        // Search opens on touch-down of the key panel, not through the entry's click listener.
        et_cmmarket_nav_search_enter.getEtSearchKeyPanel().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every non-down event is consumed without action, so one gesture starts at most
                // one search.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return true;
                // A rapid repeat touch is dropped and left unconsumed.
                if(FastClickDetectUtil.isFastClick())
                    return false;
                // From a search result screen, that screen is closed before the new search opens,
                // so result screens do not stack.
                if (((BaseActivity)v.getContext())instanceof  CMSearchResultActivity){
                    ((BaseActivity)v.getContext()).finish();
                }
                if (searchParamModel == null)
                    searchParamModel = new CMSearchParamModel();
                CMSearchManager.startSearch(mContext, (CMSearchParamModel) searchParamModel);
                return true;
            }
        });
    }


    public OnClickListener defaultClickListener;

    /**
     * 更新购物车数量显示
     */
    public void updateCartCursor() {
        // Uses the count already held in BaseCartHelper.cartNum, with no network call; while
        // logged out the badge keeps its last value.
        if(YSBAuthManager.isLogin())//未登录不更新
        getSmallCart().setNum(BaseCartHelper.cartNum);

    }

    /**
     * 从网络更新购物车数据
     */
    public void updateCartCursorNet() {
        // Refreshes the badge over the network, only when logged in.
        if(YSBAuthManager.isLogin())
            BaseCartHelper.updateSmallCartNet(getSmallCart());
    }



    @Override
    public void initViews() {
        setContentView(R.layout.cmmarket_navigationbar);
        ll_cmmarket_navigationbar = (LinearLayout) findViewById(R.id.ll_cmmarket_navigationbar);
        iv_back = (ImageView) findViewById(R.id.cmmarket_navigationbar_iv_back);
        et_cmmarket_nav_search_enter = (CMSearchEditEnterLayout) findViewById(R.id.et_cmmarket_nav_search_enter );
        smallCart = (SmallCart) findViewById(R.id.cmmarket_navigationbar_small_cart);
        iv_order = (ImageView) findViewById(R.id.cmmarket_navigationbar_iv_order);
        center_panel = (LinearLayout) findViewById(R.id.center_panel);
        btm_line = findViewById(R.id.btm_line);
        et_cmmarket_nav_search_enter.setVisibility(VISIBLE);
        // Built here because setViews hands it to three views and needs it set.
        defaultClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, CMNavigationBar.class);
                if (v.equals(iv_back)) {
                    // Back finishes the host only when the context is an Activity; a search-entry
                    // click does nothing further by default; the order icon opens the order list.
                    if (getContext() instanceof Activity)
                        ((Activity) getContext()).finish();
                    g.a.b(v, CMNavigationBar.class);
                    return;

                } else if (v.equals(et_cmmarket_nav_search_enter)) {
                    g.a.b(v, CMNavigationBar.class);
                    return;
                }else if (v.equals(iv_order)){
                    YCGMyorderManager.enterMyorder(getContext());
                }
                g.a.b(v, CMNavigationBar.class);
            }
        };
        changeStatusBarStyle(R.color._fafafa, false);
    }

    /**
     * Replaces the default back behavior, so the screen is finished only if the new listener does
     * it.
     */
    public void setOnBackClickListener(OnClickListener l) {
        iv_back.setOnClickListener(l);
    }

    public void setOnSearchClickListener(OnClickListener l){
        et_cmmarket_nav_search_enter.setOnClickListener(l);
    }

    public void setOnOrderClickListener(OnClickListener l) {
        iv_order.setOnClickListener(l);
    }

    public SmallCart getSmallCart() {
        return this.smallCart;
    }

    /**
     * Sets the hint, not the entered text.
     */
    public void setSearchText(String text) {
        et_cmmarket_nav_search_enter.setHintText(text);
    }

}
