/*
 * Shows a group-buy product detail page for the wholesale id passed in the launching intent.
 * onCreate reads the id, binds every view once through ViewHolder and wires the listeners. Each
 * onResume calls refreshPage, which shows a loading dialog and requests the detail; on success the
 * model is stored in mGrouponDetailModel and passed to setView, which fills in prices, progress,
 * countdown, drug and provider data and the join button. Click handlers and the helper builders
 * read that shared field. A one-second TickTimer drives the countdown widget: it is started from
 * the detail status and stopped on pause, when the countdown ends and on destroy.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.joinstore.business_scope.activity.MyBusinessScopeActivity;
import pelrino.cn.joinstore.business_scope.net.ScopeWebHelper;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponDetailModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.groupon.widget.GroupDrugDetailLayout;
import pelrino.cn.yaocaigou.component.groupon.widget.GroupStoreEnterLayout;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponProductDetailRecordBar;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponProductDetailTimeCounter;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponSharePopupWindow;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.util.YCGProductDetailHelper;
import pelrino.cn.yaocaigou.component.productdetail.widget.YCGProductDetailNavbar;
import pelrino.cn.yaocaigou.component.productdetail.widget.YCGProductScrollView;

/**
 * 拼团商品详情页面
 */

public class GrouponProductDetailActivity extends BaseActivity{

	/**
	 * Intent extra key for the wholesale id; getIntentParam reads it with -1 as the missing-value
	 * default.
	 */
	public static final String ID = "ID_GroupProductDetailActivity";
	/**
	 * Created in setView only when a recent-buyer tip is present and has not been shown yet, and
	 * used to post the delayed show and hide of that tip.
	 */
	public MyHandler mMyHandler;
	/**
	 * Holds the activity only through a weak reference; in this file it is used just to post
	 * delayed runnables.
	 */
	public static class MyHandler extends Handler{
		public WeakReference<GrouponProductDetailActivity> mActivity;
		public MyHandler(GrouponProductDetailActivity activity){
			mActivity = new WeakReference<>(activity);
		}
	}
	public ViewHolder mViewHolder;
	public GrouponDetailModel mGrouponDetailModel;
	/**
	 * Read from the intent in getIntentParam and passed to the detail request, the share popup and
	 * the confirm-order screen.
	 */
	public int wholesaleId;
	/**
	 * Built in initView with a 1000 ms period and the countdown widget as its ticker, so each tick
	 * advances the displayed countdown by one second.
	 */
	public BaseTimer timer = null;
	/**
	 * Set to false when the first tip runnable runs, so refreshes from later onResume calls no
	 * longer schedule the tip.
	 */
	public boolean isFirstTimeShow = true;
	/**
	 * Caches each view the page touches, looked up once from the inflated layout; it must be built
	 * after setContentView, or every lookup returns null.
	 */
	public static class ViewHolder{
		public TextView tvWhoBuy;
		public LinearLayout llBuyTips;//每十分钟一个人拼团的浮层
		public RelativeLayout rl_group_detail_content;
		public LinearLayout contentRootLayout;
		public LinearLayout buttomRootLayout;
		public YCGProductScrollView mScrollView;
		public AdSlideBanner mAdSlideBanner;
		public LinearLayout mButtonContainer;
		public YCGProductDetailNavbar mNavbar;
		public GrouponProductDetailTimeCounter countTimer;
		public TextView tvGrouponPrice;
		public TextView tvNormalPrice;
		public TextView tvGrouponNumbers;
		public TextView tvGrouponTitle;
		public ProgressBar usedBar;
		public TextView tvGrouponBeginAndLeftNumbers;
		public TextView tvUsedPercent;
		public GrouponProductDetailRecordBar mGrouponRecordBar;
		public GroupDrugDetailLayout drugDetailsInfo;
		public LinearLayout llShare;
		public LinearLayout llStore;
		public LinearLayout ll_groupon_record_rule;
		public TextView tvJoin;
		public LinearLayout llDeliveryContainer;
		public TextView tvDeliveryPolicy;
		public View popupWindowBackGround;
		public GroupStoreEnterLayout widgetGroupStoreEnterLayout;

		/**
		 * Lookups run against the activity's current content view, so the layout ids must exist in
		 * activity_groupon_product_detail.
		 */
		public ViewHolder(Activity activity){
			rl_group_detail_content = (RelativeLayout) activity.findViewById(R.id.rl_group_detail_content);
			contentRootLayout = (LinearLayout) activity.findViewById(R.id.groupon_detail_root_layout);
			buttomRootLayout = (LinearLayout) activity.findViewById(R.id.ll_groupon_detail_buttom);
			llBuyTips = (LinearLayout) activity.findViewById(R.id.ll_groupon_detail_tips);
			tvWhoBuy = (TextView) activity.findViewById(R.id.tv_someone_already_buy);
			mScrollView = (YCGProductScrollView) activity.findViewById(R.id.groupon_scrollview);
			mAdSlideBanner = (AdSlideBanner) activity.findViewById(R.id.groupon_promotion_advertising);
			mButtonContainer = (LinearLayout) activity.findViewById(R.id.ll_groupon_button_container);
			mNavbar = (YCGProductDetailNavbar) activity.findViewById(R.id.nav_groupon_product_detail);
			countTimer = (GrouponProductDetailTimeCounter) activity.findViewById(R.id.groupon_product_detail_timer);
			tvGrouponPrice = (TextView) activity.findViewById(R.id.tv_groupon_price);
			tvNormalPrice = (TextView) activity.findViewById(R.id.tv_normal_price);
			tvGrouponNumbers = (TextView) activity.findViewById(R.id.tv_groupon_number);
			tvGrouponTitle = (TextView) activity.findViewById(R.id.tv_groupon_desc);
			usedBar = (ProgressBar) activity.findViewById(R.id.product_time_limited_bar);
			tvGrouponBeginAndLeftNumbers = (TextView) activity.findViewById(R.id.tv_groupon_start_and_left_num);
			tvUsedPercent = (TextView) activity.findViewById(R.id.tv_groupon_percent);
			mGrouponRecordBar = (GrouponProductDetailRecordBar) activity.findViewById(R.id.groupon_record);
			drugDetailsInfo = (GroupDrugDetailLayout) activity.findViewById(R.id.groupon_drug_info);
			llShare = (LinearLayout) activity.findViewById(R.id.ll_ycg_group_detail_share);
			llStore = (LinearLayout) activity.findViewById(R.id.ll_ycg_group_detail_store);
			tvJoin = (TextView) activity.findViewById(R.id.tv_groupon_join);
			popupWindowBackGround = activity.findViewById(R.id.popup_window_back);
			llDeliveryContainer = (LinearLayout) activity.findViewById(R.id.ll_groupon_delivery_container);
			tvDeliveryPolicy = (TextView) activity.findViewById(R.id.tv_goupon_delivery_policy);
			this.ll_groupon_record_rule= (LinearLayout) activity.findViewById(R.id.ll_groupon_record_rule);
			widgetGroupStoreEnterLayout = (GroupStoreEnterLayout) activity.findViewById(R.id.widget_ycg_group_store_enter_layout);
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(GrouponProductDetailActivity.class.getName());
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because ViewHolder finds its views in it.
		setContentView(R.layout.activity_groupon_product_detail);
		// When the id is missing this requests finish, but onCreate still goes on to build the
		// views and listeners.
		getIntentParam();
		initView();//初始化视图
		initListener();
		e.a.b(GrouponProductDetailActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(GrouponProductDetailActivity.class.getName());
		super.onPause();
		// Stops the countdown while the page is hidden; it only starts again when onResume reloads
		// the data and the status is 1, 2 or 3.
		if (timer != null)
			timer.stop();
		e.a.h(GrouponProductDetailActivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(GrouponProductDetailActivity.class.getName());
		super.onResume();
		//请求网络数据
		refreshPage();
		e.a.f(GrouponProductDetailActivity.class.getName());
	}

	/**
	 * Shows a loading dialog with a 30000 ms timeout and requests the detail. Cancelling the
	 * dialog finishes the activity; a timeout shows the failed-loading view, whose click calls
	 * this method again. Success hides both the loading and the failure views.
	 */
	private void refreshPage(){
		//显示加载框，超时显示加载失败页面
		LoadingDialogManager.mInstance.showLoadingDialog(this, 30000, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onTimeout() {
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, GrouponProductDetailActivity.class);
						refreshPage();
						g.a.b(v, GrouponProductDetailActivity.class);
					}
				});
			}
		});
		GrouponWebHelper.getGrouponActivityDetail(wholesaleId, new IModelResultListener<GrouponDetailModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String message, GrouponDetailModel data, List<GrouponDetailModel> listdata, String code, String msg) {
				// Stored before setView because changeButtonStatus, ChangeCountTimeBarStatus,
				// getProductDetailHelper and the click handlers read this field rather than a
				// parameter.
				mGrouponDetailModel = data;
				setView(data);
				hideLoadingView();
				hideFailedLoading();
			}

			@Override
			public void onFail(String failInfo, String message, String code) {
				hideLoadingView();
				showToast(message);
			}

			@Override
			public void onError(String error) {
				// Errors only close the loading dialog, with no message to the user.
				hideLoadingView();
			}
		});
	}

	/**
	 * For status 1, 2 or 3 the widget gets leaveTime as its remaining seconds and the timer
	 * starts; e.g. status 2 with leaveTime 90 shows 90 and counts down once a second. Any other
	 * status leaves the timer as it is.
	 */
	private void ChangeCountTimeBarStatus(){
		GrouponDetailModel.TeamBuyDetailInfo model = mGrouponDetailModel.teamBuyDetailInfo;
		switch (model.status){
			case 1:
			case 2:
			case 3:
				mViewHolder.countTimer.setCountdownSeconds(model.leaveTime);
				timer.start();
				break;
			default:
				break;
		}

	}

	/**
	 * Maps the group-buy status to the bottom button. Statuses 1 and 3 give a red button with
	 * white text; 2 gives a grey, disabled one; 4, 5, 6 and 8 replace the whole container with one
	 * centred text view and disable it; 7 shows a blocking dialog. Other values change nothing.
	 */
	@SuppressWarnings("deprecation")
	private void changeButtonStatus(int status){
		switch (status){
			case 1:
				mViewHolder.tvJoin.setBackgroundColor(getResources().getColor(R.color._ed3f14));
				StringUtils.setTextColor(this, R.color.white, mViewHolder.tvJoin);
				// The RMB symbol resource and the price are joined and parsed as HTML, so entities
				// in the symbol string render as characters; e.g. price 12.5 shows the symbol
				// followed by 12.5.
				mViewHolder.tvJoin.setText(Html.fromHtml(getResources().getString(R.string.symbol_of_RMB) + mGrouponDetailModel.teamBuyDetailInfo.price+""));
				break;
			case 2:
				mViewHolder.tvJoin.setBackgroundColor(getResources().getColor(R.color._dbdbdb));
				StringUtils.setTextColor(this, R.color._999999, mViewHolder.tvJoin);
				mViewHolder.tvJoin.setText(Html.fromHtml(getResources().getString(R.string.symbol_of_RMB) + mGrouponDetailModel.teamBuyDetailInfo.price+""));
				mViewHolder.tvJoin.setEnabled(false);
				break;
			case 3:
				mViewHolder.tvJoin.setBackgroundColor(getResources().getColor(R.color._ed3f14));
				StringUtils.setTextColor(this, R.color.white, mViewHolder.tvJoin);
				mViewHolder.tvJoin.setText(Html.fromHtml(getResources().getString(R.string.symbol_of_RMB) + mGrouponDetailModel.teamBuyDetailInfo.price+""));
				break;
			case 4:
			case 5:
				// Removing all children takes tvJoin out of the layout, so only the new text view
				// and the container's colour show from here on.
				mViewHolder.mButtonContainer.removeAllViews();
				TextView tv = new TextView(this);
				tv.setText("");
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setTextSize(16);
				mViewHolder.mButtonContainer.addView(tv);
				mViewHolder.mButtonContainer.setGravity(Gravity.CENTER);
				mViewHolder.mButtonContainer.setBackgroundColor(getResources().getColor(R.color._60d2a3));
				mViewHolder.mButtonContainer.setEnabled(false);
				break;
			case 6:
				mViewHolder.mButtonContainer.removeAllViews();
				TextView tv_un_join = new TextView(this);
				tv_un_join.setText("");
				tv_un_join.setTextColor(getResources().getColor(R.color.white));
				tv_un_join.setTextSize(16);
				mViewHolder.mButtonContainer.addView(tv_un_join);
				mViewHolder.mButtonContainer.setGravity(Gravity.CENTER);
				mViewHolder.mButtonContainer.setBackgroundColor(getResources().getColor(R.color._a3a3a3));
				mViewHolder.mButtonContainer.setEnabled(false);
				break;
			case 7:
				UniversalDialog universalDialog = new UniversalDialog(this);
				universalDialog.setTitleBarVisibility(false);
				// Tells the user this group-buy is not open in their region; the dialog is not
				// cancelable, so only its confirm button closes it.
				universalDialog.setContent("抱歉，本拼团活动暂未开通您的区域。");
				universalDialog.setCancelable(false);
				universalDialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog dialog, View view) {
						// The listener is set just before dismiss, so closing the group-buy list
						// page and moving to the purchase home screen happen only after the dialog
						// has closed.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// 关闭我的拼团页面
								TITApplication.mInstance.FinishActivity(MyGroupBuyActivity.class);
								//跳转到药采购
								YCGManager.enterYCGHome(GrouponProductDetailActivity.this,YaoCaiGouActivity.DEFAULT_TAB_INDEX);
							}
						});
						dialog.dismiss();
					}
				});
				universalDialog.show();
				break;
			case 8:
				mViewHolder.mButtonContainer.removeAllViews();
				TextView tv_sellout = new TextView(this);
				tv_sellout.setText("");
				tv_sellout.setTextColor(getResources().getColor(R.color.white));
				tv_sellout.setTextSize(16);
				mViewHolder.mButtonContainer.addView(tv_sellout);
				mViewHolder.mButtonContainer.setGravity(Gravity.CENTER);
				mViewHolder.mButtonContainer.setBackgroundColor(getResources().getColor(R.color._a3a3a3));
				mViewHolder.mButtonContainer.setEnabled(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Wraps the product logo as the only banner entry, so the banner always has a single page.
	 */
	private List<AdListDetailModel> getAdListDetailModel(GrouponDetailModel.TeamBuyDetailBaseInfo model){
		List<AdListDetailModel> list = new ArrayList<>();
		AdListDetailModel adListDetailModel = new AdListDetailModel();
		adListDetailModel.imgUrl = model.logo;
		list.add(adListDetailModel);
		return list;
	}

	private void getIntentParam(){
		wholesaleId = getIntent().getIntExtra(ID, -1);
		// -1 is the default above, so any launch without the extra ends here.
		if (wholesaleId == -1) finish();
	}

	/**
	 * Copies the provider fields into a ProductDetail; the assessment fields are copied only when
	 * providerAssessDTO is non-null. If model itself is null the first read throws, the catch logs
	 * it and an empty ProductDetail is returned.
	 */
	private ProductDetail getProductDetail(GrouponDetailModel.TeamBuyDetailProviderInfo model){
		ProductDetail productInfo = new ProductDetail();
		try{
			productInfo.providerlogo = model.providerLogo;
			productInfo.providername = model.providerName;
			productInfo.provider_inware_sold2 = model.provider_inware_sold;
			productInfo.providerid = model.providerId;
			productInfo.deliveryProviderName = model.deliveryProviderName;
			productInfo.providertype = model.providerType;
			productInfo.business_type = model.businessType;

			GrouponDetailModel.TeamBuyDetailProviderInfo.ProviderAssessDTO providerAssessDTO = model.providerAssessDTO;
			if (providerAssessDTO != null) {
				productInfo.isFlagShipStore = providerAssessDTO.flagShipStore;
				productInfo.unitedAssess = providerAssessDTO.unitedAssess;
				productInfo.unitedAssessGrade = providerAssessDTO.unitedAssessGrade;
				productInfo.unitedAssessGradeColor = providerAssessDTO.unitedAssessGradeColor;
				productInfo.userAssess = providerAssessDTO.userAssess;
				productInfo.userAssessGrade = providerAssessDTO.userAssessGrade;
				productInfo.userAssessGradeColor = providerAssessDTO.userAssessGradeColor;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return productInfo;
	}

	private YCGProductDetailHelper getProductDetailHelper(GrouponDetailModel.TeamBuyDetailDrugInfo model){
		YCGProductDetailHelper productDetailHelper = new YCGProductDetailHelper();
		// Provider data comes from the stored model, not from the drug-info parameter, so the
		// field must already be set.
		productDetailHelper.setProductDetail(getProductDetail(mGrouponDetailModel.teamBuyDetailProviderInfo));
		// Batch, pack, date and tip fields are filled only when price info exists; the pack counts
		// become strings by concatenation, e.g. midPack 10 becomes "10".
		if(model.drugPriceInfo != null){
			productDetailHelper.getProductDetail().batchId = model.drugPriceInfo.batchId;
			productDetailHelper.getProductDetail().midPack = model.drugPriceInfo.midPack+"";
			productDetailHelper.getProductDetail().prodDate = model.drugPriceInfo.prodDate;
			productDetailHelper.getProductDetail().recommended_price = model.drugPriceInfo.recommendedPrice;
			productDetailHelper.getProductDetail().expireDate = model.drugPriceInfo.validDate;
			productDetailHelper.getProductDetail().wholePack = model.drugPriceInfo.wholePack+"";
			productDetailHelper.getProductDetail().productInfoTips = model.drugPriceInfo.productInfoTips;
			productDetailHelper.getProductDetail().productDetailTips = model.drugPriceInfo.productDetailTips;
		}
		productDetailHelper.getProductDetail().tcmInfo = model.tcmInfo;
		productDetailHelper.getProductDetail().tcmWebUrl = model.tcmWebUrl;
		// 药品信息
		productDetailHelper.getProductDetail().druginfo = new ProductDetail.DrugInfo();
		productDetailHelper.getProductDetail().druginfo.adverse_reactions = model.teamBuyDetailSingleSaleTypeDrugInfo.adverse_reactions;
		productDetailHelper.getProductDetail().druginfo.approval = model.teamBuyDetailSingleSaleTypeDrugInfo.approval;
		productDetailHelper.getProductDetail().druginfo.component = model.teamBuyDetailSingleSaleTypeDrugInfo.component;
		productDetailHelper.getProductDetail().druginfo.contraind = model.teamBuyDetailSingleSaleTypeDrugInfo.contraind;
		productDetailHelper.getProductDetail().druginfo.drugname = model.teamBuyDetailSingleSaleTypeDrugInfo.drugname;
		productDetailHelper.getProductDetail().druginfo.drugreports = model.teamBuyDetailSingleSaleTypeDrugInfo.drugreports;
		productDetailHelper.getProductDetail().druginfo.guidemess = model.teamBuyDetailSingleSaleTypeDrugInfo.guidemess;
		productDetailHelper.getProductDetail().druginfo.indication = model.teamBuyDetailSingleSaleTypeDrugInfo.indication;
		productDetailHelper.getProductDetail().druginfo.manufacturer = model.teamBuyDetailSingleSaleTypeDrugInfo.manufacturer;
		productDetailHelper.getProductDetail().druginfo.routeid = model.teamBuyDetailSingleSaleTypeDrugInfo.routeid;
		productDetailHelper.getProductDetail().druginfo.specification = model.teamBuyDetailSingleSaleTypeDrugInfo.specification;

		return productDetailHelper;
	}
	private void initListener(){
		mViewHolder.mScrollView.setOnScrollListener(new YCGProductScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// The banner is set to null in onDestroy, so scroll events arriving after that are
				// ignored.
				if (mViewHolder.mAdSlideBanner == null) {
					return;
				}

				int h = mViewHolder.mAdSlideBanner.getHeight();
				// The navbar opacity follows how far the banner has been scrolled past: with
				// banner height 600, scrollY 150 gives 0.25, and any scrollY above 600 gives 1.0.
				// Negative overscroll values are clamped to 0 below.
				double f = ((scrollY > h ? 1.0D : ((scrollY * 1.0D) / h)));
				if (f < 0) {
					f = 0;
				}

				mViewHolder.mNavbar.setNavAlphaPercent(f);
			}
		});
		mViewHolder.mAdSlideBanner.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void OnPageClick(View v, AdListDetailModel model) {
				// The list holds only the logo, so the index is 0 when the clicked page's url
				// equals the logo and -1 otherwise.
				ArrayList<String> imageSrcs = new ArrayList<>();
				imageSrcs.add(mGrouponDetailModel.teamBuyDetailBaseInfo.logo);
				int currentIndex = imageSrcs.indexOf(model.imgUrl);

				Intent it = new Intent(GrouponProductDetailActivity.this,DisplayLargeImageActivity.class);
				it.putExtra("src", imageSrcs);
				it.putExtra("index", currentIndex);
				GrouponProductDetailActivity.this.startActivity(it);
			}
		});

		mViewHolder.countTimer.setOnCountDownEndedListener(new GrouponProductDetailTimeCounter.OnCountDownEndedListener() {
			@Override
			public void onEnded() {
				// When the countdown reaches zero the timer is stopped and the page reloaded, so
				// the status reported by the server replaces the ended countdown.
				timer.stop();
				refreshPage();
			}
		});

		mViewHolder.llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, GrouponProductDetailActivity.class);
				final GrouponSharePopupWindow window = new GrouponSharePopupWindow(GrouponProductDetailActivity.this, wholesaleId);
				// The popup's own background dimming is turned off; instead the page's overlay
				// view is switched by the show and dismiss callback below.
				window.setIsNeedSetBackgroundAlpha(false);//取消告诉ACTIVITY是否显示遮罩层
				window.setOnShowDismissPopupWindow(new NeedBgPopupWindow.OnShowAndDismissListener() {
					@Override
					public void onShowAndDismiss(boolean isShow) {
						if (isShow){
							mViewHolder.popupWindowBackGround.setVisibility(View.GONE);
						}else{
							mViewHolder.popupWindowBackGround.setVisibility(View.VISIBLE);
						}
					}
				});
				window.show();
				g.a.b(v, GrouponProductDetailActivity.class);
			}
		});

		mViewHolder.llStore.setOnClickListener(view -> {
			// Ignores repeated quick taps and does nothing until a detail with provider info has
			// loaded.
			if (FastClickDetectUtil.isFastClick()) return;
			if (mGrouponDetailModel == null || mGrouponDetailModel.teamBuyDetailProviderInfo == null) return;
			BusinessStoreManager.startBusinessStore(view.getContext(),mGrouponDetailModel.teamBuyDetailProviderInfo.providerId);
			// Tracks a providerClick event carrying the wholesale id, wholesale name and provider
			// id after the store page is opened.
			YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
					.addProperties("wholesaleId", mGrouponDetailModel.teamBuyDetailBaseInfo.wholesaleid)
					.addProperties("wholesaleDrugName",mGrouponDetailModel .teamBuyDetailBaseInfo.wholesalename)
					.addProperties("providerId", mGrouponDetailModel.teamBuyDetailProviderInfo.providerId)
					.addProperties("source", "")
					.setAction("")
					.setCategory("providerClick")
					.build());
		});
		/**
		 * 拼团规则点击
		 */
		mViewHolder.ll_groupon_record_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, GrouponProductDetailActivity.class);
				if(FastClickDetectUtil.isFastClick()){
					// The closing call is repeated before the early return, so both calls are
					// still made as a pair on a fast click.
					g.a.b(v, GrouponProductDetailActivity.class);
					return;
				}
				// The rules screen opens only after a detail has loaded.
				if(mGrouponDetailModel!=null){
					YCGGrouponManager.enterGroupRuleActivity(v.getContext(),mGrouponDetailModel.teamBuyDetailRuleInfo);
				}
				g.a.b(v, GrouponProductDetailActivity.class);
			}
		});
	}
	private void initView(){
		mViewHolder = new ViewHolder(this);
		// Content and bottom bar stay hidden until setView has filled them, so a failed first load
		// never shows empty placeholders.
		mViewHolder.contentRootLayout.setVisibility(View.GONE);
		mViewHolder.buttomRootLayout.setVisibility(View.GONE);
		timer = new TickTimer(1000);
		timer.addTicker(mViewHolder.countTimer);
		// The light status bar flag and setStatusBarColor need API 23; from there the content is
		// drawn behind a transparent status bar, and fitsSystemWindows pads the content so it is
		// not covered.
		if (Build.VERSION.SDK_INT >= 23) {
			Window window = this.getWindow();
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.setStatusBarColor(Color.TRANSPARENT);
			mViewHolder.rl_group_detail_content.setFitsSystemWindows(true);
		}
		// Opens the swipe-to-close behaviour for this page.
		openSwipeBack();//打开侧滑关闭界面
	}

	private void setView(GrouponDetailModel model){
		//广告
		mViewHolder.mAdSlideBanner.set(getAdListDetailModel(model.teamBuyDetailBaseInfo));
		//拼团名字
		mViewHolder.tvGrouponTitle.setText(model.teamBuyDetailBaseInfo.wholesalename);
		//拼团价格

		StringUtils.appendAndSetText(new StringBuilder().append(getResources().getString(R.string.symbol_of_RMB)), model.teamBuyDetailInfo.price, mViewHolder.tvGrouponPrice);
		// Both prices are written as the RMB symbol followed by the price string.
		StringUtils.appendAndSetText(new StringBuilder().append(getResources().getString(R.string.symbol_of_RMB)), model.teamBuyDetailInfo.oldPrice, mViewHolder.tvNormalPrice);
		mViewHolder.tvNormalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Prices arrive as strings and are parsed as doubles; the struck-through original price is
		// hidden when it is 0 or lower than the group price, e.g. oldPrice "8.00" against price
		// "10.00". A non-numeric string throws NumberFormatException here.
		if (Double.parseDouble(model.teamBuyDetailInfo.oldPrice) == 0 || Double.parseDouble(model.teamBuyDetailInfo.oldPrice) < Double.parseDouble(model.teamBuyDetailInfo.price)){
			mViewHolder.tvNormalPrice.setVisibility(View.GONE);
		}
		//拼团次数
		StringUtils.appendTwoAndSetText(new StringBuilder().append(model.teamBuyDetailInfo.teamBuySuccessAmount), model.teamBuyDetailBaseInfo.unit, "", mViewHolder.tvGrouponNumbers);
		//已拼 或 开团 0
		if (model.teamBuyDetailInfo.leaveAmountBeforeSuccess == 0 || model.teamBuyDetailInfo.status == 6){
			// When nothing is left to reach success, or the status is 6, the line shows the
			// minimum amount and the amount already bought; otherwise it shows the minimum amount
			// and the amount still needed, e.g. minAmount 10 with 3 left shows 10 and 3, each with
			// the unit.
			StringUtils.appendAndSetText(new StringBuilder().append(model.teamBuyDetailInfo.minAmount).append(model.teamBuyDetailBaseInfo.unit).append("").append(model.teamBuyDetailInfo.alreadyBuy), model.teamBuyDetailBaseInfo.unit, mViewHolder.tvGrouponBeginAndLeftNumbers);
		} else {
			StringUtils.appendAndSetText(new StringBuilder().append(model.teamBuyDetailInfo.minAmount).append(model.teamBuyDetailBaseInfo.unit).append("").append(model.teamBuyDetailInfo.leaveAmountBeforeSuccess), model.teamBuyDetailBaseInfo.unit, mViewHolder.tvGrouponBeginAndLeftNumbers);
		}
		//进度

		StringUtils.appendNumberAndSetText(new StringBuilder(),model.teamBuyDetailInfo.progress,"",mViewHolder.tvUsedPercent);
		// The same progress value drives both the percentage text and the progress bar.
		mViewHolder.usedBar.setProgress(model.teamBuyDetailInfo.progress);
		//倒计时状态切换
		ChangeCountTimeBarStatus();
		// Runs after ChangeCountTimeBarStatus, so the widget gets its status and success time once
		// its seconds are set.
		mViewHolder.countTimer.setStatus(model.teamBuyDetailInfo.status, model.teamBuyDetailInfo.successTime);
		//数据
		mViewHolder.mGrouponRecordBar.setData(model);
		//商品详细信息
		if (model.teamBuyDetailDrugInfo != null){
			mViewHolder.drugDetailsInfo.setData(getProductDetailHelper(model.teamBuyDetailDrugInfo));
		}

		// The store entry is shown only for providerType 1 and is hidden in every other case,
		// including missing provider info.
		if (model.teamBuyDetailProviderInfo != null && model.teamBuyDetailProviderInfo.providerType == 1){
			mViewHolder.widgetGroupStoreEnterLayout.setVisibility(View.VISIBLE);
			mViewHolder.widgetGroupStoreEnterLayout.setProviderId(model.teamBuyDetailProviderInfo.providerId);
		}else{
			mViewHolder.widgetGroupStoreEnterLayout.setVisibility(View.GONE);
		}


		//如果经营范围判断失败

		if(!model.busiScopeInStore){
			//参团按钮不可用，展示上传证件
			mViewHolder.tvJoin.setBackgroundColor(getResources().getColor(R.color._f5f5f5));
			// When the business scope check fails the join button becomes an upload-certificate
			// prompt. A click asks the server for a tip; code "40001" opens a dialog with the
			// returned data as text, a cancel button and a button that opens the business scope
			// screen.
			mViewHolder.tvJoin.setText(R.string.text_click_uploading_certificate);
			StringUtils.setTextColor(this, R.color._333333, mViewHolder.tvJoin);
			mViewHolder.tvJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					g.a.a(v, GrouponProductDetailActivity.class);
				    showLoadingView();
					// The wholesale id is taken from the model captured by this setView call, not
					// from the intent.
					ScopeWebHelper.wsBusiScopeTip(model.teamBuyDetailBaseInfo.wholesaleid, new IModelResultListener() {
						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							hideLoadingView();
							if(resultModel.code.equals("40001")){

								final UniversalDialogV2 universalDialogV2=new UniversalDialogV2(v.getContext());
								universalDialogV2.setContentText(resultModel.data.toString());
								universalDialogV2.setTitleVisible(false);
								universalDialogV2.addButton("取消", 0, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										g.a.a(v, GrouponProductDetailActivity.class);
										universalDialogV2.dismiss();
										g.a.b(v, GrouponProductDetailActivity.class);
									}
								});
								universalDialogV2.addButton("去上传", 2, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										g.a.a(v, GrouponProductDetailActivity.class);
										universalDialogV2.dismiss();
										// The dialog is closed first, then the business scope
										// screen is opened from the clicked view's context.
										MyBusinessScopeActivity.newInstance(v.getContext());
										g.a.b(v, GrouponProductDetailActivity.class);
									}
								});
								universalDialogV2.show();

							}
							return false;

						}

						@Override
						public void onSuccess(String message, Object data, List listdata, String code, String msg) {

						}

						@Override
						public void onFail(String failInfo, String message, String code) {

						}

						@Override
						public void onError(String error) {
							// An error only closes the loading dialog shown before the request.
							hideLoadingView();
						}
					});
					g.a.b(v, GrouponProductDetailActivity.class);

				}
			});
		} else {
			// When the scope check passes the button is styled by status, and a click opens order
			// confirmation with the minimum amount as the quantity.
			changeButtonStatus(model.teamBuyDetailInfo.status);
			mViewHolder.tvJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, GrouponProductDetailActivity.class);
					// Reads the stored model at click time, so the minimum amount comes from the
					// latest refresh.
					YCGGrouponManager.enterGrouponConfirmOrderActivity(GrouponProductDetailActivity.this, wholesaleId, mGrouponDetailModel.teamBuyDetailInfo.minAmount);
					g.a.b(v, GrouponProductDetailActivity.class);
				}
			});
		}

		//配送政策
		if (model.teamBuyDetailProviderInfo == null || CommonUtil.isStringEmpty(model.teamBuyDetailProviderInfo.deliveryPolicy)){
			// The delivery section is hidden when provider info is missing or its policy text is
			// empty.
			mViewHolder.llDeliveryContainer.setVisibility(View.GONE);
		}else{
			mViewHolder.llDeliveryContainer.setVisibility(View.VISIBLE);
			mViewHolder.tvDeliveryPolicy.setText(model.teamBuyDetailProviderInfo.deliveryPolicy);
		}

		// The recent-buyer tip appears 1500 ms after the data is set and is hidden 3000 ms later,
		// so it is visible from about 1.5 s to 4.5 s after loading; it is scheduled only while
		// isFirstTimeShow is still true.
		if(CommonUtil.isStringNotEmpty(model.teamBuyDetailInfo.someOneAlreadyTeamBuyInTenMin) && isFirstTimeShow){
		    mViewHolder.tvWhoBuy.setText(Html.fromHtml(model.teamBuyDetailInfo.someOneAlreadyTeamBuyInTenMin));
            mMyHandler = new MyHandler(this);
		    mMyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirstTimeShow = false;
                    mViewHolder.llBuyTips.setVisibility(View.VISIBLE);
                    mMyHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewHolder.llBuyTips.setVisibility(View.GONE);
                        }
                    },3000);
                }
            },1500);
        }

		// Content is revealed only after every field above has been filled.
		mViewHolder.contentRootLayout.setVisibility(View.VISIBLE);
		mViewHolder.buttomRootLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only defers to the base class; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown in case onPause did not already stop it.
		if (timer != null)
			timer.stop();
		mViewHolder.mAdSlideBanner.stopPlay();
		// Setting the banner to null makes the scroll listener return early for any event after
		// destruction.
		mViewHolder.mAdSlideBanner = null;
	}
}
