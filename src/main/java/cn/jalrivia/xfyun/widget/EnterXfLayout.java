/*
 * A LinearLayout that inflates its own child layout and relays clicks on the inner ll_click_xf
 * view to a single listener. The listener is set later with setOnEnterListener and the field is
 * read at click time, so it can be set or replaced at any point after construction.
 */
package cn.jalrivia.xfyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.jalrivia.xfyun.R;

import com.welvilio.method.g;

public class EnterXfLayout extends LinearLayout {
    public LinearLayout ll_click_xf;
    public OnClickListener l;

    public EnterXfLayout(Context context) {
        super(context);
        init();
    }

    public EnterXfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnterXfLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this. Passing this as the root attaches the inflated views to this
     * layout, so the lookup below finds ll_click_xf among its children.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.enter_layout, this);
        ll_click_xf = view.findViewById(R.id.ll_click_xf);
        ll_click_xf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, EnterXfLayout.class);
                // When no listener has been set, a click runs only the g.a.a and g.a.b calls
                // around this check.
                if (l != null) {
                    l.onClick(v);
                }
                g.a.b(v, EnterXfLayout.class);
            }
        });
    }

    public void setOnEnterListener(OnClickListener l) {
        this.l = l;
    }

}
