/*
 * Displays one labelled field of a product detail, like the disease cell but with an extra content
 * container. The two set overloads style the cell differently. The two-argument form brackets the
 * label, while the three-argument form bolds it, pads the value and tints the content background.
 */
package pelrino.cn.mediwiki.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;

/**
 * 百科用，商品详情单元楼布局
 */
public class ProductDetailCellLLayout extends LinearLayout{

    public TextView tv_name;
    public TextView tv_value;
    public LinearLayout llContent;

    public ProductDetailCellLLayout(Context context) {
        super(context);
        init();
    }

    public ProductDetailCellLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductDetailCellLLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        View view = LinearLayout.inflate(getContext(), R.layout.mediwiki_product_detail_cell_llayout, this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_value = (TextView) view.findViewById(R.id.tv_value);
        // llContent is the view whose background the three-argument set recolors.
        llContent = (LinearLayout) view.findViewById(R.id.ll_mwiki_pdcell_content);
    }

    /**
     * This overload only changes the text. Bold type, padding or background applied earlier by the
     * other overload stay in place on the reused cell.
     */
    public void set(@NonNull String name, String value){
        tv_name.setText("【"+ name + "】");
        tv_value.setText(Html.fromHtml(value));
    }

    /**
     * bgColorRsc is a color resource id, not an ARGB value. The name is shown without brackets.
     */
    public void set(String name,String value, int bgColorRsc){
        tv_name.setText(name);
        tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_value.setText(Html.fromHtml(value));
        // The value gets DensityUtil.dip2px(context, 10) pixels of padding above and below and
        // none at the sides.
        tv_value.setPadding(0, DensityUtil.dip2px(getContext(),10),0,DensityUtil.dip2px(getContext(),10));
        llContent.setBackgroundColor(getContext().getResources().getColor(bgColorRsc));
    }
}
