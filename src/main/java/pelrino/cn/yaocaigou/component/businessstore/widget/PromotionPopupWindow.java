/*
 * Builds a popup anchored to the bottom of the screen that shows one promotion's label, note and
 * detail over a dimmed activity window. The constructor inflates the layout and looks up its views
 * in initView. It then attaches click handlers in initListener, which must come second because the
 * handlers use the fields that initView assigns. show fills the views from a ProviderDisInfo, pins
 * the popup to the bottom of the decor view and lowers the activity window's alpha. The dismiss
 * override sets alpha back to 1, so dimming and closing always happen as a pair.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.ProviderDisInfo;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class PromotionPopupWindow extends PopupWindow {
	public Activity activity;
	public final View view;
	public PromotionPopupWindow(Context context) {
		super(context);
		// The cast throws ClassCastException unless the popup is built with an Activity, and both
		// show and setBackgroundAlpha rely on that activity's window.
		this.activity = (Activity) context;
		view = LayoutInflater.from(context).inflate(R.layout.ycg_promotion_popupwindow, null);
		setContentView(view);
		initView(view);
		initListener();
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupwindow_animation_style);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);

		// Sets a background drawable that wraps no bitmap, so nothing is painted behind the
		// inflated content.
		setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
	}

	private void initListener() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, PromotionPopupWindow.class);
				dismiss();
				g.a.b(view, PromotionPopupWindow.class);
			}
		});

		// The top area is sized in initView to fill the space above the content, so a tap there
		// closes the popup in the same way as the close icon.
		ll_ycg_promotion_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, PromotionPopupWindow.class);
				dismiss();
				g.a.b(view, PromotionPopupWindow.class);
			}
		});
	}

	private void initView(View view) {
		ll_ycg_promotion_top = view.findViewById(R.id.ll_ycg_promotion_top);

		iv_close = (ImageView) view.findViewById(R.id.iv_promotion_close);
		tv_label = (LabelIconTextView) view.findViewById(R.id.tv_label);
		tv_desc = (TextView) view.findViewById(R.id.iv_promotion_desc);
		tv_detail = (TextView) view.findViewById(R.id.iv_promotion_detail);

		// The cast assumes the top area's parent in the inflated layout is a LinearLayout; any
		// other parent type makes this line throw ClassCastException.
		LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams) ll_ycg_promotion_top.getLayoutParams();
		// The top area fills whatever the screen height leaves after a block sized at 690/640 of
		// the screen width; e.g. 1080x1920 gives 1920 - 1164 = 756 px. On wide screens this is held
		// at 0.
		lp.height = Math.max(0, activity.getResources().getDisplayMetrics().heightPixels - activity.getResources().getDisplayMetrics().widthPixels * 690 / 640);
		ll_ycg_promotion_top.setLayoutParams(lp);

	}


	/** * 设置添加屏幕的背景透明度     * @param bgAlpha  */
	private void setBackgroundAlpha(float bgAlpha){
		// This changes the alpha of the whole activity window, not of the popup; show passes 0.5
		// and dismiss passes 1.0.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs on every dismiss call, including from both click handlers, so the activity does not
		// stay at half alpha after the popup is gone.
		setBackgroundAlpha(1.0f);
	}

	public ImageView iv_close;
	public LabelIconTextView tv_label;
	public TextView tv_desc;
	public TextView tv_detail;
	public View ll_ycg_promotion_top;

	/**
	 * providerDisInfo must be non-null. Color.parseColor throws IllegalArgumentException if
	 * bgColor is not a colour string it recognises, and that happens before showAtLocation, so the
	 * popup then stays hidden.
	 */
	public void show(ProviderDisInfo providerDisInfo) {
		tv_label.setWholesaleListDefault();
		tv_label.setText(providerDisInfo.word);
		tv_label.setBgColor(Color.parseColor(providerDisInfo.bgColor));

		tv_desc.setText(providerDisInfo.disNote);
		tv_detail.setText(providerDisInfo.disNoteDetail);
		showAtLocation(activity.getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
		// Dimming is applied after the popup is on screen and is undone only by the dismiss
		// override above.
		setBackgroundAlpha(0.5f);
	}
}
