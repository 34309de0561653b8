/*
 * Binds one provider coupon item onto views taken from a view the caller passes in: a round store
 * logo, the store name, a coupon image, a status badge and an action button. The widget is itself
 * a LinearLayout, but every view it changes belongs to that passed view. setModel stores the item
 * and sends it through setDatas into setState, which styles the button for status 0, 1 or 2.
 * setOnClick attaches a listener to the item's background layout.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class CouponLayout_style0_default extends LinearLayout {

    public CouponCenterModel.ProviderCouponItem model;

    public RelativeLayout ll_root;
    public LinearLayout ll_ycg_coupon_center_item_store;
    public ImageView iv_storelogo, iv_couponState;
    public TextView tv_storename;
    public RoundedImageView iv_coupondetail;
    public RoundTextView iv_btn;

    public Context context;

    /**
     * The passed view must contain each of these ids with the cast types, because the views are
     * looked up there and not inside this layout.
     */
    public CouponLayout_style0_default(Context context, View view) {
        super(context);
        this.context = context;

        ll_root = (RelativeLayout) view.findViewById(R.id.ll_coupon_center_item_bg);
        ll_ycg_coupon_center_item_store = (LinearLayout) view.findViewById(R.id.ll_ycg_coupon_center_item_store);
        iv_storelogo = (ImageView) view.findViewById(R.id.iv_ycg_coupon_center_item_storelogo);
        tv_storename = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_item_storename);
        iv_couponState = (ImageView) view.findViewById(R.id.iv_ycg_coupon_center_item_getted);
        iv_coupondetail = (RoundedImageView) view.findViewById(R.id.iv_ycg_coupon_center_item_coupondetail);
        iv_btn = (RoundTextView) view.findViewById(R.id.iv_ycg_coupon_center_item_btn);
    }

    private void setCouponStateImgVisibility(boolean visible) {
        iv_couponState.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A null item changes nothing, so the views keep whatever they showed before.
     */
    private void setDatas(final CouponCenterModel.ProviderCouponItem model) {
        if (null == model) {
            return;
        }
        ImageLoaderHelper.displayCirCleImage(model.providerLogo, iv_storelogo, R.drawable.default_image, true, 0, 0);
        tv_storename.setText(model.providerName);
        ImageLoaderHelper.displayImage(model.couponImgUrl, iv_coupondetail, R.color._EEEEEE);
        setState(model);
    }

    /**
     * Status 2 picks one badge image and every other status picks the other. For status 0 the
     * badge is hidden by setState anyway.
     */
    private void setImgState(int status) {
        iv_couponState.setBackground(null);
        if (status == 2) {
            iv_couponState.setImageResource(R.drawable.ycg_couponcenter_got_top);
        } else {
            iv_couponState.setImageResource(R.drawable.ycg_couponcenter_gotall_top);
        }
    }

    private void setState(CouponCenterModel.ProviderCouponItem model) {
        if (null == model) {
            return;
        }
        // The badge is visible for any nonzero status.
        setCouponStateImgVisibility(model.status != 0);
        setImgState(model.status);
        String mark = "";
        int textColor, borderColor;
        // Statuses 0 and 2 share the gradient style and differ only in their label. Status 1 uses
        // a plain grey stroke. Any other status keeps the button's previous colours and sets empty
        // text.
        switch (model.status) {
            case 0:
                textColor = context.getResources().getColor(R.color._ffffff);
                borderColor = context.getResources().getColor(R.color._ffe2c9);
                iv_btn.setUseGradientStrokePaint(true);
                iv_btn.setGradientColor(R.color._ff0000, R.color._ff9000);
                iv_btn.setTextColor(textColor);
                iv_btn.setBorderColor(borderColor);
                mark = "立即\n领取";
                break;
            case 1:
                textColor = context.getResources().getColor(R.color._999999);
                borderColor = context.getResources().getColor(R.color._f0f0f0);
                int strokeColor = context.getResources().getColor(R.color._dbdbdb);
                iv_btn.setUseGradientStrokePaint(false);
                iv_btn.setTextColor(textColor);
                iv_btn.setStrokeColor(strokeColor);
                iv_btn.setBorderColor(borderColor);
                mark = "已领完";
                break;
            case 2:
                textColor = context.getResources().getColor(R.color._ffffff);
                borderColor = context.getResources().getColor(R.color._ffe2c9);
                iv_btn.setUseGradientStrokePaint(true);
                iv_btn.setGradientColor(R.color._ff0000, R.color._ff9000);
                iv_btn.setTextColor(textColor);
                iv_btn.setBorderColor(borderColor);
                mark = "去使用";
                break;
        }
        iv_btn.setText(mark);
    }

    /**
     * Keeps the item in the public model field before binding it.
     */
    public void setModel(CouponCenterModel.ProviderCouponItem model) {
        this.model = model;
        setDatas(model);
    }

    /**
     * The listener goes on the item's background layout, so a tap anywhere on the card triggers
     * it.
     */
    public void setOnClick(OnClickListener onClickListener) {
        ll_root.setOnClickListener(onClickListener);
    }
}
