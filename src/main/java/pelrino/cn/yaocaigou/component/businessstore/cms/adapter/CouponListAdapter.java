/*
 * Shows a store's unclaimed coupons as a list. Each row shows either a fixed amount or a discount,
 * an optional minimum-spend line, the validity range, and either a claim button or a sold-out
 * image. Tapping a row that still has stock calls getCoupon, which records a tracking event, shows
 * a blocking loading dialog and sends the claim request. On success, changeRemainAmount writes the
 * new stock back into the shared mCouponItems list and redraws every row, so the row switches to
 * the sold-out state once stock reaches zero. setData swaps in a whole new list.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.component.businessstore.model.UserClaimCouponNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.widgets.ImageToast;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Shared with the caller: setData replaces the reference and changeRemainAmount changes its
     * items in place. getItemCount reads its size directly, so it must not be null.
     */
    public List<GetUnclaimedCouponsNetModel.CouponItem> mCouponItems;

    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_coupon_container;
        public TextView tv_lable_rmb;
        public TextView tv_coupon_dis;
        public TextView tv_coupon_use_desc;
        public TextView tv_coupon_get;
        public TextView tv_lable_zhe;
        public TextView tv_coupon_use_limit_time;
        public ImageView ivCouponPickFinished;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_coupon_container = itemView.findViewById(R.id.ll_coupon_container);
            tv_lable_rmb = itemView.findViewById(R.id.tv_lable_rmb);
            tv_coupon_dis = itemView.findViewById(R.id.tv_coupon_dis);
            tv_coupon_use_desc = itemView.findViewById(R.id.tv_coupon_use_desc);
            tv_coupon_get = itemView.findViewById(R.id.tv_coupon_get);
            tv_coupon_use_limit_time = itemView.findViewById(R.id.tv_coupon_use_limite_time);
            tv_lable_zhe = itemView.findViewById(R.id.tv_lable_zhe1);
            ivCouponPickFinished = itemView.findViewById(R.id.iv_coupon_pick_finished);
        }
    }


    public CouponListAdapter(Context context, List<GetUnclaimedCouponsNetModel.CouponItem> mCouponItems) {
        this.mContext = context;
        this.mCouponItems = mCouponItems;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A new white pill-shaped background (corner radius 36, stroke width 0 in a transparent
        // color) is built on every bind and set on the claim button.
        ShapeDrawable dp = StringUtils.createShapeBuilder(0).setColor(mContext.getResources().getColor(R.color.white)).
                setCornerRadius(36).setStrokeWidth(0)
                .setStrokeColor(mContext.getResources().getColor(R.color.transparent))
                .build();
        holder.tv_coupon_get.setBackground(dp);


        // If any step throws while filling the row, the exception is printed and the later steps
        // are skipped, so those views keep what the recycled holder last showed; the click
        // listener below is still attached.
        try {
            // Type 11 shows the price text with the currency label. Every other type shows the
            // formatted discount with the other label, so only one of the two labels is visible.
            if (mCouponItems.get(position).type == 11) {
                holder.tv_coupon_dis.setText(mCouponItems.get(position).price);
                holder.tv_lable_rmb.setVisibility(View.VISIBLE);
                holder.tv_lable_zhe.setVisibility(View.GONE);
            } else {
                holder.tv_coupon_dis.setText(DecimalUtil.formatDiscount(mCouponItems.get(position).discount)
                        + "");
                holder.tv_lable_rmb.setVisibility(View.GONE);
                holder.tv_lable_zhe.setVisibility(View.VISIBLE);
            }
            // A zero minimum spend hides the condition but keeps its space. Otherwise the amount
            // is cast to int, so a minPay of 99.5 reads 满99可用.
            if (mCouponItems.get(position).minPay == 0.0) {
                holder.tv_coupon_use_desc.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_coupon_use_desc.setVisibility(View.VISIBLE);
                holder.tv_coupon_use_desc.setText("满" + (int) mCouponItems.get(position).minPay + "可用");

            }

            // Stock decides the row state: remainAmount 3 shows the claim button, while 0 or less
            // shows the finished image and hides the button but keeps its space.
            if (mCouponItems.get(position).remainAmount > 0) {
                holder.ivCouponPickFinished.setVisibility(View.GONE);
                holder.tv_coupon_get.setVisibility(View.VISIBLE);
            } else {
                holder.ivCouponPickFinished.setVisibility(View.VISIBLE);
                holder.tv_coupon_get.setVisibility(View.INVISIBLE);
            }

            holder.tv_coupon_use_limit_time
                    .setText(mCouponItems.get(position).beginTimeStr
                            + "-"
                            + mCouponItems.get(position).endTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener uses the position passed to this bind call to look up the item when it is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // g.a.a and g.a.b wrap the handler; g.a.b is reached both on the fast-click return
                // and on the normal path.
                g.a.a(view, CouponListAdapter.class);
                // Taps that FastClickDetectUtil reports as too quick are ignored before any
                // request is sent.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(view, CouponListAdapter.class);
                    return;
                }
                GetUnclaimedCouponsNetModel.CouponItem couponItem = mCouponItems.get(position);
                // Sold-out rows ignore taps. This reads the item's current stock, which
                // changeRemainAmount may have lowered since the row was bound.
                if (couponItem.remainAmount > 0) {
                    getCoupon(position, couponItem.couponTypeId, couponItem.couponTypeGroupId);
                }
                g.a.b(view, CouponListAdapter.class);
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_coupon_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

/**
     * update Remain Amount by CouponTypeId
     *
     * @param couponTypeId
     * @param remainAmount
     */
    public void changeRemainAmount(int Position, int couponTypeId, int remainAmount) {
        // The count is written only if the index is still in range and still holds the same coupon
        // type, so a list replaced by setData while a request was pending is left unchanged. The
        // whole list is redrawn in either case.
        if (Position < mCouponItems.size() && mCouponItems.get(Position).couponTypeId == couponTypeId) {
            mCouponItems.get(Position).remainAmount = remainAmount;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the given list reference rather than a copy, then redraws every row.
     */
    public void setData(List<GetUnclaimedCouponsNetModel.CouponItem> couponItems) {
        this.mCouponItems = couponItems;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCouponItems.size();
    }


    /**
     * Records the claim with the row position and the fixed page label. It then shows the loading
     * dialog and makes it non-cancelable, so it stays up until onGetResultModel dismisses it.
     */
    private void getCoupon(int Position, final int couponTypeId, final int couponTypeGroupId) {
        CouponTrackerHelper.trackerSingleCoupon(couponTypeId, "店铺页", Position);
        LoadingDialogManager.mInstance.showLoadingDialog(mContext);
        LoadingDialogManager.mInstance.getDialog().setCancelable(false);
        // The claim request is sent with both the coupon type id and its group id.
        BusinessStoreWebHelper.userClaimWholesaleCoupon(
                couponTypeId, couponTypeGroupId, new IModelResultListener<UserClaimCouponNetModel>() {
                    @Override
                    public void onSuccess(String TAG, UserClaimCouponNetModel model, List<UserClaimCouponNetModel> modelList, String message, String extra) {
                        // Writes the server's new remaining count back through changeRemainAmount,
                        // using the position and type id captured when the claim started.
                        changeRemainAmount(Position, couponTypeId, model.remainAmount);
                    }

                    @Override
                    public void onFail(String TAG, String code, String extra) {

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        // Dismisses the dialog opened in getCoupon before looking at the result
                        // code.
                        LoadingDialogManager.mInstance.dismissDialog();
                        // Code 40001 shows an image toast with the server message and returns
                        // true. Any other code shows a plain short toast with the message and
                        // returns false.
                        if ("40001".equals(resultModel.code)) {

                            ImageToast toast = new ImageToast(mContext);
                            toast.setText(resultModel.message);
                            toast.setImaRes(R.drawable.img_toast_success_add_card);
                            toast.show();

                            return true;
                        } else {
                            Toast.makeText(mContext, resultModel.message, Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });
    }
}
