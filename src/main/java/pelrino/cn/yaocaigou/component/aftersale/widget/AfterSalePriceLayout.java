/*
 * A LinearLayout that only inflates the price layout into itself when built from XML; it binds no
 * data.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import pelrino.cn.R;

/**
 * 订单信息-价格
 */
public class AfterSalePriceLayout extends LinearLayout {


    public AfterSalePriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLyaout();
    }

    private void initLyaout(){
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_aftersale_price_layout, this);
    }
}
