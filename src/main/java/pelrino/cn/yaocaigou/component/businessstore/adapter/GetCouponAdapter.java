/*
 * Binds each unclaimed coupon in an ArrayAdapter to a row of the ycg_getcoupon_item layout. It
 * caches the row's child views in a ViewHolder stored as the view tag, so recycled rows skip the
 * lookups. getView fills in the title, note, date range, value, minimum-spend hint, claim state
 * and a background chosen by coupon type. changeRemainAmount lets a caller write a new remaining
 * count into every item with a given coupon type id and redraw the list.
 */
package pelrino.cn.yaocaigou.component.businessstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.model.CouponConst;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;

/**
 * 领取优惠券列表的adapter
 */
public class GetCouponAdapter extends ArrayAdapter<GetUnclaimedCouponsNetModel.CouponItem>{
	
	/**
	 * Holds a row's child views, found once per inflated row; every field is set again on each
	 * getView because rows are reused for other items.
	 */
	class ViewHolder{
		public LinearLayout ll_coupon_bg;
		public TextView tv_symbol;
		public TextView tv_price;
		public TextView tv_discount_symbol;
		public TextView tv_title;
		public TextView tv_desc;
		public TextView tv_validtime;
		public TextView tv_btn;
		public TextView tv_discount_hint;

		public ImageView ivPickFinished;
		
		public ViewHolder(View v) {
			ll_coupon_bg = (LinearLayout) v.findViewById(R.id.ll_coupon_bg);
			tv_symbol = (TextView) v.findViewById(R.id.tv_getcoupon_price_symbol);
			tv_price = (TextView) v.findViewById(R.id.tv_getcoupon_price);
			tv_discount_symbol = (TextView) v.findViewById(R.id.tv_getcoupon_discount_symbol);
			tv_title = (TextView) v.findViewById(R.id.tv_getcoupon_title);
			tv_desc = (TextView) v.findViewById(R.id.tv_getcoupon_desc);
			tv_validtime = (TextView) v.findViewById(R.id.tv_getcoupon_validtime);

			tv_btn = (TextView) v.findViewById(R.id.tv_getcoupon_btn);
			tv_discount_hint = (TextView) v.findViewById(R.id.tv_discount_hint);
			
			ivPickFinished = (ImageView)v.findViewById(R.id.iv_coupon_pick_finished);
		}
	}
	
	/**
	 * The two-argument ArrayAdapter constructor starts with an empty list, so items must be added
	 * later through the ArrayAdapter API.
	 */
	public GetCouponAdapter(Context context) {
		super(context, R.layout.ycg_getcoupon_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// its holder in its tag.
		if(convertView == null){
			convertView = StringUtils.inflate(this, R.layout.ycg_getcoupon_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		GetUnclaimedCouponsNetModel.CouponItem item = getItem(position);

		holder.tv_title.setText(item.name);
		holder.tv_desc.setText(item.note);
		// The long literal 1000L makes each product a long, so a value such as 1700000000 does not
		// overflow int before it is formatted.
		holder.tv_validtime.setText(StringUtils.newBuilder("")
				.append(DateUtil.TimeFormat(item.beginTime * 1000L, "yyyy.MM.dd")).append("-")
				.append(DateUtil.TimeFormat(item.endTime * 1000L, "yyyy.MM.dd"))
				.toString());

		// All three optional labels are hidden first so a recycled row keeps no visibility from
		// its previous item; the branches below turn on only what this item needs.
		holder.tv_symbol.setVisibility(View.GONE);
		holder.tv_discount_symbol.setVisibility(View.GONE);
		holder.tv_discount_hint.setVisibility(View.GONE);
		
		// Types accepted by isManJanCoupon show the symbol and the price; every other type shows
		// the formatted discount followed by 折.
		if(CouponConst.isManJanCoupon(item.type)){
			holder.tv_symbol.setVisibility(View.VISIBLE);
			holder.tv_price.setText(StringUtils.concat(new StringBuilder(), item.price, ""));
		}else{
			holder.tv_discount_symbol.setVisibility(View.VISIBLE);
			holder.tv_price.setText(DecimalUtil.formatDiscount(item.discount));
			holder.tv_discount_symbol.setText("折" );
		}

		if(item.minPay != 0){
			holder.tv_discount_hint.setVisibility(View.VISIBLE);
			// Amounts of 10000 or more are shown in units of 万, e.g. 20000 gives "2万" and 25000
			// "2.5万"; smaller amounts are cast to int, so 99.5 shows as "99".
			String price = item.minPay >= 10000 ? DecimalUtil.formatMoneyWithRound(item.minPay/10000) + "万" : String.valueOf((int) item.minPay);
			holder.tv_discount_hint.setText("满" + price + "元可用");
		}

		// Both branches set both the button and the finished image, so a recycled row never shows
		// both or neither.
		if(item.remainAmount>0){
			holder.tv_btn.setText("点击领取");
			holder.tv_btn.setTextColor(Color.parseColor("#f1893c"));
			holder.tv_btn.setVisibility(View.VISIBLE);

			holder.ivPickFinished.setVisibility(View.GONE);
		}else {
			holder.tv_btn.setVisibility(View.GONE);
			holder.ivPickFinished.setVisibility(View.VISIBLE);
		}

		switch (item.type) {
			case 22:
			case 23:
				holder.ll_coupon_bg.setBackgroundResource(R.drawable.base_coupon_bg_green_related);
				break;
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				holder.ll_coupon_bg.setBackgroundResource(R.drawable.choose_coupon_bg_blue);
				break;
			case 5:
			case 12:
				holder.ll_coupon_bg.setBackgroundResource(R.drawable.choose_coupon_bg_red);
				break;
			default:
				holder.ll_coupon_bg.setBackgroundResource(R.drawable.base_coupon_bg_yellow);
				break;
		}
		
		return convertView;
	}
	
	/**
	 * Scans the whole list instead of stopping at the first match, so every entry with this
	 * couponTypeId gets the new count; notifyDataSetChanged then rebinds the rows, which swaps the
	 * button for the finished image once the count is zero.
	 */
	public void changeRemainAmount(int couponTypeId, int remainAmount) {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            if (this.getItem(i).couponTypeId == couponTypeId) {
                this.getItem(i).remainAmount = remainAmount;
            }
        }
        notifyDataSetChanged();
    }
}
