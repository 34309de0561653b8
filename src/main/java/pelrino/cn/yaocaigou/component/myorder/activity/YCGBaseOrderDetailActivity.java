/*
 * Shows one wholesale order's detail screen. The order id arrives as a string intent extra and is
 * kept in a YCGOrderDetailFactory. A network fetch with that id returns an OrderDetail, which
 * fills the status, address, remark, drug, payment, delivery and complaint/chat sections held by a
 * ViewHolder. onCreate fixes the order of steps: read the extra, inflate the layout, bind the
 * views, then fetch, so later steps can rely on both viewHolder and the id. Subclasses supply
 * onLoadOrderDetailSuccess, which runs after the base sections are filled, and every resume
 * requests the unread complaint count for the same order.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.feedback.net.FeedbackWebHelper;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.dialog.YCGMyorderSharePopupWindow;
import pelrino.cn.yaocaigou.component.myorder.factory.YCGOrderDetailFactory;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderDrugInfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailCashbackLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailGuideLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailPayinfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailRecommendLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailRemarkInfoLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailStatusLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailUserInfoLayout;
import pelrino.cn.yaocaigou.model.Model_DeliveryInfo;
import pelrino.cn.yaocaigou.model.OrderDetail;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.widgets.ComplainNChatView;
import pelrino.cn.yaocaigou.widgets.DeliveryInformationView;
import pelrino.cn.yaocaigou.widgets.YCGPayPanelLayout;
import pelrino.cn.yaoshitong.YaoShiTongManager;

/**
 * 订单详情基类
 */
public abstract class YCGBaseOrderDetailActivity extends BaseActivity {

	/**
	 * Caches the sections of the order detail layout so the fill and callback code does not look
	 * them up again.
	 */
	public class ViewHolder {

		public ScrollView scrollView;
		public YSBNavigationBar navBar;
		public LinearLayout llFixBottom; // 底部容器
		public YCGOrderDetailStatusLayout llYCGMyorderStatusInfo;// 状态布局
		public YCGOrderDetailUserInfoLayout llYCGMyorderUserInfo;// 配送地址布局
		YCGMyorderDrugInfoLayout ll_myorder_druginfo;// 药品信息布局
		public YCGOrderDetailPayinfoLayout llYCGMyorderPayinfo;// 支付方式布局
		public LinearLayout llYCGMyorderRefundinfo;// 退货信息布局
		public YCGOrderDetailCashbackLayout llYCGMyorderCashback;// 购物返现布局
		public YCGOrderDetailRemarkInfoLayout llYCGMyorderRemark;// 备注信息布局
		public YCGPayPanelLayout llMyorderPaymentPanel;// 付款面板
		public YCGOrderDetailRecommendLayout llYCGMyorderRecommend;// 购物推荐布局
		public ComplainNChatView complainNChatView;// 投诉与咨询布局
		public DeliveryInformationView deliveryInformationView;// 物流信息 
		YCGOrderDetailGuideLayout ll_order_detail_guide;//订单详情指引
		/**
		 * Must be built after setContentView has inflated the order detail layout, or findViewById
		 * finds none of these views.
		 */
		ViewHolder(Activity activity) {
			scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
			navBar = (YSBNavigationBar) activity.findViewById(R.id.navBarYCGOrderDetail);
			llYCGMyorderUserInfo = (YCGOrderDetailUserInfoLayout) activity.findViewById(R.id.llYCGMyorderUserInfo);
			llYCGMyorderStatusInfo = (YCGOrderDetailStatusLayout) activity.findViewById(R.id.llYCGMyorderStatusInfo);
			complainNChatView = (ComplainNChatView) activity.findViewById(R.id.yaocaigou_orderdetail_complain_chat_view);
			// The remark section is bound to the view whose id is llYCGMyorderDeliveryInfo.
			llYCGMyorderRemark = (YCGOrderDetailRemarkInfoLayout) activity.findViewById(R.id.llYCGMyorderDeliveryInfo);
			llYCGMyorderCashback = (YCGOrderDetailCashbackLayout) activity.findViewById(R.id.llYCGMyorderCashback);
			llYCGMyorderPayinfo = (YCGOrderDetailPayinfoLayout) activity.findViewById(R.id.llYCGMyorderPayinfo);
			llYCGMyorderRefundinfo = (LinearLayout) activity.findViewById(R.id.llYCGMyorderRefundinfo);
			llMyorderPaymentPanel = (YCGPayPanelLayout) activity.findViewById(R.id.llMyorderPaymentPanel);
			ll_myorder_druginfo = (YCGMyorderDrugInfoLayout) activity.findViewById(R.id.ll_myorder_druginfo);
			llYCGMyorderRecommend = (YCGOrderDetailRecommendLayout) activity.findViewById(R.id.llYCGMyorderRecommend);
			deliveryInformationView = (DeliveryInformationView) activity.findViewById(R.id.yaocaigou_orderdetail_delivery_information);
			llFixBottom=(LinearLayout)activity.findViewById(R.id.llFixBottom);
			ll_order_detail_guide = (YCGOrderDetailGuideLayout)activity.findViewById(R.id.ll_order_detail_guide);
		}
	}

	/**
	 * The intent extra under this key holds the order id string, which getIntentParam passes to
	 * the factory.
	 */
	public static final String INTENT_KEY_ORDER_MODEL = "order_model";
	/**
	 * Shared state for the screen: it holds the order id from the intent and, after a successful
	 * fetch, the loaded OrderDetail.
	 */
	protected YCGOrderDetailFactory dataFactory = new YCGOrderDetailFactory();
	protected ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so the order id is already in the factory when fillData
		// and onResume read it.
		getIntentParam();
		setContentView(R.layout.yaocaigou_orderdetail);
		initView();
		initListener();
		setView();
		fillData();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
	}

	/**
	 * 分享订单
	 */
	private void shareOrder() {
		YCGMyorderSharePopupWindow ycgMyorderSharePopupWindow = new YCGMyorderSharePopupWindow(this);
		ycgMyorderSharePopupWindow.setOrderid(dataFactory.getOrderid());
		ycgMyorderSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 获得入参数据
	 */
	private void getIntentParam() {
		// Any exception while reading the extra is reported to the crash reporter, logged, and the
		// screen is closed.
		try {
			String orderModel = getIntent().getStringExtra(INTENT_KEY_ORDER_MODEL);
			if (CommonUtil.isStringEmpty(orderModel)) {// 入参异常
				Toast.makeText(this, "入参异常", Toast.LENGTH_SHORT).show();
				finish();
			}
			dataFactory.setOrderid(orderModel);
		} catch (Exception e) {
			CrashReport.postCatchedException(new YSBException("入参异常", e));
			LogUtil.LogErr(getClass(), e);
			finish();
		}
	}

	/**
	 * 填充界面
	 */
	public void fillData() {
		// Content stays hidden until the fetch succeeds, so half-filled sections are never on
		// screen.
		viewHolder.scrollView.setVisibility(View.GONE);
		// The loading dialog times out after 30000 ms, or 30 seconds. The timeout callback does
		// nothing here, while cancelling the dialog closes the screen.
		LoadingDialogManager.getInstance().showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onTimeout() {
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
		CaiGouWebHelper.getWholesaleOrderDetail(dataFactory.getOrderid(), new IModelResultListener<OrderDetail>() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String action, OrderDetail orderDetail, List<OrderDetail> list, String message, String totalCount) {
				// The detail is stored in the factory before the views and the subclass hook run.
				dataFactory.setOrderDetail(orderDetail);
				setViewWithOrderDetail(orderDetail);
				onLoadOrderDetailSuccess(orderDetail);// 取订单详情成功回调
				// Content is revealed only after setViewWithOrderDetail and the subclass hook have
				// both finished.
				viewHolder.scrollView.setVisibility(View.VISIBLE);
				LoadingDialogManager.getInstance().dismissDialog();
			}

			@Override
			public void onFail(String action, String message, String totalCount) {
				Toast.makeText(YCGBaseOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
				LoadingDialogManager.getInstance().dismissDialog();
				// Retry calls fillData again, which hides the content, shows the dialog and
				// repeats the request.
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fillData();
					}
				});
			}

			@Override
			public void onError(String message) {
				Toast.makeText(YCGBaseOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
				LoadingDialogManager.getInstance().dismissDialog();
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fillData();
					}
				});
			}
		});
	}

	/**
	 * 通过订单详情实体填充界面
	 * 
	 * @param orderDetail
	 *            订单详情实体
	 */
	private void setViewWithOrderDetail(final OrderDetail orderDetail) {

		// Reads the nested orderInfo, btnInfo, takeOverInfo, drugInfo and payInfo objects
		// directly, so a null in any of them throws a NullPointerException.
		viewHolder.llYCGMyorderStatusInfo.setOrderSn(orderDetail.orderInfo.orderSn);
		viewHolder.llYCGMyorderStatusInfo.setOrderDealtime(orderDetail.orderInfo.orderAddTime);
		viewHolder.llYCGMyorderStatusInfo.setDelayMsg(orderDetail.btnInfo.delayMsg);
		viewHolder.llYCGMyorderUserInfo.setUsername(orderDetail.takeOverInfo.userName);
		
		viewHolder.llYCGMyorderUserInfo.setUserphone(orderDetail.takeOverInfo.phone);
		viewHolder.llYCGMyorderUserInfo.setStoreName(orderDetail.takeOverInfo.storetitle);
		viewHolder.llYCGMyorderUserInfo.setAddress(orderDetail.takeOverInfo.addr);
		// The flag is true only when the value is exactly 1; for example, 0 or 2 both give false.
		viewHolder.llYCGMyorderUserInfo.hasGSP(orderDetail.takeOverInfo.gsp_certification == 1);
		viewHolder.llYCGMyorderRemark.setRequireTime(orderDetail.drugInfo.requirement);
		viewHolder.llYCGMyorderRemark.setMessage(orderDetail.drugInfo.message);
		viewHolder.ll_myorder_druginfo.setDruginfo(orderDetail.drugInfo.list);
		viewHolder.llMyorderPaymentPanel.setTotalPrice(orderDetail.payInfo.total_cost);
		viewHolder.llMyorderPaymentPanel.setCouponPrice(orderDetail.payInfo.coupon_pay);
		viewHolder.llMyorderPaymentPanel.setUseBalance(orderDetail.payInfo.local_pay);
		viewHolder.llMyorderPaymentPanel.setReducePrice(orderDetail.payInfo.subPay);
		viewHolder.llMyorderPaymentPanel.setMonthPay(orderDetail.payInfo.monthpay);

		// Delivery tracking and the share button are handled only for orders with hasProcess.
		// Otherwise the delivery view stays hidden, as initView left it.
		if (orderDetail.hasProcess) {
			// The numeric orderId becomes a string by concatenating it with an empty string.
			YCGMyorderWebHelper.getDeliveryInfos(orderDetail.orderInfo.orderId + "", 
					new IModelResultListener<Model_DeliveryInfo>() {

						@Override
						public boolean onGetResultModel(HttpResultModel resultModel) {
							return true;  
						}

						@Override
						public void onSuccess(String action, Model_DeliveryInfo data,
								List<Model_DeliveryInfo> list, String message,
								String totalCount) {
							// Copies the provider short name from imInfo into the delivery data
							// before setData, so the view receives it along with the tracking
							// info.
							data.ps_providershortname=orderDetail.imInfo.ps_providershortname;
							viewHolder.deliveryInformationView.setData(data);
							viewHolder.deliveryInformationView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									YCGMyorderManager.enterDeliveryInfo(YCGBaseOrderDetailActivity.this, orderDetail.orderInfo.orderId+"");
								}
							});
							// The delivery view becomes visible only on success; on failure or
							// error it stays hidden and a toast shows the message.
							viewHolder.deliveryInformationView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFail(String action, String message,
								String totalCount) {
							showToast("delivery fail"+message);
						}

						@Override
						public void onError(String message) {
							showToast("delivery error"+message);
						}
					});
			// The share button appears only when both hasProcess and hasShareBtn are true.
			if (orderDetail.btnInfo.hasShareBtn){
				viewHolder.navBar.enableRightImageView(R.drawable.share_white, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareOrder();
					}
				});
			}
		}

		// Orders without hasAfter hide the complaint/chat view and return early, which also skips
		// the guide and both listeners below.
		if (!orderDetail.hasAfter) {
			viewHolder.complainNChatView.setVisibility(View.GONE);
			return;
		}

		/******** start 订单详情指引，仅首次显示 ******/
		boolean hasShowedGuide = AppConfig.getUserDefault("order_detail_guide", boolean.class);
		if (!hasShowedGuide) {
			viewHolder.ll_order_detail_guide.setVisibility(View.VISIBLE);
			AppConfig.setUserDefault("order_detail_guide", true);
		}
		/******** end 订单详情指引，仅首次显示 ******/

		viewHolder.complainNChatView.setOnComplainClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AfterSaleManager.enterYCGAfterSale(YCGBaseOrderDetailActivity.this, orderDetail);
			}
		});

		// Chat enablement follows is_im, but the click listener is attached either way.
		viewHolder.complainNChatView.setChatEnable(orderDetail.is_im);
		viewHolder.complainNChatView.setOnChatClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the chat contact from the provider fields in imInfo and the order message
				// from the whole detail, then opens the chat.
				YaoShiTongManager.enterChat(
						YaoShiTongManager.createContact(
								orderDetail.imInfo.ps_providerid,
								3,
								orderDetail.imInfo.ps_providername,
								orderDetail.imInfo.ps_providershortname,
								orderDetail.imInfo.ps_logo_url),
						YaoShiTongManager.createOrderMsgFromGetWholesaleOrderDetailNetModel(orderDetail), 2);
			}
		});
	}

	/**
	 * 取未读投诉数
	 */
	protected void getUnreadFeedbackRecordCount(int orderId){
		// All handling happens in onGetResultModel; the success, fail and error callbacks are
		// empty.
		FeedbackWebHelper.getUnreadMsgNum(orderId, new IModelResultListener() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				// Only a response whose code equals "40001" updates the count. A failed cast of
				// data to int is logged, and the displayed count is left unchanged.
				if (resultModel.code.equals("40001")){
					try{
						int count = (int) resultModel.data;
						viewHolder.complainNChatView.setComplainCount(count);
					}catch (Exception e){
						logErr(e);
					}
				}
				return false;
			}
			@Override
			public void onSuccess(String action, Object data, List list, String message, String totalCount) {
			}
			@Override
			public void onFail(String action, String message, String totalCount) {
			}
			@Override
			public void onError(String message) {
			}
		});
	}

	/**
	 * 初始化视图
	 */
	protected void setView() {
		// Protected so subclasses can override it. It runs after initView, so viewHolder is
		// already set.
		viewHolder.navBar.setTitle("订单详情");
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// Must follow setContentView, because the ViewHolder constructor looks up views in the
		// inflated layout.
		viewHolder = new ViewHolder(this);
		// Cashback, recommend and delivery sections start hidden. This file reveals only the
		// delivery view, after delivery info loads.
		viewHolder.llYCGMyorderCashback.setVisibility(View.GONE);
		viewHolder.llYCGMyorderRecommend.setVisibility(View.GONE);
		viewHolder.deliveryInformationView.setVisibility(View.GONE);
	}

	/**
	 * 订单详情取数据成功回调
	 * 
	 * @param orderDetail
	 *            订单详情实体
	 */
	public abstract void onLoadOrderDetailSuccess(OrderDetail orderDetail);

	@Override
	public void onBackPressed() {
		// The base class handles back first, then finish() closes this screen.
		super.onBackPressed();
		finish();
	}

	/**
	 * Runs after onCreate and again each time the screen returns to the front, so the complaint
	 * count refreshes on every return.
	 */
	@Override protected void onResume() {
		super.onResume();

		/**
		 * 取未读投诉个数
		 */
		getUnreadFeedbackRecordCount(Integer.valueOf(dataFactory.getOrderid()));
	}
}
