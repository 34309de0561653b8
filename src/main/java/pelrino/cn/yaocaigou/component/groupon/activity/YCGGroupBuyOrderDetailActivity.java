/*
 * Shows the detail page of one group-buy order, identified by the order id string passed in the
 * launching Intent. onCreate checks that id and the user's joined-store flag, then inflates the
 * layout, binds the widgets through ViewHolder and creates a one-second TickTimer. Every onResume
 * refetches the order through GrouponWebHelper and starts the timer, and onPause stops it. A
 * successful response is spread over the status, consignee, drug, remark, payment, refund and
 * bottom-button widgets by setViewWithOrderDetail. Errors and failures show a retry view whose
 * click runs fillData again.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.bugly.crashreport.CrashReport;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.exception.TITException;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.initaccount.widget.InitAccountByOrderDetailLayout;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.groupon.OrderDetailDataHelper;
import pelrino.cn.yaocaigou.component.groupon.model.GroupOrderDetail;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.groupon.widget.TeamBuyPayInfoLayout;
import pelrino.cn.yaocaigou.component.groupon.widget.TeamOrderDetailUserInfoLayout;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGMyorderDrugListActivity;
import pelrino.cn.yaocaigou.component.myorder.dialog.YCGMyorderShareDialog;
import pelrino.cn.yaocaigou.component.myorder.factory.YCGOrderDetailBtnHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderDrugInfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailCashbackLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailConfirmHintView;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailInvoiceLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailMedicalReportView;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailRecommendLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailRefundLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailRemarkInfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailStatusLayout;

public class YCGGroupBuyOrderDetailActivity extends BaseActivity{
	/**
	 * Looks up each section widget once from the content view, so it must be built after
	 * setContentView or the lookups return null.
	 */
	protected class ViewHolder {
		public ScrollView scrollView;
		public YSBNavigationBar navBar;

		/** 收货人信息 */
		public TeamOrderDetailUserInfoLayout llYCGMyorderUserInfo;

		/** 交易状态信息 */
		public YCGOrderDetailStatusLayout llYCGMyorderStatusInfo;

		/** 配送信息 */
		public YCGOrderDetailRemarkInfoLayout llYCGMyorderRemark;

		/** 返利 */
		public YCGOrderDetailCashbackLayout llYCGMyorderCashback;

		/** 支付信息 */
		public TeamBuyPayInfoLayout llYCGMyorderPayinfo;

		/** 退款 */
		public LinearLayout llYCGMyorderRefundinfo;

		/** 发票信息 */
		public YCGOrderDetailInvoiceLayout widget_invoice;

		/** 个药品详情 */
		public YCGMyorderDrugInfoLayout ll_myorder_druginfo;

		/** 推荐信息 */
		public YCGOrderDetailRecommendLayout llYCGMyorderRecommend;

		/** 底部按钮 */
		public LinearLayout llFixBottom;
		public InitAccountByOrderDetailLayout initAccountByOrderDetailLayout;

		/** 基础疾病上报记录 */
		public YCGOrderDetailMedicalReportView medicalReportView;
		public YCGOrderDetailConfirmHintView confirmHintView;

		public ViewHolder(Activity activity) {
			scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
			navBar = (YSBNavigationBar) activity.findViewById(R.id.navBarYCGOrderDetail);
			llYCGMyorderUserInfo = (TeamOrderDetailUserInfoLayout) activity.findViewById(R.id.llYCGMyorderUserInfo);
			llYCGMyorderStatusInfo = (YCGOrderDetailStatusLayout) activity.findViewById(R.id.llYCGMyorderStatusInfo);
			llYCGMyorderRemark = (YCGOrderDetailRemarkInfoLayout) activity.findViewById(R.id.llYCGMyorderDeliveryInfo);
			widget_invoice = (YCGOrderDetailInvoiceLayout) activity.findViewById(R.id.widget_invoice);

			llYCGMyorderCashback = (YCGOrderDetailCashbackLayout) activity.findViewById(R.id.llYCGMyorderCashback);
			llYCGMyorderPayinfo = (TeamBuyPayInfoLayout) activity.findViewById(R.id.llYCGMyorderPayinfo);
			llYCGMyorderRefundinfo = (LinearLayout) activity.findViewById(R.id.llYCGMyorderRefundinfo);

			ll_myorder_druginfo = (YCGMyorderDrugInfoLayout) activity.findViewById(R.id.ll_myorder_druginfo);
			llYCGMyorderRecommend = (YCGOrderDetailRecommendLayout) activity.findViewById(R.id.llYCGMyorderRecommend);

			llFixBottom = (LinearLayout) activity.findViewById(R.id.llFixBottom);
			medicalReportView = (YCGOrderDetailMedicalReportView) activity.findViewById(R.id.order_detail_v_pd_report);
			
			confirmHintView = (YCGOrderDetailConfirmHintView) activity.findViewById(R.id.yaocaigou_orderdetail_confirm_hint);
			initAccountByOrderDetailLayout = (InitAccountByOrderDetailLayout)activity.findViewById(R.id.initAccountByOrderDetailLayout);
			
		}
	}

	/**
	 * 入参，订单id
	 */
	public static final String INTENT_KEY_ORDER_MODEL = "order_model";

	/**
	 * orderId comes from the Intent, orderPrice is recomputed from payInfo.truePay on every
	 * render, and hasJoinStore decides whether the consignee block keeps its store details.
	 */
	public ViewHolder viewHolder;
	public GroupOrderDetail groupOrderDetail;
	public String orderId;
	public double orderPrice;
	public BaseTimer timer;
	public boolean hasJoinStore = false;

	/********************************
	 * activity life cycle
	 **********************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a missing id or a failed user lookup the activity finishes before any layout is set,
		// and the return keeps initView from touching views that were never bound.
		if (!getIntentParam()) {
			finish();
			return;
		}
		setContentView(R.layout.yaocaigou_groupbuy_orderdetail);
		initView();
		setView();
		// Created after the views are bound and before onResume starts it; setOrderInfo hands this
		// same instance to the status layout for unpaid orders.
		timer = new TickTimer(1 * 1000);
		openSwipeBack();

	};

	@Override
	public void onPause() {
		super.onPause();
		// timer is still null if onCreate returned early.
		if (timer != null)
			timer.stop();
	};

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume means returning from the drug list or another screen shows
		// the order's current state.
		fillData();
		timer.start();
	}

	/*********************************
	 * initData
	 ********************************/

	private boolean getIntentParam() {
		try {
			// Only emptiness is checked here; fillData later turns the id into an int with
			// Integer.parseInt.
			orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_MODEL);
			if(CommonUtil.isStringEmpty(orderId))
				throw new TITException("orderid 为空");
			// Only the exact string "1" marks a joined store; any exception raised in this block
			// is reported to Bugly and makes the method return false.
			if (YSBUserManager.getUserInfo().isjoindrugstore.equals("1")) {
				hasJoinStore = true;
			} else {
				hasJoinStore = false;
			}
			
			return true;
		} catch (Exception e) {
			CrashReport.postCatchedException(new YSBException("入参异常", e));
			e.printStackTrace();
			return false;
		}

	}

	private void initView() {
		viewHolder = new ViewHolder(this);

		// Cashback and recommendation sections start hidden and nothing in this class makes them
		// visible again.
		viewHolder.llYCGMyorderCashback.setVisibility(View.GONE);
		viewHolder.llYCGMyorderRecommend.setVisibility(View.GONE);
		viewHolder.widget_invoice.setVisibility(View.GONE);
	}


	/*********************************
	 * setView
	 ********************************/

	public void fillData() {
		// Content is hidden while loading and shown again only in onSuccess, after the new data is
		// in place.
		viewHolder.scrollView.setVisibility(View.GONE);
		LoadingDialogManager.mInstance.showLoadingDialog(YCGGroupBuyOrderDetailActivity.this);
		GrouponWebHelper.getTeamBuyOrderDetail(Integer.parseInt(orderId), new IModelResultListener<GroupOrderDetail>() {

			@Override
			public void onSuccess(String apiName, GroupOrderDetail resultModel, List<GroupOrderDetail> listData, String message, String resultIdentification) {

				// Views are filled first, then scrolled to the top and revealed, so the user never
				// sees a half-filled page.
				setViewWithOrderDetail(resultModel);
				viewHolder.scrollView.smoothScrollTo(0, 0);

				viewHolder.scrollView.setVisibility(View.VISIBLE);
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onError(String error) {
				// As in onFail, the loading dialog is dismissed before the failed view is shown.
				LoadingDialogManager.mInstance.dismissDialog();
				// The retry click calls fillData again, which hides the content and shows the
				// loading dialog once more.
				showFailedLoading(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillData();
					}
				});
			}

			@Override
			public void onFail(String exceptionCode, String message, String resultIdentification) {
				LoadingDialogManager.mInstance.dismissDialog();
				// Unlike onError, a failure also shows the server's message as a toast before the
				// retry view.
				showToast(message);
				showFailedLoading(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillData();
					}
				});
			}

			@Override
			public boolean onGetResultModel(NetResultModel rawResultModel) {
				return true;
			}
		});
	}
	
	/**
	 * Expects takeOverInfo, processInfo, orderInfo and payInfo to be present in the response; each
	 * section setter reads its own part of the order.
	 */
	private void setViewWithOrderDetail(GroupOrderDetail order) {
		setOrderInfo(order);
		setTakeoverInfo(order.takeOverInfo);
		setDrugDetail(order);
		viewHolder.llYCGMyorderRemark.setRequireTime(order.processInfo.requirement);
		viewHolder.llYCGMyorderRemark.setMessage(order.processInfo.message);
		viewHolder.llYCGMyorderPayinfo.setPayinfo(order);
		setRefundInfo(order);
		// Invoice and medical-report sections are hidden on every render, since group-buy orders
		// show neither here.
		viewHolder.widget_invoice.setVisibility(View.GONE);

		viewHolder.medicalReportView.setVisibility(View.GONE);

		showButtons(order);
	}


	private void setDrugDetail(final GroupOrderDetail order) {
		// Old rows are cleared first because this runs on every resume and would otherwise stack
		// duplicate drug lists.
		viewHolder.ll_myorder_druginfo.removeAllViews();
		viewHolder.ll_myorder_druginfo.setViewType(1);
		viewHolder.ll_myorder_druginfo.setDruginfo(OrderDetailDataHelper.parseDrugModel(order));
		// Tapping a provider opens that provider's business store by its providerId.
		viewHolder.ll_myorder_druginfo.setOnProviderItemClickListener(providerItem -> BusinessStoreManager.startBusinessStore(this, providerItem.providerId));

		viewHolder.ll_myorder_druginfo.setOnDeliveryDrugItemClickListener((providerItem, deliveryItem) -> {

				Intent intent = new Intent(YCGGroupBuyOrderDetailActivity.this, YCGMyorderDrugListActivity.class);
				intent.putExtra("deliveryItem", deliveryItem);
				intent.putExtra("orderId", order.orderInfo.orderId);
				// The static refresh flag is reset before the drug list opens; the request code
				// 999 is not checked in onActivityResult.
				YCGMyorderDrugListActivity.isNeedRefresh = false;
				intent.putExtra("providerId",providerItem.providerId);
				intent.putExtra("providerName",providerItem.providerName);
				startActivityForResult(intent, 999);
		});
	}

	private void setOrderInfo(GroupOrderDetail detail) {
		// Status 0 is unpaid, 1 is paid and 3 is a group that failed to form; e.g. status 1 sets
		// the message that the order goes to the supplier once the group succeeds.
		int status = detail.orderInfo.status;

		viewHolder.llYCGMyorderStatusInfo.setOrderSn(detail.orderInfo.sn);
		viewHolder.llYCGMyorderStatusInfo.setOrderDealtime(detail.orderInfo.addTime);
		viewHolder.llYCGMyorderStatusInfo.setOrderStatus(detail.orderInfo.statusMsg, detail.orderInfo.statusLogo);
		// Only unpaid orders get the shared timer and their remaining time, so only they show a
		// countdown.
		if (status==0){
			viewHolder.llYCGMyorderStatusInfo.setTimer(timer);
			viewHolder.llYCGMyorderStatusInfo.setOrderInfo(detail.orderInfo.leaveTime);
		}
		// The message is cleared first so a message left from a previous render disappears unless
		// the switch below sets a new one.
		viewHolder.llYCGMyorderStatusInfo.setDelayMsg(null);
		viewHolder.llYCGMyorderStatusInfo.setHintBackground(R.color._fffaf3,R.color._f4e2c5);
		
		
		switch (status) {
			case 0:
				//待付款
				break;
			case 1:
				//支付成功
				viewHolder.llYCGMyorderStatusInfo.setDelayMsg("拼团成功后，您的订单将发送给供应商处理");
				break;
			case 3:
				viewHolder.llYCGMyorderStatusInfo.setDelayMsg("拼团未成团，您的支付款已经退回到您的账户余额中");
				break;
			case 4:
			case 5:

				break;

		}

	}

	private void setTakeoverInfo(GroupOrderDetail.TakeOverInfo info) {
		// Name and phone are joined with two spaces into one line of text.
		viewHolder.llYCGMyorderUserInfo.setUsernameAndPhone(info.consignee + "  " + info.phone);

		viewHolder.llYCGMyorderUserInfo.setAddress(info.address);
		viewHolder.llYCGMyorderUserInfo.setStoreName(info.storeTitle);
		// Only gsp_certification equal to 1 counts as certified; any other value shows as not
		// certified.
		viewHolder.llYCGMyorderUserInfo.hasGSP(info.gsp_certification == 1);

		// Users who have not joined a store see the consignee block without its store details.
		if (!hasJoinStore) {
			viewHolder.llYCGMyorderUserInfo.hideStoreInfo();
		}
	}

	private void setRefundInfo(GroupOrderDetail orderInfo) {
		// Only the order itself is null-checked; refundInfo is read without a check.
		if (orderInfo == null) {
			return;
		}
		// Both amounts must be non-empty; e.g. localPay "5.00" and thirdPartyPay "10.00" give one
		// row with balance 5.0 and 10.0 under thirdPayIdName, otherwise the section is hidden.
		if(!TextUtils.isEmpty(orderInfo.refundInfo.localPay) && !TextUtils.isEmpty(orderInfo.refundInfo.thirdPartyPay)){
			// Cleared before adding so repeated renders keep a single refund row.
			viewHolder.llYCGMyorderRefundinfo.removeAllViews();
			YCGOrderDetailRefundLayout cell = new YCGOrderDetailRefundLayout(this);
			cell.setRefundTitle("已退款：");
			cell.setBalance(Double.parseDouble(orderInfo.refundInfo.localPay));
			double refund = Double.parseDouble(orderInfo.refundInfo.thirdPartyPay);
			cell.setThird((orderInfo.refundInfo.thirdPayIdName), refund);
			viewHolder.llYCGMyorderRefundinfo.addView(cell);
			viewHolder.llYCGMyorderRefundinfo.setVisibility(View.VISIBLE);

		} else {
			viewHolder.llYCGMyorderRefundinfo.setVisibility(View.GONE);
		}

	}


	/**
	 * Opens the share dialog for the current orderId when the navigation bar's right image is
	 * tapped.
	 */
	private View.OnClickListener shareOrderListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			YCGMyorderShareDialog dialog = new YCGMyorderShareDialog(YCGGroupBuyOrderDetailActivity.this);
			dialog.setOrderid(orderId);
			dialog.show();
		}
	};

	private void showShareOrder() {
		viewHolder.navBar.enableRightImageView(R.drawable.share_orange, shareOrderListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwards every result to the Umeng share SDK so its share callbacks complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
	}

	private void showButtons(GroupOrderDetail detail) {
		viewHolder.llFixBottom.removeAllViews();
		// The price shown on the pay button is the order's true payment parsed as a double.
		orderPrice = Double.parseDouble(detail.payInfo.truePay);
		GroupOrderDetail.OrderInfo info = detail.orderInfo;
		switch (info.status) {
			case 0:
				// Unpaid orders get a single pay layout built from the price and order id.
				View view = YCGOrderDetailBtnHelper.createUnPayLayout(this,orderPrice,info.orderId,13);
				viewHolder.llFixBottom.addView(view);
				break;

			default:
				for (int i = 0; i < viewHolder.llFixBottom.getChildCount(); i++) {
					View child = viewHolder.llFixBottom.getChildAt(i);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
					params.setMargins(StringUtils.scale(10, 640), StringUtils.scale(20, 640), StringUtils.scale(10, 640), AppConfig.getScreenWidth()/32);
					// Height is 60/640 of the screen width in integer math: a 720-pixel screen
					// gives 43200/640 = 67, and the bottom margin of width/32 gives 22.
					params.height = AppConfig.getScreenWidth() * 60 / 640;
					params.weight = 1;
					child.setLayoutParams(params);
					child.setPadding(0, 0, 0, 0);
				}
				break;
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// timer is null when onCreate finished early, so destroy is skipped then.
		if (timer != null)
			timer.destroy();
	};

	/**
	 * Takes the context from the given view, so it can be called without an activity instance.
	 */
	public static void openTestReport(GroupOrderDetail order, View goToReportLayout) {
		//打开检测报告
		YCGMyorderManager.enterProductTestReport(goToReportLayout.getContext(), order.orderInfo.orderId);
	}

	/**
	 * Sets the page title and bar colours and hides the confirm hint, which this page never shows.
	 */
	public void setView() {
		viewHolder.navBar.setTitle("订单详情");
		viewHolder.navBar.setDefaultColorBar();
		viewHolder.confirmHintView.setVisibility(View.GONE);
	}

}
