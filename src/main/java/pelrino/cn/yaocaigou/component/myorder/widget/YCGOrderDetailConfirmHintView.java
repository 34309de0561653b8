/*
 * Builds a hint box in code with two stacked text views on a pale background. The upper text shows
 * a remaining date line and the lower text shows a description, which setViews fills with
 * DEFAULT_DESCRIPTION. initViews creates both text views, so setViews, setDescription and
 * setLeftDate can only work after it has run.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.common.DensityUtil;

public class YCGOrderDetailConfirmHintView extends TITLinearLayout
{
    public final String DEFAULT_DESCRIPTION = "确认收货后，货款将结算给商家。如果您还未收到货，请点击【延迟收货】，并咨询商家发货情况。";
    public TextView tv_leftDate;
    public TextView tv_description;

    @Override
    public void initViews()
    {
        setOrientation(VERTICAL);
        // 15dp is converted to pixels once and reused for all four sides of the padding.
        int padding = DensityUtil.dip2px(mContext, 15);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xfffef5c0);

        tv_leftDate = new TextView(mContext);
        tv_description = new TextView(mContext);
        addView(tv_leftDate);
        addView(tv_description);

        tv_leftDate.setTextColor(0xfffd5c02);
        tv_leftDate.setTextSize(14);
        // Multiplication happens before integer division. For example, 45px padding gives a 30px
        // gap under the date line.
        tv_leftDate.setPadding(0, 0, 0, padding * 2 / 3);
        tv_description.setTextColor(0xffb1800a);
        tv_description.setTextSize(15);
    }

    public void setDescription(CharSequence description)
    {
        tv_description.setText(description);
    }

    public void setLeftDate(CharSequence leftDate)
    {
        tv_leftDate.setText(leftDate);
    }


    @Override
    public void setViews()
    {
        // Sets the default description. setDescription can replace it later.
        tv_description.setText(DEFAULT_DESCRIPTION);
    }

    public YCGOrderDetailConfirmHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public YCGOrderDetailConfirmHintView(Context context)
    {
        super(context);
    }
}
