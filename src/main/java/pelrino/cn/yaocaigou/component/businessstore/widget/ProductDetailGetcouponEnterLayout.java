/*
 * Builds the product-detail coupon entry: a supplier promotion row and a coupon ticket row whose
 * tag labels are added at runtime. The constructor inflates the layout, looks up the child views
 * and wires the click and layout listeners, so setData must run before any click can use
 * providerDisInfo or couponTypeGroupIds. Tapping the ticket row fetches the unclaimed coupons over
 * the network and opens a coupon popup. Tapping the promotion row opens a promotion popup. Both
 * popups report their show and dismiss state through watchPopupWindowState to the listener given
 * to setOnChangePopupWindowState.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.imp.OnShowAndDismissListener;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

/**
 * 商品详情的领券入口，包括领券区的item（每个item的文本）
 */
public class ProductDetailGetcouponEnterLayout extends LinearLayout {

	public ImageView iv_getprovider_coupon;
	public LinearLayout ll_getcoupons;

	//特价促销的布局 ----- rl_sale_promotion，内部有促销内容 ---- tv_promot_content
	public RelativeLayout rl_sale_promotion;
	public TextView tv_promot_content;
	public ImageView btn_show_detail;

	/**
	 * Set by setData; the global-layout listener and the promotion popup both read it, and the
	 * listener does nothing while it is null.
	 */
	public ProductDetail.ProviderDisInfo providerDisInfo;

	public OnShowAndDismissListener onShowAndDismissListener;

	/**
	 * Kept from setData so a later tap on the ticket row can pass these ids to loadCouponsList.
	 */
	public List<Integer> couponTypeGroupIds;

	//领券入口布局
	public LinearLayout ll_get_ticket;

	//分割线
	public View dividerLine;

	public ProductDetailGetcouponEnterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	/** 初始化布局 */
	private void initLayout() {
		// The inflated layout is attached to this view, which is why the findViewById calls below
		// can find its children.
		ll_getcoupons = (LinearLayout) StringUtils.inflateAndFindView(this, R.layout.ycg_product_detail_getcoupon_enter_layout, this, R.id.ll_getcoupons);

		rl_sale_promotion = (RelativeLayout) findViewById(R.id.rl_sale_promotion);
		ll_get_ticket = (LinearLayout) findViewById(R.id.ll_get_ticket);
		dividerLine = findViewById(R.id.dividerLine);
		
		tv_promot_content = (TextView) findViewById(R.id.tv_promot_content);
		btn_show_detail = (ImageView) findViewById(R.id.btn_show_detail);
		iv_getprovider_coupon = (ImageView) findViewById(R.id.iv_getprovider_coupon);

		initListener();
	}

	private void initListener() {
		ll_get_ticket.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ProductDetailGetcouponEnterLayout.class);
				// A tap that FastClickDetectUtil reports as too quick is ignored, and the handler
				// still reaches g.a.b before it returns.
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(v, ProductDetailGetcouponEnterLayout.class);
					return;
				}
				// Uses the ids saved by setData; before setData runs this is null.
				loadCouponsList(couponTypeGroupIds);
				g.a.b(v, ProductDetailGetcouponEnterLayout.class);
			}

		});
		
		rl_sale_promotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ProductDetailGetcouponEnterLayout.class);
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(v, ProductDetailGetcouponEnterLayout.class);
					return;
				}
				//显示供货商关注优惠券
				showProviderPromotion();
				g.a.b(v, ProductDetailGetcouponEnterLayout.class);
			}

		});
		
		ViewTreeObserver vto2 = tv_promot_content.getViewTreeObserver();
		// The promotion row starts out not clickable, and the layout listener below decides
		// whether to turn clicking on.
		rl_sale_promotion.setEnabled(false);
		
		// Runs after every layout pass of the text view. When the laid-out text differs from
		// disNote, two tabs and disNoteDetail (the pieces setData passes in), the row becomes
		// clickable and the detail arrow is shown. When they match, the row stays disabled and the
		// arrow becomes INVISIBLE, so its space is kept.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				Layout layout = tv_promot_content.getLayout();
				
				if(layout != null){
					// Layouts can happen before setData has run, and then there is nothing to
					// compare against.
					if(providerDisInfo == null){
						return;
					}
					if(!CommonUtil.isStringEmpty(layout.getText().toString()) && !CommonUtil.isStringEmpty(providerDisInfo.disNote + "   " + providerDisInfo.disNoteDetail)){
						
						if(!layout.getText().toString().equals(providerDisInfo.disNote + "\t\t" + providerDisInfo.disNoteDetail)){
							rl_sale_promotion.setEnabled(true);
							btn_show_detail.setVisibility(View.VISIBLE);
						}else{
							rl_sale_promotion.setEnabled(false);
							btn_show_detail.setVisibility(View.INVISIBLE);
						}
						
						
					}
					
				}

			}
		});
		
	}


	private void showProviderPromotion() {
		ProviderPromotionPopupWindow providerPromotionPopupWindow = new ProviderPromotionPopupWindow(getContext());
		// Passes false to the popup's background-alpha setting before showing it.
		providerPromotionPopupWindow.setIsNeedSetBackgroundAlpha(false);
		providerPromotionPopupWindow.show(providerDisInfo);
		watchPopupWindowState(providerPromotionPopupWindow);
	}

	//监听弹窗的显示状态
	private void watchPopupWindowState(final NeedBgPopupWindow popupWindow) {
		// Reports false to the listener before hooking the popup, then forwards every later state
		// change the popup reports.
		if(onShowAndDismissListener != null){
			onShowAndDismissListener.onPopupWindowState(false);
		}
		popupWindow.setOnShowDismissPopupWindow(new NeedBgPopupWindow.OnShowAndDismissListener() {
			@Override
			public void onShowAndDismiss(boolean isShowing) {
				if(onShowAndDismissListener != null){
					onShowAndDismissListener.onPopupWindowState(isShowing);
				}
			}
		});
	}

	/**
	 * 设置领券布局的每一个item
	 *
	 * @param list item的文本集合
	 */
	public void setCouponInfo(List<String> list,List<Integer> groupCouponTypeGroupIds) {
		// The old tags are cleared before the empty check, so an empty or null list leaves no tags
		// behind.
		ll_getcoupons.removeAllViews();

		if(CollectionUtil.isCollectionEmpty(list)){
			return;
		}
		
		for(String s : list){
			TextView tv = new TextView(getContext());
			tv.setBackgroundResource(R.drawable.bg_getcoupon_tag);
			tv.setText(s);
			tv.setTextSize(10);
			tv.setTextColor(getResources().getColor(R.color.white));
			// Horizontal padding is 8/640 of the screen width, using integer division: on a
			// 1080-pixel screen it is 8640/640 = 13 pixels, with the fraction dropped.
			tv.setPadding(AppConfig.getScreenWidth()*8/640,0,AppConfig.getScreenWidth()*8/640,0);
			tv.setGravity(Gravity.CENTER);
			tv.setLines(1);
			ll_getcoupons.addView(tv);
			// The cast works only after addView, because addView gives the TextView default
			// LinearLayout parameters and before that getLayoutParams returns null.
			LinearLayout.LayoutParams lp  = (LayoutParams) tv.getLayoutParams();
			lp.height = StringUtils.getScaledSize(30, 640);
			lp.rightMargin  = StringUtils.getScaledSize(10, 640);
			lp.gravity = Gravity.CENTER_VERTICAL;
			tv.setLayoutParams(lp);
		}
	}

	/**
	 * 设置商品详情里面的领券入口布局
	 * @param providerDisInfo 供货商关注优惠券
	 * @param groupCouponTypeGroupIds 领券id
	 */
	public void setData(ProductDetail.ProviderDisInfo providerDisInfo,List<Integer> groupCouponTypeGroupIds){
		// Calling setData with a null providerDisInfo throws at the couponTitles access just
		// below.
		couponTypeGroupIds = groupCouponTypeGroupIds;
		this.providerDisInfo = providerDisInfo;
		List<String> couponTitles = this.providerDisInfo.couponTitles;
		
		//无论是 供货商关注优惠券还是优惠券，都显示分割线
		dividerLine.setVisibility(View.VISIBLE);
		
		//领券入口布局显示或者不显示
		if(CollectionUtil.isCollectionNotEmpty(this.providerDisInfo.couponTitles) && CollectionUtil.isCollectionNotEmpty(this.providerDisInfo.couponTypeGroupIds)){
			// The ticket row needs both couponTitles and couponTypeGroupIds of providerDisInfo to
			// be non-empty, but a tap sends the ids passed as the second argument.
			ll_get_ticket.setVisibility(View.VISIBLE);
			setCouponInfo(couponTitles, this.couponTypeGroupIds);

		}else{
			// The divider starts visible and either branch can hide it, so it stays shown only
			// when the ticket row and the promotion row are both visible.
			ll_get_ticket.setVisibility(View.GONE);
			//优惠券没有数据，则不显示分割线
			dividerLine.setVisibility(View.GONE);
		}

		//判断是否有特价促销
		if(!CommonUtil.isStringNotEmpty(this.providerDisInfo.disNote) && !CommonUtil.isStringNotEmpty(this.providerDisInfo.disNoteDetail)){
			// The promotion row is hidden only when both disNote and disNoteDetail are empty.
			rl_sale_promotion.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}else{
			rl_sale_promotion.setVisibility(View.VISIBLE);
			StringUtils.appendAndSetText(new StringBuilder().append(this.providerDisInfo.disNote).append("\t\t"), 
					this.providerDisInfo.disNoteDetail, tv_promot_content);
		}



	}

	/** 加载未领取的优惠券并弹出领券窗口 */
	private void loadCouponsList(List<Integer> groupCouponTypeGroupIds) {

		// Every network callback below (success, fail and error) dismisses this loading dialog.
		LoadingDialogManager.mInstance.showLoadingDialog(getContext());

		BusinessStoreWebHelper.getUnclaimedCouponsList(groupCouponTypeGroupIds, new IModelResultListener<GetUnclaimedCouponsNetModel>() {
			@Override
			public void onSuccess(String msg, GetUnclaimedCouponsNetModel model,
								  List<GetUnclaimedCouponsNetModel> models, String msgtype,
								  String type) {
				// A new popup is built for each successful load and filled from the returned
				// model.
				GetCouponPopupWindow popupWindow = new GetCouponPopupWindow(getContext());
				popupWindow.setIsNeedSetBackgroundAlpha(false);
				popupWindow.show(model);

				watchPopupWindowState(popupWindow);

				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onFail(String statusString, String msg, String resultModel) {
				// On failure the server message is shown as a short notice before the dialog is
				// closed.
				StringUtils.notifyShort(ProductDetailGetcouponEnterLayout.this, msg, 0);
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onError(String msg) {
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public boolean onGetResultModel(NetResultModel model) {
				// Returns true for every result model.
				return true;
			}
		});

	}

	/**监听弹窗的显示状态*/
	public void setOnChangePopupWindowState(OnShowAndDismissListener onPopupWindowState) {
		this.onShowAndDismissListener = onPopupWindowState;
	}

}
