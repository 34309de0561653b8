/*
 * Shows a non-cancelable popup that advertises coupons described by JSON in an ad model. The
 * constructor parses that JSON into ADContent, sets up a title-less transparent window, then
 * builds every view in code and fixes the dialog width. Sizes are written as design units over a
 * 750-unit width and scaled by the screen width SW. Tapping a coupon row copies its routing fields
 * into CouponTypeInfoModel, hands it to CouponDispatcher, and dismisses the dialog. The close icon
 * only dismisses.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.DrawableCreator;
import com.eltetor.core.BaseModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.CouponDispatcher;
import pelrino.cn.yaocaigou.component.coupon.model.CouponTypeInfoModel;

public class YCGCouponPopupDialog extends Dialog {
	/**
	 * Fixed footnote shown under the coupon rows, telling the user the coupons were placed under
	 * "My wealth - My coupons".
	 */
	public static final String STR_DESCRIPTION = "*优惠券已放到“我的财富-我的优惠券”中";

	public ADContent mADContent;

	/**
	 * Read once at construction. For example, with SW = 1080 the header height 98 * SW / 750 is
	 * 105840 / 750, which integer division truncates to 141 pixels.
	 */
	public final int SW = AppConfig.getScreenWidth();

	public AdListDetailModel mData;
	/**
	 * Must be an Activity, because enterPageByType casts it before dispatching.
	 */
	public Context mContext;
	public LinearLayout mContent;
	public LinearLayout ll_content;
	public ImageView iv_close;
	public FrameLayout fl_header;
	public ImageView iv_header;
	public TextView tv_title;
	public LinearLayout ll_coupon;
	public TextView tv_description;

	public YCGCouponPopupDialog(@NonNull Context context, AdListDetailModel data) {
		super(context);
		mContext = context;
		mData = data;
		mADContent = new ADContent();
		// Parsing must come before init, which reads bgColor, header and coupons from mADContent.
		mADContent.setModelByJson(mData.content);

		// Runs before init because Window.requestFeature must be called before setContentView.
		initWindow();

		init();
	}

	private void init() {
		// With both disabled, the back key and outside taps do nothing; only the close icon or a
		// coupon row ends the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		mContent = new LinearLayout(mContext);
		mContent.setOrientation(LinearLayout.VERTICAL);
		{
			ll_content = new LinearLayout(mContext);
			LinearLayout.LayoutParams llp_content = StringUtils.addToLayout(mContent, ll_content,
									MATCH_PARENT, WRAP_CONTENT);
			ll_content.setLayoutParams(llp_content);
			ll_content.setOrientation(LinearLayout.VERTICAL);
			// bgColor must be a string Color.parseColor accepts, such as #RRGGBB. Otherwise
			// parsing throws and the dialog is never built.
			ll_content.setBackgroundColor(Color.parseColor(mADContent.bgColor));


			iv_close = new ImageView(mContext);

			LinearLayout.LayoutParams llp_close = StringUtils.addToLayout(mContent, iv_close,
									WRAP_CONTENT, WRAP_CONTENT);
			llp_close.gravity = Gravity.CENTER_HORIZONTAL;
			// This margin is a raw pixel count and, unlike the other sizes here, is not scaled by
			// SW.
			llp_close.topMargin = 60;
			iv_close.setLayoutParams(llp_close);
			iv_close.setImageResource(R.drawable.advertise_popup_dialog_close);
			iv_close.setOnClickListener(v -> dismiss());
			{
				fl_header = new FrameLayout(mContext);
				ll_content.addView(fl_header, new LinearLayout.LayoutParams(MATCH_PARENT, 98 *SW /750));
				{

					iv_header = new ImageView(mContext);
					// The header image fills the frame and the title is centred on top of it,
					// because both are children of the same FrameLayout.
					fl_header.addView(iv_header, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
					ImageLoaderHelper.displayImage(mData.imgUrl, iv_header);

					tv_title = new TextView(mContext);
					fl_header.addView(tv_title, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
					tv_title.setTextColor(0xfffffefe);
					tv_title.setTextSize(17);
					tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					tv_title.setText(mADContent.header);
				}
			}

			ll_coupon = new LinearLayout(mContext);
			LinearLayout.LayoutParams llp_coupon = StringUtils.addToLayout(ll_content, ll_coupon
					, MATCH_PARENT, WRAP_CONTENT);
			llp_coupon.leftMargin = 19 * SW / 750;
			llp_coupon.rightMargin = 19 * SW / 750;
			ll_coupon.setLayoutParams(llp_coupon);
			ll_coupon.setOrientation(LinearLayout.VERTICAL);

			tv_description = new TextView(mContext);
			LinearLayout.LayoutParams llp_description = StringUtils.addToLayout(ll_content, tv_description
					, WRAP_CONTENT, WRAP_CONTENT);
			llp_description.leftMargin = 19 * SW / 750;
			llp_description.topMargin = 30 * SW / 750;
			llp_description.bottomMargin = 30 * SW / 750;
			llp_description.gravity = Gravity.CENTER_HORIZONTAL;
			tv_description.setLayoutParams(llp_description);
			tv_description.setTextColor(Color.WHITE);
			tv_description.setTextSize(12);
			tv_description.setText(STR_DESCRIPTION);


			List<ADContent.Coupon> list = mADContent.coupons;
			// A null or empty coupon list leaves ll_coupon empty while the footnote still shows.
			if (list != null && list.size() > 0) {
				for (ADContent.Coupon coupon : mADContent.coupons) {
					addCoupon(coupon);
				}
			}

		}

		setContentView(mContent);

		// Called after setContentView, since it only changes the window width. With SW = 1080 that
		// is 626400 / 750, truncated to 835 pixels.
		setSize(580 * SW / 750);
	}

	/**
	 * Builds one row: an icon, a weighted centre column with the title and discount line, a thin
	 * divider, and a vertical "go use" label. The whole row is clickable.
	 */
	private void addCoupon(ADContent.Coupon coupon) {
		LinearLayout item = new LinearLayout(mContext);

		ll_coupon.addView(item);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(MATCH_PARENT,
				SW * 160 / 750);
		llp.topMargin = 20 * SW / 750;
		item.setLayoutParams(llp);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setPadding(26 * SW / 750, 0, 26 * SW / 750, 0);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setBackgroundResource(R.drawable.bg_coupon_popup_advertise);

		RoundedImageView iv_left = new RoundedImageView(mContext);
		item.addView(iv_left);
		iv_left.setLayoutParams(new LinearLayout.LayoutParams(100 * SW / 750,
				100 * SW / 750));
		iv_left.setScaleType(1);
		iv_left.setDrawType(5);
		ImageLoaderHelper.displayImage(coupon.icon, iv_left);

		LinearLayout ll_center = new LinearLayout(mContext);
		item.addView(ll_center);

		LinearLayout.LayoutParams llp_vertical = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		llp_vertical.leftMargin = 20 * SW / 750;
		llp_vertical.rightMargin = 20 * SW / 750;
		ll_center.setLayoutParams(llp_vertical);
		ll_center.setOrientation(LinearLayout.VERTICAL);

		{
			TextView tv_title = new TextView(mContext);
			ll_center.addView(tv_title);
			tv_title.setTextColor(0xff333333);
			tv_title.setTextSize(14);
            // Long titles stay on one line and are cut with an ellipsis at the end.
            tv_title.setSingleLine();
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_title.setText(coupon.title);
		}

		LinearLayout ll_discount = new LinearLayout(mContext);
		ll_center.addView(ll_discount);
		ll_discount.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll_discount.setOrientation(LinearLayout.HORIZONTAL);
		ll_discount.setGravity(Gravity.BOTTOM);
		{

			TextView tv_rmb = new TextView(mContext);
			ll_discount.addView(tv_rmb);
			tv_rmb.setTextColor(0xfffd372f);
			tv_rmb.setTextSize(11);
			tv_rmb.setText(DecimalUtil.getRmbSymbol(mContext));

			TextView tv_val = new TextView(mContext);
			ll_discount.addView(tv_val);
			tv_val.setTextColor(0xfffd372f);
			tv_val.setTextSize(28);
			tv_val.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_val.setText(coupon.discount);

			TextView tv_zhe = new TextView(mContext);
			ll_discount.addView(tv_zhe);
			tv_zhe.setTextColor(0xfffd372f);
			tv_zhe.setTextSize(11);
			tv_zhe.setText("折");

			// the listed types show the currency symbol, all others the discount mark
			int type = coupon.type;
			// Exactly one marker survives: type 5 hides 折 and shows the currency symbol before the
			// value, while type 1 hides the symbol and keeps 折.
			if (5 != type && 7 != type && 8 != type && 11 != type && 14 != type && 16 != type && 18 != type
					&& 20 != type && 22 != type) {
				tv_rmb.setVisibility(View.GONE);
			} else {
				tv_zhe.setVisibility(View.GONE);
			}

			View v_space = new View(mContext);
			ll_discount.addView(v_space);
			// A zero-width spacer with weight 1 pushes tv_desc to the right end of the discount
			// line.
			v_space.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1.0f));

			TextView tv_desc = new TextView(mContext);
			ll_discount.addView(tv_desc);
			tv_desc.setPadding(10 * SW / 750, 0, 10 * SW / 750, 0);
			tv_desc.setTextColor(0xff808080);
			tv_desc.setTextSize(11);
			tv_desc.setText(coupon.desc);
		}

		View v_line = new View(mContext);
		item.addView(v_line);
		// A 2-pixel-wide column that spans the full row height and separates the centre column
		// from the right label.
		v_line.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
		v_line.setBackground(new DrawableCreator.Shape()
				.stroke(0xfffec0ba, 2, 2, 10).build());

		TextView tv_right = new TextView(mContext);
		item.addView(tv_right);
		LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(
				WRAP_CONTENT, WRAP_CONTENT);
		// A width of one em makes "去使用" wrap one character per line, so it reads vertically.
		tv_right.setEms(1);
        tv_right.setLayoutParams(llp_right);
		tv_right.setGravity(Gravity.CENTER);
		tv_right.setTextColor(0xfffe5144);
		tv_right.setTextSize(13);
		tv_right.setText("去使用");
		// Dispatch happens before dismiss, while the dialog's context is still in use.
		item.setOnClickListener(v -> {
			enterPageByType(coupon);
			dismiss();
		});
	}

	/**
	 * A null coupon is ignored. Otherwise the routing fields are copied one-to-one into the
	 * dispatcher's model.
	 */
	private void enterPageByType(ADContent.Coupon coupon) {
		if (coupon == null) {
			return;
		}
		int type = coupon.type;
		CouponTypeInfoModel model = new CouponTypeInfoModel();
		model.type = coupon.type;
		model.partnerType = coupon.partnerType;
		model.tagName = coupon.tagName;
		model.tagId = coupon.tagId;
		model.providerId = coupon.providerId;
		model.providerIdList = coupon.providerIdList;

		// A context that is not an Activity makes this cast throw ClassCastException.
		CouponDispatcher.onclickDispatch((Activity) mContext, model);
	}

	private void initWindow() {
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		// The transparent background lets only the views built in init show, with no default
		// dialog frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private void setSize(int width) {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copies the current window attributes first, so only the width changes and the other
		// settings are kept.
		lp.copyFrom(dialogWindow.getAttributes());
		lp.width = width;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Filled by setModelByJson from the ad's JSON content. coupons may be null, which init
	 * tolerates.
	 */
	public static class ADContent extends BaseModel {
		public String bgColor;
		public String header;
		public List<Coupon> coupons;

		/**
		 * type picks the currency symbol or the discount mark in the row, and is passed to the
		 * dispatcher together with partnerType and the tag and provider fields.
		 */
		public static class Coupon extends BaseModel {
			public String icon;
			public String title;
			public int type;
			public String desc;
			public String discount;
			public int partnerType;
			public String tagName;
			public int tagId;
			public int providerId;
			public List<String> providerIdList;
		}
	}
}
