/*
 * Inflates the couponitem layout into this view and caches its title, amount, unit and description
 * text views in a ViewHolder once, at construction. setSourceModel then copies couponName,
 * couponSize, couponUnit and couponNote from the model into those views. A null model is stored,
 * but the views keep whatever text they showed before.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

/**
 * 指定商品
 */
public class SpecifiedCounponItem extends LinearLayout {
    public ViewHolder viewHolder;

    public SpecifiedCounponItem(Context context) {
        super(context);
        initView();
    }

    public SpecifiedCounponItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpecifiedCounponItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView () {
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.couponitem, this);
        viewHolder = new ViewHolder();
        viewHolder.tv_ycg_coupon_center_item_coupontitle = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupontitle);
        viewHolder.tv_ycg_coupon_center_item_couponamount = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
        viewHolder.tv_ycg_coupon_center_item_couponunit = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
        viewHolder.tv_ycg_coupon_center_item_coupondesc = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
    }

    public CouponCenterModel.VarietyCouponModel sourceModel;
    /**
     * The model is stored before the null check, so sourceModel can be null while the views still
     * show the previous coupon.
     */
    public void setSourceModel(CouponCenterModel.VarietyCouponModel dataSource) {
        sourceModel = dataSource;
        if (sourceModel == null ) {
            return;
        }
        viewHolder.tv_ycg_coupon_center_item_coupontitle.setText(dataSource.couponName);
        viewHolder.tv_ycg_coupon_center_item_couponamount.setText(dataSource.couponSize);
        viewHolder.tv_ycg_coupon_center_item_couponunit.setText(dataSource.couponUnit);
        viewHolder.tv_ycg_coupon_center_item_coupondesc.setText(dataSource.couponNote);

    }
    /**
     * Caches the four text views so that setSourceModel does not look them up again on every call.
     */
    class ViewHolder {

        public TextView tv_ycg_coupon_center_item_coupontitle;
        public TextView tv_ycg_coupon_center_item_couponamount;
        public TextView tv_ycg_coupon_center_item_couponunit;

        public TextView tv_ycg_coupon_center_item_coupondesc;
    }
}
