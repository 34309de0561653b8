/*
 * Renders a list of platform coupons in a RecyclerView and tracks which ones the user has
 * selected. onCreateViewHolder inflates the single item layout given to the constructor, and
 * onBindViewHolder hands each PlatformCouponModelV2 to convert, which fills the row from its
 * wrapped CouponItem. Selection state lives only in each CouponItem.isSelected flag. Row clicks
 * and both setSelectCoupon overloads write that flag, getSelectedCoupon(s) read it, and every
 * write ends in notifyDataSetChanged so all rows redraw. Two adapter settings are read while
 * binding or clicking, not when they are set: type picks the available or unavailable wording, and
 * selectType picks the click behaviour.
 */
package pelrino.cn.base.coupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.PlatformCouponModelV2;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;

public class PlatformCouponRVAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Layout inflated for every row; it must contain every view id that convert looks up, or
     * getView lookups for missing ids feed into the setVisibility and setText calls.
     */
    public int mLayoutId;
    public Context mContext;
    public LayoutInflater mInflater;
    /**
     * setData and myNotifyItemInserted assign the caller's list object here, so the adapter and
     * the caller share one list, and clear() empties that shared list in place.
     */
    public List<PlatformCouponModelV2> mData = new ArrayList<>();
    /**
     * Read inside the click lambda when the click happens, so changing it also changes the
     * behaviour of rows that are already bound.
     */
    public SelectType selectType = SelectType.SINGLE;
    /**
     * Compared both with the ABLE/DISABLE constants and with the literals 0 and 1 in convert, so
     * all of them must keep the same values.
     */
    public int type = 0;// 0可用优惠券，1不可用优惠券
    public static final int ABLE_PAGER_ADAPTER = 0;
    public static final int DISABLE_PAGER_ADAPTER = 1;



    public PlatformCouponRVAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mLayoutId = itemLayoutId;
        // The inflater is built once from the context and reused by every onCreateViewHolder call.
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 渲染
     */
    public void convert(BaseRecyclerViewHolder viewHolder, PlatformCouponModelV2 item) {
        LinearLayout ll_coupon_desc = viewHolder.getView(R.id.ll_coupon_desc);
        TextView tv_coupon_use_desc = viewHolder.getView(R.id.tv_coupon_use_desc);
        ImageView iv_coupon_use_help = viewHolder.getView(R.id.iv_coupon_use_help);
        View coupon_divider = viewHolder.getView(R.id.coupon_divider);

        final FrameLayout rlCouponRoot = viewHolder.getView(R.id.rlCouponRoot);
        final ImageView ivBackgroud = viewHolder.getView(R.id.ivBackgroud);
        final TextView tv_RMB_symbol = viewHolder.getView(R.id.tv_RMB_symbol);
        final TextView tvMoney = viewHolder.getView(R.id.tvMoney);
        final TextView tvDiscount = viewHolder.getView(R.id.tvDiscount);
        final TextView tvCouponTitle = viewHolder.getView(R.id.tvCouponTitle);
        final TextView tvCouponNote = viewHolder.getView(R.id.tvCouponNote);
        final TextView tvDueTime = viewHolder.getView(R.id.id_due_time);
        final ImageView ivCouponSelect = viewHolder.getView(R.id.ivCouponSelect);
        final ImageView ivCouponState = viewHolder.getView(R.id.ivCouponState);
        final TextView tv_discount_hint_ = viewHolder.getView(R.id.tv_discount_hint_);
        final TextView platform_coupon_item_title_tv = viewHolder.getView(R.id.platform_coupon_item_title_tv);

        // Per-item flags from the model decide whether the description strip and the divider show;
        // the type == 0 block further down can hide the strip again for position 0.
        if (item.hasTitle) {
            ll_coupon_desc.setVisibility(View.VISIBLE);
        } else {
            ll_coupon_desc.setVisibility(View.GONE);
        }
        if (item.hasDivider) {
            coupon_divider.setVisibility(View.VISIBLE);
        } else {
            coupon_divider.setVisibility(View.GONE);
        }

        // In the unavailable list only the first row's description strip gets 10dp of top padding,
        // which separates it from the top edge; the other rows keep only horizontal padding.
        if (type == DISABLE_PAGER_ADAPTER) {
            if (viewHolder.getAdapterPosition() == 0) {
                ll_coupon_desc.setPadding(AppConfig.dip2px(mContext, 10), AppConfig.dip2px(mContext, 10), AppConfig.dip2px(mContext, 10), 0);
            } else {
                ll_coupon_desc.setPadding(AppConfig.dip2px(mContext, 10), 0, AppConfig.dip2px(mContext, 10), 0);

            }
        }
        /** 优惠券使用说明 */
        setCouponDesc(item, tv_coupon_use_desc, iv_coupon_use_help);
        final CouponItem data = item.couponItem;
        /** 优惠券价格 */
        tv_discount_hint_.setVisibility(View.GONE);
        // For these coupon type codes the amount is formatted with formatDiscount and the currency
        // symbol is hidden. Every other type shows couponPrice as money with the symbol visible.
        if (12 == data.type || 13 == data.type || 15 == data.type || 17 == data.type || 19 == data.type || 21 == data.type || 23 == data.type) {
            tvMoney.setText(DecimalUtil.formatDiscount(data.discount));
            tvDiscount.setText("");
            tv_discount_hint_.setVisibility(View.VISIBLE);
            tv_RMB_symbol.setVisibility(View.GONE);
        } else {
            tv_discount_hint_.setVisibility(View.VISIBLE);
            tv_RMB_symbol.setVisibility(View.VISIBLE);
            tvMoney.setText(DecimalUtil.formatMoney(Double.valueOf(data.couponPrice), ""));
            tvDiscount.setText("");

        }
        /** 优惠券最小金额*/
        if (data.minPay > 0) {
            tv_discount_hint_.setVisibility(View.VISIBLE);
            tv_discount_hint_.setText("" + (data.minPay >= 10000 ? (data.minPay / 10000) + "" : (int) data.minPay) + "");
        } else {
            tv_discount_hint_.setVisibility(View.INVISIBLE);
        }
        /** 优惠券标题 */
        tvCouponTitle.setText(data.couponType);


        /** 优惠券描述 */
        if (data.maxCash > 0 && data.maxCash < 1000000) {
            if (CommonUtil.isStringNotEmpty(data.couponDesc)) {
                StringUtils.appendAndSetText(StringUtils.newBuilder("").append(DecimalUtil.formatMoneyWithRound(data.maxCash)).append(""), data.couponDesc, tvCouponNote);
            } else {
                StringUtils.appendAndSetText(StringUtils.newBuilder("").append(DecimalUtil.formatMoneyWithRound(data.maxCash)), "", tvCouponNote);
            }
            tvCouponNote.setVisibility(View.VISIBLE);
        } else if (CommonUtil.isStringNotEmpty(data.couponDesc)) {
            tvCouponNote.setText(data.couponDesc);
            tvCouponNote.setVisibility(View.VISIBLE);
        } else {
            tvCouponNote.setVisibility(View.GONE);
        }
        /** 优惠券有效期 */
        tvDueTime.setText(DateUtil.TimeFormat(data.beginTime * 1000L, "yyyy.MM.dd") + "" + DateUtil.TimeFormat(data.endTime * 1000L, "yyyy.MM.dd"));
        //背景
        ivBackgroud.setImageResource(CouponFactory.getItemBackgroudResid(data.status, data.type));
        //优惠券是否已被使用
        if (data.status == 3) {
            ivCouponState.setImageResource(R.drawable.base_coupon_bg_had_used);
            ivCouponState.setVisibility(View.VISIBLE);
        } else if (data.status == 5) {
            ivCouponState.setImageResource(R.drawable.base_coupon_bg_expired);
            ivCouponState.setVisibility(View.VISIBLE);
        } else {
            //默认:隐藏，仅在上面两种情况显示
            ivCouponState.setVisibility(View.GONE);
        }
        //选中框
        if (data.isSelected) {
            ivCouponSelect.setVisibility(View.VISIBLE);
        } else {
            ivCouponSelect.setVisibility(View.GONE);
        }
        // The listener is created again on each bind and captures this row's item. In NONE mode it
        // only shows a toast with unavailableReason and returns without notifying anyone. In
        // SINGLE mode it walks mData, toggles the coupon whose couponId matches and clears all
        // others, so clicking a coupon that is already selected leaves none selected. In MULTIPLE
        // mode it toggles only the clicked coupon. The callback fires after notifyDataSetChanged,
        // so the listener already sees the new state through getSelectedCoupon(s).
        rlCouponRoot.setOnClickListener(view -> {
            if (selectType == SelectType.NONE) {
                if (item.couponItem != null) {
                    Toast.makeText(mContext, item.couponItem.unavailableReason, Toast.LENGTH_SHORT).show();
                }
                return;
            } else if (selectType == SelectType.SINGLE) {
                for (PlatformCouponModelV2 couponItem : mData) {
                    if (TextUtils.equals(item.couponItem.couponId, couponItem.couponItem.couponId)) {
                        item.couponItem.isSelected = !item.couponItem.isSelected;
                    } else {
                        couponItem.couponItem.isSelected = false;
                    }
                }
            } else if (selectType == SelectType.MULTIPLE) {
                item.couponItem.isSelected = !item.couponItem.isSelected;
            }
            notifyDataSetChanged();

            if (onCouponItemClickListener != null) {
                onCouponItemClickListener.onCouponItemClick();
            }
        });
        /** type 0 为可用优惠券 1为不可用优惠券 */
        if (type == 0) {
            int padding = DensityUtil.dip2px(mContext, 10);
            if (viewHolder.getAdapterPosition() == 0) {
                platform_coupon_item_title_tv.setVisibility(View.VISIBLE);
                platform_coupon_item_title_tv.setText("");
                platform_coupon_item_title_tv.setPadding(padding, padding, padding, 0);
                ll_coupon_desc.setVisibility(View.GONE);
            } else if (viewHolder.getAdapterPosition() == 1) {
                platform_coupon_item_title_tv.setVisibility(View.VISIBLE);
                platform_coupon_item_title_tv.setText("");
                platform_coupon_item_title_tv.setPadding(padding, padding, padding, padding);
            } else {
                platform_coupon_item_title_tv.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            platform_coupon_item_title_tv.setVisibility(View.GONE);
        }

    }

    /**
     * The text depends on the model's own type field, not couponItem.type, and on the adapter
     * type. Codes 1, 4, 5 and 6 show the help icon, wire it to a toast and build text around the
     * formatted orderPrice. The unavailable variants add a suffix saying the amount is below the
     * coupon's threshold. Code 7 hides the icon and uses fixed text.
     */
    private void setCouponDesc(PlatformCouponModelV2 item, TextView coupon_use_desc, ImageView coupon_use_help) {
        String text = "";
        if (type == ABLE_PAGER_ADAPTER) {
            switch (item.type) {
                case 1:
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show());
                    text = "" + DecimalUtil.formatMoney(item.orderPrice) + "";
                    break;
                case 4:
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show());
                    text = "" + DecimalUtil.formatMoney(item.orderPrice) + "";
                    break;
                case 5:
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show());
                    text = "" + DecimalUtil.formatMoney(item.orderPrice) + "";
                    break;
                case 6://中药专区
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "仅中药馆订单中现结和非立减金额参与中药馆优惠", Toast.LENGTH_SHORT).show());
                    text = "可参与中药馆优惠总额" + DecimalUtil.formatMoney(item.orderPrice) + "";
                    break;
                case 7://部分商家可用券
                    coupon_use_help.setVisibility(View.GONE);
                    text = "部分商家可用券";
                    break;
                default:
                    // Returns without touching either view, so for other codes they keep what the
                    // layout or an earlier binding of this recycled holder left in them.
                    return;
            }
        } else {
            switch (item.type) {
                case 1:
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show());
                    text = "" + DecimalUtil.formatMoney(item.orderPrice) + "元,未达到用券金额";
                    break;
                case 4:
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show());
                    text = "" + DecimalUtil.formatMoney(item.orderPrice) + "元,未达到用券金额";
                    break;
                case 5:
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show());
                    text = "" + DecimalUtil.formatMoney(item.orderPrice) + "元,未达到用券金额";
                    break;
                case 6://中药专区
                    coupon_use_help.setVisibility(View.VISIBLE);
                    coupon_use_help.setOnClickListener(view ->
                            Toast.makeText(mContext, "仅中药馆订单中现结和非立减金额参与中药馆优惠", Toast.LENGTH_SHORT).show());
                    text = "可参与中药馆优惠总额" + DecimalUtil.formatMoney(item.orderPrice) + "元,未达到用券金额";
                    break;
                case 7://部分商家可用券
                    coupon_use_help.setVisibility(View.GONE);
                    text = "部分商家可用券，无指定店铺商品或未达到优惠金额";
                    break;
                default:
                    return;
            }

        }
        coupon_use_desc.setText(text);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        // getItem would return null only when mData is null, but getItemCount then reports 0, so
        // no bind happens in that case.
        PlatformCouponModelV2 item = getItem(position);
        convert(holder, item);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params are resolved.
        View view = mInflater.inflate(mLayoutId, parent, false);
        return new BaseRecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setData or myNotifyItemInserted.
        return mData == null ? 0 : mData.size();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public PlatformCouponModelV2 getItem(int position) {
        if (mData == null) {
            return null;
        }
        return mData.get(position);
    }

    /**
     * Swaps in the new list but reports only one inserted row at index. The new list must
     * therefore equal the previous one plus exactly one element at index; otherwise RecyclerView's
     * idea of the rows no longer matches the data.
     */
    public void myNotifyItemInserted(int index, List<PlatformCouponModelV2> data) {
        mData = data;
        notifyItemInserted(index);
    }

    /**
     * Public and optional; when it is null, clicks only change selection and redraw.
     */
    public OnCouponItemClickListener onCouponItemClickListener;

    public void setOnCouponItemClickListener(OnCouponItemClickListener onCouponItemClickListener) {
        this.onCouponItemClickListener = onCouponItemClickListener;
    }

    public interface OnCouponItemClickListener {
        void onCouponItemClick();
    }

    public void setData(List<PlatformCouponModelV2> data) {
        // Accepts null, which the null checks in getItemCount and getItem tolerate; clear() and
        // the selection methods iterate mData without such a check.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的优惠券
     */
    public CouponItem getSelectedCoupon() {
        for (PlatformCouponModelV2 item : mData) {
            if (item.couponItem.isSelected) {
                return item.couponItem;
            }
        }
        return null;
    }

    /**
     * 获取选中的优惠券
     */
    public List<CouponItem> getSelectedCoupons() {
        // Returns a new list in adapter order; it is empty, never null, when nothing is selected.
        List<CouponItem> couponItemList = new ArrayList<>();
        for (PlatformCouponModelV2 item : mData) {
            if (item.couponItem.isSelected) {
                couponItemList.add(item.couponItem);
            }
        }
        return couponItemList;
    }

    /**
     * 设置选中的优惠券
     */
    public void setSelectCoupon(List<CouponItem> selectedCouponItems) {
        for (PlatformCouponModelV2 item : mData) {
            item.couponItem.isSelected = false;
        }
        for (CouponItem selectedItem : selectedCouponItems) {
            for (PlatformCouponModelV2 item : mData) {
                if (TextUtils.equals(selectedItem.couponId, item.couponItem.couponId)) {
                    item.couponItem.isSelected = true;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选中的优惠券
     */
    public void setSelectCoupon(String couponId) {
        // Every coupon's flag becomes exactly whether its id equals couponId. TextUtils.equals
        // treats two nulls as equal, so a null argument selects the rows whose couponId is null.
        Log.e("adapter", "setSelectCoupon: " + couponId);
        for (PlatformCouponModelV2 item : mData) {
            item.couponItem.isSelected = TextUtils.equals(item.couponItem.couponId,couponId);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw anything; it only changes how the next clicks behave.
     */
    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
    }

    /**
     * Does not redraw either; convert reads type only while binding, so set it before setData or
     * call a notify method afterwards.
     */
    public void setAdapterType(int type) {
        this.type = type;
    }

}
