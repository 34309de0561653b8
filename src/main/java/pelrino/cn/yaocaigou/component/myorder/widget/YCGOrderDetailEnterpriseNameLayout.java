/*
 * Shows the provider office names from an OrderDetail.TrueProviderInfo. If the info or its
 * providerOfficeName is null, the view is hidden. If drugProviderOfficeName is non-empty and
 * differs from providerOfficeName, two labelled rows are shown: tv_1 holds the drug provider and
 * tv_2 holds the provider office. Otherwise only tv_1 is shown, holding the provider office, and
 * both labels are hidden.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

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
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class YCGOrderDetailEnterpriseNameLayout extends FrameLayout
{

    public Context mContext;
    public TextView tv_1;
    public TextView tv_2;
    public TextView tv_label1;
    public TextView tv_label2;

    public YCGOrderDetailEnterpriseNameLayout(@NonNull Context context)
    {
        super(context);
        init();
    }

    public YCGOrderDetailEnterpriseNameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public YCGOrderDetailEnterpriseNameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, which is why this one
     * carries RequiresApi.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public YCGOrderDetailEnterpriseNameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        mContext = getContext();
        // attachToRoot is true, so the four text views are found directly on this view afterwards.
        LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_order_detail_enterprise_name_layout, this, true);
        tv_1 = findViewById(R.id.ycg_order_detail_enterprise_name_tv_1);
        tv_2 = findViewById(R.id.ycg_order_detail_enterprise_name_tv_2);
        tv_label1 = findViewById(R.id.ycg_order_detail_enterprise_name_tv_label_1);
        tv_label2 = findViewById(R.id.ycg_order_detail_enterprise_name_tv_label_2);
    }

    public void setData(OrderDetail.TrueProviderInfo trueProviderInfo)
    {
        if (trueProviderInfo == null || trueProviderInfo.providerOfficeName == null)
        {
            setVisibility(GONE);
            return;
        }
        // Sets VISIBLE on every valid call, undoing a GONE left by an earlier null input.
        setVisibility(VISIBLE);
        // Picks which view receives providerOfficeName. It stays tv_1 for the single-row case and
        // moves to tv_2 in the two-row case.
        TextView textView = tv_1;

        // providerOfficeName is known to be non-null here. A null drugProviderOfficeName makes
        // equals return false, so the decision then rests on isStringNotEmpty. Example: "A" and
        // "B" give tv_1 "B" and tv_2 "A", while "A" and "A" give one row showing "A".
        if (!trueProviderInfo.providerOfficeName.equals(trueProviderInfo.drugProviderOfficeName)
                && CommonUtil.isStringNotEmpty(trueProviderInfo.drugProviderOfficeName))
        {
            tv_2.setVisibility(VISIBLE);
            tv_label1.setVisibility(VISIBLE);
            tv_label2.setVisibility(VISIBLE);
            tv_label1.setText("委托方：");
            tv_label2.setText("配送商：");
            textView = tv_2;
            tv_1.setText(trueProviderInfo.drugProviderOfficeName);
        } else
        {
            tv_2.setVisibility(GONE);
            tv_label1.setVisibility(GONE);
            tv_label2.setVisibility(GONE);

        }
        textView.setText(trueProviderInfo.providerOfficeName);
    }
}
