/*
 * Displays one labelled field of a disease detail. init inflates the cell layout into this view
 * and keeps its name and value text views, and set then fills them in. It wraps the label in 【】
 * brackets and renders the value as HTML.
 */
package pelrino.cn.mediwiki.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 医学百科-疾病详情字段的自定义视图
 */
public class IllnessDetailCellLayout extends LinearLayout {

    public TextView tv_name;
    public TextView tv_value;

    public IllnessDetailCellLayout(Context context) {
        super(context);
        init();
    }

    public IllnessDetailCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IllnessDetailCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Passing this as the root attaches the inflated views to this layout and returns this, so
        // the lookups below search its new children.
        View view = LinearLayout.inflate(getContext(), R.layout.mediwiki_illness_detail_cell_llayout, this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_value = (TextView) view.findViewById(R.id.tv_value);

    }

    public void set(@NonNull String name, String value){
        tv_name.setText("【"+ name + "】");
        // The value is parsed as HTML, so markup shows styled and entities are decoded. For
        // example, "<b>A</b>" displays a bold A.
        tv_value.setText(Html.fromHtml(value));
    }
}
