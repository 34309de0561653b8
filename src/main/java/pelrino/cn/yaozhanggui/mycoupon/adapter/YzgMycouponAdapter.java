/*
 * Renders one coupon row per CouponItem. getView inflates a row and caches its ViewHolder in the
 * tag only when no recycled view is given, then rewrites every view from the item. Rows show a
 * count badge above one coupon, a validity range and a new or expired badge. Types 12 and 13 show
 * a discount in place of a price, types 7 and 8 get the blue background, and types 11 and 13 show
 * the provider button. Every branch sets both states of its view, because a recycled row keeps
 * whatever the previous item left.
 */
package pelrino.cn.yaozhanggui.mycoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.DecimalUtil;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;
import pelrino.cn.yaozhanggui.mycoupon.model.GetCouponsListModel;

public class YzgMycouponAdapter extends ArrayAdapter<GetCouponsListModel.CouponItem> {

	public YzgMycouponAdapter(Context context) {
		// The adapter starts empty; the activity fills it with addAll.
		super(context, R.layout.yzg_mycoupon_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.yzg_mycoupon_item, null);
			// The holder is stored as the tag, so recycled rows skip the findViewById lookups.
			convertView.setTag(new ViewHolder(convertView));
		}
		final GetCouponsListModel.CouponItem coupon= getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		initializeViews(coupon, holder);
		initListener(coupon, holder);
		return convertView;
	}

	private void initializeViews(final GetCouponsListModel.CouponItem coupon,
			ViewHolder holder) {
		ImageLoaderHelper.displayImage(coupon.providerLogo,
				holder.ivYzgMycouponLogo, R.drawable.default_store_bang);
		if (1 < coupon.couponCount) {
			// A couponCount of 3 shows "有3张"; a count of 1 or less hides the badge.
			holder.tvYzgMycouponNum.setText("有" + coupon.couponCount + "张");
			holder.tvYzgMycouponNum.setVisibility(View.VISIBLE);
		} else {
			holder.tvYzgMycouponNum.setVisibility(View.GONE);
		}
		holder.tvYzgMycouponTitle.setText(coupon.title);
		holder.tvYzgMycouponDesc.setText(coupon.note);
		// Multiplying by 1000L forces long arithmetic. For example, 1,500,000,000 × 1000 =
		// 1,500,000,000,000, far above the int limit of 2,147,483,647.
		String timeStart = DateUtil.TimeFormat(coupon.beginTime * 1000L, "yyyy-MM-dd");
		String timeEnd = DateUtil.TimeFormat(coupon.duetime * 1000L, "yyyy-MM-dd");
		holder.tvYzgMycouponTime.setText("有效期: " + timeStart + "至" + timeEnd);

		
		holder.tvYzgMycouponProviderName.setText(coupon.providerName);
		// dateState 0 shows the new badge and 1 the expired badge; any other value hides it.
		if(0 == coupon.dateState){
			holder.ivYzgMycouponDatestate.setImageResource(R.drawable.yzg_mycoupon_new);
			holder.ivYzgMycouponDatestate.setVisibility(View.VISIBLE);
		} else if(1 == coupon.dateState){
			holder.ivYzgMycouponDatestate.setImageResource(R.drawable.yzg_mycoupon_expire);
			holder.ivYzgMycouponDatestate.setVisibility(View.VISIBLE);
		}else{
			holder.ivYzgMycouponDatestate.setVisibility(View.GONE);
		}
		//根据类别设置不同的折扣
		if (12 == coupon.type
				|| 13 == coupon.type) {
			// The currency symbol is hidden here. If getSmallDiscount returns 5 the suffix reads
			// ".5折", and if it returns 0 the suffix is just "折".
			holder.tvYzgMycouponRmbsymbol.setVisibility(View.GONE);
			holder.tvYzgMycouponMomey.setText(""+CouponFactory.getBigDiscount(coupon.discount));
			int smalldiscount = CouponFactory.getSmallDiscount(coupon.discount);
			holder.tvYzgMycouponDiscount.setText(0<smalldiscount?"."+smalldiscount+"折":"折");
		} else {
			holder.tvYzgMycouponRmbsymbol.setVisibility(View.VISIBLE);
			// Prices are formatted with the "#" pattern, and the suffix is cleared so a recycled
			// discount row leaves no "折".
			holder.tvYzgMycouponMomey.setText(DecimalUtil.FormatMoney(coupon.price, "#"));
			holder.tvYzgMycouponDiscount.setText("");
		}
		
		if (7 == coupon.type
				|| 8 == coupon.type) {
			// Only types 7 and 8 are blue; every other type gets the orange background.
			holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.yzg_mycoupon_bg_blue);
		}else{
			holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.yzg_mycoupon_bg_orage);
		}
		if (11 == coupon.type
				|| 13 == coupon.type) {
			holder.tv_yzg_mycoupon_gotoprovider_btn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so row layout is the same for
			// all types.
			holder.tv_yzg_mycoupon_gotoprovider_btn.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener(final GetCouponsListModel.CouponItem coupon,
			ViewHolder holder) {
	}

	/**
	 * Holds the row's child views, which are looked up once when the row is inflated.
	 */
	protected class ViewHolder {
		private ImageView ivYzgMycouponLogo;
		private TextView tvYzgMycouponNum;
		private TextView tvYzgMycouponTitle;
		private TextView tvYzgMycouponProviderName;
		private TextView tvYzgMycouponDesc;
		private TextView tvYzgMycouponTime;
		private TextView tvYzgMycouponRmbsymbol;
		private TextView tvYzgMycouponMomey;
		private TextView tvYzgMycouponDiscount;
		private ImageView ivYzgMycouponDatestate;
		private View tv_yzg_mycoupon_gotoprovider_btn;
		private LinearLayout ll_yzg_mycoupon_item;

		public ViewHolder(View convertView) {
			super();
			this.ll_yzg_mycoupon_item = (LinearLayout) convertView.findViewById(R.id.ll_yzg_mycoupon_item);
			this.ivYzgMycouponLogo = (ImageView) convertView.findViewById(R.id.iv_yzg_mycoupon_logo);
			this.tvYzgMycouponNum = (TextView)convertView.findViewById(R.id.tv_yzg_mycoupon_num);
			this.tvYzgMycouponRmbsymbol = (TextView)convertView.findViewById(R.id.tv_yzg_mycoupon_rmbsymbol);
			this.tvYzgMycouponMomey = (TextView)convertView.findViewById(R.id.tv_yzg_mycoupon_momey);
			this.tvYzgMycouponDiscount = (TextView)convertView.findViewById(R.id.tv_yzg_mycoupon_discount);
			this.tvYzgMycouponProviderName = (TextView)convertView.findViewById(R.id.tv_yzg_mycoupon_provider_name);
			this.tvYzgMycouponTitle = (TextView) convertView.findViewById(R.id.tv_yzg_mycoupon_title);
			this.tvYzgMycouponDesc = (TextView)convertView.findViewById(R.id.tv_yzg_mycoupon_desc);
			this.tvYzgMycouponTime = (TextView)convertView.findViewById(R.id.tv_yzg_mycoupon_time);
			// The button is kept as a plain View because only its visibility changes.
			this.tv_yzg_mycoupon_gotoprovider_btn = convertView.findViewById(R.id.tv_yzg_mycoupon_gotoprovider_btn);
			this.ivYzgMycouponDatestate = (ImageView) convertView.findViewById(R.id.iv_yzg_mycoupon_datestate);
		}
	}
}
