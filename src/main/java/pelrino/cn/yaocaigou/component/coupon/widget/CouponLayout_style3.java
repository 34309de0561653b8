/*
 * A LinearLayout that inflates one coupon-centre card layout and fills it from a
 * CouponCenterModel.VarietyCouponModel. initView inflates the layout into this view and keeps its
 * children in a ViewHolder. setDatas then writes the model's texts and images into those children
 * and picks the stamp and button images from status. The model can be passed to the two-argument
 * constructor or later through setModel, and both store it in the public model field before
 * binding. The one-argument constructor leaves the card unfilled until setModel is called.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class CouponLayout_style3 extends LinearLayout {
    public CouponCenterModel.VarietyCouponModel model;
    public ViewHolder viewHolder;

    public CouponLayout_style3(Context context) {
        super(context);
        initView();
    }

    public CouponLayout_style3(Context context,CouponCenterModel.VarietyCouponModel model) {
        super(context);
        this.model = model;
        initView();
        setDatas(model);
    }

    private void initView(){
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById lookups below search this card's own hierarchy and must run after this
        // call.
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_coupon_center_item_layout3,this);
        viewHolder = new ViewHolder();
        viewHolder.ll_root = (LinearLayout) findViewById(R.id.ll_coupon_center_item_bg);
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
        viewHolder.tv_discount = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_discount);
        viewHolder.iv_btn = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_btn);
        viewHolder.iv_share = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_share);
        //初始隐藏店铺图标
        viewHolder.iv_storelogo.setVisibility(GONE);
    }

    /**
     * A null item returns at once, so the views keep whatever an earlier call bound. Both image
     * loads use the same couponImgUrl, with default_image as the placeholder argument. The logo
     * target is still hidden from initView, and the amount and unit are set here and then hidden.
     */
    private void setDatas(final CouponCenterModel.VarietyCouponModel item){
        if (item == null) {
            return;
        }
        //优惠券头图
        ImageLoaderHelper.displayImage(item.couponImgUrl, viewHolder.iv_storelogo, R.drawable.default_image);
        //优惠券便利店/大网名称
        viewHolder.tv_storename.setText(item.couponName);
        //优惠券名称
        viewHolder.tv_coupontitle.setText(item.couponName);
        //副标题
        viewHolder.tv_coupondesc.setText(item.couponNote);
        //数量-金额
        viewHolder.tv_couponamount.setText(item.couponSize);
        //文字单位
        viewHolder.tv_couponunit.setText(item.couponUnit);
        //隐藏金额与单位
        viewHolder.tv_couponamount.setVisibility(GONE);
        viewHolder.tv_couponunit.setVisibility(GONE);
        //优惠券优惠数量
        viewHolder.tv_discount.setText(item.couponDisStr);
        //优惠券详情图片
        ImageLoaderHelper.displayImage(item.couponImgUrl, viewHolder.iv_coupondetail, R.drawable.default_image);
        //按钮状态
        if(item.status != 0){
            viewHolder.iv_getted.setVisibility(View.VISIBLE);
            viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_specify_use);
        }else {
            viewHolder.iv_getted.setVisibility(View.GONE);
            viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_s_getbtn_all);
        }
        setImgState(item.status);
        // Only isShare equal to 1 shows the share icon and attaches the click listener. Any other
        // value makes the icon INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if(item.isShare == 1){
            viewHolder.iv_share.setVisibility(View.VISIBLE);
            viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, CouponLayout_style3.class);
                    // The popup receives the group id converted to a string and the share name of
                    // the item that was bound when the listener was set.
                    new CouponSharePopupWindow(getContext(), String.valueOf(item.couponTypeGroupId), item.shareCouponName).show();
                    g.a.b(v, CouponLayout_style3.class);
                }
            });
        }else {
            viewHolder.iv_share.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置券显示图片状态
     * @param status
     */
    private void setImgState(int status) {
        // The background is cleared first and then replaced. Status 2 uses the gettag drawable,
        // and every other value, 0 included, falls to default and uses the over drawable. For 0
        // the stamp is already GONE, so that choice is not seen.
        viewHolder.iv_getted.setBackground(null);
        switch (status){
            default:
                viewHolder.iv_getted.setBackground(getResources().getDrawable(R.drawable.ycg_couponcenter_over));
                break;
            case 2:
                viewHolder.iv_getted.setBackground(getResources().getDrawable(R.drawable.ycg_coupon_center_gettag));
                break;
        }
    }

    /**
     * 设置指定默认字体颜色
     * @param ColorId
     */
    private void setSpecifiedTextColor(int ColorId){
        // Applies one resolved colour int, not a resource id, to the amount, unit and description
        // texts.
        viewHolder.tv_couponamount.setTextColor(ColorId);
        viewHolder.tv_couponunit.setTextColor(ColorId);
        viewHolder.tv_coupondesc.setTextColor(ColorId);
    }

    /**
     * Stores the model and rebinds at once. Passing null stores null but leaves the views
     * unchanged.
     */
    public void setModel(CouponCenterModel.VarietyCouponModel model) {
        this.model = model;
        setDatas(model);
    }

    class ViewHolder{
        public LinearLayout ll_root;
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
        public TextView tv_discount;
        public ImageView iv_btn;
        public ImageView iv_share;
    }
}
