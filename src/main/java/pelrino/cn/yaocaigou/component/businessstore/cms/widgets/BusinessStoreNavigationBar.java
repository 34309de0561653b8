/*
 * Top bar for the store page, with back, scan, search, cart and order controls. init inflates the
 * layout, looks up the controls and wires their listeners once. setProviderId later builds the
 * search parameters that scan and search pass on, and setBarStyle swaps icon and search-box
 * resources between two sets. The cart view is exposed through getCartView so callers can update
 * it.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class BusinessStoreNavigationBar extends FrameLayout {

    /**
     * Values for setBarStyle; only BAR_STYLE_BLACK is tested, so any other value gets the white
     * set.
     */
    public static final int BAR_STYLE_WHITE = 0;
    public static final int BAR_STYLE_BLACK = 1;

    public Context mContext;

    public ImageView iv_back;

    public ImageView iv_scan;
    public View v_search;

    public SmallCart sc_cart;
    public ImageView iv_order;

    /**
     * Set together with mSearchParamModel by setProviderId.
     */
    public int mProviderId;

    /**
     * Null until setProviderId runs; the scan button ignores taps while it is null, whereas search
     * passes it on as it is.
     */
    public YCGSearchParamModel mSearchParamModel;


    public BusinessStoreNavigationBar(@NonNull Context context) {
        super(context);
        init();
    }

    public BusinessStoreNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BusinessStoreNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusinessStoreNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        mContext = getContext();

        View.inflate(mContext,
                R.layout.yaocaigou_business_store_navigation_bar_v2, this);


        iv_back = findViewById(R.id.ycg_business_store_navigation_bar_iv_back);

        iv_scan = findViewById(R.id.ycg_business_store_navigation_bar_iv_scan);
        v_search = findViewById(R.id.ycg_business_store_navigation_bar_v_search);

        sc_cart = findViewById(R.id.ycg_business_store_navigation_bar_sc_shopping_cart);

        iv_order = findViewById(R.id.ycg_business_store_navigation_bar_iv_order);

        set();
    }

    private void set() {
        //后退
        iv_back.setOnClickListener(v -> {
            // Back finishes the page only when the view's context is an Activity; in any other
            // context the tap does nothing.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        });

        //扫码
        iv_scan.setOnClickListener(l -> {
            if (mSearchParamModel != null) {
                YCGSearchManager.enterScanForSearch(getContext(), mSearchParamModel);
            }
        });

        //搜索
        v_search.setOnClickListener(l -> {
            YCGSearchManager.enterSearch(getContext(), mSearchParamModel);
        });

        //我的订单，未登录时先登录
        iv_order.setOnClickListener(v -> {
            // Orders require a signed-in user, so a signed-out tap opens login instead, and this
            // handler does not go on to the order page afterwards.
            if (!YSBAuthManager.isLogin()) {
                YSBAuthManager.enterLogin(mContext);
            } else {
                YCGMyorderManager.enterMyorder(mContext);
            }
        });
    }

    public SmallCart getCartView() {
        return sc_cart;
    }

    /**
     * BLACK switches to the black icon set and the 4d000000 search background; any other value
     * uses the white icons and the 4dffffff background.
     */
    public void setBarStyle(int barStyle) {
        if (barStyle == BAR_STYLE_BLACK) {
            iv_back.setImageResource(R.drawable.ic_arrow_left_black);
            sc_cart.setCartImage(R.drawable.ic_shopping_cart_black);
            iv_order.setImageResource(R.drawable.ic_order_black);

            v_search.setBackgroundResource(R.drawable.bg_solid_4d000000_corner_50dp);

        } else {
            iv_back.setImageResource(R.drawable.nav_header_left_arrow);
            sc_cart.setCartImage(R.drawable.ic_shopping_cart_white);
            iv_order.setImageResource(R.drawable.ic_order_white);

            v_search.setBackgroundResource(R.drawable.bg_solid_4dffffff_corner_50dp);
        }
    }

    /**
     * Each call replaces the search model with a new one holding this provider id and operation
     * type "2", so no earlier search settings carry over.
     */
    public void setProviderId(int providerId) {
        this.mProviderId = providerId;
        mSearchParamModel = new YCGSearchParamModel();
        mSearchParamModel.provider_id = providerId;
        mSearchParamModel.operationtype = "2";
    }

}
