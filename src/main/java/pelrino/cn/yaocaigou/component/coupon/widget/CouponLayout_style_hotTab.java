/*
 * Builds one coupon card for the hot tab. initView inflates the layout and caches its child views
 * in a ViewHolder, and setDatas binds a ProviderCouponItem onto them in two stages. First it fills
 * the fields every card shares and sizes the image and containers. Then setDiffrence picks the
 * background, text colour and button art from the coupon's group type and status, and finishes
 * with setImgState. The two-argument constructor and setModel both store the item in model before
 * binding, so the same view can be rebound with a new item.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

/**
 * 显示优惠券的自定义view
 */
public class CouponLayout_style_hotTab extends LinearLayout {


	/**
	 * Holds the item last passed to the two-argument constructor or to setModel; it stays null
	 * when the one-argument constructor is used and setModel is never called.
	 */
	public CouponCenterModel.ProviderCouponItem model;
	public ViewHolder viewHolder;

	/**
	 * Holds the view references found once in initView, so binding never repeats findViewById;
	 * every field is filled before setDatas can run.
	 */
	class ViewHolder {

		public LinearLayout ll_root;
		public LinearLayout ll_ycg_coupon_center_item_store;
		public RoundedImageView iv_storelogo;
		public TextView tv_storename;
		public ImageView iv_couponState;
		public ImageView iv_coupondetail;
		public LinearLayout ll_coupondetail;
		public TextView tv_coupontitle;
		public TextView tv_couponamount;
		public TextView tv_couponunit;
		public TextView tv_coupondesc;
		public ImageView iv_btn;

		public ViewHolder() {}
	}

	/**
	 * Inflates the layout and caches its views but binds no data; call setModel to fill the card.
	 */
	public CouponLayout_style_hotTab(Context context) {
		super(context);
		initView();
	}

	public CouponLayout_style_hotTab(Context context, CouponCenterModel.ProviderCouponItem providerCouponItem) {
		super(context);
		// model can be assigned early, but setDatas must stay after initView because binding
		// writes into the cached views.
		this.model = providerCouponItem;
		initView();
		setDatas(model);
	}

	private void initView() {
		// Inflating with this as the root attaches the layout's content under this LinearLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.ycg_coupon_center_hottab_item_layout, this);
		viewHolder = new ViewHolder();
		viewHolder.ll_root = (LinearLayout) findViewById(R.id.ll_coupon_center_item_bg);
		viewHolder.ll_ycg_coupon_center_item_store = (LinearLayout) findViewById(R.id.ll_ycg_coupon_center_item_store);
		viewHolder.iv_storelogo = (RoundedImageView) findViewById(R.id.iv_ycg_coupon_center_item_storelogo);
		viewHolder.iv_storelogo.setScaleType(1);
		viewHolder.iv_storelogo.setDrawType(5);
		viewHolder.tv_storename = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_storename);
		viewHolder.iv_couponState = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_getted);
		viewHolder.iv_coupondetail = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_coupondetail);
		viewHolder.ll_coupondetail = (LinearLayout) findViewById(R.id.ll_ycg_coupon_center_item_coupondetail);
		viewHolder.tv_coupontitle = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupontitle);
		viewHolder.tv_couponamount = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
		viewHolder.tv_couponunit = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
		viewHolder.tv_coupondesc = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
		viewHolder.iv_btn = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_btn);
	}

	/**
	 * 根据领取状态显示状态图片
	 * @param isShow
	 */
	private void setCouponStateImgVisibility(boolean isShow) {
		// GONE rather than INVISIBLE, so a hidden state image takes no space in the layout.
		viewHolder.iv_couponState.setVisibility(isShow ? VISIBLE : GONE);
	}

	/**
	 * 公共控件填充
	 */
	private void setDatas(CouponCenterModel.ProviderCouponItem providerCouponItem) {

		// A null item returns at once and leaves every view as it was, including values from an
		// earlier bind.
		if (providerCouponItem == null) {
			return;
		}

		ImageLoaderHelper.displayImage(providerCouponItem.providerLogo, viewHolder.iv_storelogo,R.drawable.default_image);
		viewHolder.tv_storename.setText(providerCouponItem.providerName);
		viewHolder.tv_coupontitle.setText(providerCouponItem.couponName);
		viewHolder.tv_couponamount.setText(providerCouponItem.couponSize);
		viewHolder.tv_couponunit.setText(providerCouponItem.couponUnit);
		StringUtils.appendText(StringUtils.builder(""), providerCouponItem.couponNote,
				viewHolder.tv_coupondesc);

		ImageLoaderHelper.displayImage(providerCouponItem.couponImgUrl, viewHolder.iv_coupondetail,R.drawable.default_image);
		// couponImgType 1 hides the detail block and enlarges the image to a 394 by 150 banner
		// (scaleSize base 750). Any other value shows the block next to a 126 square image.
		if (providerCouponItem.couponImgType == 1) {
			viewHolder.ll_coupondetail.setVisibility(GONE);

			// The cast requires the image's parent in the layout to be a RelativeLayout; the same
			// holds for the store row and the root below.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();
			layoutParams.width = StringUtils.scaleSize(394, 750);
			layoutParams.height = StringUtils.scaleSize(150, 750);
			layoutParams.topMargin = StringUtils.scaleSize(12, 750);
			viewHolder.iv_coupondetail.setLayoutParams(layoutParams);

			ImageLoaderHelper.displayImage(providerCouponItem.couponImgUrl,viewHolder.iv_coupondetail);
		} else {
			viewHolder.ll_coupondetail.setVisibility(VISIBLE);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();
			layoutParams.width = StringUtils.scaleSize(126, 750);
			layoutParams.height = StringUtils.scaleSize(126, 750);
			layoutParams.topMargin = StringUtils.scaleSize(18, 750);
			viewHolder.iv_coupondetail.setLayoutParams(layoutParams);

			ImageLoaderHelper.displayImage(providerCouponItem.couponImgUrl,viewHolder.iv_coupondetail,R.drawable.default_image);
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.ll_ycg_coupon_center_item_store.getLayoutParams();
		layoutParams.height = StringUtils.scaleSize(82, 750);
		viewHolder.ll_ycg_coupon_center_item_store.setLayoutParams(layoutParams);

		// The root height uses scaleSize with base 720, while the other sizes in this method use
		// 750.
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)viewHolder.ll_root.getLayoutParams();
		layoutParams1.height = StringUtils.scaleSize(256, 720);
		viewHolder.ll_root.setLayoutParams(layoutParams1);

		// Type-specific styling is applied last, after the shared text and images are set.
		setDiffrence(providerCouponItem, viewHolder);
	}


	/**
	 * 组内各个控件的差异填充
	 * @param providerCouponItem
	 * @param viewHolder
	 */
	private void setDiffrence(final CouponCenterModel.ProviderCouponItem providerCouponItem, ViewHolder viewHolder) {

		if (providerCouponItem == null) {return;}

		// Group type 0, group type 1 and the range 4 to 7 each get their own background, colour
		// and button. Any other group type keeps the background, colours, button and badge
		// visibility the view already had, though setImgState below still runs.
		switch (providerCouponItem.couponTypeGroupType) {
			case 0:
				viewHolder.ll_root.setBackgroundResource(R.drawable.ycg_coupon_center_bg_bus);
				setSpecifiedTextColor(getResources().getColor(R.color._ff9449));

				// In group 0, an unreceived coupon shows the getbtn_all art when isProviderCoupons
				// is 1 and the getbtn_bus art otherwise. Both cases switch to usebtn once status
				// is non-zero.
				if (providerCouponItem.isProviderCoupons == 1) {
					if (providerCouponItem.status == 0) {
						viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_getbtn_all);
					} else {
						viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_usebtn);
					}
				} else {
					if (providerCouponItem.status == 0) {
						viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_getbtn_bus);
					} else {
						viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_usebtn);
					}
				}

				// The state badge is hidden only while status is 0. For example, status 2 shows
				// the badge with the gettag image that setImgState picks.
				setCouponStateImgVisibility(providerCouponItem.status == 0
						? false : true);

				break;
			//全球购
			case 1:
				viewHolder.ll_root.setBackgroundResource(R.drawable.ycg_couponcenter_bg_global);
				setSpecifiedTextColor(getResources().getColor(R.color._f84238));

				viewHolder.iv_btn.setImageResource(providerCouponItem.status == 0
						? R.drawable.ycg_coupon_center_red : R.drawable.ycg_coupon_center_touse_red);

				setCouponStateImgVisibility(providerCouponItem.status == 0
						? false : true);

				break;
			case 4:
			case 5:
			case 6:
			case 7:
				viewHolder.ll_root.setBackgroundResource(R.drawable.ycg_coupon_center_bg_com);
				setSpecifiedTextColor(getResources().getColor(R.color._48a3f5));
				viewHolder.iv_btn.setImageResource(providerCouponItem.status == 0
						? R.drawable.ycg_coupon_center_blue : R.drawable.ycg_coupon_center_touse_blue);
				setCouponStateImgVisibility(providerCouponItem.status == 0
						? false : true);

				break;
			default:
				break;
		}
		// Runs for every group type, so the badge image is updated even when the switch took the
		// default branch.
		setImgState(providerCouponItem.status);
	}

	/**
	 * 优惠券领取显示去使用的状态显示
	 * @param status
	 */
	private void setImgState(int status) {
		// Clears any background so only the image resource set below is drawn.
		viewHolder.iv_couponState.setBackground(null);

		// Only status 2 gets the gettag image. Every other status gets the over image, including
		// 0, where the badge is hidden.
		if (status == 2) {
			viewHolder.iv_couponState.setImageResource(R.drawable.ycg_coupon_center_gettag);
		} else {
			viewHolder.iv_couponState.setImageResource(R.drawable.ycg_couponcenter_over);
		}
	}

	/**
	 * The store name and title keep their layout colour; only the amount, unit and note are
	 * tinted.
	 */
	private void setSpecifiedTextColor(int color) {
		viewHolder.tv_couponamount.setTextColor(color);
		viewHolder.tv_couponunit.setTextColor(color);
		viewHolder.tv_coupondesc.setTextColor(color);
	}


	/**
	 * Public rebind entry point. Passing null stores null in model and leaves the views unchanged.
	 */
	public void setModel(CouponCenterModel.ProviderCouponItem item) {
		this.model = item;
		setDatas(model);
	}

}
