/*
 * A frame that inflates the state bar layout and exposes two text views, one for the state and one
 * for its description. Every constructor runs init, so the setters can be called as soon as the
 * view exists. Each setter forwards its text unchanged to its view.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class AfterSaleDetailStateBar extends FrameLayout {

    public TextView tv_state;
    public TextView tv_description;

    public AfterSaleDetailStateBar(@NonNull Context context) {
        super(context);
        init();
    }

    public AfterSaleDetailStateBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AfterSaleDetailStateBar(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AfterSaleDetailStateBar(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating into this frame must come before the lookups, because the two text views only
     * exist as children once the layout is added.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_aftersale_detail_state_bar, this);

        tv_state = findViewById(R.id.after_sale_detail_state_bar_tv_state);
        tv_description = findViewById(R.id.after_sale_detail_state_bar_tv_description);
    }

    public void setStateText(CharSequence text) {
        tv_state.setText(text);
    }

    public void setDescriptionText(CharSequence text) {
        tv_description.setText(text);
    }

}
