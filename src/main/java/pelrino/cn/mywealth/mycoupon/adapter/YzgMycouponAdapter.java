/*
 * Binds coupon records to list rows for an ArrayAdapter-backed list. getView reuses or inflates a
 * row and caches its child views in a ViewHolder stored as the view tag. initializeViews then
 * fills the row from the CouponItem, and setDiffrent lets subclasses adjust it last. The coupon
 * type picks the background, the checkbox image pair (through setColorStyle and
 * setSelectorDrawable), the price or discount layout and the action button text (through
 * setDiffirenceByType). The only per-row state kept across rebinds is the item's isDescVisible
 * flag, which a click on the title row toggles.
 */
package pelrino.cn.mywealth.mycoupon.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.coupon.model.CouponConst;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mywealth.mycoupon.model.GetCouponsListModel.CouponItem;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class YzgMycouponAdapter extends ArrayAdapter<CouponItem> {
	/**
	 * Colour styles understood by setColorStyle; any other value leaves both checkbox drawables
	 * null.
	 */
	public static final int	STYLE_BLUE		= 1;
	public static final int	STYLE_RED		= 2;
	public static final int	STYLE_YELLOW	= 3;
	public static final int	STYLE_GREEN		= 4;

	public YzgMycouponAdapter(Context context) {
		super(context, R.layout.yzg_mycoupon_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponItem item = getItem(position);

		ViewHolder vh;
		// A recycled row already carries its ViewHolder as tag, so inflation and the findViewById
		// lookups run only for new rows.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.yzg_mycoupon_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}

		// Both paths read the holder back from the tag, so any convertView handed in must carry a
		// ViewHolder tag or this cast fails.
		vh = (ViewHolder) convertView.getTag();
		initializeViews(item, vh);
		// Runs after initializeViews on every bind, including recycled rows, so a subclass
		// override always lands on top of the default binding.
		setDiffrent(vh);
		return convertView;
	}
	/**
	 * 初始化不同界面的视图差异
	 * @param vh
	 */
	public void setDiffrent(ViewHolder vh){};
	/**
	 * 初始化视图
	 * 
	 * @param vh
	 */
	private void initializeViews(final CouponItem item, final ViewHolder holder) {
		holder.ivYzgMycouponLogo.setScaleType(1);
		holder.ivYzgMycouponLogo.setDrawType(5);
		ImageLoaderHelper.displayImage(item.providerLogo, holder.ivYzgMycouponLogo, R.drawable.default_image);
		// A count above 1 shows the count badge and switches to the "_more" background variant,
		// with the same type branches in both halves; for example type 11 with couponCount 3 shows
		// 3 on the bus_more background in yellow style.
		if (item.couponCount > 1) {
			holder.tvYzgMycouponNum.setText(item.couponCount + "");
			holder.tvYzgMycouponNum.setVisibility(View.VISIBLE);
			if (item.type == 5
					|| item.type == 12) {// 全场秒杀
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_all_more);
				setColorStyle(holder, STYLE_RED);
			} else if (item.type == 11
					|| item.type == 13) {// 配送秒杀
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_bus_more);
				setColorStyle(holder, STYLE_YELLOW);
			} else if (CouponConst.isSpecifyCoupon(item.type)) {// 指定商品秒杀
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_spe_more);
				setColorStyle(holder, STYLE_GREEN);
			} else {// 其他类别
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_course_more);
				setColorStyle(holder, STYLE_BLUE);
			}
		} else {
			// Hiding the badge here matters for recycled rows whose previous item showed a count.
			holder.tvYzgMycouponNum.setVisibility(View.GONE);
			if (item.type == 5
					|| item.type == 12) {// 全场秒杀
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_all);
				setColorStyle(holder, STYLE_RED);
			} else if (item.type == 11
					|| item.type == 13) {// 配送秒杀
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_bus);
				setColorStyle(holder, STYLE_YELLOW);
			} else if (CouponConst.isSpecifyCoupon(item.type)) {// 指定商品秒杀
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_spe);
				setColorStyle(holder, STYLE_GREEN);
			} else {
				// 其他
				holder.ll_yzg_mycoupon_item.setBackgroundResource(R.drawable.mywealth_mycoupon_bg_course);
				setColorStyle(holder, STYLE_BLUE);// 默认为浅蓝色
			}
		}

		// 首标题

		if (CouponConst.isSpecifyCoupon(item.type)) {
			holder.tvYzgMycouponProviderName.setText(item.title);
			holder.tvYzgMycouponTitle.setText(item.note);
		} else {
			holder.tvYzgMycouponProviderName.setText(item.providerName);
			holder.tvYzgMycouponTitle.setText(item.title);
		}

		// 时间
		String begin = DateUtil.TimeFormat(item.beginTime * 1000L, "yyyy.MM.dd");
		String due = DateUtil.TimeFormat(item.duetime * 1000L, "yyyy.MM.dd");

		// Both times are multiplied by 1000L in long arithmetic, which cannot overflow int, and
		// formatted as yyyy.MM.dd; the row shows them joined by a hyphen.
		holder.tvYzgMycouponTime.setText(begin + "-" + due);

		// date state
		holder.ivYzgMycouponDatestate.setWholesaleListDefault();
		// setWholesaleListDefault resets the label before each bind; states 0 and 1 show it with
		// different background colours, and any other state hides it.
		switch (item.dateState) {
		case 0: {
			holder.ivYzgMycouponDatestate.setText("");
			holder.ivYzgMycouponDatestate.setBgColor(getContext().getResources().getColor(R.color._2cd495));
			holder.ivYzgMycouponDatestate.setVisibility(View.VISIBLE);
		}
			break;
		case 1: {
			holder.ivYzgMycouponDatestate.setBgColor(getContext().getResources().getColor(R.color._ff7d45));
			holder.ivYzgMycouponDatestate.setText("");
			holder.ivYzgMycouponDatestate.setVisibility(View.VISIBLE);
		}
			break;
		default:
			holder.ivYzgMycouponDatestate.setVisibility(View.GONE);
			break;
		}
		// 折扣
		if (5 == item.type
				|| 7 == item.type
				|| 8 == item.type
				|| 11 == item.type
				|| 14 == item.type
				|| 16 == item.type
				|| 18 == item.type
				|| 20 == item.type
				|| 22 == item.type) {
			// Only the listed types show the symbol view and the price formatted with the "#"
			// pattern; every other type takes the else branch and shows formatDiscount of the
			// discount instead.
			holder.tvYzgMycouponRmbsymbol.setVisibility(View.VISIBLE);
			holder.tv_max_desc.setVisibility(View.GONE);
			holder.tvYzgMycouponMomey.setText(com.eltetor.common.DecimalUtil.FormatMoney(item.price, "#"));
			holder.tvYzgMycouponDiscount.setText("");
		} else {
			holder.tvYzgMycouponRmbsymbol.setVisibility(View.GONE);
			holder.tv_max_desc.setVisibility(View.VISIBLE);
			holder.tvYzgMycouponMomey.setText(DecimalUtil.formatDiscount(item.discount));
			holder.tvYzgMycouponDiscount.setText("");
			if (!TextUtils.isEmpty(item.maxCashDesc)) {
				holder.tv_max_desc.setText(item.maxCashDesc);
			} else {
				// The description view made visible above is hidden again when maxCashDesc is
				// empty, so no blank text is left in the row.
				holder.tv_max_desc.setVisibility(View.GONE);
			}

		}

		// 最低优惠金额
		if (item.minPay != 0) {
			// A zero minPay hides the hint with INVISIBLE, which keeps its layout space so the
			// rest of the row does not shift.
			holder.tv_discount_money_hint.setVisibility(View.VISIBLE);
			String minPayText;
			// Amounts of 10000 or more are divided by 10000, so 30000 is shown as a count of ten
			// thousands; smaller amounts go through the int cast, which drops any fraction.
			if (item.minPay >= 10000) {
				minPayText = item.minPay / 10000 + "";
			} else {
				minPayText = (int) item.minPay + "";
			}
			holder.tv_discount_money_hint.setText("" + minPayText + "");
		} else {
			holder.tv_discount_money_hint.setVisibility(View.INVISIBLE);

		}

		// 点击事件
		holder.ll_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag lives on the item rather than on the view, so the expanded state
				// follows the data when rows are recycled; each bind replaces the listener with
				// one that captures the current item and holder.
				if (!item.isDescVisible) {
					holder.tvYzgMycouponDesc.setVisibility(View.VISIBLE);
					holder.check_expand_desc.setChecked(true);
					item.isDescVisible = true;
				} else {
					holder.tvYzgMycouponDesc.setVisibility(View.GONE);
					holder.check_expand_desc.setChecked(false);
					item.isDescVisible = false;
				}
			}
		});

		// 详情
		if (CommonUtil.isStringNotEmpty(item.note)) {
			holder.tvYzgMycouponDesc.setText(item.note);
			holder.check_expand_desc.setVisibility(View.VISIBLE);
			holder.ll_title.setEnabled(true);
			// Restores expansion from the item flag, since a recycled view may still show another
			// item's expanded state.
			if (item.isDescVisible) {
				holder.tvYzgMycouponDesc.setVisibility(View.VISIBLE);
				holder.check_expand_desc.setChecked(true);
			} else {
				holder.tvYzgMycouponDesc.setVisibility(View.GONE);
				holder.check_expand_desc.setChecked(false);

			}
		} else {
			holder.tvYzgMycouponDesc.setText("");
			// Without a note the title row is disabled, so the toggle listener set above cannot
			// open an empty description.
			holder.check_expand_desc.setVisibility(View.GONE);
			holder.tvYzgMycouponDesc.setVisibility(View.GONE);
			holder.ll_title.setEnabled(false);
		}
		
		// 根据type不同 显示、隐藏不同按钮
		setDiffirenceByType(holder, item);
	}

	/**
	 * Loads the collapsed (down) and expanded (up) checkbox images for the style and installs them
	 * on the expand checkbox, so its look follows the row's colour.
	 */
	private void setColorStyle(ViewHolder vh, int style) {
		/*
		 * 展开后 checked=》up 收起后 unchecked=》down
		 */
		Drawable down = null, up = null;
		switch (style) {
		case STYLE_BLUE: {
			down = getContext().getResources().getDrawable(R.drawable.check_box_blue);
			up = getContext().getResources().getDrawable(R.drawable.check_box_blue_up);
			break;
		}
		case STYLE_RED: {
			down = getContext().getResources().getDrawable(R.drawable.check_box_red);
			up = getContext().getResources().getDrawable(R.drawable.check_box_red_up);
			break;
		}
		case STYLE_YELLOW: {
			down = getContext().getResources().getDrawable(R.drawable.check_box_yellow);
			up = getContext().getResources().getDrawable(R.drawable.check_box_yellow_up);
			break;
		}
		case STYLE_GREEN: {
			down = getContext().getResources().getDrawable(R.drawable.check_box_green);
			up = getContext().getResources().getDrawable(R.drawable.check_box_green_up);
			break;
		}
		default:
			break;
		}
		// For an unknown style both drawables are still null when passed on.
		setSelectorDrawable(vh.check_expand_desc, down, up);
	}

	/**
	 * @Description:设置选择改变图片.
	 * @param checkbox
	 * @param normal
	 * @param select
	 */
	private void setSelectorDrawable(CheckBox checkbox, Drawable normal, Drawable select) {
		// A new StateListDrawable is built on each call, so rows never share one selector
		// instance.
		StateListDrawable drawable = new StateListDrawable();
		// Order matters, because a StateListDrawable uses the first entry that matches: checked
		// boxes show select, and the negative state_checked entry matches only unchecked ones.
		drawable.addState(new int[] { android.R.attr.state_checked }, select);
		drawable.addState(new int[] { -android.R.attr.state_checked }, normal);
		checkbox.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 根据type不同 显示、隐藏不同按钮
	 * @param item
	 * @param holder
	 */
	private void setDiffirenceByType( ViewHolder holder,final CouponItem item){
		// isSpecifyCoupon is checked before the 14 to 21 range, so a specified-product type inside
		// that range still gets the product label.
		if (CouponConst.isSpecifyCoupon(item.type)) {
			holder.tv_yzg_mycoupon_gotoprovider_btn.setText(getContext().getString(R.string.usable_product));
		}else if (item.type >= 14 && item.type <= 21) {
			holder.tv_yzg_mycoupon_gotoprovider_btn.setText(getContext().getString(R.string.usable_provider));
		} else {
			holder.tv_yzg_mycoupon_gotoprovider_btn.setText(getContext().getString(R.string.click_to_use));
		}
		// 以下类型 不显示使用按钮
		if(item.type==5
				|| item.type==7
				|| item.type==8
				|| item.type==12){
			// INVISIBLE rather than GONE keeps the button's space, and the else branch makes it
			// visible again on recycled rows.
			holder.tv_yzg_mycoupon_gotoprovider_btn.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_yzg_mycoupon_gotoprovider_btn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Holds a row's child views, looked up once when the row is created; the fields are public so
	 * setDiffrent overrides in subclasses can reach them.
	 */
	protected class ViewHolder {
		public ViewHolder(View view) {
			super();
			ll_yzg_mycoupon_item = (LinearLayout) view.findViewById(R.id.ll_yzg_mycoupon_item);			
			ivYzgMycouponLogo = (RoundedImageView) view.findViewById(R.id.iv_yzg_mycoupon_logo);
			tvYzgMycouponNum = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_num);
			tvYzgMycouponRmbsymbol = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_rmbsymbol);
			tvYzgMycouponMomey = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_momey);
			tvYzgMycouponDiscount = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_discount);
			tvYzgMycouponProviderName = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_provider_name);
			tvYzgMycouponTitle = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_title);
			tvYzgMycouponDesc = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_desc);
			tvYzgMycouponTime = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_time);
			tv_discount_money_hint = (TextView) view.findViewById(R.id.tv_discount_money_hint);
			tv_yzg_mycoupon_gotoprovider_btn = (TextView) view.findViewById(R.id.tv_yzg_mycoupon_gotoprovider_btn);			
			ivYzgMycouponDatestate = (LabelIconTextView) view.findViewById(R.id.iv_yzg_mycoupon_datestate);			
			ll_title = (LinearLayout) view.findViewById(R.id.ll_title);			
			check_expand_desc = (CheckBox) view.findViewById(R.id.check_expand_desc);
			// The base binding never changes v_shade; OthercouponAdapter's setDiffrent makes it
			// visible.
			v_shade = view.findViewById(R.id.v_shade);
			tv_max_desc = (TextView) view.findViewById(R.id.tv_max_desc);
		}
		public TextView tv_max_desc;
		public CheckBox check_expand_desc;
		public LabelIconTextView ivYzgMycouponDatestate;
		public TextView tvYzgMycouponTime;
		public TextView tvYzgMycouponDesc;
		public TextView tvYzgMycouponTitle;
		public TextView tvYzgMycouponProviderName;
		public TextView tvYzgMycouponDiscount;
		public TextView tvYzgMycouponMomey;
		public TextView tv_discount_money_hint;
		public TextView tvYzgMycouponRmbsymbol;
		public TextView tvYzgMycouponNum;
		public LinearLayout ll_title;
		public RoundedImageView ivYzgMycouponLogo;
		public TextView tv_yzg_mycoupon_gotoprovider_btn;
		public LinearLayout ll_yzg_mycoupon_item;
		public View v_shade;
	}


}
