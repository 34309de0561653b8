/*
 * A plain holder, not a View, that binds a provider coupon item to a card found in a view the
 * caller passes in. The constructor looks up the child views once and sets up the store logo view.
 * setModel stores the item and runs setDatas, which fills in the text and chooses the status
 * wording. setDatas then sizes the coupon image by its image type, gives the store row and the
 * card scaled heights, and finally sets the badge background through setImgState. The store logo
 * is reloaded only when its URL differs from the URL stored in that view's tag.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class CouponLayout_style2 {

    public CouponCenterModel.ProviderCouponItem model;
    public ViewHolder viewHolder;
    public Context context;

    /**
     * The passed view must contain each id with the cast types. The holder keeps these references
     * for every later setModel call.
     */
    public CouponLayout_style2(Context context, View view) {
        this.context = context;
        viewHolder = new ViewHolder();
        viewHolder.ll_root = (LinearLayout) view.findViewById(R.id.ll_coupon_center_item_bg);
        viewHolder.ll_ycg_coupon_center_item_store = (LinearLayout) view.findViewById(R.id.ll_ycg_coupon_center_item_store);
        viewHolder.iv_storelogo = (RoundedImageView) view.findViewById(R.id.iv_ycg_coupon_center_item_storelogo);
        viewHolder.iv_storelogo.setScaleType(1);
        viewHolder.iv_storelogo.setDrawType(5);
        viewHolder.tv_storename = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_item_storename);
        viewHolder.iv_getted = (ImageView) view.findViewById(R.id.iv_ycg_coupon_center_item_getted);
        viewHolder.iv_coupondetail = (ImageView) view.findViewById(R.id.iv_ycg_coupon_center_item_coupondetail);
        viewHolder.ll_coupondetail = ((LinearLayout) view.findViewById(R.id.ll_ycg_coupon_center_item_coupondetail));
        viewHolder.tv_coupontitle = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_item_coupontitle);
        viewHolder.tv_couponamount = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
        viewHolder.tv_couponunit = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
        viewHolder.tv_coupondesc = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
        viewHolder.rl_rightpanel = (RelativeLayout) view.findViewById(R.id.rl_rightpanel);
        viewHolder.tv_coupon_status_label = (TextView) view.findViewById(R.id.tv_coupon_status_label);
        viewHolder.tv_coupon_status = (TextView) view.findViewById(R.id.tv_coupon_status);
    }

    /**
     * A null item changes nothing. providerLogo and couponImgUrl must not be null, because equals
     * is called on each of them.
     */
    private void setDatas(ViewHolder viewHolder, final CouponCenterModel.ProviderCouponItem model) {
        if (null == model) {
            return;
        }

        // The logo URL is stored as the tag, so binding the same logo again skips another image
        // load.
        if (!model.providerLogo.equals(viewHolder.iv_storelogo.getTag())) {
            viewHolder.iv_storelogo.setTag(model.providerLogo);
            ImageLoaderHelper.displayImage(model.providerLogo, viewHolder.iv_storelogo, R.drawable.default_image);
        }
        viewHolder.tv_storename.setText(model.providerName);
        viewHolder.tv_couponamount.setText(model.couponSize);
        viewHolder.tv_couponunit.setText(model.couponUnit);
        viewHolder.tv_coupontitle.setText(model.couponNote);

        // The background and the three text colours are set on every bind, so they never carry
        // over from the previous item.
        viewHolder.ll_root.setBackgroundResource(R.drawable.ycg_coupon_center_bg_all_red);
        StringUtils.setTextColor(context, R.color.white, viewHolder.tv_couponamount);
        StringUtils.setTextColor(context, R.color.white, viewHolder.tv_couponunit);
        StringUtils.setTextColor(context, R.color.white, viewHolder.tv_coupondesc);
        // Any nonzero status shows the badge and the use label in a dimmed colour. Status 0 hides
        // the badge and shows the claim label in white.
        if (model.status != 0) {
            viewHolder.iv_getted.setVisibility(View.VISIBLE);
            viewHolder.tv_coupon_status.setText("去使用");
            viewHolder.tv_coupon_status.setTextColor(context.getResources().getColor(R.color._59000000));
        } else {
            viewHolder.iv_getted.setVisibility(View.GONE);
            viewHolder.tv_coupon_status.setText("立即领取");
            viewHolder.tv_coupon_status.setTextColor(context.getResources().getColor(R.color._ffffff));
        }

        // Only subtypes 1 and 2 set the label. Any other subtype leaves the text from an earlier
        // bind or from the layout.
        if (model.subType == 1) {
            viewHolder.tv_coupon_status_label.setText("新店\n专享");
        } else if (model.subType == 2) {
            viewHolder.tv_coupon_status_label.setText("复购\n专享");
        }

        // Image type 1 hides the text block beside the image and uses a wide image of 394 by 150
        // with a top margin of 12. Any other type shows the text block and uses a 126 by 126
        // square with a margin of 18. All of these sizes pass through StringUtils.scaleToScreen
        // with 750.
        if (model.couponImgType == 1) {
            viewHolder.ll_coupondetail.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();

            params.width = StringUtils.scaleToScreen(394, 750);
            params.height = StringUtils.scaleToScreen(150, 750);
            params.topMargin = StringUtils.scaleToScreen(12, 750);
            viewHolder.iv_coupondetail.setLayoutParams(params);
            if (!model.couponImgUrl.equals(viewHolder.iv_coupondetail.getTag())) {
                viewHolder.iv_storelogo.setTag(model.couponImgUrl);
                ImageLoaderHelper.displayImage(model.couponImgUrl, viewHolder.iv_coupondetail, R.drawable.default_image);
            }
        } else {
            viewHolder.ll_coupondetail.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();
            params.width = StringUtils.scaleToScreen(126, 750);
            params.height = StringUtils.scaleToScreen(126, 750);
            params.topMargin =  StringUtils.scaleToScreen(18,750);
            viewHolder.iv_coupondetail.setLayoutParams(params);
            if (!model.couponImgUrl.equals(viewHolder.iv_coupondetail.getTag())) {
                viewHolder.iv_storelogo.setTag(model.couponImgUrl);
                ImageLoaderHelper.displayImage(model.couponImgUrl, viewHolder.iv_coupondetail, R.drawable.default_image);
            }
        }

        // The store row height is 82 passed through scaleToScreen with 750.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ll_ycg_coupon_center_item_store.getLayoutParams();
        params.height = StringUtils.scaleToScreen(82, 750);
        viewHolder.ll_ycg_coupon_center_item_store.setLayoutParams(params);

        // The card height uses 256 with 720, a different base from the other sizes in this method.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ll_root.getLayoutParams();
        layoutParams.height = StringUtils.scaleToScreen(256, 720);
        viewHolder.ll_root.setLayoutParams(layoutParams);
        // The badge background is chosen after layout for every status. For status 0 the badge is
        // hidden above.
        setImgState(model.status);
    }

    /**
     * The background is cleared and then set again. Status 2 gets one drawable and every other
     * status gets the other.
     */
    private void setImgState(int status) {
        viewHolder.iv_getted.setBackground(null);
        if (status == 2) {
            viewHolder.iv_getted.setBackground(context.getResources().getDrawable(R.drawable.ycg_coupon_center_gettag));
        } else {
            viewHolder.iv_getted.setBackground(context.getResources().getDrawable(R.drawable.ycg_couponcenter_over));
        }
    }

    /**
     * Keeps the item in the public model field and binds it through the single holder made in the
     * constructor.
     */
    public void setModel(CouponCenterModel.ProviderCouponItem model) {
        this.model = model;
        setDatas(viewHolder, model);
    }

    /**
     * Caches the views found in the constructor so each bind reuses them without looking them up
     * again.
     */
    class ViewHolder {
        public LinearLayout ll_root, ll_ycg_coupon_center_item_store, ll_coupondetail;
        public RoundedImageView iv_storelogo;
        public TextView tv_storename, tv_coupontitle, tv_couponamount, tv_couponunit, tv_coupondesc,
                tv_coupon_status, tv_coupon_status_label;
        public ImageView iv_getted, iv_coupondetail;
        public RelativeLayout rl_rightpanel;

        public ViewHolder() {
        }
    }
}
