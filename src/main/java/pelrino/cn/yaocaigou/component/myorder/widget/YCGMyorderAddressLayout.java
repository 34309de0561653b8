/*
 * Shows a store name, an optional GSP badge and a link line for address, invoice and qualification
 * entries, and is marked deprecated. Only the one- and two-argument constructors exist, and both
 * inflate the layout before any setter can be used.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;

@Deprecated
public class YCGMyorderAddressLayout extends LinearLayout {
    public TextView tvYCGMyorderStoreName;
    public TextView tvAddressInvoiceScope;
    public TextView tvYCGMyorderGSP;

    public YCGMyorderAddressLayout(Context context) {
        super(context);
        initLayout();
    }

    public YCGMyorderAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // Inflates the layout into this view and returns the GSP label by id. The other labels are
        // then found in the same inflated tree.
        tvYCGMyorderGSP = (TextView) StringUtils.inflateAndFind(this, R.layout.yaocaigou_myorder_address_layout, this, R.id.tvYCGMyorderGSP);
        tvYCGMyorderStoreName = (TextView) findViewById(R.id.tvYCGMyorderStoreName);
        tvAddressInvoiceScope = (TextView) findViewById(R.id.tv_yaocaigou_myorder_address_scope);
    }

    /**
     * 店铺名称
     */
    public void setStoreName(String storeName) {
        tvYCGMyorderStoreName.setText(storeName);
    }


    /**
     * 显示或隐藏GSP标识
     */
    public void setGSPFlag(boolean isGSP) {
        // When shown, the badge gets a background built from the _fd5c02 color and two sizes
        // converted from 1 and 2 dp, plus 5 dp of horizontal padding. Otherwise GONE removes it
        // from layout.
        if (isGSP) {
            tvYCGMyorderGSP.setVisibility(VISIBLE);
            tvYCGMyorderGSP.setBackground(ViewBackgroundCreator.getBackground(0, getResources().getColor(R.color._fd5c02), DensityUtil.dip2px(getContext(), 1), DensityUtil.dip2px(getContext(), 2)));
            tvYCGMyorderGSP.setPadding(DensityUtil.dip2px(getContext(), 5), 0, DensityUtil.dip2px(getContext(), 5), 0);
        } else {
            tvYCGMyorderGSP.setVisibility(GONE);
        }
    }

    /**
     * 收货地址/发票信息/证件资质显示方法
     *
     * @param showScope true:  收货地址 / 发票信息 / 证件资质 / 经营范围
     *                  false: 收货地址 / 发票信息 / 证件资质
     */
    public void setShowScope(boolean showScope) {
        tvAddressInvoiceScope.setText(showScope ? "收货地址 / 发票信息 / 证件资质 / 经营范围" : "收货地址 / 发票信息 / 证件资质");
    }
}
