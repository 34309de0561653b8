/*
 * A LinearLayout card for a CouponCenterModel.ProviderCouponItem in the hot list. initView
 * inflates the hot-item layout into this view and keeps its children in a ViewHolder. setDatas,
 * reached directly or through setModel, fills the provider and coupon texts and sizes the detail
 * image by couponImgType. It then calls setDiffrence for the per-type button and stamp, and only
 * afterwards applies the hot background and text colour. Because those last two calls come after
 * setDiffrence, the background and text colour it picks per type are always overwritten, and only
 * its button and stamp changes remain.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.view.LayoutInflater;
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

public class CouponLayout_style4_hot extends LinearLayout {
    public CouponCenterModel.ProviderCouponItem model;
    public ViewHolder viewHolder;

    public CouponLayout_style4_hot(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Inflating with this as the root makes the lookups below find the card's own children, so
        // they must follow this call.
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_coupon_center_hot_item_layout,this);
        viewHolder = new ViewHolder();
        viewHolder.ll_ycg_coupon_center_item_store = (LinearLayout) findViewById(R.id.ll_ycg_coupon_center_item_store);
        viewHolder.iv_storelogo = (RoundedImageView) findViewById(R.id.iv_ycg_coupon_center_item_storelogo);
        viewHolder.iv_storelogo.setScaleType(1);
        viewHolder.iv_storelogo.setDrawType(5);
        viewHolder.tv_storename = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_storename);
        viewHolder.iv_getted = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_getted);
        viewHolder.iv_coupondetail = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_coupondetail);
        viewHolder.ll_coupondetail = (LinearLayout) findViewById(R.id.ll_ycg_coupon_center_item_coupondetail);
        viewHolder.tv_coupontitle = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupontitle);
        viewHolder.tv_couponamount = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
        viewHolder.tv_couponunit = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
        viewHolder.tv_coupondesc = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
        viewHolder.iv_btn = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_btn);
        viewHolder.ll_hot_container = (LinearLayout) findViewById(R.id.hot_tag_container);
        viewHolder.number = (TextView)findViewById(R.id.tv_used_coupon_number);
    }

    /**
     * Chooses by couponTypeGroupType: 0, 1 and 4 to 7 each set a background, a text colour and
     * button images, and any other value changes nothing. In every branch, status 1 shows the
     * stamp with a use-style button, and any other status hides the stamp and shows a get-style
     * button.
     */
    private void setDiffrence(CouponCenterModel.ProviderCouponItem item,ViewHolder holder){
        if(item == null)return;
        switch (item.couponTypeGroupType){
            case 0:
                setBackgroundResource(R.drawable.ycg_coupon_center_bg_bus);
                setSpecifiedTextColor(getResources().getColor(R.color._ff9449));
                // For type 0 the two branches differ only in the get button image:
                // isProviderCoupons 1 uses getbtn_all, and anything else uses getbtn_bus. The used
                // state is the same in both.
                if(item.isProviderCoupons == 1){//便利店独有优惠券
                    if(item.status == 1){
                        holder.iv_getted.setVisibility(View.VISIBLE);
                        holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_usebtn);
                    }else {
                        holder.iv_getted.setVisibility(View.GONE);
                        holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_getbtn_all);
                    }
                }else{
                    if(item.status == 1){
                        holder.iv_getted.setVisibility(View.VISIBLE);
                        holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_usebtn);
                    }else {
                        holder.iv_getted.setVisibility(View.GONE);
                        holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_getbtn_bus);
                    }
                }

                break;
            case 1:
                setBackgroundResource(R.drawable.ycg_coupon_center_bg_global);
                setSpecifiedTextColor(getResources().getColor(R.color._f84238));
                if(item.status == 1){
                    holder.iv_getted.setVisibility(View.VISIBLE);
                    holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_touse_red);
                }else {
                    holder.iv_getted.setVisibility(View.GONE);
                    holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_red);
                }
                break;
            // Types 4, 5, 6 and 7 fall through to one shared branch with the blue resources.
            case 4:
            case 5:
            case 6:
            case 7:
                setBackgroundResource(R.drawable.ycg_coupon_center_bg_com);
                setSpecifiedTextColor(getResources().getColor(R.color._48a3f5));
                if(item.status == 1){
                    holder.iv_getted.setVisibility(View.VISIBLE);
                    holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_touse_blue);
                }else {
                    holder.iv_getted.setVisibility(View.GONE);
                    holder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_blue);
                }
                break;
        }
    }

    /**
     * A null item returns without touching the views. couponNote and couponUsedAmount go through
     * StringUtils builders started from an empty string, so the description and used-count texts
     * are written by those helpers rather than by setText here.
     */
    public void setDatas(final CouponCenterModel.ProviderCouponItem item){
        if(item == null)return;
        ImageLoaderHelper.displayImage(item.providerLogo, viewHolder.iv_storelogo, R.drawable.default_image);
        viewHolder.tv_storename.setText(item.providerName);//便利店名or大网名
        viewHolder.tv_coupontitle.setText(item.couponName);//优惠券名称
        viewHolder.tv_couponamount.setText(item.couponSize);//数量-金额
        viewHolder.tv_couponunit.setText(item.couponUnit);//文字单位
        StringUtils.appendAndSetText(StringUtils.newBuilder(""), item.couponNote, viewHolder.tv_coupondesc);
        StringUtils.appendBothAndSetText(StringUtils.newBuilder(""), item.couponUsedAmount, "", viewHolder.number);

        //优惠券详情，a图片，还是b编码+文字说明
        if(item.couponImgType == 1){
            viewHolder.ll_coupondetail.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();
            layoutParams.width = StringUtils.scaleToScreen(394,750);
            layoutParams.height = StringUtils.scaleToScreen(150,750);
            layoutParams.topMargin = StringUtils.scaleToScreen(12,750);
            viewHolder.iv_coupondetail.setLayoutParams(layoutParams);
            // This load passes no placeholder argument, unlike the square case below, which passes
            // default_image.
            ImageLoaderHelper.displayImage(item.couponImgUrl, viewHolder.iv_coupondetail);
        }else {
            viewHolder.ll_coupondetail.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();
            layoutParams.width = StringUtils.scaleToScreen(126,750);
            layoutParams.height = StringUtils.scaleToScreen(126,750);
            layoutParams.topMargin = StringUtils.scaleToScreen(18,750);
            viewHolder.iv_coupondetail.setLayoutParams(layoutParams);
            ImageLoaderHelper.displayImage(item.couponImgUrl, viewHolder.iv_coupondetail, R.drawable.default_image);
        }

        // The store row height is set from 82 with 750 on every bind, whatever the image type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ll_ycg_coupon_center_item_store.getLayoutParams();//便利店/大网标识
        layoutParams.height = StringUtils.scaleToScreen(82,750);
        viewHolder.ll_ycg_coupon_center_item_store.setLayoutParams(layoutParams);

        setDiffrence(item,viewHolder);
        // These run after setDiffrence, so every card ends with the hot background and the _ff9449
        // text colour, whatever its couponTypeGroupType.
        setBackgroundResource(R.drawable.ycg_coupon_center_bg_hot);
        setSpecifiedTextColor(getResources().getColor(R.color._ff9449));
    }

    /**
     * Stores the model and rebinds. No constructor takes a model, so this method or setDatas must
     * be called to fill the card.
     */
    public void setModel(CouponCenterModel.ProviderCouponItem model) {
        this.model = model;
        setDatas(model);
    }

    /**
     * Takes a resolved colour int, not a resource id, and applies it to the amount, unit and
     * description texts.
     */
    public void setSpecifiedTextColor(int ColorId){
        viewHolder.tv_couponamount.setTextColor(ColorId);
        viewHolder.tv_couponunit.setTextColor(ColorId);
        viewHolder.tv_coupondesc.setTextColor(ColorId);
    }

    class ViewHolder{
        public LinearLayout ll_ycg_coupon_center_item_store;
        public RoundedImageView iv_storelogo;
        public TextView tv_storename;
        public ImageView iv_getted;
        public ImageView iv_coupondetail;
        public LinearLayout ll_coupondetail;
        public TextView tv_coupontitle;
        public TextView tv_couponamount;
        public TextView tv_couponunit;
        public TextView tv_coupondesc;
        public ImageView iv_btn;
        public TextView number;
        public LinearLayout ll_hot_container;
    }
}
