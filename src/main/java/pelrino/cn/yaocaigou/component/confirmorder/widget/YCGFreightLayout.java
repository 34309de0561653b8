/*
 * A confirm-order row that shows a delivery or freight description rendered from HTML in a single
 * text view.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class YCGFreightLayout extends LinearLayout {

    public TextView tv_delivery_company;

    public YCGFreightLayout(Context context) {
        super(context);
        initlayout();
    }

    public YCGFreightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initlayout();
    }

    private void initlayout() {
        // Inflates the item layout into this view and keeps the delivery text view it finds.
        tv_delivery_company = (TextView) StringUtils.inflateAndFind(this, R.layout.ycg_confirmorder_freight_item,this, R.id.tv_delivery_company);
    }

    /**
     *
     * @param content HTML text describing the delivery; empty content is ignored
     */
    public void setDatas(String content) {
        if (TextUtils.isEmpty(content)){
            return;
        }
        // Non-empty content replaces the previous text; setTextSize(15) is in sp, the TextView
        // default unit.
        tv_delivery_company.setText(Html.fromHtml(content));
        tv_delivery_company.setTextSize(15);
    }

}
