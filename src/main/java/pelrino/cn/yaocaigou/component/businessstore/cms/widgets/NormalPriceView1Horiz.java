/*
 * A price block that lays its parts out horizontally and sets the original-price text's margins to
 * zero. Its init adds these layout changes after the parent's inflation, and a flag makes sure
 * they run only once.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NormalPriceView1Horiz extends NormalPriceView1{
    private boolean inited;

    public NormalPriceView1Horiz(Context context) {
        super(context);
        init(context);
    }

    public NormalPriceView1Horiz(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NormalPriceView1Horiz(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // The parent constructor already calls this override through init(context), and the own
        // constructor calls it again; the guard stops a second inflation. It works because inited
        // has no initializer, which would reset it to false after super() returns.
        if (inited) return;
        inited = true;
        super.init(context);
        setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) original_money.getLayoutParams();
        params2.setMargins(0, 0, 0, 0);
        original_money.setLayoutParams(params2);
    }
}
