/*
 * Fills a ListView with recommended coupon entries. Each row shows a drug image and price, a
 * wholesale count and promotion tags, plus a provider coupon block with logo, name, amount, note
 * and a claim button coloured by claim status. getView inflates a row once and stores a ViewHolder
 * in its tag, then setDatas binds the item. setState, setImgState and setCouponStateImgVisibility
 * restyle the status parts, and setBusinessLabel rebuilds the tag strip. notifyItemChanged redraws
 * one visible row in place by calling getView with that row's existing view.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mediwiki.search.util.UIUtils;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.model.LabelIconModel;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class RecommendAdapter extends ArrayAdapter<CouponCenterModel.RecommendedCoupon>{
    
    /**
     * Holds the holder of the row most recently handled by getView. setCouponStateImgVisibility
     * reads this field instead of a parameter, so getView must assign it before setDatas runs.
     */
    public ViewHolder viewHolder;
    public Context mContext;
    
    public RecommendAdapter(Context context) {
        // The layout id is given to the ArrayAdapter base, but getView is overridden and inflates
        // that same layout itself.
        super(context, R.layout.ycg_couponcenter_recommend__item);
        this.mContext = context;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A null convertView means no recycled row is available, so child views are looked up once
        // and cached in the row's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(getContext(), R.layout.ycg_couponcenter_recommend__item, null);
            viewHolder.ycg_cc_root = convertView.findViewById(R.id.ycg_cc_root);
            //左侧促销活动标签
            viewHolder.promoteView = (AutoCutLayout) convertView.findViewById(R.id.couponcenter_promoteView);

            viewHolder.ycg_couponcenter_number = (TextView) convertView.findViewById(R.id.ycg_couponcenter_number);

            //商家标识
            viewHolder.iv_storelogo = (RoundedImageView) convertView.findViewById(R.id.img_drug_logo);
            viewHolder.iv_storelogo.setScaleType(1);
            viewHolder.iv_storelogo.setDrawType(5);

            //商家名称
            viewHolder.tv_storename = (TextView) convertView.findViewById(R.id.ycg_couponcenter_storeName);
            //药品价格
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            //领取状态标识
            viewHolder.iv_couponState = (ImageView) convertView.findViewById(R.id.iv_ycg_coupon_center_item_getted);

            //药品图标
            viewHolder.iv_drugPic = (ImageView) convertView.findViewById(R.id.iv_drugPic);
            //整个红包布局
            viewHolder.ll_coupondetail = (LinearLayout) convertView.findViewById(R.id.ll_ycg_coupon_center_item_coupondetail);
            //可用商家提示
            viewHolder.tv_ycg_coupon_center_item_hint = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_hint);
            //红包金额
            viewHolder.tv_couponamount = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
            //红包金额单位
            viewHolder.tv_couponunit = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
            //红包说明
            viewHolder.tv_coupondesc = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);

            //领取按钮
            viewHolder.iv_btn = (RoundTextView) convertView.findViewById(R.id.iv_ycg_coupon_center_item_toUse);

            // Storing the holder in the tag lets a recycled row skip every findViewById lookup in
            // the else branch.
            convertView.setTag(viewHolder);
        } else {
            // This assumes every recycled view came from this method, so its tag is always a
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CouponCenterModel.RecommendedCoupon data = null;
        // Any binding error is printed and swallowed, such as an out-of-range position or a null
        // URL; the row is then returned showing whatever it showed before.
        try {
            data = getItem(position);
            setDatas(viewHolder, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder{
        public View ycg_cc_root;
        //促销活动列表
        public AutoCutLayout promoteView;
        //起拼件数的数字部分
        public TextView ycg_couponcenter_number;

        //商家logo
        public RoundedImageView iv_storelogo;
        //商家名称
        public TextView tv_storename;
        //药品价格
        public TextView tv_price;
        //药品图标
        public ImageView iv_drugPic;
        //领取状态标识
        public ImageView iv_couponState;
        //红包总布局
        public LinearLayout ll_coupondetail;

        //可用商家提示
        public TextView tv_ycg_coupon_center_item_hint;
        //红包金额
        public TextView tv_couponamount;
        //红包单位
        public TextView tv_couponunit;
        //红包描述
        public TextView tv_coupondesc;
        //按钮
        public RoundTextView iv_btn;
    }

    /**
     * 绑定推荐项数据
     */
    private void setDatas(ViewHolder holder, CouponCenterModel.RecommendedCoupon couponItem) {
        // A null item leaves the recycled row's contents unchanged.
        if (couponItem == null) {
            return;
        }
        // setState returns early when providerCouponGroupInfo is null, leaving the button and
        // badge as the previous item set them.
        setState(couponItem, holder);

        //设置根布局背景
        ShapeDrawable shapeDrawable =StringUtils.newShapeBuilder(0)
                .setColor(UIUtils.getResources().getColor(R.color._ffffff))
                .setCornerRadius(20).setStrokeWidth(0)
                .setStrokeColor(UIUtils.getResources().getColor(R.color.transparent)).build();
        // A new rounded white background is built and set on every bind.
        holder.ycg_cc_root.setBackground(shapeDrawable);


        //数字部分
        StringUtils.appendTwoAndSetText(StringUtils.newBuilder(""), couponItem.wholesaleNum, "", holder.ycg_couponcenter_number);
        //设置左侧促销活动标签布局
        setBusinessLabel(holder, couponItem.excellentTags);
        //药品价格
        holder.tv_price.setText(getContext().getResources().getString(R.string.symbol_of_RMB)+ DecimalUtil.formatMoney(couponItem.price));

        //药品图标
        if (!couponItem.imageUrl.equals(holder.iv_drugPic.getTag())) {
            // The tag records which URL this ImageView last requested, so the check above skips
            // reloading when a recycled row already shows this image. imageUrl must not be null,
            // since equals is called on it.
            holder.iv_drugPic.setTag(couponItem.imageUrl);
            ImageLoaderHelper.displayImage(couponItem.imageUrl,holder.iv_drugPic,R.drawable.default_drug_image);
        }

        CouponCenterModel.ProviderCouponItem mProviderCoupon = couponItem.providerCouponGroupInfo;
        //红包开始
        if (mProviderCoupon != null) {
            if (!mProviderCoupon.providerLogo.equals(holder.iv_storelogo.getTag())) {
                // Same reload check as the drug image; providerLogo must not be null when coupon
                // info exists.
                holder.iv_storelogo.setTag(mProviderCoupon.providerLogo);
                ImageLoaderHelper.displayImage(mProviderCoupon.providerLogo,holder.iv_storelogo,R.drawable.default_image);
            }

            //商家名称
            holder.tv_storename.setText(mProviderCoupon.providerName);
            //可用商家 提示语句
            holder.tv_ycg_coupon_center_item_hint.setText(mProviderCoupon.couponName);

            //红包金额
            holder.tv_couponamount.setText(mProviderCoupon.couponSize);
            //红包金额单位
            holder.tv_couponunit.setText(mProviderCoupon.couponUnit);
            //红包描述
            StringUtils.appendAndSetText(StringUtils.newBuilder(""), mProviderCoupon.couponNote, holder.tv_coupondesc);
        }
        //这里设置红包可见
        holder.ll_coupondetail.setVisibility(View.VISIBLE);
    }

    /**
     * 促销活动的设置
     */
    private void setBusinessLabel(ViewHolder holder, List<LabelIconModel> tagList) {
        // A null or empty list hides the tag strip with GONE, which also frees its space in the
        // row.
        if (tagList == null || tagList.size() == 0) {
            holder.promoteView.setVisibility(View.GONE);
        } else {
            holder.promoteView.setVisibility(View.VISIBLE);
            //清除旧标签
            if (tagList.size() >= 1) {
                // Removes tags left over from the item this recycled row showed before, so tags do
                // not pile up across binds.
                holder.promoteView.removeAllViews();
            }

            //每个标签之间的距离
            holder.promoteView.setChildGapWidth(3);
            //最后一个标签不截断
            holder.promoteView.setIsLastCellCut(false);
            holder.promoteView.setPutPos(1);

            if (CollectionUtil.isCollectionNotEmpty(tagList)) {

                for (int i=0;i<tagList.size();i++) {
                    LabelIconModel model=tagList.get(i);
                    LabelIconTextView dTag = new LabelIconTextView(getContext());
                    // Left and right padding are 2dp converted to pixels; bottom padding is a raw
                    // 1 pixel.
                    dTag.setPadding(DensityUtil.dip2px(getContext(),2),0,DensityUtil.dip2px(getContext(),2),1);
                    dTag.setGravity(Gravity.CENTER);
                    dTag.setTextSize(12.0f);
                    dTag.setCornerSize(DensityUtil.dip2px(getContext(),2));
                    dTag.setTextColor(getContext().getResources().getColor(R.color._ffffff));
                    dTag.setHollow(0);
                    StringUtils.appendTwoAndSetText(new StringBuilder(), model.word, "", dTag);
                    // Each tag takes its background colour from its own model, while its text is
                    // white for every tag.
                    dTag.setBgColor(model.bgColor);

                    // Tags are added in list order, and AutoCutLayout places them using the gap
                    // and last-cell settings above.
                    holder.promoteView.addView(dTag);
                }
            }
        }
    }

    /**
     * 刷新指定位置的可见item
     */
    public void notifyItemChanged(ListView listView, int position) {
        //获取第一个可见view的位置
        int firstVisItem = listView.getFirstVisiblePosition();
        //获取最后可见view 的位置
        int lastVisItem = listView.getLastVisiblePosition();

        //如果在两个 可见view直接之间
        if (position >= firstVisItem && position <= lastVisItem) {
            //那么item的view
            View view = listView.getChildAt(position - firstVisItem);
            //刷新view
            getView(position, view, listView);
        }

    }

    //设置领取状态
    private void setState(CouponCenterModel.RecommendedCoupon model, ViewHolder holder) {
        CouponCenterModel.ProviderCouponItem item=model.providerCouponGroupInfo;
        // Without coupon info, the badge and button keep the state from the row's previous item.
        if (item == null) {
            return;
        }
        //状态不为0时显示标识
        setCouponStateImgVisibility(item.status != 0);

        //更新标识图片
        setImgState(holder, item.status);

        // tvColor and drawableColor stay 0 for a status other than 0, 1 or 2, which gives a fully
        // transparent text and stroke colour.
        int tvColor = 0;

        int drawableColor = 0;

        String text = "";


        // Each known status picks its own text colour and stroke colour for the claim button.
        switch (item.status) {
            case 0:
                tvColor = UIUtils.getResources().getColor(R.color._5eaed8);
                drawableColor = UIUtils.getResources().getColor(R.color._ffffff);
                text = "";
                break;
            case 1:
                tvColor = UIUtils.getResources().getColor(R.color._5eacd8);
                drawableColor = UIUtils.getResources().getColor(R.color._3f9ccf);
                text = "";
                break;
            case 2:
                tvColor = UIUtils.getResources().getColor(R.color._d85d5d);
                drawableColor = UIUtils.getResources().getColor(R.color._ffffff);
                text = "";
                break;
            default:
        }
        //按钮颜色
        holder.iv_btn.setTextColor(tvColor);
        //按钮背景
        holder.iv_btn.setStrokeColor(drawableColor);
        // Border colour and width are reset on every bind, so a recycled button carries no border
        // from its previous item.
        holder.iv_btn.setBorderColor(0);
        holder.iv_btn.setBorderWidth(0);
        holder.iv_btn.setText(text);
    }

    //更新领取状态角标
    private void setImgState(ViewHolder holder, int type) {
        // The image is set even while the badge is hidden: status 2 shows got_top, and every other
        // status shows gotall_top.
        holder.iv_couponState.setImageResource(type!=2?
                R.drawable.ycg_couponcenter_gotall_top:R.drawable.ycg_couponcenter_got_top);
    }

    //更新是否显示领取状态标识
    private void setCouponStateImgVisibility(boolean b) {
        // The viewHolder field was just set by getView to the holder being bound, so this affects
        // the same row; GONE removes the badge's space, unlike the INVISIBLE used by the grid
        // adapter.
        viewHolder.iv_couponState.setVisibility(b?View.VISIBLE:View.GONE);
    }

}
