/*
 * Shows a popup at the bottom of the screen titled "商家促销" (merchant promotion), with a coloured
 * label, a short note and a longer detail from a ProductDetail.ProviderDisInfo, plus a coupon list
 * backed by a GetCouponAdapter. The constructor inflates the layout and resolves the views in
 * initView. It then attaches the close handler in initListener, which needs iv_close to be set
 * already. show fills every view, anchors the popup to the bottom of the activity's decor view,
 * schedules a scroll back to the top after 500 ms, and then calls the base NeedBgPopupWindow show.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.yaocaigou.component.businessstore.adapter.GetCouponAdapter;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class ProviderPromotionPopupWindow extends NeedBgPopupWindow {
	public Activity activity;
	public final View view;
	public ScrollView sv_getcoupon;
	public ProviderPromotionPopupWindow(Context context) {
		super(context);
		// The cast throws ClassCastException for a context that is not an Activity; the window and
		// decor view used later come from this activity.
		this.activity = (Activity) context;
		view = LayoutInflater.from(context).inflate(R.layout.popupwindow_provider_promotion, null);
		setContentView(view);
		initView(view);
		initListener();
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupwindow_animation_style);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
	}

	private void initListener() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, ProviderPromotionPopupWindow.class);
				dismiss();
				g.a.b(view, ProviderPromotionPopupWindow.class);
			}
		});
	}

	public GetCouponAdapter getCouponAdapter;
	private void initView(View view) {
		lv_getcoupon = (ListView) view.findViewById(R.id.lv_getcoupon);

		iv_close = (ImageView) view.findViewById(R.id.iv_getcoupon_close);
		tv_title = (TextView) view.findViewById(R.id.tv_getcoupon_title);
		tv_desc = (TextView) view.findViewById(R.id.tv_getcoupon_desc);
		tv_promot_details = (TextView) view.findViewById(R.id.tv_promot_details);
		tv_label =  (LabelIconTextView) view.findViewById(R.id.label);
		sv_getcoupon = (ScrollView)view.findViewById(R.id.sv_getcoupon);
		// The adapter is attached here but filled only by callers, through the public
		// getCouponAdapter field.
		getCouponAdapter = new GetCouponAdapter(activity);
		lv_getcoupon.setAdapter(getCouponAdapter);

	}


	/** * 设置添加屏幕的背景透明度     * @param bgAlpha  */
	private void setBackgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}
	public ListView lv_getcoupon;
	public ImageView iv_close;
	public TextView tv_title;
	public TextView tv_desc;
	public TextView tv_promot_details;
	public LabelIconTextView tv_label;

	/**
	 * providerDisInfo must be non-null, because its fields are read directly with no check.
	 */
	public void show(ProductDetail.ProviderDisInfo providerDisInfo) {
		tv_title.setText("商家促销");
		tv_desc.setText(providerDisInfo.disNote);
		tv_promot_details.setText(providerDisInfo.disNoteDetail);
		// This is called before setText and setBgColor so that those later calls are applied on
		// top of it.
		tv_label.setWholesaleListDefault();
		tv_label.setText(providerDisInfo.disLabelWord);
		// Color.parseColor throws IllegalArgumentException for an unrecognised colour string; this
		// happens before showAtLocation, so the popup then stays hidden.
		tv_label.setBgColor(Color.parseColor(providerDisInfo.disLabelBgColor));
		showAtLocation(activity.getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);

		// The Handler binds to the calling thread's Looper, so show must run on a thread that has
		// one, such as the main thread.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				sv_getcoupon.scrollTo(0, 0);
			}
		};
		// Half a second after showing, the scroll view is moved back to its top-left position.
		handler.postDelayed(runnable, 500);

		super.show();
	}
}
