package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;

/**
 * 小购物车：购物车图标 + 右上角数量角标，点击进入购物车
 * 数量为 0 时不显示角标，超过 99 显示 "99+"
 */
public class SmallCart extends FrameLayout implements View.OnClickListener {

    protected ImageView cartImage_iv;
    protected TextView cartCountText_tv;
    /**
     * 打开购物车的请求码，未设置(-1)时直接打开不等结果
     */
    protected int requestCode = -1;

    public SmallCart(Context context) {
        this(context, null);
    }

    public SmallCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        cartImage_iv = new ImageView(context);
        cartImage_iv.setImageResource(R.drawable.shopping_cart_gray);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int padding = dp(6);
        imageParams.setMargins(padding, padding, padding, padding);
        addView(cartImage_iv, imageParams);

        cartCountText_tv = new TextView(context);
        cartCountText_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        cartCountText_tv.setTextColor(getResources().getColor(R.color.white));
        cartCountText_tv.setGravity(Gravity.CENTER);
        cartCountText_tv.setMinWidth(dp(16));
        cartCountText_tv.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(dp(8));
        badge.setColor(getResources().getColor(R.color.red));
        cartCountText_tv.setBackground(badge);
        addView(cartCountText_tv, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.RIGHT));

        setNum(0);
        setOnClickListener(this);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置购物车数量
     */
    public void setNum(int num) {
        if (num <= 0) {
            cartCountText_tv.setText("");
            cartCountText_tv.setVisibility(View.INVISIBLE);
        } else {
            cartCountText_tv.setText(num > 99 ? "99+" : String.valueOf(num));
            cartCountText_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数量角标，也是加入购物车动画的终点
     */
    public TextView getCartCountText_tv() {
        return cartCountText_tv;
    }

    public void setCartImage(int resId) {
        cartImage_iv.setImageResource(resId);
    }

    public void setCartImageSize(int width, int height) {
        LayoutParams params = (LayoutParams) cartImage_iv.getLayoutParams();
        params.width = width;
        params.height = height;
        cartImage_iv.setLayoutParams(params);
        cartImage_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        //进入购物车
        if (requestCode != -1 && getContext() instanceof Activity) {
            ShoppingCartManager.openShoppingCart((Activity) getContext(), requestCode);
        } else {
            ShoppingCartManager.openShoppingCart(getContext());
        }
    }
}
