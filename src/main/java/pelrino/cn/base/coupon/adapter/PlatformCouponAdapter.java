/*
 * Shows coupons grouped by category: each row is one PlatformTypeOrderCoupons, with a header line,
 * an optional help icon and a NoScrollListView of that group's coupons drawn by a new
 * BaseCouponAdapter. Every inner adapter receives this adapter's selectCoupons map itself, so a
 * click in any group edits one shared selection. notifyDataSetChanged then rebuilds all groups so
 * the marks redraw. selectType decides what a click does, type picks the header wording and
 * padding, and the optional listener is told which coupon changed and whether it was removed.
 */
package pelrino.cn.base.coupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;

/**
 * 根据优惠券分类分组显示优惠券
 */
@Deprecated
public class PlatformCouponAdapter extends ArrayAdapter<PlatformOptimalCoupons.PlatformTypeOrderCoupons> {

    /**
     * Shared with every inner BaseCouponAdapter by reference; the second constructor lets a caller
     * supply its own map.
     */
    public Map<String, CouponItem> selectCoupons = new HashMap<String, CouponItem>();//选中的优惠券

    /**
     * With SINGLE, at most one coupon is held across all groups, because a new pick clears the
     * whole map first.
     */
    public SelectType selectType = SelectType.SINGLE;
    /**
     * Header mode. ABLE_PAGER_ADAPTER uses the plain amount text. DISABLE_PAGER_ADAPTER appends an
     * unmet-threshold suffix and sets row padding.
     */
    public static final int ABLE_PAGER_ADAPTER = 0;
    public static final int DISABLE_PAGER_ADAPTER = 1;
    public int type = ABLE_PAGER_ADAPTER;
    public OnCouponItemClickListener onCouponItemClickListener;
    /**
     * Result of the last click, true when it deselected a coupon; it is passed on to the listener.
     */
    public boolean isRemove = false;

    public PlatformCouponAdapter(Context context) {
        super(context, R.layout.layout_platform_coupon_item);
    }

    public PlatformCouponAdapter(@NonNull Context context, Map<String, CouponItem> selectCoupons) {
        super(context, R.layout.layout_platform_coupon_item);
        this.selectCoupons = selectCoupons;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = StringUtils.inflate(this, R.layout.layout_platform_coupon_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header is rewritten on each bind because a recycled row may have shown another
        // group.
        setCouponDesc(holder, getItem(position));
        // A new inner adapter is built on every bind rather than reused. Since it shares
        // selectCoupons, it always reflects the current selection.
        final BaseCouponAdapter baseCouponAdapter = new BaseCouponAdapter(getContext());
        baseCouponAdapter.addAll(getItem(position).coupons);
        baseCouponAdapter.setSelectCoupons(selectCoupons);
        holder.lvCoupons.setAdapter(baseCouponAdapter);
        // The listener is reattached on each bind and captures this row's inner adapter, so
        // position i maps into this group's coupons.
        holder.lvCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                g.a.c(view,PlatformCouponAdapter.class);
                CouponItem couponItem = baseCouponAdapter.getItem(i);
                // With NONE, a click only shows the coupon's unavailableReason and leaves the
                // selection unchanged.
                if (selectType == SelectType.NONE) {
                    if (couponItem != null)
                        Toast.makeText(getContext(),couponItem.unavailableReason,Toast.LENGTH_SHORT).show();
                    g.a.d(view,PlatformCouponAdapter.class);
                    return;
                }
                // Clicking a selected coupon deselects it. Otherwise SINGLE empties the map,
                // including picks from other groups, before adding; any other non-NONE mode just
                // adds.
                if (selectCoupons.containsKey(couponItem.couponId)) {//已选中则取消选中
                    selectCoupons.remove(couponItem.couponId);
                    isRemove = true;
                } else {
                    if (selectType == SelectType.SINGLE) selectCoupons.clear();//单选时先清空已选
                    selectCoupons.put(couponItem.couponId, couponItem);
                    isRemove = false;
                }
                // Redraws every group, and each rebuilt inner adapter reads the updated shared
                // map.
                notifyDataSetChanged();
                if (onCouponItemClickListener != null)
                    onCouponItemClickListener.onCouponItemClick(couponItem, isRemove);
                g.a.d(view,PlatformCouponAdapter.class);
            }
        });
        // In DISABLE mode the first group gets 10dp top padding and later groups get none, with
        // 10dp on both sides. ABLE mode leaves padding untouched.
        if (type == DISABLE_PAGER_ADAPTER) {
            if (0 == position)
                holder.llCouponDesc.setPadding(AppConfig.dip2px(getContext(), 10), AppConfig.dip2px(getContext(), 10), AppConfig.dip2px(getContext(), 10), 0);
            else
                holder.llCouponDesc.setPadding(AppConfig.dip2px(getContext(), 10), 0, AppConfig.dip2px(getContext(), 10), 0);
        }
        return convertView;
    }

    /**
     * Replaces the help icon's click listener, so the toast always carries the hint of the group
     * last bound to this row.
     */
    public void setClickToast(final ViewHolder holder, final String hint) {
        holder.ivCouponHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view,PlatformCouponAdapter.class);
                Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
                g.a.b(view,PlatformCouponAdapter.class);
            }
        });
    }

    /**
     * Types 1, 4 and 5 show the formatted orderPrice with the help icon. Type 6 adds a fixed hint
     * and its own prefix. Type 7 hides the icon and shows fixed text only. Any other type leaves
     * the text, icon and hint as this row view last had them.
     */
    public void setCouponDesc(final ViewHolder holder, PlatformOptimalCoupons.PlatformTypeOrderCoupons couponItem) {
        TextView textView = holder.tvCouponUseDesc;
        String suffix = "";
        if (type == ABLE_PAGER_ADAPTER) {
            suffix = "";
            switch (couponItem.type) {
                case 1: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "");

                    textView.setText("" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 4: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "");
                    textView.setText("" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 5: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "");
                    textView.setText("" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 6: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "仅中药馆订单中现结和非立减金额参与中药馆优惠");
                    textView.setText("可参与中药馆优惠总额" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 7: {
                    holder.ivCouponHelp.setVisibility(View.GONE);
                    textView.setText("部分商家可用券");
                    break;
                }
            }
        } else {
            // Same cases as ABLE mode, except the amount gets this suffix and type 7 has longer
            // fixed text.
            suffix = "元,未达到用券金额";
            switch (couponItem.type) {
                case 1: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "");
                    textView.setText("" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 4: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "");
                    textView.setText("" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 5: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "");
                    textView.setText("" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 6: {
                    holder.ivCouponHelp.setVisibility(View.VISIBLE);
                    setClickToast(holder, "仅中药馆订单中现结和非立减金额参与中药馆优惠");
                    textView.setText("可参与中药馆优惠总额" + DecimalUtil.formatMoney(couponItem.orderPrice) + suffix);
                    break;
                }
                case 7: {
                    holder.ivCouponHelp.setVisibility(View.GONE);
                    textView.setText("部分商家可用券，无指定店铺商品或未达到优惠金额");
                    break;
                }
            }
        }
    }

    /**
     * 布局状态型
     *
     * @param type
     */
    public void setAdapterType(int type) {
        // Triggers a redraw, since both header text and padding depend on type.
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * 设置选择方式
     *
     * @param selectType
     */
    public void setSelectType(SelectType selectType) {
        // No redraw is needed, because selectType is read only when a coupon is clicked.
        this.selectType = selectType;
    }

    /**
     * 设置点击回调
     *
     * @param onCouponItemClickListener
     */
    public void setOnCouponItemClickListener(OnCouponItemClickListener onCouponItemClickListener) {
        // May stay null; the click handler checks for null before calling it.
        this.onCouponItemClickListener = onCouponItemClickListener;
    }

    public class ViewHolder {
        public LinearLayout llCouponDesc;
        public TextView tvCouponUseDesc;
        public ImageView ivCouponHelp;
        public NoScrollListView lvCoupons;
        public View couponDivider;

        /**
         * Views are looked up once per inflated row and reused while the row is recycled.
         */
        public ViewHolder(View itemView) {
            llCouponDesc = (LinearLayout) itemView.findViewById(R.id.ll_coupon_desc);
            tvCouponUseDesc = (TextView) itemView.findViewById(R.id.tv_coupon_use_desc);
            ivCouponHelp = (ImageView) itemView.findViewById(R.id.iv_coupon_use_help);
            lvCoupons = (NoScrollListView) itemView.findViewById(R.id.lv_coupons);
            couponDivider = itemView.findViewById(R.id.coupon_divider);
        }
    }

    public interface OnCouponItemClickListener {
        /**
         * isRemove is true when the click removed the coupon from the selection, false when it was
         * added.
         */
        void onCouponItemClick(CouponItem couponItem, boolean isRemove);
    }
}
