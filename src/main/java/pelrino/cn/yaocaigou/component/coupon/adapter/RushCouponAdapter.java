/*
 * Renders each row of the coupon-grab list from a GrabCouponInfoModel and reuses inflated rows
 * through a ViewHolder stored as the view tag. getView either inflates the row and caches its
 * child views, or takes the holder back from convertView. It then hands the holder and the item to
 * fillData. fillData writes the title, the amount, the minimum-spend text and one of several state
 * panels chosen by takeStatus. Rows are recycled, so for the handled cases fillData sets the
 * visibility of each view it may change, and a previous item's settings do not linger.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.DecimalUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.widget.CirqueScaleTextView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

/**
 * Description: 优惠券列表适配器
 */
public class RushCouponAdapter extends ArrayAdapter<CouponCenterModel.GrapCouponInfoMap.GrabCouponInfoModel> {

    /**
     * ArrayAdapter starts here with an empty backing list, so rows arrive later through its add
     * methods. getView below inflates the same layout itself.
     */
    public RushCouponAdapter(@NonNull Context context) {
        super(context, R.layout.ycg_coupon_center_rush_item_layout);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A null convertView means there is no row to reuse. The row is inflated, every child is
        // looked up once, and the holder is stored as the tag. Otherwise the holder comes back
        // from the tag with no further findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.ycg_coupon_center_rush_item_layout, null);

            holder.tv_coupontitle = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_rush_item_coupontitle);
            holder.tv_rmb_symbol = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_rush_item_couponamount_rmb_symbol);
            holder.tv_couponamount = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_rush_item_couponamount);
            holder.tv_couponunit = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_rush_item_couponunit);
            holder.tv_coupondesc = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_rush_item_coupondesc);
            holder.tv_expire_date = (TextView) view.findViewById(R.id.tv_expire_date);
            holder.ll_ycg_coupon_center_rush_item_state_going = (LinearLayout) view.findViewById(R.id.ll_ycg_coupon_center_rush_item_state_going);
            holder.tv_cirque = (CirqueScaleTextView) view.findViewById(R.id.tv_ycg_coupon_center_rush_item_cirque);
            holder.tv_state_text = (TextView) view.findViewById(R.id.tv_ycg_coupon_center_rush_item_state_text);
            holder.ll_ycg_coupon_center_rush_item_state_being = (LinearLayout) view.findViewById(R.id.ll_ycg_coupon_center_rush_item_state_being);
            holder.tv_limit_num = (TextView) view.findViewById(R.id.tv_limit_num);
            holder.ll_ycg_coupon_center_rush_item_state_already_get = (LinearLayout) view.findViewById(R.id.ll_ycg_coupon_center_rush_item_state_already_get);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // getItem reads the adapter's backing list at this position. The same holder is rebound
        // each time a reused row shows a different item.
        fillData(holder, getItem(position));
        return view;
    }

    /**
     * The holder may still carry the previous item's settings, so every view whose state depends
     * on the item is set again here.
     */
    private void fillData(ViewHolder holder, CouponCenterModel.GrapCouponInfoMap.GrabCouponInfoModel itemData) {
        holder.tv_coupontitle.setText(itemData.name);
        // Discount types hide the currency symbol and show the unit. Every other type shows the
        // symbol, hides the unit and formats price as money with the "#" pattern.
        if (12 == itemData.type || 13 == itemData.type) { // 12、13 折扣券
            holder.tv_rmb_symbol.setVisibility(View.GONE);
            holder.tv_couponamount.setText(pelrino.cn.base.DecimalUtil.formatDiscount(itemData.discount));
            holder.tv_couponunit.setVisibility(View.VISIBLE);
        } else {
            holder.tv_rmb_symbol.setVisibility(View.VISIBLE);
            holder.tv_couponamount.setText(DecimalUtil.FormatMoney(itemData.price, "#"));
            holder.tv_couponunit.setVisibility(View.GONE);
        }
        // A zero minimum spend hides the description with INVISIBLE rather than GONE, so the row
        // keeps its height. Amounts of 10000 or more are divided as doubles: 25000 gives "2.5" and
        // 10000 gives "1.0". Smaller amounts are truncated by the int cast, so 99.9 gives "99".
        if (itemData.minPay != 0d) {
            holder.tv_coupondesc.setVisibility(View.VISIBLE);
            double minPay = itemData.minPay;
            String showPrice;
            if (minPay >= 10000d) {
                showPrice = String.valueOf(itemData.minPay /10000d)+ "";
            } else {
                showPrice = String.valueOf((int) minPay);
            }
            holder.tv_coupondesc.setText(""+showPrice+"");
        } else {
            holder.tv_coupondesc.setVisibility(View.INVISIBLE);
        }

        // Hidden by default so that, on a reused row, only the takeStatus 3 branch below shows it.
        holder.tv_expire_date.setVisibility(View.GONE);
        // takeStatus picks one of three state panels, and statuses 1 and 2 share the same panel
        // with different styling. A value outside 0 to 3 matches no branch, so the panels keep
        // whatever visibility the reused row last had.
        if (itemData.takeStatus == 0) {
            holder.ll_ycg_coupon_center_rush_item_state_going.setVisibility(View.GONE);
            holder.ll_ycg_coupon_center_rush_item_state_being.setVisibility(View.VISIBLE);
            holder.ll_ycg_coupon_center_rush_item_state_already_get.setVisibility(View.GONE);
            StringUtils.appendAndSet(StringUtils.newBuilder(""), itemData.maxAmount, "", holder.tv_limit_num);
        }

        if (itemData.takeStatus == 1) {//进行中
            holder.ll_ycg_coupon_center_rush_item_state_going.setVisibility(View.VISIBLE);
            holder.ll_ycg_coupon_center_rush_item_state_being.setVisibility(View.GONE);
            holder.ll_ycg_coupon_center_rush_item_state_already_get.setVisibility(View.GONE);

            // takeRate goes straight to the ring. It is also scaled by 100 and truncated for the
            // label, so 0.456 draws that fraction and labels the ring 45.
            holder.tv_cirque.setPercent(itemData.takeRate);
            holder.tv_cirque.setRingColor(getContext().getResources().getColor(R.color._ffe0c1), getContext().getResources().getColor(R.color._ffa041));
            holder.tv_cirque.setRingWidth(4, 2);
            holder.tv_cirque.setStartPos(90);

            holder.tv_state_text.setText("");
            holder.tv_state_text.setPadding(
                    AppConfig.dip2px(getContext(), 8.0F),
                    AppConfig.dip2px(getContext(), 3.0F),
                    AppConfig.dip2px(getContext(), 8.0F),
                    AppConfig.dip2px(getContext(), 3.0F));
            holder.tv_state_text.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.tv_state_text.setBackgroundResource(R.drawable.bg_solid_ff3341_corner);

            int t_int = (int) (itemData.takeRate * 100);
            StringUtils.appendAndSet(StringUtils.newBuilder(""), t_int, "", holder.tv_cirque);
            holder.tv_cirque.setTextColor(getContext().getResources().getColor(R.color._ffa041));
        }

        if (itemData.takeStatus == 2) {//抢光
            holder.ll_ycg_coupon_center_rush_item_state_going.setVisibility(View.VISIBLE);
            holder.ll_ycg_coupon_center_rush_item_state_being.setVisibility(View.GONE);
            holder.ll_ycg_coupon_center_rush_item_state_already_get.setVisibility(View.GONE);

            // A percent of 1 matches a takeRate of 1 on the same scale the going branch multiplies
            // by 100, so the ring is drawn as complete.
            holder.tv_cirque.setPercent(1);
            holder.tv_cirque.setRingColor(getContext().getResources().getColor(R.color._ffa041), getContext().getResources().getColor(R.color._b5b5b5));
            holder.tv_cirque.setRingWidth(4, 2);

            holder.tv_cirque.setText("");
            holder.tv_cirque.setTextColor(getContext().getResources().getColor(R.color._b5b5b5));
            // In this status maxAmount moves from the ring label to the state text, and the ring
            // label is cleared.
            StringUtils.appendAndSet(new StringBuilder(), itemData.maxAmount, "", holder.tv_state_text);
            holder.tv_state_text.setTextColor(getContext().getResources().getColor(R.color._b5b5b5));
            // Background and padding are reset here because status 1 gives this same view a
            // drawable background and horizontal padding.
            holder.tv_state_text.setBackgroundResource(R.color.white);
            holder.tv_state_text.setPadding(
                    0,
                    AppConfig.dip2px(getContext(), 3.0F),
                    0,
                    AppConfig.dip2px(getContext(), 3.0F));
        }

        if (itemData.takeStatus == 3) {//已抢
            holder.ll_ycg_coupon_center_rush_item_state_going.setVisibility(View.GONE);
            holder.ll_ycg_coupon_center_rush_item_state_being.setVisibility(View.GONE);
            holder.ll_ycg_coupon_center_rush_item_state_already_get.setVisibility(View.VISIBLE);
            holder.tv_expire_date.setVisibility(View.VISIBLE);
            // The times are treated as seconds and converted to milliseconds. Multiplying by the
            // long 1000L keeps the product long, so large second values do not overflow int
            // arithmetic.
            String currentTime = DateUtil.TimeFormat(itemData.beginTime * 1000L, "yyyy.MM.dd");
            String expire_date = DateUtil.TimeFormat(itemData.endTime * 1000L, "yyyy.MM.dd");
            holder.tv_expire_date.setText(""+ currentTime + "-" + expire_date + "");
        }

    }

    /**
     * Holds the looked-up child views of one row so that findViewById runs once per inflated row,
     * not on every bind.
     */
    class ViewHolder {
        public TextView tv_coupontitle;
        public TextView tv_rmb_symbol;
        public TextView tv_couponamount;
        public TextView tv_couponunit;
        public TextView tv_coupondesc;
        public TextView tv_expire_date;
        public LinearLayout ll_ycg_coupon_center_rush_item_state_going;
        public CirqueScaleTextView tv_cirque;
        public TextView tv_state_text;
        public LinearLayout ll_ycg_coupon_center_rush_item_state_being;
        public TextView tv_limit_num;
        public LinearLayout ll_ycg_coupon_center_rush_item_state_already_get;
    }
}
