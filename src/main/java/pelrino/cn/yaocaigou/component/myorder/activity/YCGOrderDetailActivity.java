/*
 * Shows the detail screen for one wholesale purchase order, identified by an order id string
 * passed in the launching intent. onCreate checks that id and binds the views once. Each onResume
 * refetches the order detail, and setViewWithOrderDetail spreads the returned OrderDetail over the
 * status, goods, payment, invoice, refund, delivery, cash-back and bottom-button sections; a
 * follow-up request then decides whether the qualification tip shows. dataFactory holds the order
 * id and the latest OrderDetail, which the click handlers read. The timer is started on resume,
 * stopped on pause and destroyed on destroy.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.tencent.bugly.crashreport.CrashReport;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseModel;
import com.eltetor.exception.TITException;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.initaccount.widget.InitAccountByOrderDetailLayout;
import pelrino.cn.joinstore.initbusiness.InitBusinessManager;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.mywealth.mystorerebate.activity.MyStoreRebateBillActivity;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.feedback.net.FeedbackWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.dialog.YCGMyorderShareDialog;
import pelrino.cn.yaocaigou.component.myorder.factory.YCGOrderDetailBtnHelper;
import pelrino.cn.yaocaigou.component.myorder.factory.YCGOrderDetailFactory;
import pelrino.cn.yaocaigou.component.myorder.model.GetOrderExtraInfoModel;
import pelrino.cn.yaocaigou.component.myorder.model.OrderExtraInfoModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderDrugInfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderQualificationTipsLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailCashBackStatusView;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailCashbackLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailConfirmHintView;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailEnterpriseNameLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailGuideLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailInvoiceLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailMedicalReportView;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailPayinfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailRecommendLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailRefundLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailStatusLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailUserInfoLayout;
import pelrino.cn.yaocaigou.model.Model_DeliveryInfo;
import pelrino.cn.yaocaigou.model.OrderDetail;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.widgets.ComplainNChatView;
import pelrino.cn.yaocaigou.widgets.DeliveryInformationView;
import pelrino.cn.yaoshitong.YaoShiTongManager;

/**
 * 交易订单详情页
 */
public class YCGOrderDetailActivity extends BaseActivity{
	/**
	 * Intent extra key whose value is read as the order id string; getIntentParam rejects an empty
	 * value.
	 */
	public static final String INTENT_KEY_ORDER_MODEL = "order_model";
	
	/**
	 * Shared state: the order id is set once in getIntentParam, and the OrderDetail is replaced
	 * after every successful fetch and every accepted result from the drug-list screen. Click
	 * handlers read it at click time, so they see the most recent detail.
	 */
	public YCGOrderDetailFactory dataFactory = new YCGOrderDetailFactory();
	//界面控件类
	public ViewHolder viewHolder;
	
	/**
	 * Created in onCreate with 1000 and handed to the status layout for unpaid orders together
	 * with leaveTime. Started in onResume, stopped in onPause and destroyed in onDestroy.
	 */
	public BaseTimer timer;
	//是否加入了门店
	public boolean hasJoinStore = false;
	
	/**
	 * The order of steps matters. The intent is checked before setContentView, so a bad launch
	 * finishes without inflating the layout. initView must follow setContentView because
	 * ViewHolder looks the views up. No data is loaded here; the first fetch happens in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YCGOrderDetailActivity.class.getName());
		super.onCreate(savedInstanceState);
		// On a bad intent the activity finishes and returns early. The closing e.a.b call is
		// repeated on this path so it still pairs with the e.a.a call at entry.
		if( !getIntentParam()){
			finish();
			e.a.b(YCGOrderDetailActivity.class.getName());
			return;
		}
		setContentView(R.layout.yaocaigou_orderdetail);
		
		initView();
		setView();
		
		timer = new TickTimer(1000);
		
		openSwipeBack();
		e.a.b(YCGOrderDetailActivity.class.getName());
	}
	
	/**
	 * Every resume reloads the whole order, including the first one after onCreate and any return
	 * from another screen. It also restarts the timer stopped in onPause and refreshes the unread
	 * complaint count for the same order id, parsed to an int.
	 */
	@Override
	public void onResume() {
		e.a.e(YCGOrderDetailActivity.class.getName());
		super.onResume();

		fillData();

		timer.start();
		//获取我的投诉数量
		loadUnreadFeedbackRecordCount(Integer.valueOf(dataFactory.getOrderid()));
		e.a.f(YCGOrderDetailActivity.class.getName());
	}
	
	@Override
	public void onPause() {
		e.a.g(YCGOrderDetailActivity.class.getName());
		super.onPause();
		// Guarded because the timer is assigned only after onCreate passes the intent check.
		if(timer != null)
			timer.stop();
		e.a.h(YCGOrderDetailActivity.class.getName());
	}
	
	/**
	 * Returns false on any exception, and onCreate then finishes. An empty id throws TITException
	 * inside the try, so it reaches the same catch and is reported to Bugly wrapped in a
	 * YSBException. hasJoinStore becomes true only when isjoindrugstore equals "1"; any other
	 * value, such as "0", later hides the store info in setUserinfo.
	 */
	private boolean getIntentParam(){
		try {
			String strOrderId = getIntent().getStringExtra(INTENT_KEY_ORDER_MODEL);
			if(CommonUtil.isStringEmpty(strOrderId)){
				//如果为空就是错误
				throw new TITException("orderid 为空");
			}
			else{
				dataFactory.setOrderid(strOrderId);
			}
			//判断是否加入门店
			hasJoinStore = YSBUserManager.getUserInfo().isjoindrugstore.equals("1");
		} 
		catch (Exception e) {
			//入参出错，统计错误，退出该界面
			CrashReport.postCatchedException(new YSBException("入参异常", e));
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Optional sections start hidden and are shown only when the loaded data calls for them. The
	 * recommendation layout, for example, is made visible in setViewWithOrderDetail but never
	 * hidden again there, so this is its only hidden default.
	 */
	private void initView(){
		viewHolder = new ViewHolder(this);
		//默认隐藏可能没有显示的控件
		viewHolder.llYCGMyorderCashback.setVisibility(View.GONE);
		viewHolder.llYCGMyorderRecommend.setVisibility(View.GONE);
		viewHolder.deliveryInformationView.setVisibility(View.GONE);
		viewHolder.complainNChatView.setVisibility(View.GONE);
		viewHolder.widget_invoice.setVisibility(View.GONE);
	}
	
	public void setView(){
		//设置默认标题颜色
		viewHolder.navBar.setTitle("订单详情");
		viewHolder.navBar.setDefaultColorBar();

		viewHolder.confirmHintView.setVisibility(View.GONE);
	}
	
	/**
	 * The content is hidden and the loading dialog shown before the request. The success path does
	 * not dismiss the dialog itself; the follow-up extra-info request calls hideLoadingView in its
	 * callbacks. The fail and error paths dismiss it and show a retry view whose click reruns this
	 * whole method.
	 */
	public void fillData(){
		viewHolder.scrollView.setVisibility(View.GONE);
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		CaiGouWebHelper.getWholesaleOrderDetail(dataFactory.getOrderid(), new IModelResultListener<OrderDetail>() {

			@Override
			public void onSuccess(String apiName, OrderDetail model,
					List<OrderDetail> modelList, String strJsonData,
					String strDataDescription) {
				// Stored before rendering so listeners created during rendering, which read
				// dataFactory, see this detail.
				dataFactory.setOrderDetail(model);
				setViewWithOrderDetail(model);
				// Resets the scroll position to the top on each reload before the content is shown
				// again.
				viewHolder.scrollView.smoothScrollTo(0,0);
				viewHolder.scrollView.setVisibility(View.VISIBLE);
				
		    	YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
						.addProperties("orderId", model.orderInfo.orderId)
						.addProperties("status", model.orderInfo.status)
						.addProperties("orderAddTime", model.orderInfo.orderAddTime)
						.setAction("订单详情页点击")
						.setCategory("orderClick")
						.build());
		    	// The follow-up request passes the delivering flag, the order id and the provider
		    	// id of the first item in drugInfo.list.
		    	getOrderQualifDownTips(model.delivering, model.orderInfo.orderId, model.drugInfo.list.get(0).providerId);
		    }
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onFail(String apiName, String errorMsg, String strJsonData) {
				showToast(errorMsg);
				LoadingDialogManager.mInstance.dismissDialog();
				// A retry calls fillData again, which hides the content and shows the loading
				// dialog again.
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, YCGOrderDetailActivity.class);
						fillData();
						g.a.b(v, YCGOrderDetailActivity.class);
					}
				});
			}
			
			@Override
			public void onError(String errorMsg) {
				showToast(errorMsg);
				LoadingDialogManager.mInstance.dismissDialog();
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, YCGOrderDetailActivity.class);
						fillData();
						g.a.b(v, YCGOrderDetailActivity.class);
					}
				});
			}
		});
	}
	/**
	 * Sends a one-element list describing this store, provider and order. The response data map is
	 * keyed by the order id as a string: order 1024 is read under key "1024". hideLoadingView runs
	 * from onGetResultModel, onFail and onError; onSuccess only sets the tip's visibility.
	 */
	private void getOrderQualifDownTips(final boolean delivering, final int orderid, int providerId) {

		ArrayList<HashMap<String, Object>> paramsList = new ArrayList<>();
		OrderExtraInfoModel extraInfoModel = new OrderExtraInfoModel();
		extraInfoModel.storeId = YSBUserManager.getUserStoreId();
		extraInfoModel.providerId = providerId;
		extraInfoModel.orderId = orderid;
		// The map from toMap is copied into a new HashMap because the parameter list holds HashMap
		// elements.
		paramsList.add(new HashMap<>(extraInfoModel.toMap()));

		YCGMyorderWebHelper.getOrderExtraInfo(paramsList, new IModelResultListener<BaseModel>() {
			@Override
			public void onError(String errorMsg) {
				hideLoadingView();
			}

			@Override
			public void onFail(String apiName, String errorMsg, String strJsonData) {
				showToast(errorMsg);
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				return true;
			}

			@Override
			public void onSuccess(String apiName, BaseModel model, List<BaseModel> modelList,
					String strJsonData, String strDataDescription) {
				Map dataMap = model.getDataMap();
				HashMap<String, Object> orderDataMap = (HashMap<String, Object>) dataMap.get(orderid+"");
				GetOrderExtraInfoModel extraInfoModel = new GetOrderExtraInfoModel();
				extraInfoModel.setModelByMap(orderDataMap);

				// Both conditions must hold. For example, dqAcctState 1 with delivering false
				// leaves the tip GONE, and dqAcctState 0 with delivering true also leaves it GONE.
				viewHolder.qualificationTipLayout.setVisibility(extraInfoModel.dqAcctState == 1 && delivering ? View.VISIBLE : View.GONE);
			}
		});
	}
	//填充界面数据
	private void setViewWithOrderDetail(final OrderDetail model){
		// Runs on the same views after every fetch and after an accepted result from the drug-list
		// screen. Sections that can disappear are therefore set GONE in an else branch, hidden
		// first, or cleared with removeAllViews before they are refilled.
		viewHolder.llYCGMyorderStatusInfo.setOrderSn(model.orderInfo.orderSn);
		viewHolder.llYCGMyorderStatusInfo.setOrderDealtime(model.orderInfo.orderAddTime);
		// The delay message on the status layout is cleared; delay text is shown in
		// confirmHintView further down instead.
		viewHolder.llYCGMyorderStatusInfo.setDelayMsg(null);
		viewHolder.llYCGMyorderStatusInfo.setOrderStatus(model.orderInfo.status, model.orderInfo.statusLogo);
		// The timer and leaveTime are handed to the status layout only for unpaid orders.
		if(model.orderInfo.isUnPay){
			//未支付
			viewHolder.llYCGMyorderStatusInfo.setTimer(timer);
			viewHolder.llYCGMyorderStatusInfo.setOrderInfo(model.orderInfo.leaveTime);
		}
	
		setUserinfo(model.takeOverInfo);
		
		//商品信息
		viewHolder.ll_myorder_druginfo.removeAllViews();
		// Refilled after removeAllViews on the previous line, so a reload does not append a second
		// copy of the goods list.
		viewHolder.ll_myorder_druginfo.setDruginfo(model.drugInfo.list);
		viewHolder.ll_myorder_druginfo.setOnProviderItemClickListener(item -> {
			BusinessStoreManager.startBusinessStore(YCGOrderDetailActivity.this, item.providerId, "订单详情页");
		});
		// When after-sale is enabled, this opens the after-sale drug list, passing provider id 0
		// and a null name if no item is given. Otherwise it opens the drug list with the delivery,
		// the order and the whole detail, and uses request code 999 so onActivityResult can take
		// back an updated detail.
		viewHolder.ll_myorder_druginfo.setOnDeliveryDrugItemClickListener((item, deliver) -> {
			//传入参数
			if(model.hasAfter){
				YCGMyorderManager.enterMyOrderDrugListAfterSalePage(YCGOrderDetailActivity.this, model.orderInfo.orderId,
						item != null ? item.providerId : 0, item != null ? item.providerName : null);
			}else{
				Intent intent = new Intent(YCGOrderDetailActivity.this, YCGMyorderDrugListActivity.class);
				intent.putExtra("deliveryItem", deliver);
				intent.putExtra("hasAfter", model.hasAfter);
				intent.putExtra("orderId", model.orderInfo.orderId);
				intent.putExtra("providerId", item.providerId);
				intent.putExtra("providerName", item.providerName);
				intent.putExtra("deliveryFeeInfo", model.drugInfo.deliverFeeRefundInfo);
				intent.putExtra("EXTRA_ROOT_MODEL",model);

				// 999 is the code matched in onActivityResult.
				startActivityForResult(intent, 999);
			}
		});
		
		viewHolder.llYCGMyorderPayinfo.setPayinfo(model.payInfo);
		viewHolder.llYCGMyorderPayinfo.setOnPayItemClickListener(new YCGOrderDetailPayinfoLayout.OnPayItemClickListener() {
			@Override
			public void onMyBankElectronicReceiptEntranceClick() {//查看电子回单
				YCGMyorderManager.enterMYBankElectronicReceiptVoucherPage(YCGOrderDetailActivity.this, model.orderInfo.orderId);
			}
		});

		// Shown only when invoiceTypeInfo exists and its invs collection is non-empty; otherwise
		// it is hidden explicitly for reloads.
		if(model.invoiceTypeInfo != null && !CollectionUtil.isCollectionEmpty(model.invoiceTypeInfo.invs)){
			viewHolder.widget_invoice.setVisibility(View.VISIBLE);
			viewHolder.widget_invoice.setOrderId(model.orderInfo.orderId + "");
			viewHolder.widget_invoice.setInvoiceInfo(model.invoiceTypeInfo);
		}else{
			viewHolder.widget_invoice.setVisibility(View.GONE);
		}
		// Hidden first, so a reload whose order has no report does not keep the previous state;
		// re-shown only when hasDrugRport is true.
		viewHolder.medicalReportView.setVisibility(View.GONE);
		if(model.drugReportInfo != null && model.drugReportInfo.hasDrugRport){
			viewHolder.medicalReportView.setVisibility(View.VISIBLE);
			viewHolder.medicalReportView.setOnCheckReportClickListener(view -> {
				YCGMyorderManager.enterProductTestReport(view.getContext(), model.orderInfo.orderId);
			});
		}
		//销售可能会是退款中
		showRefundInfo(model.refundInfo);
		//同药提示
		if(CollectionUtil.isCollectionNotEmpty(model.recommendation)){
			viewHolder.llYCGMyorderRecommend.setRecommendation(model.recommendation);
			viewHolder.llYCGMyorderRecommend.setVisibility(View.VISIBLE);
		}

		//配送信息
		if(model.hasProcess){
			// The delivery section appears only when hasProcess is true.
			showDeliveryInfo(model);
		}
		//分享
		if(model.btnInfo.hasShareBtn){
			showShareOrder();
		}
		//售后投诉
		if(model.hasAfter){
			showAfterSale();
		}
		//delay
		if(CommonUtil.isStringNotEmpty(model.btnInfo.delayMsg) || CommonUtil.isStringNotEmpty(model.btnInfo.delayMsgTips)){
			// Shown when either delayMsg or delayMsgTips is non-empty. Both fields are turned into
			// strings by concatenation before being set.
			viewHolder.confirmHintView.setVisibility(View.VISIBLE);
			viewHolder.confirmHintView.setLeftDate(""+model.btnInfo.delayMsg);
			viewHolder.confirmHintView.setDescription(""+model.btnInfo.delayMsgTips);
		}
		//显示各种按钮
		showButtons(model);
		// The account-supplement entry appears only when openAcctInfo is present.
		if(model.orderInfo.openAcctInfo != null){
			viewHolder.initAccountByOrderDetailLayout.set(model.orderInfo.openAcctInfo);
			viewHolder.initAccountByOrderDetailLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.initAccountByOrderDetailLayout.setVisibility(View.GONE);
		}

		// Toggles the business-info row, whose click handler is set in showDeliveryInfo.
		if(model.orderInfo.hasDxQualified){
			viewHolder.rl_send_info.setVisibility(View.VISIBLE);
		}else{
			viewHolder.rl_send_info.setVisibility(View.GONE);
		}

		viewHolder.enterpriseNameLayout.setData(model.trueProviderInfo);
		showCashBackStatus(model);
	}

	/**
	 * Has two modes. For an unpaid order, a hint row shows the expected cash back. cashBackAmt
	 * "5.00" parses to 5.0, which is greater than 0, so the hint is shown; an empty or unparsable
	 * value stays 0 and keeps the hint hidden. For other orders, the status view is shown when
	 * cashBackInfo was filled from the response, and its take button starts takeOrderCashBack.
	 */
	private void showCashBackStatus(OrderDetail model) {
		// Reset here so a paid order, or a zero amount, never keeps the hint from an earlier
		// render.
		viewHolder.ll_cashBackHint.setVisibility(View.GONE);
		if(model.orderInfo.isUnPay){
			viewHolder.cashBackStatusView.setVisibility(View.GONE);
			double cashBackAmt = 0;
			try{
				// Any parse failure, including a null string, is caught and leaves the amount at
				// 0.
				cashBackAmt = Double.valueOf(model.orderInfo.cashBackAmt);
			}catch(Exception exc){
			}
			if(cashBackAmt > 0){
				viewHolder.ll_cashBackHint.setVisibility(View.VISIBLE);
				// cashBackAmtTips is used as the format pattern, and the raw amount string is its
				// argument.
				viewHolder.tv_cashBackHint.setText(String.format(model.orderInfo.cashBackAmtTips, model.orderInfo.cashBackAmt));
				// Opens a dialog with no title that cannot be cancelled. It shows cashBackTips and
				// has a single button that dismisses it.
				viewHolder.tv_cashBackHintQuestionMark.setOnClickListener(v -> {
					UniversalDialogV2 dialog = new UniversalDialogV2(this);
					dialog.setTitleVisible(false);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setContentText(model.orderInfo.cashBackTips);
					dialog.addButton("我知道了", 2, v1 -> dialog.dismiss());
					dialog.show();
				});
			}

		}else{
			// isNotSetModelByMap marks a cashBackInfo that was never filled from response data;
			// such an entry is treated like a missing one.
			if(model.cashBackInfo == null || model.cashBackInfo.isNotSetModelByMap){
				viewHolder.cashBackStatusView.setVisibility(View.GONE);
				return;
			}

			viewHolder.cashBackStatusView.setVisibility(View.VISIBLE);
			viewHolder.cashBackStatusView.setData(model.cashBackInfo);
			viewHolder.cashBackStatusView.setOnTakeOrderCashBackBtnClickListener(v -> takeOrderCashBack(model.orderInfo.orderId));
			// Tapping the status view opens the rebate bill for the provider only when tips is
			// non-empty and reason is empty.
			if(CommonUtil.isStringNotEmpty(model.cashBackInfo.tips) && CommonUtil.isStringEmpty(model.cashBackInfo.reason)){
				viewHolder.cashBackStatusView.setOnClickListener(v -> {
					MyStoreRebateBillActivity.newInstance(v.getContext(), model.cashBackInfo.providerId);
				});
			}
		}
	}

	/**
	 * A one-time guide is shown while the stored flag "order_detail_guide" is false, and the flag
	 * is set to true straight away so later visits skip it. After that, the complaint and chat
	 * handlers are attached, chat is enabled from is_im, and the complaint/chat bar is shown.
	 */
	private void showAfterSale() {
		if(!AppConfig.getUserDefault("order_detail_guide", boolean.class)){
			if(viewHolder.navBar != null && viewHolder.navBar.findViewById(R.id.ll_nav_root) != null){
				Drawable drawable = viewHolder.navBar.findViewById(R.id.ll_nav_root).getBackground();
				// A single color can be read only from a ColorDrawable; for any other background
				// the guide keeps its own status bar color.
				if(drawable instanceof ColorDrawable){
					viewHolder.ll_order_detail_guide.setStatusBarColor(((ColorDrawable) drawable).getColor());
				}
			}

			viewHolder.ll_order_detail_guide.setVisibility(View.VISIBLE);
			AppConfig.setUserDefault("order_detail_guide", true);
		}

		//投诉
		viewHolder.complainNChatView.setOnComplainClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGOrderDetailActivity.class);
				// Reads the detail from dataFactory at click time, not from when the listener was
				// created.
				AfterSaleManager.enterYCGAfterSale(YCGOrderDetailActivity.this, dataFactory.getOrderDetail());
				g.a.b(v, YCGOrderDetailActivity.class);
		    }
		});

		//聊天
		viewHolder.complainNChatView.setChatEnable(dataFactory.getOrderDetail().is_im);
		viewHolder.complainNChatView.setOnChatClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGOrderDetailActivity.class);
				OrderDetail orderDetail = dataFactory.getOrderDetail();
				OrderDetail.IMInfo imInfo = orderDetail.imInfo;
				
				// Builds the chat contact from the provider fields of imInfo and an order message
				// from the current detail.
				YaoShiTongManager.enterChat(
						YaoShiTongManager.createContact(imInfo.ps_providerid, 3, imInfo.ps_providername, imInfo.ps_providershortname, imInfo.ps_logo_url), 
						YaoShiTongManager.createOrderMsgFromGetWholesaleOrderDetailNetModel(orderDetail),
						null, 2
				);
				
				YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder().addProperties("source", "订单详情页")
	            		.setAction("进入IM聊天页面").setCategory("enterImChat").build());
				g.a.b(v, YCGOrderDetailActivity.class);
		    }
		});
		
		viewHolder.complainNChatView.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Clears the bottom bar, then rebuilds it. An unpaid order gets at most the pay view. Any
	 * other order gets buttons in a fixed order: delay receipt, remind delivery, refund detail,
	 * delivery process, confirm receipt, evaluate. Evaluate is skipped once isAlreadyEvaluate is
	 * set. The refund button uses the id of the first refund entry. Only the non-pay buttons are
	 * resized.
	 */
	private void showButtons(OrderDetail detail){
		viewHolder.llFixBottom.removeAllViews();
		
		if(detail.orderInfo.isUnPay){
			//未付款订单
			if(detail.btnInfo.hasPay){
				// The pay price comes from dataFactory; the flash-sale style is chosen when
				// isSeckill equals 1.
				View payView = YCGOrderDetailBtnHelper.createUnPayLayout(this, dataFactory.getPayPrice(), detail.orderInfo.orderId,
						detail.drugInfo.isSeckill == 1);
				viewHolder.llFixBottom.addView(payView);
			}
		}
		else{
			//延长收货
			if(detail.btnInfo.hasTakeOverDelay){
				viewHolder.llFixBottom.addView(
						YCGOrderDetailBtnHelper.createDelayReceiveBtn(this, detail)
				);
			}
			//提醒发货
			if(detail.btnInfo.hasRemind2Send){
				viewHolder.llFixBottom.addView(
						YCGOrderDetailBtnHelper.createRemindDeliveryBtn(this, detail)
				);
			}
			//退货详情
			if(detail.btnInfo.hasRefundDetail){
				viewHolder.llFixBottom.addView(
						YCGOrderDetailBtnHelper.createRefundButton(this, detail.refundInfo.get(0).refundId)
				);
			}
			//运输过程
			if(detail.btnInfo.hasShowProcess){
				viewHolder.llFixBottom.addView(
						YCGOrderDetailBtnHelper.createDeliveryDetailBtn(this, detail)
				);
			}
			//接货
			if(detail.btnInfo.hasTakeOver){
				viewHolder.llFixBottom.addView(
						YCGOrderDetailBtnHelper.createConfirmBtn(this, dataFactory.getOrderid())
				);
			}
			//评价
			if(detail.btnInfo.hasEvaluateBtn && !detail.btnInfo.isAlreadyEvaluate){
				viewHolder.llFixBottom.addView(
						YCGOrderDetailBtnHelper.createEvaluateBtn(this, dataFactory.getOrderid())
				);
			}
			
			//fix bottom button length 
			for(int i = 0; i < viewHolder.llFixBottom.getChildCount(); i++){
				// The cast holds because LinearLayout converts a child's params to its own type
				// when the child is added. Sizes scale from a 640-wide design: on a 1080-pixel
				// screen the bottom margin is 1080*20/640 = 33 after integer division, and the
				// height is 1080*60/640 = 101. Weight 1 splits the width equally among the
				// buttons.
				View view = viewHolder.llFixBottom.getChildAt(i);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.setMargins(StringUtils.scaleByScreenWidth(10, 640), StringUtils.scaleByScreenWidth(20, 640), StringUtils.scaleByScreenWidth(10, 640), AppConfig.getScreenWidth() * 20 / 640);
				lp.height = AppConfig.getScreenWidth() * 60 / 640;
				lp.weight = 1.0f;
				view.setLayoutParams(lp);
				view.setPadding(0, 0, 0, 0);
			}
		}
	}
	
	//如果是销售的订单，可能会有退款情况
	private void showRefundInfo(List<OrderDetail.RefundInfo> refundInfos){
		// A null or empty list hides the block. Otherwise the old rows are removed and one row is
		// built per refund entry, in list order, showing each payment component and the refunded
		// cash back.
		if(CollectionUtil.isCollectionEmpty(refundInfos)){
			viewHolder.llYCGMyorderRefundinfo.setVisibility(View.GONE);
			return;
		}
		viewHolder.llYCGMyorderRefundinfo.setVisibility(View.VISIBLE);
		viewHolder.llYCGMyorderRefundinfo.removeAllViews();
		
		for(OrderDetail.RefundInfo refundInfo : refundInfos){
			YCGOrderDetailRefundLayout refundLayout = new YCGOrderDetailRefundLayout(this);
			refundLayout.setRefundTitle(refundInfo.refundTitle);
			refundLayout.setConpon(refundInfo.coupon_pay);
			refundLayout.setBalance(refundInfo.local_pay);
			refundLayout.setMonthpayRefund(refundInfo.monthpay);
			refundLayout.setThird(refundInfo.thirdPayName, refundInfo.third_party_pay);
			refundLayout.setCashBackRefund(refundInfo.refundCashBack);
			
			if(refundInfos.size() >= 1){
				refundLayout.setRefundId(refundInfo.refundId);
			}
			
			viewHolder.llYCGMyorderRefundinfo.addView(refundLayout);
		}
	}
	
	/**
	 * Name and phone are joined with two spaces, so "Wang" and "555" display as "Wang  555". The
	 * GSP mark shows only when gsp_certification equals 1. Store info is hidden when the user has
	 * not joined a store, according to hasJoinStore from getIntentParam.
	 */
	private void setUserinfo(OrderDetail.TakeOverInfo userInfo){
		viewHolder.llYCGMyorderUserInfo.setUsernameAndPhone(userInfo.userName + "  " + userInfo.phone);
		viewHolder.llYCGMyorderUserInfo.setAddress(userInfo.addr);
		viewHolder.llYCGMyorderUserInfo.setStoreName(userInfo.storetitle);
		viewHolder.llYCGMyorderUserInfo.hasGSP(userInfo.gsp_certification == 1);
		
		if(!hasJoinStore)
			viewHolder.llYCGMyorderUserInfo.hideStoreInfo();
	}
	
	/**
	 * 显示分享图标
	 */
	private void showShareOrder() {
		// Puts a share icon in the navigation bar. Tapping it opens a share dialog for the current
		// order id.
		viewHolder.navBar.enableRightImageView(R.drawable.share_orange, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGOrderDetailActivity.class);
				YCGMyorderShareDialog dialog = new YCGMyorderShareDialog(YCGOrderDetailActivity.this);
				dialog.setOrderid(dataFactory.getOrderid());
				dialog.show();
				g.a.b(v, YCGOrderDetailActivity.class);
		    }
		});
	}
	//领取订单返利
	private void takeOrderCashBack(int orderId) {
		// Asks for confirmation first. Cancel just closes the dialog. Confirm shows the loading
		// dialog, sends the request and closes the confirmation right away, without waiting for
		// the reply. On success the response text is shown and fillData reloads the page, with its
		// own loading dialog. On failure or error the message is shown and the loading dialog
		// dismissed.
		UniversalDialogV2 dialog = new UniversalDialogV2(this);
		dialog.setTitleVisible(false);
		dialog.setContentText("请确认本单商品均已收货且确认无问题。领取返利后，该订单商品将不能再申请退款等售后。");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.addButton("取消", 0, v -> dialog.dismiss());
		dialog.addButton("领取返利", 2, v -> {
					LoadingDialogManager.mInstance.showLoadingDialog(this);
					YCGMyorderWebHelper.takeOrderCashBack(orderId, new IModelResultListener() {
						@Override
						public void onSuccess(String apiName, Object model, List modelList, String strJsonData, String strDataDescription) {
							showToast(strJsonData);
							fillData();
						}

						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							return true;
						}

						@Override
						public void onFail(String apiName, String errorMsg, String strJsonData) {
							showToast(errorMsg);
							LoadingDialogManager.mInstance.dismissDialog();
						}

						@Override
						public void onError(String errorMsg) {
							showToast(errorMsg);
							LoadingDialogManager.mInstance.dismissDialog();
						}
					});
					dialog.dismiss();
				});
		dialog.show();
	}
    /**
     * 获取未读投诉记录数量
     */
    public void loadUnreadFeedbackRecordCount(int orderId){
    	// Only onGetResultModel acts on the reply. When the code is "40001", data is cast to an
    	// Integer and shown as the complaint count. A failed cast is logged and the count is left
    	// unchanged. The success, fail and error callbacks do nothing.
    	FeedbackWebHelper.getUnreadMsgNum(orderId, new IModelResultListener() {
			
			@Override
			public void onSuccess(String apiName, Object model,
					List modelList, String strJsonData,
					String strDataDescription) {
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				if(resultModel.code.equals("40001")){
					try {
						int count = (Integer)resultModel.data;
						viewHolder.complainNChatView.setComplainCount(count);
					} catch (Exception e) {
						logErr(e);
					}
				}
				return false;
			}
			
			@Override
			public void onFail(String apiName, String errorMsg, String strJsonData) {

			}
			
			@Override
			public void onError(String errorMsg) {
			}
		});
    }
	
	/**
	 * Forwards every result to UMShareAPI first so share callbacks are delivered. For request 999,
	 * an OK result carrying a serializable "data" extra replaces the stored detail and re-renders
	 * the page without a network call; any other result changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 999:
			if(resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("data") != null){
				OrderDetail d = (OrderDetail) data.getSerializableExtra("data");
				dataFactory.setOrderDetail(d);
				setViewWithOrderDetail(d);
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the timer; the null check covers an activity that finished in onCreate before
		// the timer was created.
		super.onDestroy();
		if(timer != null){
			timer.destroy();
		}
	}

	/**
	 * Looks up all section views once from the activity's inflated layout. It must be built after
	 * setContentView, because the constructor calls methods on the views it finds.
	 */
	protected class ViewHolder{
		public ScrollView scrollView;
		public YSBNavigationBar navBar;
		
		public YCGOrderDetailUserInfoLayout llYCGMyorderUserInfo;
		
		public YCGOrderDetailStatusLayout llYCGMyorderStatusInfo;
		
		public ComplainNChatView complainNChatView;
		public YCGOrderDetailInvoiceLayout widget_invoice;

		public YCGOrderDetailCashbackLayout llYCGMyorderCashback;
		
		public YCGOrderDetailPayinfoLayout llYCGMyorderPayinfo;
		
		public LinearLayout llYCGMyorderRefundinfo;
		
		public YCGMyorderDrugInfoLayout ll_myorder_druginfo;
		
		public YCGOrderDetailRecommendLayout llYCGMyorderRecommend;

		public DeliveryInformationView deliveryInformationView;// 物流信息控件
		
		public LinearLayout llFixBottom;
		public YCGOrderDetailGuideLayout ll_order_detail_guide;
		//检验报告
		public YCGOrderDetailMedicalReportView medicalReportView;

		public YCGOrderDetailConfirmHintView confirmHintView;

		public InitAccountByOrderDetailLayout initAccountByOrderDetailLayout;//账户资质补充信息入口
		public TextView tv_send_businissInfo;
		public RelativeLayout rl_send_info;//业务信息

		public YCGOrderDetailEnterpriseNameLayout enterpriseNameLayout;

		public YCGOrderDetailCashBackStatusView cashBackStatusView;
		public LinearLayout ll_cashBackHint;
		public TextView tv_cashBackHint;
		public TextView tv_cashBackHintQuestionMark;
		public YCGMyorderQualificationTipsLayout qualificationTipLayout;

		public ViewHolder(Activity activity) {
			scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
			navBar = (YSBNavigationBar) activity.findViewById(R.id.navBarYCGOrderDetail);
			
			llYCGMyorderUserInfo = (YCGOrderDetailUserInfoLayout) activity.findViewById(R.id.llYCGMyorderUserInfo);
			llYCGMyorderStatusInfo = (YCGOrderDetailStatusLayout) activity.findViewById(R.id.llYCGMyorderStatusInfo);

			complainNChatView = (ComplainNChatView) activity.findViewById(R.id.yaocaigou_orderdetail_complain_chat_view);
			
			widget_invoice = (YCGOrderDetailInvoiceLayout) activity.findViewById(R.id.widget_invoice);

			llYCGMyorderCashback = (YCGOrderDetailCashbackLayout) activity.findViewById(R.id.llYCGMyorderCashback);
			
			llYCGMyorderPayinfo = (YCGOrderDetailPayinfoLayout) activity.findViewById(R.id.llYCGMyorderPayinfo);
			
			llYCGMyorderRefundinfo = (LinearLayout) activity.findViewById(R.id.llYCGMyorderRefundinfo);
			
			ll_myorder_druginfo = (YCGMyorderDrugInfoLayout) activity.findViewById(R.id.ll_myorder_druginfo);
			
			llYCGMyorderRecommend = (YCGOrderDetailRecommendLayout) activity.findViewById(R.id.llYCGMyorderRecommend);
			deliveryInformationView = (DeliveryInformationView) activity.findViewById(R.id.yaocaigou_orderdetail_delivery_information);
			llFixBottom = (LinearLayout) activity.findViewById(R.id.llFixBottom);
			ll_order_detail_guide = (YCGOrderDetailGuideLayout) activity.findViewById(R.id.ll_order_detail_guide);
			// The guide is pointed at the complaint button and root inside complainNChatView, so
			// complainNChatView must be looked up before this point.
			ll_order_detail_guide.setMarkView(complainNChatView.findViewById(R.id.yaocaigou_complain_chat_rl_complain));
			ll_order_detail_guide.setComplainRootLayout(complainNChatView.findViewById(R.id.yaocaigou_complain_chat_ll_root));

			medicalReportView = (YCGOrderDetailMedicalReportView) activity.findViewById(R.id.order_detail_v_pd_report);

			confirmHintView = (YCGOrderDetailConfirmHintView) activity.findViewById(R.id.yaocaigou_orderdetail_confirm_hint);
			//initaccount
			initAccountByOrderDetailLayout = (InitAccountByOrderDetailLayout) activity.findViewById(R.id.initAccountByOrderDetailLayout);
			tv_send_businissInfo = (TextView) activity.findViewById(R.id.tv_send_businissInfo);
			rl_send_info = (RelativeLayout) activity.findViewById(R.id.rl_send_info);
			// Hidden by default; setViewWithOrderDetail shows it only when hasDxQualified is true.
			rl_send_info.setVisibility(View.GONE);
			//企业名称
			enterpriseNameLayout = (YCGOrderDetailEnterpriseNameLayout) activity.findViewById(R.id.yaocaigou_order_detail_enterprise);

			cashBackStatusView = (YCGOrderDetailCashBackStatusView) activity.findViewById(R.id.yaocaigou_orderdetail_cash_back_status_view);

			ll_cashBackHint = (LinearLayout) activity.findViewById(R.id.yaocaigou_orderdetail_ll_cash_back_hint);
			tv_cashBackHint = (TextView) activity.findViewById(R.id.yaocaigou_orderdetail_tv_cash_back_hint);
			tv_cashBackHintQuestionMark = (TextView) activity.findViewById(R.id.yaocaigou_orderdetail_tv_cash_back_hint_question_mark);
			qualificationTipLayout = (YCGMyorderQualificationTipsLayout) findViewById(R.id.qualification_tips_layout);
		}
	}

	/**
	 * Both the logistics name and number must be empty before the delivery info is fetched from
	 * the server. Otherwise the current-state line is built locally from processInfo. In either
	 * case a click opens the delivery page and records a tracking event. The business-info button
	 * handler is attached here, so it is set only for orders that have a delivery section.
	 */
	private void showDeliveryInfo(final OrderDetail orderDetail) {
		if (CommonUtil.isStringEmpty(orderDetail.processInfo.logistics_name)
				&& CommonUtil.isStringEmpty(orderDetail.processInfo.logistics_no)) {// 如果物流名称和单号都为空，则在网络请求到的数据中取
			YCGMyorderWebHelper.getDeliveryInfos(dataFactory.getOrderid(), new IModelResultListener<Model_DeliveryInfo>() {

				@Override
				public void onSuccess(String apiName, Model_DeliveryInfo model, List<Model_DeliveryInfo> modelList, String strJsonData,
						String strDataDescription) {
					// The fetched model gets the provider short name and the qualification-missing
					// message from the detail before it is shown.
					model.providerName = dataFactory.getOrderDetail().imInfo.ps_providershortname;
					model.certLackMsg = orderDetail.orderInfo.certLackMsg;//资质缺失提示
					viewHolder.deliveryInformationView.setData(model);
				}

				@Override
				public boolean onGetResultModel(NetResultModel resultModel) {
					return true;
				}

				@Override
				public void onFail(String apiName, String errorMsg, String strJsonData) {
					showToast(errorMsg);
				}

				@Override
				public void onError(String errorMsg) {
				}
			});
		} else {
			TextView tvCurrentState = viewHolder.deliveryInformationView.tv_currentState;

			// Starts the text with the logistics name and the number label, then passes the number
			// and the current-state view to StringUtils.appendAndSetText.
			StringUtils.appendAndSetText(new StringBuilder(orderDetail.processInfo.logistics_name + " 单号："),
					orderDetail.processInfo.logistics_no, tvCurrentState);
			viewHolder.deliveryInformationView.tv_currentStateDate.setText(orderDetail.processInfo.createTime);
		}
		viewHolder.deliveryInformationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, YCGOrderDetailActivity.class);
				YCGMyorderManager.enterDeliveryInfo(YCGOrderDetailActivity.this, orderDetail);

		    	YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
						.addProperties("orderId", dataFactory.getOrderid())
						.addProperties("status", dataFactory.getOrderDetail().orderInfo.status)
						.addProperties("source", "订单详情页配送信息")
						.setAction("查看配送")
						.setCategory("getOrderDeliveryInfo")
						.build());
				g.a.b(v, YCGOrderDetailActivity.class);
			}
		});
		// Made visible on both branches, even while the server fetch is still running.
		viewHolder.deliveryInformationView.setVisibility(View.VISIBLE);

		viewHolder.tv_send_businissInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGOrderDetailActivity.class);
				// Uses the provider id from imInfo at click time.
				InitBusinessManager.enterIBSendDoc(YCGOrderDetailActivity.this, dataFactory.getOrderDetail().imInfo.ps_providerid, 2004);
				g.a.b(v, YCGOrderDetailActivity.class);
			}
		});
	}

}
