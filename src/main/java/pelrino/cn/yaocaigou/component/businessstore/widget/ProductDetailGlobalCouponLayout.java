/*
 * Builds the global coupon entry on the product detail page: an event row that can open a
 * promotion popup, and a ticket row that opens the coupon page in a web view. setData hides the
 * whole view or its separate rows according to qcDisInfo, and fills the coupon tags. A
 * global-layout listener decides whether the event row is clickable. Popup show and dismiss states
 * are passed on through watchPopupWindowState to the listener given to
 * setOnChangePopupWindowState.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.config.AppConfig;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.productdetail.imp.OnShowAndDismissListener;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

/**
 * 商品详情的全局领券入口，包括领券区的item（每个item的文本）
 */
public class ProductDetailGlobalCouponLayout extends LinearLayout {

	public ImageView iv_getglobal_coupon;
	public LinearLayout ll_getcoupons;

	// 全局优惠的布局 ----- rl_all_favorable，内部有优惠内容 ---- tv_favorable_content
	public RelativeLayout rl_all_favorable;
	public TextView tv_favorable_content;
	public ImageView btn_show_detail;

	/**
	 * Set by setData; the click handlers and the layout listener read it, so a tap before setData
	 * finds it null.
	 */
	public ProductDetail.QcDisInfo qcDisInfo;

	public OnShowAndDismissListener onShowAndDismissListener;

	// 领券入口布局
	public LinearLayout ll_get_ticket;
	
	//优惠券之前的分割线
	public View v_dividerline;

	public ProductDetailGlobalCouponLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	/** 初始化布局 */
	private void initLayout() {
		// Inflates into this view so the findViewById lookups below can resolve the children.
		ll_getcoupons = (LinearLayout) StringUtils.inflateAndFindView(this,
				R.layout.ycg_product_detail_getglobalcoupon_enter_layout,
				this, R.id.ll_getcoupons);

		rl_all_favorable = (RelativeLayout) 
				findViewById(R.id.rl_all_favorable);
		ll_get_ticket = (LinearLayout) findViewById(R.id.ll_get_ticket);

		tv_favorable_content = (TextView) 
				findViewById(R.id.tv_favorable_content);
		btn_show_detail = (ImageView) findViewById(R.id.btn_show_detail);
		iv_getglobal_coupon = (ImageView) findViewById(R.id.iv_getglobal_coupon);
		v_dividerline = findViewById(R.id.v_dividerline);

		initListener();
	}

	private void initListener() {
		
		// A tap that is too quick is skipped; otherwise the event popup is shown for qcDisInfo.
		rl_all_favorable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ProductDetailGlobalCouponLayout.class);
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(v, ProductDetailGlobalCouponLayout.class);
					return;
				}
				//显示全局关注优惠券
				showProviderPromotion();
				g.a.b(v, ProductDetailGlobalCouponLayout.class);
			}

		});
		
		// Opens qcCouponUrl in a web view. This row is visible only when qcCouponTypeGroupId is
		// not -1.
		ll_get_ticket.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ProductDetailGlobalCouponLayout.class);
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(v, ProductDetailGlobalCouponLayout.class);
					return;
				}
				WebViewManager.enterWebView(getContext(), qcDisInfo.qcCouponUrl, true);
				g.a.b(v, ProductDetailGlobalCouponLayout.class);
			}
		});
		
		ViewTreeObserver vto2 = tv_favorable_content.getViewTreeObserver();
		// The event row starts out not clickable until the layout listener has compared the text.
		rl_all_favorable.setEnabled(false);

		// Runs after each layout pass and turns the event row's clickability and arrow on or off
		// from the text comparison below.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Layout layout = tv_favorable_content.getLayout();

				if (layout != null) {
					// Layouts that happen before setData have no data to compare against and are
					// skipped.
					if (qcDisInfo == null) {
						return;
					}
					if (!CommonUtil.isStringEmpty(layout.getText().toString())
							&& !CommonUtil.isStringEmpty(qcDisInfo.qcEventName)) {

						// The arrow and click appear only when the measured text differs from the
						// event name. setData puts the event name into tv_favorable_content.
						if (!layout.getText().toString()
								.equals(qcDisInfo.qcEventName)) {
							rl_all_favorable.setEnabled(true);
							btn_show_detail.setVisibility(View.VISIBLE);
						} else {
							rl_all_favorable.setEnabled(false);
							btn_show_detail.setVisibility(View.INVISIBLE);
						}

					}

				}

			}
		});

	}

	/**
	 * Unlike the supplier popup, the background-alpha setting is left at the popup's default.
	 */
	private void showProviderPromotion() {
		ProviderGlobalPromotPopupWindow globalPopwindow = new ProviderGlobalPromotPopupWindow(getContext());
		globalPopwindow.show(qcDisInfo);
		watchPopupWindowState(globalPopwindow);
	}

	// 监听弹窗的显示状态
	private void watchPopupWindowState(final NeedBgPopupWindow popupWindow) {
		// Reports false first, then passes on each show or dismiss state that the popup reports.
		if (onShowAndDismissListener != null) {
			onShowAndDismissListener.onPopupWindowState(false);
		}
		popupWindow
				.setOnShowDismissPopupWindow(new NeedBgPopupWindow.OnShowAndDismissListener() {
					@Override
					public void onShowAndDismiss(boolean isShowing) {
						if (onShowAndDismissListener != null) {
							onShowAndDismissListener
									.onPopupWindowState(isShowing);
						}
					}
				});
	}

	/**
	 * 设置领券布局的每一个item
	 * <br>
	 * 
	 * @param list
	 *            item的文本集合
	 */
	public void setCouponInfo(List<String> list,int coupontypeGroupId) {
		// Cleared before the empty check, so a null or empty title list removes any old tags.
		ll_getcoupons.removeAllViews();
		if (CollectionUtil.isCollectionEmpty(list)) {
			return;
		}

		for (String s : list) {
			TextView tv = new TextView(getContext());
			tv.setBackgroundResource(R.drawable.product_detail_global_coupon_tag);
			tv.setText(s);
			tv.setTextSize(10);
			tv.setTextColor(getResources().getColor(R.color.white));
			// Padding is screen width × 8 / 640 in integer math, so a 720-pixel screen gives 9
			// pixels on each side.
			tv.setPadding(AppConfig.getScreenWidth()*8/640,0,AppConfig.getScreenWidth()*8/640,0);
			tv.setGravity(Gravity.CENTER);
			tv.setLines(1);
			// Added before the parameters are read, because only then does the TextView have the
			// LinearLayout parameters the cast needs.
			ll_getcoupons.addView(tv);
			LinearLayout.LayoutParams lp  = (LayoutParams) tv.getLayoutParams();
			lp.height = StringUtils.getScaledSize(30, 640);
			lp.rightMargin  = StringUtils.getScaledSize(10, 640);
			lp.gravity = Gravity.CENTER_VERTICAL;
			tv.setLayoutParams(lp);
		}

	}

	/**
	 * 设置商品详情里面的领券入口布局
	 * <br>
	 * 
	 * @param qcdisinfo
	 *            商品优惠券信息
	 */
	public void setData(ProductDetail.QcDisInfo qcdisinfo) {
		
		this.qcDisInfo = qcdisinfo;
		
		// A null info hides the whole view and skips everything else.
		if (qcDisInfo == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// When there is no event name and the group id is -1, there is nothing to show, so the
		// view is hidden.
		if (TextUtils.isEmpty(qcDisInfo.qcEventName)
				&& qcDisInfo.qcCouponTypeGroupId == -1) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// The favorable row is shown with the event name only when one is present.
		if (TextUtils.isEmpty(qcDisInfo.qcEventName)) {
			// An empty event name hides only the event row, and the ticket row may still show.
			rl_all_favorable.setVisibility(View.GONE);
		} else {
			rl_all_favorable.setVisibility(View.VISIBLE);
			tv_favorable_content.setText(qcDisInfo.qcEventName);
		}
		
		if(qcDisInfo.qcCouponTypeGroupId == -1){
			ll_get_ticket.setVisibility(View.GONE);
			// INVISIBLE keeps the divider's space in the layout, whereas the ticket row itself is
			// GONE.
			v_dividerline.setVisibility(View.INVISIBLE);
		}else{
			ll_get_ticket.setVisibility(View.VISIBLE);
			v_dividerline.setVisibility(View.VISIBLE);
		}
		// Runs even when the group id is -1, so the tags are filled while the ticket row is
		// hidden.
		setCouponInfo(qcDisInfo.qcCouponTitles, qcDisInfo.qcCouponTypeGroupId);

	}

	/** 监听弹窗的显示状态 */
	public void setOnChangePopupWindowState(
			OnShowAndDismissListener onPopupWindowState) {
		// Only stored here; it is read when a popup is later shown or dismissed.
		this.onShowAndDismissListener = onPopupWindowState;
	}

}
