/*
 * Binds rows for a RecyclerView coupon list whose data mixes store-title rows and coupon cards,
 * and removes coupons from that list. convert chooses, per item, either the store-name header or
 * the card. For a card it derives the background and check-box colour from the coupon type and
 * count. It then fills the names, validity dates, state tag, amount or discount and minimum-spend
 * text, and wires a note expand toggle whose open state is kept on the item itself. remove deletes
 * a coupon by type id, can also drop that coupon's store header once no coupons of that store
 * remain, and then refreshes the whole list.
 */
package pelrino.cn.mywealth.mycoupon.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.Iterator;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.coupon.model.CouponConst;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;
import pelrino.cn.mywealth.mycoupon.model.GetCouponsListModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

/**
 * @功能描述: 我的-》优惠券列表
 */
public class YzgMycouponRVAdapter extends BaseRecyclerAdapter<GetCouponsListModel.CouponItem> {

    /**
     * Colour styles chosen in convert from the coupon type and passed to setColorStyle; each one
     * selects a pair of check-box drawables.
     */
    public static final int STYLE_BLUE = 1;
    public static final int STYLE_RED = 2;
    public static final int STYLE_YELLOW = 3;
    public static final int STYLE_GREEN = 4;
    public YzgMycouponRVAdapter(Context context, int resId) {
        super(context, resId);
    }

    /**
     * Runs for each bound row; because holders are reused, every view whose text or visibility
     * depends on the item is set in both branches, so nothing from a previously bound row leaks
     * through.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, final GetCouponsListModel.CouponItem item) {
        LinearLayout ll_yzg_mycoupon_item = holder.getView(R.id.ll_yzg_mycoupon_item);
        LinearLayout mLllCouponDetailLl = holder.getView(R.id.yzg_my_coupon_detail_ll);
        RoundedImageView iv_yzg_mycoupon_logo = holder.getView(R.id.iv_yzg_mycoupon_logo);
        TextView tv_yzg_mycoupon_num = holder.getView(R.id.tv_yzg_mycoupon_num);
        TextView tv_yzg_mycoupon_rmbsymbol = holder.getView(R.id.tv_yzg_mycoupon_rmbsymbol);
        TextView tv_yzg_mycoupon_momey = holder.getView(R.id.tv_yzg_mycoupon_momey);
        TextView tv_yzg_mycoupon_discount = holder.getView(R.id.tv_yzg_mycoupon_discount);
        TextView tv_yzg_mycoupon_provider_name = holder.getView(R.id.tv_yzg_mycoupon_provider_name);
        TextView tv_yzg_mycoupon_title = holder.getView(R.id.tv_yzg_mycoupon_title);
        TextView tv_yzg_mycoupon_desc = holder.getView(R.id.tv_yzg_mycoupon_desc);
        TextView tv_yzg_mycoupon_time = holder.getView(R.id.tv_yzg_mycoupon_time);
        TextView tv_discount_money_hint = holder.getView(R.id.tv_discount_money_hint);
        TextView tv_yzg_mycoupon_gotoprovider_btn = holder.getView(R.id.tv_yzg_mycoupon_gotoprovider_btn);
        LabelIconTextView iv_yzg_mycoupon_datestate = holder.getView(R.id.iv_yzg_mycoupon_datestate);

        LinearLayout ll_title = holder.getView(R.id.ll_title);
        final CheckBox check_expand_desc = holder.getView(R.id.check_expand_desc);
        final TextView tv_max_desc = holder.getView(R.id.tv_max_desc);
        TextView elv_store_title = holder.getView(R.id.yzg_my_coupon_store_name_tv);

        View v_shade = holder.getView(R.id.v_shade);
        View view_gap_item = holder.getView(R.id.ll_yzg_mycoupon_item_gap);

        // Header rows show only the store name; the card, the shade and the bottom gap are all
        // hidden.
        if (item.isStoreTitle) {
            elv_store_title.setText(item.storeName);
            elv_store_title.setVisibility(View.VISIBLE);
            mLllCouponDetailLl.setVisibility(View.GONE);
            v_shade.setVisibility(View.GONE);
            view_gap_item.setVisibility(View.GONE);
        } else {
            elv_store_title.setVisibility(View.GONE);
            mLllCouponDetailLl.setVisibility(View.VISIBLE);
            // Invalid coupons get the shade overlay over the card, valid ones have it removed.
            if (item.isValid) {
                v_shade.setVisibility(View.GONE);
            } else {
                v_shade.setVisibility(View.VISIBLE);
            }
            // Starting value only; every branch below reassigns it.
            int showColorStyle = STYLE_RED;
            iv_yzg_mycoupon_logo.setScaleType(1);
            iv_yzg_mycoupon_logo.setDrawType(5);
            ImageLoaderHelper.displayImage(
                    item.providerLogo,
                    iv_yzg_mycoupon_logo,
                    R.drawable.default_image);
            /*增加多线优惠券*/
            if(item.couponCount > 1){
                // When more than one coupon of this kind is held, the count is shown (a
                // couponCount of 3 gives "3张") and the stacked "more" backgrounds are used.
                tv_yzg_mycoupon_num.setText(item.couponCount + "张");
                tv_yzg_mycoupon_num.setVisibility(View.VISIBLE);
                // Branch order matters: types 5 and 12 give red and 11 and 13 give yellow even if
                // isSpecifyCoupon would also accept them; any other type is blue unless
                // isSpecifyCoupon holds, in which case it is green.
                if (item.type == 5 || item.type == 12) {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_all_more);
                    showColorStyle = STYLE_RED;
                } else if (item.type == 11 || item.type == 13) {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_bus_more);
                    showColorStyle = STYLE_YELLOW;
                } else if (!CouponConst.isSpecifyCoupon(item.type)) {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_course_more);
                    showColorStyle = STYLE_BLUE;
                } else {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_spe_more);
                    showColorStyle = STYLE_GREEN;
                }
            }else {
                // A single coupon hides the count and uses the plain backgrounds with the same
                // type-to-colour mapping as above.
                tv_yzg_mycoupon_num.setVisibility(View.GONE);
                if (item.type == 5 || item.type == 12) {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_all);
                    showColorStyle = STYLE_RED;
                } else if (item.type == 11 || item.type == 13) {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_bus);
                    showColorStyle = STYLE_YELLOW;
                } else if (!CouponConst.isSpecifyCoupon(item.type)) {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_course);
                    showColorStyle = STYLE_BLUE;
                } else {
                    ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_spe);
                    showColorStyle = STYLE_GREEN;
                }
            }
            // 设置颜色
            setColorStyle(check_expand_desc, showColorStyle);

            // For specify coupons the title moves into the provider-name slot and the note becomes
            // the title line.
            if (CouponConst.isSpecifyCoupon(item.type)) {
                tv_yzg_mycoupon_provider_name.setText(item.title);
                tv_yzg_mycoupon_title.setText(item.note);
            } else {
                tv_yzg_mycoupon_provider_name.setText(item.providerName);
                tv_yzg_mycoupon_title.setText(item.title);
            }
            // Times are held in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, so a value such as 1,700,000,000 cannot overflow int before it is
            // formatted.
            tv_yzg_mycoupon_time.setText(DateUtil.TimeFormat(item.beginTime * 1000L, "yyyy.MM.dd") + "-"
                    + DateUtil.TimeFormat(item.duetime * 1000L, "yyyy.MM.dd"));
            // Reset the tag to its default look first, so a reused view does not keep the previous
            // row's styling.
            iv_yzg_mycoupon_datestate.setWholesaleListDefault();
            // dateState 0 shows a "新到" tag and 1 a "快过期" tag, each with its own background colour;
            // any other value hides the tag.
            switch (item.dateState) {
                case 0:
                    iv_yzg_mycoupon_datestate.setText("新到");
                    iv_yzg_mycoupon_datestate.setBgColor(mContext.getResources().getColor(R.color._2cd495));
                    iv_yzg_mycoupon_datestate.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    iv_yzg_mycoupon_datestate.setBgColor(mContext.getResources().getColor(R.color._ff7d45));
                    iv_yzg_mycoupon_datestate.setText("快过期");
                    iv_yzg_mycoupon_datestate.setVisibility(View.VISIBLE);
                    break;
                default:
                    iv_yzg_mycoupon_datestate.setVisibility(View.GONE);
                    break;
            }


            // 现金券显示金额，其余显示折扣
            if (5 == item.type || 7 == item.type || 8 == item.type || 11 == item.type || 14 == item.type || 16 == item.type || 18 == item.type || 20 == item.type || 22 == item.type){
                // Only the listed cash-style types show the price after the currency symbol, with
                // no unit text and no cap text.
                tv_yzg_mycoupon_rmbsymbol.setVisibility(View.VISIBLE);
                tv_max_desc.setVisibility(View.GONE);
                tv_yzg_mycoupon_momey.setText(com.eltetor.common.DecimalUtil.FormatMoney(Double.valueOf(item.price), "#"));
                tv_yzg_mycoupon_discount.setText("");
            }else {
                // Every other type shows the formatted discount followed by "折", and the
                // maximum-cash text only when it is non-empty.
                tv_yzg_mycoupon_rmbsymbol.setVisibility(View.GONE);
                tv_max_desc.setVisibility(View.VISIBLE);
                tv_yzg_mycoupon_momey.setText(DecimalUtil.formatDiscount(item.discount));
                tv_yzg_mycoupon_discount.setText("折");
                if (!TextUtils.isEmpty(item.maxCashDesc)){
                    tv_max_desc.setText(item.maxCashDesc);
                }else {
                    tv_max_desc.setVisibility(View.GONE);
                }
            }
            // A zero minimum spend hides the hint with INVISIBLE, so the row keeps its height.
            // Amounts of 10000 or more are divided by 10000 and suffixed with "万". Smaller amounts
            // are cast to int, dropping any fraction, so 300 gives "满300元可用".
            if (item.minPay != 0) {
                tv_discount_money_hint.setVisibility(View.VISIBLE);

                tv_discount_money_hint.setText("满"
                        + (item.minPay >= 10000 ? DecimalUtil.formatMoneyWithRound(item.minPay / 10000) + "万" : String.valueOf((int)item.minPay))
                        + "元可用");
            } else {
                tv_discount_money_hint.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on each bind so it captures this row's item. It flips
            // item.isDescVisible and syncs the note view and the check box, so the open state
            // survives recycling and is restored by the block below on the next bind.
            ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, YzgMycouponRVAdapter.class);
                    boolean b = false;
                    if (!item.isDescVisible) {
                        tv_yzg_mycoupon_desc.setVisibility(View.VISIBLE);
                        b = true;
                    } else {
                        tv_yzg_mycoupon_desc.setVisibility(View.GONE);
                    }
                    check_expand_desc.setChecked(b);
                    item.isDescVisible = b;
                    g.a.b(v, YzgMycouponRVAdapter.class);
                }
            });
            // With a note, the toggle shows and the title row is enabled. Without one, the toggle
            // and note are hidden and the row is disabled, so the click listener above does not
            // fire.
            if (CommonUtil.isStringNotEmpty(item.note)) {
                tv_yzg_mycoupon_desc.setText(item.note);
                check_expand_desc.setVisibility(View.VISIBLE);
                ll_title.setEnabled(true);
                if (item.isDescVisible) {
                    tv_yzg_mycoupon_desc.setVisibility(View.VISIBLE);
                    check_expand_desc.setChecked(true);
                } else {
                    tv_yzg_mycoupon_desc.setVisibility(View.GONE);
                    check_expand_desc.setChecked(false);
                }
            } else {
                tv_yzg_mycoupon_desc.setText("");
                check_expand_desc.setVisibility(View.GONE);
                tv_yzg_mycoupon_desc.setVisibility(View.GONE);
                ll_title.setEnabled(false);
            }

            // Sets the action button's label and visibility from the coupon type.
            setDiffirenceByType(tv_yzg_mycoupon_gotoprovider_btn, item);

            // Only the row at the last adapter position shows the bottom gap view.
            if (holder.getAdapterPosition() == mData.size() - 1) {
                view_gap_item.setVisibility(View.VISIBLE);
            } else {
                view_gap_item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a colour style to its unchecked and checked drawables; a value outside the four styles
     * leaves both drawables null.
     */
    private void setColorStyle(CheckBox checkBox, int type) {
        Drawable bg = null;
        Drawable bgUp = null;
        if (type == STYLE_BLUE) {
            bg = mContext.getResources().getDrawable(R.drawable.check_box_blue);
            bgUp = mContext.getResources().getDrawable(R.drawable.check_box_blue_up);
        } else if (type == STYLE_RED) {
            bg = mContext.getResources().getDrawable(R.drawable.check_box_red);
            bgUp = mContext.getResources().getDrawable(R.drawable.check_box_red_up);
        } else if (type == STYLE_YELLOW) {
            bg = mContext.getResources().getDrawable(R.drawable.check_box_yellow);
            bgUp = mContext.getResources().getDrawable(R.drawable.check_box_yellow_up);
        } else if (type == STYLE_GREEN) {
            bg = mContext.getResources().getDrawable(R.drawable.check_box_green);
            bgUp = mContext.getResources().getDrawable(R.drawable.check_box_green_up);
        }
        setSelectorDrawable(checkBox, bg, bgUp);
    }

    /**
     * A fresh StateListDrawable is built on each call, so rows never share one. The checked state
     * is added first with the "up" drawable, and the negated attribute matches the unchecked state
     * with the plain drawable.
     */
    private void setSelectorDrawable(CheckBox checkbox, Drawable dra, Drawable dra_up) {
        StateListDrawable sld = new StateListDrawable();
        int[] state_checked = new int[]{android.R.attr.state_checked};
        int[] state_no_checked = new int[]{-android.R.attr.state_checked};

        sld.addState(state_checked, dra_up);
        sld.addState(state_no_checked, dra);
        checkbox.setBackgroundDrawable(sld);
    }

    /**
     * 按钮显示 字样
     */
    private void setDiffirenceByType(TextView indifinityText, GetCouponsListModel.CouponItem coupon) {
        // Specify coupons and the default use usable_product; among other types, 14 to 21
        // inclusive use usable_provider and all the rest use click_to_use.
        int indifinityTextId = R.string.usable_product;
        if(CouponConst.isSpecifyCoupon(coupon.type)){
            indifinityTextId = R.string.usable_product;
        } else {
            if ((coupon.type >= 14) && (coupon.type <= 21)) {
                indifinityTextId = R.string.usable_provider;
            } else {
                indifinityTextId = R.string.click_to_use;
            }
        }
        indifinityText.setText(mContext.getString(indifinityTextId));
        // Types 5, 7, 8 and 12 hide the button with INVISIBLE, which keeps its space in the
        // layout.
        indifinityText.setVisibility(
                (5 == coupon.type || 7 == coupon.type || 8 == coupon.type || 12 == coupon.type)
                        ? View.INVISIBLE
                        : View.VISIBLE
        );
    }

    /**
     * 从列表中 移除 ITEM
     */
    private void removeItem(GetCouponsListModel.CouponItem item) {

        // Removes only the first element whose couponTypeId equals the given one, where
        // TextUtils.equals also counts two nulls as equal. Removing through the iterator avoids a
        // ConcurrentModificationException inside the loop.
        for (Iterator<GetCouponsListModel.CouponItem> iterator = this.mData.iterator();
             iterator.hasNext(); ) {
            GetCouponsListModel.CouponItem couponItem = iterator.next();

            if (TextUtils.equals(item.couponTypeId, couponItem.couponTypeId)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 除 ITEM 掉的同时 检测 title 移除
     */
    public void remove(GetCouponsListModel.CouponItem item, boolean checkBrid) {
        GetCouponsListModel.CouponItem parendNode = null;
        int groupIndex = 0;
        removeItem(item);

        // With checkBrid set, counts the coupon rows still under the removed item's storeId and
        // remembers that store's header row. For example, deleting a store's only coupon leaves a
        // count of 0, so its title row is removed as well.
        if (checkBrid) {

            for (GetCouponsListModel.CouponItem couponItem : mData) {
                if (item.storeId == couponItem.storeId) {
                    if (!couponItem.isStoreTitle) {
                        groupIndex++;
                    } else {
                        parendNode = couponItem;
                    }
                }
            }

            if (groupIndex < 1) {
                mData.remove(parendNode);
            }
        }

        // Refreshes the whole list, because up to two rows, a coupon and its header, may have been
        // removed at once.
        notifyDataSetChanged();
    }
}
