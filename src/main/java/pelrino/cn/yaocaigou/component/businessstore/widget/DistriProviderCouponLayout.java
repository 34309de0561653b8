/*
 * One coupon row view, inflated from a single layout. It shows a CouponItem's title, note,
 * validity range, value, minimum-spend hint and claim state, and can show a jump link below.
 * setData must run after construction and before any click or changeRemainAmount call, because the
 * click handlers are attached there and both read the stored model. Clicks on the coupon and on
 * the jump link are forwarded to the row's OnClickListener with the position and the model.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;

public class DistriProviderCouponLayout extends LinearLayout {
    public TextView tv_symbol;
    public TextView tv_price;
    public TextView tv_title;
    public TextView tv_desc;
    public TextView tv_validtime;
    public TextView tv_btn;
    public TextView tv_discount_symbol;
    public TextView tv_discount_hint;
    public TextView tv_jump2list;
    public LinearLayout llCoupon;
    /**
     * The jump link's top margin as inflated. It is kept so that rows other than position 0 can
     * restore it after a position-0 call changed it on this view.
     */
    private int jumpTopMargin;

    public GetUnclaimedCouponsNetModel.CouponItem model;
    public OnClickListener listener;

    public void setData(int position, GetUnclaimedCouponsNetModel.CouponItem model, boolean isShowJump2List) {
        this.model = model;

        tv_title.setText(model.name);
        tv_desc.setText(model.note);

        // Both timestamps are multiplied by 1000, formatted as yyyy.MM.dd and joined with a
        // hyphen; a beginTime of 86400 is passed as 86400000.
        tv_validtime.setText(new StringBuilder("")
                .append(DateUtil.TimeFormat(model.beginTime * 1000, "yyyy.MM.dd"))
                .append("-")
                .append(DateUtil.TimeFormat(model.endTime * 1000, "yyyy.MM.dd"))
                .toString());

        // All three optional labels are hidden first so a reused row keeps none from a previous
        // coupon; the switch and the minPay check then show only what this coupon needs.
        tv_symbol.setVisibility(GONE);
        tv_discount_symbol.setVisibility(GONE);
        tv_discount_hint.setVisibility(GONE);

        // Types 12 and 13 show the formatted discount followed by 折 in tv_discount_symbol; every
        // other type shows the price string with tv_symbol.
        switch (model.type){
            case 12:
            case 13:
                tv_discount_symbol.setVisibility(VISIBLE);
                tv_price.setText(DecimalUtil.formatDiscount(model.discount));
                tv_discount_symbol.setText("折");
                break;
            default:
                tv_symbol.setVisibility(VISIBLE);
                tv_price.setText(model.price+"");
                break;

        }
        if(model.minPay != 0){
            tv_discount_hint.setVisibility(VISIBLE);
            String minPayStr = "";
            // At 10000 or more the amount is divided by 10000 and suffixed with 万, so 25000 passes
            // 2.5 to formatMoneyWithRound; smaller amounts are truncated, so 99.9 shows as 99.
            if (model.minPay >= 10000) {
                minPayStr = DecimalUtil.formatMoneyWithRound(model.minPay/10000) + "万";
            } else {
                minPayStr = String.valueOf((int)(model.minPay));
            }
            tv_discount_hint.setText("满" + minPayStr + "元可用");
        }

        // Only a positive remainAmount shows the claim prompt; zero or negative shows the claimed
        // state.
        if(model.remainAmount > 0 ){
            tv_btn.setText("点击领取");
            tv_btn.setTextColor(Color.parseColor("#f1893c"));
        } else {
            tv_btn.setText("已领取");
            tv_btn.setTextColor(Color.parseColor("#999999"));
        }

        // The listener field is read at click time, so a listener set after setData still gets
        // clicks; position and model are captured per call.
        llCoupon.setOnClickListener(view -> {
            if(listener != null){
                listener.onItemClick(position, model);
            }
        });

        if (isShowJump2List) {
            tv_jump2list.setVisibility(VISIBLE);
            // The top margin is 5dp when position is 0 and the layout's own margin otherwise.
            if (position == 0) {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) tv_jump2list.getLayoutParams();
                layoutParams.topMargin = DensityUtil.dip2px(getContext(), 5);
                tv_jump2list.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) tv_jump2list.getLayoutParams();
                layoutParams.topMargin = jumpTopMargin;
                tv_jump2list.setLayoutParams(layoutParams);
            }

            tv_jump2list.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onTagClick(model);
                }
            });
        } else {
            tv_jump2list.setVisibility(GONE);
        }
    }

    public DistriProviderCouponLayout(Activity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        View view = StringUtils.inflate(this, R.layout.ycg_getcoupon_item, this);

        tv_symbol = (TextView) view.findViewById(R.id.tv_getcoupon_price_symbol);
        tv_price = (TextView) view.findViewById(R.id.tv_getcoupon_price);
        tv_discount_symbol = (TextView) view.findViewById(R.id.tv_getcoupon_discount_symbol);
        tv_title = (TextView) view.findViewById(R.id.tv_getcoupon_title);
        tv_desc = (TextView) view.findViewById(R.id.tv_getcoupon_desc);
        tv_validtime = (TextView) view.findViewById(R.id.tv_getcoupon_validtime);
        tv_btn = (TextView) view.findViewById(R.id.tv_getcoupon_btn);
        tv_discount_hint = (TextView) view.findViewById(R.id.tv_discount_hint);
        llCoupon = (LinearLayout)view.findViewById(R.id.ll_coupon_bg);
        tv_jump2list = (TextView) view.findViewById(R.id.tv_jump2list);
        jumpTopMargin = ((LayoutParams) tv_jump2list.getLayoutParams()).topMargin;

        llCoupon.setBackgroundResource(R.drawable.base_coupon_bg_green_related);
    }

    public void changeRemainAmount(int couponTypeId, int remainAmount) {
        // Only updates the stored model when the ids match; the button text follows the new amount
        // on the next setData call.
        if (model.couponTypeId == couponTypeId) {
            model.remainAmount = remainAmount;
        }
    }

    public GetUnclaimedCouponsNetModel.CouponItem getItem() {
        return model;
    }

    public interface OnClickListener {
        void onItemClick(int position, GetUnclaimedCouponsNetModel.CouponItem couponItem);

        /**
         * 点击跳转到列表
         */
        void onTagClick(GetUnclaimedCouponsNetModel.CouponItem couponItem);
    }

    /**
     * Takes the row's own OnClickListener interface, so this overloads View.setOnClickListener by
     * parameter type rather than replacing it.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
