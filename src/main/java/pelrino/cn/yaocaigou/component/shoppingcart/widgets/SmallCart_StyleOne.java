package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.util.AttributeSet;

import pelrino.cn.R;

/**
 * 小购物车样式一：商品详情底栏用的橙色购物车图标，数量角标与点击进入购物车同 SmallCart
 */
public class SmallCart_StyleOne extends SmallCart {

    public SmallCart_StyleOne(Context context) {
        this(context, null);
    }

    public SmallCart_StyleOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCartImage(R.drawable.shopping_cart_orange);
    }
}
