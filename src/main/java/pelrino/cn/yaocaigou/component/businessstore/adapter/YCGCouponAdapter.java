/*
 * Shows unclaimed coupons in a RecyclerView and lets the user claim one by tapping its row.
 * onBindViewHolder fills in the value, minimum spend, validity text and claim state from
 * mCouponItems. A tap on a coupon with stock left goes to getCoupon, which records a tracking
 * event, shows a loading dialog that cannot be cancelled, and sends the claim request. The result
 * listener dismisses the dialog and shows the server message; on success, changeRemainAmount
 * writes the new remaining count into the list and redraws it.
 */
package pelrino.cn.yaocaigou.component.businessstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.component.businessstore.model.UserClaimCouponNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.widgets.ImageToast;

public class YCGCouponAdapter extends RecyclerView.Adapter<YCGCouponAdapter.ViewHolder> {
    public Context mContext;
    /**
     * The list is held by reference: changeRemainAmount changes its items in place, and setData
     * swaps the whole list.
     */
    public List<GetUnclaimedCouponsNetModel.CouponItem> mCouponItems;

    public YCGCouponAdapter(Context context, List<GetUnclaimedCouponsNetModel.CouponItem> items) {
        mContext = context;
        mCouponItems = items;
    }

    /**
     * Caches the coupon card's views, looked up once in onCreateViewHolder and reused for every
     * item later bound to this holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_coupon_container;
        public TextView tv_lable_rmb;
        public TextView tv_coupon_dis;
        public TextView tv_lable_zhe;
        public TextView tv_coupon_use_desc;
        public TextView tv_coupon_get;
        public TextView tv_coupon_use_limit_time;

        public ImageView ivCouponPickFinished;

        public ViewHolder(View v) {
            super(v);
            ll_coupon_container = (LinearLayout) v.findViewById(R.id.ll_coupon_container);
            tv_lable_rmb = (TextView) v.findViewById(R.id.tv_lable_rmb);
            tv_coupon_dis = (TextView) v.findViewById(R.id.tv_coupon_dis);
            tv_coupon_use_desc = (TextView) v.findViewById(R.id.tv_coupon_use_desc);
            tv_coupon_get = (TextView) v.findViewById(R.id.tv_coupon_get);
            tv_coupon_use_limit_time = (TextView) v.findViewById(R.id.tv_coupon_use_limite_time);
            tv_lable_zhe = (TextView) v.findViewById(R.id.tv_lable_zhe);

            ivCouponPickFinished = (ImageView)v.findViewById(R.id.iv_coupon_pick_finished);
        }
    }

    @Override
    public YCGCouponAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the layout params from the XML are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ycg_business_coupon_item, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Type 11 shows the price with the currency label; every other type shows the
            // formatted discount with the 折 label, and each branch hides the other label.
            if (mCouponItems.get(position).type == 11) {
                holder.tv_coupon_dis.setText(mCouponItems.get(position).price);
                holder.tv_lable_rmb.setVisibility(View.VISIBLE);
                holder.tv_lable_zhe.setVisibility(View.GONE);
            } else  {
                holder.tv_coupon_dis.setText("" + DecimalUtil.formatDiscount(mCouponItems.get(position).discount));
                holder.tv_lable_rmb.setVisibility(View.GONE);
                holder.tv_lable_zhe.setVisibility(View.VISIBLE);
            }

            // With no minimum spend the text is made INVISIBLE, not GONE, so the card keeps its
            // space; otherwise the cast truncates, so 199.9 shows as 满199可用.
            if (mCouponItems.get(position).minPay == 0){
                holder.tv_coupon_use_desc.setVisibility(View.INVISIBLE);
            }else {
                holder.tv_coupon_use_desc.setVisibility(View.VISIBLE);
                holder.tv_coupon_use_desc.setText("满" + (int) mCouponItems.get(position).minPay +"可用");
            }

            // The claim text is made INVISIBLE rather than GONE when the coupon is used up, so the
            // finished image takes its place without shifting the layout.
            if (mCouponItems.get(position).remainAmount > 0) {
                holder.ivCouponPickFinished.setVisibility(View.GONE);
                holder.tv_coupon_get.setVisibility(View.VISIBLE);
            } else {
                holder.ivCouponPickFinished.setVisibility(View.VISIBLE);
                holder.tv_coupon_get.setVisibility(View.INVISIBLE);
            }
            // Uses the preformatted beginTimeStr and endTimeStr from the model as they are.
            holder.tv_coupon_use_limit_time.setText(mCouponItems.get(position).beginTimeStr + "-" + mCouponItems.get(position).endTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is set outside the try, so a row can still be tapped even if filling its
        // fields threw. It reads the item at the bound position when clicked, so it sees any count
        // that changeRemainAmount has written since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated rapid taps are dropped before any tracking or request.
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }

                GetUnclaimedCouponsNetModel.CouponItem couponItem = mCouponItems.get(position);
                // A coupon with nothing left does nothing on tap, matching the finished image
                // shown for it.
                if (couponItem.remainAmount > 0) {
                    getCoupon(position, couponItem.couponTypeId, couponItem.couponTypeGroupId);
                }

            }
        });
    }

    /**
     * Tracking runs first with the page label and row position. The dialog is made non-cancellable
     * so it stays up until onGetResultModel dismisses it.
     */
    private void getCoupon(final int position, final int couponTypeId, final int couponTypeGroupId) {
        CouponTrackerHelper.trackerSingleCoupon(couponTypeId, "店铺页",position);
        LoadingDialogManager.mInstance.showLoadingDialog(mContext);
        LoadingDialogManager.mInstance.getDialog().setCancelable(false);
        // onSuccess passes the server's new remaining count to changeRemainAmount; onError and
        // onFail are empty, since the dialog and the message are handled in onGetResultModel.
        BusinessStoreWebHelper.userClaimWholesaleCoupon(couponTypeId, couponTypeGroupId, new IModelResultListener<UserClaimCouponNetModel>() {
            @Override
            public void onSuccess(String msg, UserClaimCouponNetModel result, List<UserClaimCouponNetModel> results,
                                  String code, String shortMsg) {
                changeRemainAmount(position,couponTypeId, result.remainAmount);
            }

            @Override
            public void onError(String shortMsg) {

            }

            @Override
            public void onFail(String msg, String code, String shortMsg) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                // Dismisses the dialog before showing result.message: code 40001 gets an image
                // toast and returns true, and any other code gets a plain toast and returns false.
                LoadingDialogManager.mInstance.dismissDialog();
                String code = result.code;
                if ("40001".equals(code)) {
                    ImageToast imageToast = new ImageToast(mContext);
                    imageToast.setText(result.message);
                    imageToast.setImaRes(R.drawable.img_toast_success_add_card);
                    imageToast.show();
                    return true;
                } else {
                    Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    public void changeRemainAmount(int position,int couponTypeId, int remainAmount) {
        // Changes the item only if the row at position still has the same couponTypeId, so if
        // setData replaced the list while the request was pending, a different coupon keeps its
        // count; the list is redrawn either way.
        if (mCouponItems.get(position).couponTypeId == couponTypeId) {
            mCouponItems.get(position).remainAmount = remainAmount;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCouponItems.size();
    }

    /**
     * Replaces the list reference and redraws every row; any position captured by a pending claim
     * now refers to the new list.
     */
    public void setData(List<GetUnclaimedCouponsNetModel.CouponItem> items) {
        mCouponItems = items;
        notifyDataSetChanged();
    }
}
