/*
 * Navigation bar holding a back button, a search entry, a small cart badge and an order icon.
 * initViews inflates the layout, looks up every child and builds one shared click listener.
 * setViews then sizes the cart icon, attaches that listener to the back, search and order views,
 * and replaces the search field's touch handler with one that starts a search using the model
 * given to setSearchParamModel. The public listener setters replace the defaults, so they take
 * effect only when called after setViews.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltetor.baseview.widget.TITFrameLayout;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;

public class CMNavigationBar extends TITFrameLayout
{
    protected LinearLayout ll_cmmarket_navigationbar;
    protected ImageView iv_back;
    protected CMSearchEditEnterLayout et_cmmarket_nav_search_enter;
    protected SmallCart smallCart;
    private LinearLayout center_panel;

    public CMSearchEditEnterLayout getEt_cmmarket_nav_search_enter()
    {
        return et_cmmarket_nav_search_enter;
    }

    /**
     * Replaces the default back action, which finishes the hosting Activity; if this is called
     * before setViews, setViews puts the default back.
     */
    public void setOnBackClickListener(OnClickListener onClickListener){
        iv_back.setOnClickListener(onClickListener);
    }

    public SmallCart getSmallCart() {
        return smallCart;
    }

    /**
     * Refreshes the cart count from the network only for a logged-in user; otherwise the badge
     * keeps whatever it last showed.
     */
    public void updateCartCursor()
    {
        if (YSBAuthManager.isLogin())
            CartHelper.updateSmallCartNet(getSmallCart()); //登录时从网络更新购物车数量
    }

    public void setOnSearchClickListener(OnClickListener onClickListener){
        et_cmmarket_nav_search_enter.setOnClickListener(onClickListener);
    }

    public void setOnOrderClickListener(OnClickListener onClickListener)
    {
        iv_order.setOnClickListener(onClickListener);
    }

    public CMNavigationBar(Context context)
    {
        super(context);
    }

    public CMNavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.cmmarket_navigationbar);
        ll_cmmarket_navigationbar = (LinearLayout) findViewById(R.id.ll_cmmarket_navigationbar);
        iv_back = (ImageView) findViewById(R.id.cmmarket_navigationbar_iv_back);
        et_cmmarket_nav_search_enter = (CMSearchEditEnterLayout) findViewById(R.id.et_cmmarket_nav_search_enter);
        smallCart = (SmallCart) findViewById(R.id.cmmarket_navigationbar_small_cart);
        iv_order = (ImageView) findViewById(R.id.cmmarket_navigationbar_iv_order);
        center_panel=(LinearLayout) findViewById(R.id.center_panel);
        et_cmmarket_nav_search_enter.setVisibility(VISIBLE);

        // One listener serves all three views and tells them apart by comparing the clicked view
        // against the fields, so it has to be built after the lookups above. Back finishes the
        // screen only when the context is an Activity. A click on the search entry does nothing
        // here, because searching starts from the touch handler set in setViews.
        defaultClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v.equals(iv_back))
                {
                    if (getContext() instanceof Activity)
                        ((Activity) getContext()).finish();
                }
                else if (v.equals(et_cmmarket_nav_search_enter))
                {
                }
                else if (v.equals(iv_order))
                {
                    YCGMyorderManager.enterMyorder(getContext());
                }
            }
        };
    }

    @Override
    protected void setViews()
    {
        //smallCart
        smallCart.setCartImageSize(AppConfig.getScreenWidth() * 40 / 640, AppConfig.getScreenWidth() * 40 / 640);
        smallCart.setCartImage(R.drawable.shopping_cart_gray);

        iv_back.setOnClickListener(defaultClickListener);
        et_cmmarket_nav_search_enter.setOnClickListener(defaultClickListener);
        iv_order.setOnClickListener(defaultClickListener);

        // Replaces the touch handler that CMSearchEditEnterLayout installed, so searches from the
        // bar carry searchParamModel instead of an empty model. Events other than UP are consumed.
        // An UP that FastClickDetectUtil flags as a repeat returns false and starts nothing.
        et_cmmarket_nav_search_enter.getEtSearchKeyPanel().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return true;

                if (!FastClickDetectUtil.isFastClick())//双击鉴定,避免双重弹出
                {
                    // 点击后 启动搜索
                    CMSearchManager.startSearch(mContext, searchParamModel);
                }
                else{
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * 设置搜索框提示文字
     * @param searchText
     */
    public void setSearchText(String searchText)
    {
        et_cmmarket_nav_search_enter.setHintText(searchText);
    }

    private OnClickListener defaultClickListener;

    /**
     * The model is read on each tap; if it was never set, the field's null is what gets passed to
     * startSearch.
     */
    public void setSearchParamModel(CMSearchParamModel searchParamModel) {
        this.searchParamModel = searchParamModel;
    }

    private CMSearchParamModel searchParamModel;

    protected ImageView iv_order;

    public LinearLayout getCenter_panel() {
        return center_panel;
    }
}
