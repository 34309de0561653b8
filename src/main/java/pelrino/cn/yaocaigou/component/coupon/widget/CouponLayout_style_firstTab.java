/*
 * Binds a CouponCenterModel.ProviderCouponItem into an already inflated coupon card rather than
 * being a view itself. The constructor looks up the card's children in the passed view and keeps
 * them in a ViewHolder together with the context. setModel stores the item and calls setDatas,
 * which fills the texts and images and fixes the store row and root heights. setDatas then calls
 * setState to style the status stamp and the round button. The passed view must contain every id
 * looked up, with RoundedImageView and RoundTextView where those casts expect them.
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
import pelrino.cn.base.RoundTextView;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class CouponLayout_style_firstTab{
    public CouponCenterModel.ProviderCouponItem model;
    public ViewHolder viewHolder;
    public Context context;

    /**
     * contphone is the root of the card. Nothing is inflated here, so the caller supplies and owns
     * that view.
     */
    public CouponLayout_style_firstTab(Context context, View contphone) {
        this.context = context;

        viewHolder = new ViewHolder();
        viewHolder.ll_root = (LinearLayout) contphone.findViewById(R.id.ll_coupon_center_item_bg);
        viewHolder.ll_ycg_coupon_center_item_store = (LinearLayout) contphone.findViewById(R.id.ll_ycg_coupon_center_item_store);
        viewHolder.iv_storelogo = (RoundedImageView) contphone.findViewById(R.id.iv_ycg_coupon_center_item_storelogo);
        viewHolder.iv_storelogo.setScaleType(1);
        viewHolder.iv_storelogo.setDrawType(5);
        viewHolder.tv_storename = (TextView) contphone.findViewById(R.id.tv_ycg_coupon_center_item_storename);
        viewHolder.iv_couponState = (ImageView) contphone.findViewById(R.id.iv_ycg_coupon_center_item_getted);
        viewHolder.iv_coupondetail = (RoundedImageView) contphone.findViewById(R.id.iv_ycg_coupon_center_item_coupondetail);
        viewHolder.ll_coupondetail = (LinearLayout) contphone.findViewById(R.id.ll_ycg_coupon_center_item_coupondetail);
        viewHolder.tv_coupontitle = (TextView) contphone.findViewById(R.id.tv_ycg_coupon_center_item_coupontitle);
        viewHolder.tv_couponamount = (TextView) contphone.findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
        viewHolder.tv_couponunit = (TextView) contphone.findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
        viewHolder.tv_coupondesc = (TextView) contphone.findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
        viewHolder.iv_btn = (RoundTextView) contphone.findViewById(R.id.iv_ycg_coupon_center_item_btn);
    }

    /**
     * A null item returns with the views unchanged. The detail image loads with a colour resource,
     * _EEEEEE, as its placeholder argument instead of a drawable, and the text detail block is
     * hidden for every item.
     */
    private void setDatas(final CouponCenterModel.ProviderCouponItem item){
        if(item == null)return;
        ImageLoaderHelper.displayImage(item.providerLogo, viewHolder.iv_storelogo, R.drawable.default_image);
        viewHolder.tv_storename.setText(item.providerName);//便利店名or大网名
        viewHolder.tv_coupontitle.setText(item.couponName);//优惠券名称
        viewHolder.tv_couponamount.setText(item.couponSize);//数量-金额
        viewHolder.tv_couponunit.setText(item.couponUnit);//文字单位
        StringUtils.appendAndSetText(StringUtils.newBuilder(""), item.couponNote, viewHolder.tv_coupondesc);
        ImageLoaderHelper.displayImage(item.couponImgUrl,viewHolder.iv_coupondetail, R.color._EEEEEE);

        //a图片，还是b编码+文字说明
        viewHolder.ll_coupondetail.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ll_ycg_coupon_center_item_store.getLayoutParams();//便利店/大网标识
        layoutParams.height = StringUtils.scaleToScreen(82,750);
        viewHolder.ll_ycg_coupon_center_item_store.setLayoutParams(layoutParams);

        // The root height uses 256 with 720, while the store row uses 82 with 750. Both casts need
        // a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParamsll = (RelativeLayout.LayoutParams) viewHolder.ll_root.getLayoutParams();//全部高度
        layoutParamsll.height = StringUtils.scaleToScreen(256,720);
        viewHolder.ll_root.setLayoutParams(layoutParamsll);

        setState(item,viewHolder);
    }

    private void setDiffrence(CouponCenterModel.ProviderCouponItem item,ViewHolder holder){}

    /**
     * The stamp's visibility and image are set first from status, then the button. Status 0 and 2
     * use the gradient stroke with the same text and border colours, while 1 turns the gradient
     * off and adds a stroke colour. Any other status matches no case and keeps the button styling
     * from the previous bind, though its text is still cleared below.
     */
    private void setState(CouponCenterModel.ProviderCouponItem item,ViewHolder holder){
        if(item == null)return;
        setCouponStateImgVisibility(item.status != 0);
        setImgState(item.status);
        int status = item.status;
        switch (status){
            case 0://领取状态
                int textColor = context.getResources().getColor(R.color._ffffff);
                int borderColor = context.getResources().getColor(R.color._ccdadb7e);
                holder.iv_btn.setUseGradientStrokePaint(true);
                holder.iv_btn.setTextColor(textColor);
                holder.iv_btn.setBorderColor(borderColor);

                break;
            case 1://使用状态
                int textColor2 = context.getResources().getColor(R.color._999999);
                int borderColor2 = context.getResources().getColor(R.color._f0f0f0);
                int strokeColor = context.getResources().getColor(R.color._dbdbdb);
                holder.iv_btn.setUseGradientStrokePaint(false);
                holder.iv_btn.setTextColor(textColor2);
                holder.iv_btn.setStrokeColor(strokeColor);
                holder.iv_btn.setBorderColor(borderColor2);

                break;
            case 2:
                int textColor3 = context.getResources().getColor(R.color._ffffff);
                int borderColor3 = context.getResources().getColor(R.color._ccdadb7e);
                holder.iv_btn.setUseGradientStrokePaint(true);
                holder.iv_btn.setTextColor(textColor3);
                holder.iv_btn.setBorderColor(borderColor3);

                break;
        }
        // This runs for every status, so the button never shows text set by this binder.
        holder.iv_btn.setText("");
    }

    /**
     * 设置是否显示领取状态图片
     * @param isGeting
     */
    private void setCouponStateImgVisibility(boolean isGeting){
        // As called from setState, the stamp is visible for any non-zero status, and 0 hides it.
        viewHolder.iv_couponState.setVisibility(isGeting ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置券显示图片状态
     * @param status
     */
    private void setImgState(int status){
        // Clears any background, then sets the image. Status 2 gets got_top and every other value
        // gets gotall_top, which is hidden anyway for status 0.
        viewHolder.iv_couponState.setBackground(null);
        switch (status){
            default:
                viewHolder.iv_couponState.setImageResource(R.drawable.ycg_couponcenter_gotall_top);
                break;
            case 2:
                viewHolder.iv_couponState.setImageResource(R.drawable.ycg_couponcenter_got_top);
                break;
        }
    }

    /**
     * 设置指定默认字体颜色
     * @param ColorId
     */
    private void setSpecifiedTextColor(int ColorId){
        // Applies one resolved colour int to the amount, unit and description texts.
        viewHolder.tv_couponamount.setTextColor(ColorId);
        viewHolder.tv_couponunit.setTextColor(ColorId);
        viewHolder.tv_coupondesc.setTextColor(ColorId);
    }

    /**
     * Stores the model, then binds it. A null model is stored but leaves the views as they were.
     */
    public void setModel(CouponCenterModel.ProviderCouponItem model) {
        this.model = model;
        setDatas(model);
    }

    class ViewHolder{
        public LinearLayout ll_root;
        public LinearLayout ll_ycg_coupon_center_item_store;
        public RoundedImageView iv_storelogo;
        public TextView tv_storename;
        public ImageView iv_couponState;//状态图标
        public RoundedImageView iv_coupondetail;
        public LinearLayout ll_coupondetail;
        public TextView tv_coupontitle;
        public TextView tv_couponamount;
        public TextView tv_couponunit;
        public TextView tv_coupondesc;
        public RoundTextView iv_btn;

    }
}
