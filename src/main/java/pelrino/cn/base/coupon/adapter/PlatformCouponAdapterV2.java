/*
 * Renders coupon rows for an Android list and tracks which coupons the user has picked. getView
 * reuses or inflates a row and caches its child views in a ViewHolder stored as the row's tag. It
 * then calls setCouponDesc for the header wording and fillData for amount, threshold, note, date
 * range, status stamp and selection tick. The shared selectCoupons map, keyed by couponId, is read
 * when each tick is drawn and changed by the row click handler, which then calls
 * notifyDataSetChanged so visible rows redraw. The type and selectType fields are read on every
 * draw or click, so set them before the list is shown.
 */
package pelrino.cn.base.coupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.PlatformCouponModelV2;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.config.AppConfig;

public class PlatformCouponAdapterV2 extends ArrayAdapter<PlatformCouponModelV2> {
    /**
     * Holds the chosen coupons keyed by couponId. The second constructor stores the caller's own
     * map object here, so the caller sees the changes that clicks make.
     */
    public Map<String, CouponItem> selectCoupons = new HashMap<>();
    /**
     * Read by getView and setCouponDesc. Any value other than ABLE_PAGER_ADAPTER takes the
     * unavailable wording in setCouponDesc, but the extra first-row padding applies only when it
     * equals DISABLE_PAGER_ADAPTER.
     */
    public int type = 0;  //0:可用优惠券  1：不可用优惠券
    public static final int ABLE_PAGER_ADAPTER = 0;      //可用优惠券
    public static final int DISABLE_PAGER_ADAPTER = 1;   //不可用优惠券

    /**
     * 0-单选
     * 1-多选
     * 2-不支持选择
     */
    public SelectType selectType = SelectType.SINGLE;
    /**
     * Called after every selection change made by a row click; null means no callback.
     */
    public OnCouponItemClickListener onCouponItemClickListener;

    public PlatformCouponAdapterV2(Context context) {
        // The layout id is handed to ArrayAdapter, but getView inflates rows itself, so the id
        // here does not control row creation.
        super(context, R.layout.layout_platform_coupon_item_v2);
    }

    public PlatformCouponAdapterV2(Context context, Map<String, CouponItem> coupon) {
        super(context, R.layout.layout_platform_coupon_item_v2);
        // The reference is kept, not copied, so adapter and caller share one selection map.
        selectCoupons = coupon;
    }

    private void fillData(final ViewHolder vh, final CouponItem couponItem) {
        vh.tv_discount_hint.setVisibility(View.GONE);
        // This local shadows the adapter's type field; it is the coupon's own type code, not the
        // available/unavailable list mode.
        int type = couponItem.type;
        //以下类型按折扣显示
        if (12 == type || 13 == type || 15 == type
                || 17 == type || 19 == type || 21 == type || 23 == type) {  //折扣
            // For the listed codes the value is shown as a discount with no currency symbol; every
            // other code is shown as a cash amount with the symbol.
            vh.tvMoney.setText(DecimalUtil.formatDiscount(couponItem.discount));
            vh.tvDiscount.setText("");
            vh.tv_discount_hint.setVisibility(View.VISIBLE);
            vh.tv_RMB_symbol.setVisibility(View.GONE);
        } else { //现金
            vh.tv_discount_hint.setVisibility(View.VISIBLE);
            vh.tv_RMB_symbol.setVisibility(View.VISIBLE);
            vh.tvMoney.setText(DecimalUtil.formatMoney(couponItem.couponPrice, ""));
            vh.tvDiscount.setText("");
        }

        /***折扣券需求**/
        if (couponItem.minPay > 0) {
            // The hint's visibility set in the branches above is overridden here: it shows the
            // threshold when minPay is positive, otherwise it becomes INVISIBLE and keeps its
            // space in the layout.
            vh.tv_discount_hint.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder("");
            String orderPrice = "";
            // Thresholds of 10000 or more are divided by 10000 before formatting, so 30000 is
            // shown as 3. Smaller thresholds are cast to int.
            if (couponItem.minPay >= 10000) { //需要满单位为"万"的值
                orderPrice = DecimalUtil.formatMoneyWithRound(couponItem.minPay / 10000);
            } else {   //需要单位为"元"的值
                // The int cast drops any fraction, so a threshold of 99.9 shows as 99.
                orderPrice = (int) couponItem.minPay + "";
            }
            sb.append("" + orderPrice + "");
            vh.tv_discount_hint.setText(sb.toString());
        } else {
            vh.tv_discount_hint.setVisibility(View.INVISIBLE);
        }


        /***现金券需求**/
        vh.tvCouponTitle.setText(couponItem.couponType);
        double maxCash = couponItem.maxCash;
        // The cap is shown only when strictly between 0 and 1000000, followed by the description
        // if there is one. Otherwise the description is shown alone, and the note is hidden (GONE)
        // when there is none.
        if (maxCash > 0 && maxCash < 1000000) {
            vh.tvCouponNote.setText("" + DecimalUtil.formatMoneyWithRound(couponItem.maxCash) + ""
                    + (CommonUtil.isStringNotEmpty(couponItem.couponDesc) ? couponItem.couponDesc : ""));
            vh.tvCouponNote.setVisibility(View.VISIBLE);
        } else {
            if (CommonUtil.isStringNotEmpty(couponItem.couponDesc)) {
                vh.tvCouponNote.setText(couponItem.couponDesc);
                vh.tvCouponNote.setVisibility(View.VISIBLE);
            } else {
                vh.tvCouponNote.setVisibility(View.GONE);
            }
        }

        String beginTime = DateUtil.TimeFormat(couponItem.beginTime * 1000, "yyyy.MM.dd");
        String endTime = DateUtil.TimeFormat(couponItem.endTime * 1000, "yyyy.MM.dd");
        //couponItem.beginTime是10位的,*1000后变为13位才是java的时间戳
        vh.dueTime.setText(beginTime + "" + endTime);

        // The status stamp and background are set before the tick. The tick depends only on
        // membership in selectCoupons, not on status.
        fillDataWithStatus(vh, couponItem);
        // Both branches set visibility because a recycled row may still show the previous item's
        // tick.
        if (selectCoupons.containsKey(couponItem.couponId)) {
            vh.ivCouponSelect.setVisibility(View.VISIBLE);
        } else {
            vh.ivCouponSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the row background from CouponFactory by status and coupon type. Status 3 shows the
     * had-used stamp and status 5 the expired stamp. Every other status leaves id at the -1
     * sentinel, which hides the stamp.
     */
    public void fillDataWithStatus(final ViewHolder vh, final CouponItem couponItem) {
        vh.ivBackgroud.setImageResource(CouponFactory.getItemBackgroudResid(couponItem.status, couponItem.type));
        int id = -1;
        if (couponItem.status == 3) {
            id = R.drawable.base_coupon_bg_had_used;
        } else if (couponItem.status == 5) {
            id = R.drawable.base_coupon_bg_expired;
        }
        if (id != -1) {
            vh.ivCouponState.setVisibility(View.VISIBLE);
            vh.ivCouponState.setImageResource(id);
        } else {
            vh.ivCouponState.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        // Standard view-holder reuse: child lookups happen only when a row is first inflated, and
        // a recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(
                    getContext(),
                    R.layout.layout_platform_coupon_item_v2,
                    null);

            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final PlatformCouponModelV2 platformCouponModelV2 = getItem(position);
        // Each visibility is set in both branches because the row may be a recycled view left in
        // the other state.
        if (platformCouponModelV2.hasTitle) {
            vh.llCouponDesc.setVisibility(View.VISIBLE);
        } else if (!platformCouponModelV2.hasTitle) {
            vh.llCouponDesc.setVisibility(View.GONE);
        }
        if (platformCouponModelV2.hasDivider) {
            vh.couponDivider.setVisibility(View.VISIBLE);
        } else {
            vh.couponDivider.setVisibility(View.GONE);
        }

        // 不可用列表中第一条数据的描述布局顶部多留出间距
        if (type == DISABLE_PAGER_ADAPTER) {
            // Only the first row of the unavailable list gets 10dp top padding. Other rows keep
            // 10dp side padding with zero top.
            if (position == 0) {
                vh.llCouponDesc.setPadding(AppConfig.dip2px(getContext(), 10), AppConfig.dip2px(getContext(), 10), AppConfig.dip2px(getContext(), 10), 0);
            } else {
                vh.llCouponDesc.setPadding(AppConfig.dip2px(getContext(), 10), 0, AppConfig.dip2px(getContext(), 10), 0);
            }
        }
        setCouponDesc(vh, platformCouponModelV2);
        fillData(vh, platformCouponModelV2.couponItem);
        // A fresh listener is attached on every bind and captures this position's model, so a
        // recycled row acts on the item it currently shows.
        vh.flCouponRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In NONE mode a click only shows the coupon's unavailableReason and returns
                // without touching the selection or notifying the listener.
                if (selectType == SelectType.NONE) {//不支持选择时提示不可用原因
                    if (platformCouponModelV2.couponItem != null) {
                        Toast.makeText(getContext(), platformCouponModelV2.couponItem.unavailableReason, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // A click toggles selection. In SINGLE mode the map is cleared before adding, so
                // it holds at most one entry. For example, with {A} selected, clicking B gives
                // {B}, and clicking B again gives {}. In multi-select mode B is simply added.
                if (selectCoupons.containsKey(platformCouponModelV2.couponItem.couponId)) {
                    selectCoupons.remove(platformCouponModelV2.couponItem.couponId);
                } else {
                    if (selectType == SelectType.SINGLE) {
                        selectCoupons.clear();
                    }
                    selectCoupons.put(platformCouponModelV2.couponItem.couponId, platformCouponModelV2.couponItem);
                }
                // Redraws every visible row so ticks on other rows update too (a SINGLE-mode clear
                // removes them), then tells the listener.
                notifyDataSetChanged();
                if (onCouponItemClickListener != null) {
                    onCouponItemClickListener.onCouponItemClick();
                }
            }
        });
        return convertView;
    }

    /**
     * Inner class that looks up the row's child views once per inflated row. getView stores it as
     * the row's tag for reuse.
     */
    public class ViewHolder {
        public ViewHolder(View convertView) {
            llCouponDesc = (LinearLayout) convertView.findViewById(R.id.ll_coupon_desc);
            tvCouponUseDesc = (TextView) convertView.findViewById(R.id.tv_coupon_use_desc);
            ivCouponHelp = (ImageView) convertView.findViewById(R.id.iv_coupon_use_help);
            couponDivider = convertView.findViewById(R.id.coupon_divider);

            flCouponRoot = (FrameLayout) convertView.findViewById(R.id.rlCouponRoot);
            ivBackgroud = (ImageView) convertView.findViewById(R.id.ivBackgroud);
            llCouponInfo = (LinearLayout) convertView.findViewById(R.id.llCouponInfo);
            llMoney = (LinearLayout) convertView.findViewById(R.id.llMoney);
            tv_RMB_symbol = (TextView) convertView.findViewById(R.id.tv_RMB_symbol);
            tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
            tvCouponTitle = (TextView) convertView.findViewById(R.id.tvCouponTitle);
            tvCouponNote = (TextView) convertView.findViewById(R.id.tvCouponNote);
            dueTime = (TextView) convertView.findViewById(R.id.id_due_time);
            ivCouponSelect = (ImageView) convertView.findViewById(R.id.ivCouponSelect);
            ivCouponState = (ImageView) convertView.findViewById(R.id.ivCouponState);

            tv_discount_hint = (TextView) convertView.findViewById(R.id.tv_discount_hint_);
        }

        public LinearLayout llCouponDesc;   //优惠券描述根布局
        public TextView tvCouponUseDesc;       //优惠券描述
        public ImageView ivCouponHelp;  //帮助按钮
        public View couponDivider;      //描述上面的分割线

        public FrameLayout flCouponRoot;
        public ImageView ivBackgroud;   //优惠券背景
        public LinearLayout llCouponInfo; //优惠券信息整个布局
        public LinearLayout llMoney;      //价格信息
        public TextView tv_RMB_symbol;    //价格前的"￥"
        public TextView tvMoney;          //价格/折扣
        public TextView tvDiscount;     //折扣前缀   ///折
        public TextView tvCouponTitle;  //标题
        public TextView tvCouponNote;
        public TextView dueTime;        //时间
        public ImageView ivCouponSelect;    //选中
        public ImageView ivCouponState;     //优惠券状态(已用、过期)

        public TextView tv_discount_hint;  //表示需要多少钱可用优惠券
    }

    /**
     * 设置优惠券描述
     *
     * @param vh                     优惠券viewholder
     * @param platformCouponModelV2  列表数据
     */
    public void setCouponDesc(ViewHolder vh, PlatformCouponModelV2 platformCouponModelV2) {
        // The model's type code picks the header wording. The unavailable branch adds a suffix
        // saying the spend threshold was not reached. Codes 2, 3 and unknown codes leave the
        // header views unchanged from whatever the row last showed.
        if (type == ABLE_PAGER_ADAPTER) {
            switch (platformCouponModelV2.type) {
                case 1: // 1-商品优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    // Replaces any earlier click handler on the help icon with one showing this
                    // row's text.
                    setClickToast(vh, "");
                    vh.tvCouponUseDesc.setText("" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "");
                    break;
                case 2: // 2-运费券
                    break;
                case 3: // 3-运费券
                    break;
                case 4: // 4-店铺优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(vh, "");
                    vh.tvCouponUseDesc.setText("" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "");
                    break;
                case 5: // 5-商家优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(vh, "");
                    vh.tvCouponUseDesc.setText("" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "");
                    break;
                case 6: //6-大药房优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(vh, "仅中药馆订单中现结和非立减金额参与中药馆优惠");
                    // For code 6 the help toast explains which order amounts count, and the header
                    // shows the eligible total.
                    vh.tvCouponUseDesc.setText("可参与中药馆优惠总额" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "");
                    break;
                case 7://7部分可用优惠券
                    // Code 7 hides the help icon and sets no click handler, so the icon's earlier
                    // handler stays attached but is not reachable while hidden.
                    vh.ivCouponHelp.setVisibility(View.GONE);
                    vh.tvCouponUseDesc.setText("部分商家可用券");
                    break;
                default:
                    break;
            }
        } else {
            switch (platformCouponModelV2.type) {
                case 1: // 1-商品优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(vh, "");
                    // Example: an orderPrice formatted as 50 yields that amount followed by the
                    // "not reached" suffix.
                    vh.tvCouponUseDesc.setText("" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "元,未达到用券金额");
                    break;
                case 2: // 2-运费券
                    break;
                case 3: // 3-运费券
                    break;
                case 4: // 4-店铺优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(vh, "");
                    vh.tvCouponUseDesc.setText("" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "元,未达到用券金额");
                    break;
                case 5: // 5-商家优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(vh, "");
                    vh.tvCouponUseDesc.setText("" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "元,未达到用券金额");
                    break;
                case 6: //6-大药房优惠券
                    vh.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(vh, "仅中药馆订单中现结和非立减金额参与中药馆优惠");
                    vh.tvCouponUseDesc.setText("可参与中药馆优惠总额" + DecimalUtil.formatMoney(platformCouponModelV2.orderPrice) + "元,未达到用券金额");
                    break;
                case 7://7部分可用优惠券
                    vh.ivCouponHelp.setVisibility(View.GONE);
                    vh.tvCouponUseDesc.setText("部分商家可用券，无指定店铺商品或未达到优惠金额");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置帮助说明的点击事件
     *
     * @param vh              优惠券viewholder
     * @param toastText      点击问号弹出的文字提示信息
     */
    public void setClickToast(ViewHolder vh, final String toastText) {
        // The toast text is captured per call, so each row's icon shows the text given when that
        // row was last bound.
        vh.ivCouponHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Expects ABLE_PAGER_ADAPTER or DISABLE_PAGER_ADAPTER. It does not call notifyDataSetChanged,
     * so the new mode shows on the next getView.
     */
    public void setAdapterType(int type) {
        this.type = type;
    }

    /**
     * 0-单选
     * 1-多选
     * 2-不支持选择
     */
    public void setSelectType(SelectType selectType) {
        // Takes effect on the next click. Switching to SINGLE does not trim entries already in
        // selectCoupons.
        this.selectType = selectType;
    }

    /**
     * Carries no arguments; the receiver reads selectCoupons to learn the new selection.
     */
    public interface OnCouponItemClickListener {
        void onCouponItemClick();
    }

    /**
     * Passing null stops click notifications.
     */
    public void setOnCouponItemClickListener(OnCouponItemClickListener onCouponItemClickListener) {
        this.onCouponItemClickListener = onCouponItemClickListener;
    }
}
