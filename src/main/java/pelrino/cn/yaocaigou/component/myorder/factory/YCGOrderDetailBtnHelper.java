/*
 * Static factories for the action views at the bottom of the order detail screen. Each one builds
 * a Button from createDefaultBtn, or builds a pay layout, then restyles it and attaches a click
 * handler. That handler passes the order values captured at creation to another component:
 * after-sale, receiving confirmation, comments, delivery info, payment or a dialog. The class
 * keeps no state between calls, so each handler works only with the Context and order data given
 * when its view was made.
 */
package pelrino.cn.yaocaigou.component.myorder.factory;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.confirmreceiving.ConfirmReceivingManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.DelayAlreadyConfirmDialog;
import pelrino.cn.yaocaigou.component.myorder.widget.DelayConfirmDialog;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderDetailTopaySubmitLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGRemindDialog;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class YCGOrderDetailBtnHelper {
	
	/**
	 * Base style for every button here: centred 14sp text, a minimum width of six ems, T4 text
	 * colour and the orange selector background. Callers override the colour or background after
	 * this returns, so whatever they set last wins.
	 */
	public static Button createDefaultBtn(Context context)
	{
		Button btn = new Button(context);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(14);
		btn.setMinEms(6);
		btn.setTextColor(context.getResources().getColor(R.color.T4));
		btn.setBackgroundResource(R.drawable.bg_orange_gray_corner_selector);
		return btn;
	}
	
	public static View createRefundButton(final Context context, final int refundid)
	{
		Button btn = createDefaultBtn(context);
		btn.setText("退款详情");
		// The refund button replaces the default look with gray text on a gray bordered
		// background.
		btn.setTextColor(context.getResources().getColor(R.color.gray6));
		btn.setBackgroundResource(R.drawable.bg_gray_border_corner);
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Every button handler in this class first returns early when FastClickDetectUtil
				// reports a click as too quick, so a double tap does not open the target screen
				// twice.
				if(FastClickDetectUtil.isFastClick()){
					return ;
				}
				
				AfterSaleManager.enterAftersaleDetail(context, refundid);
			}
		});
		return btn;
	}
	
	public static View createConfirmBtn(final Context context, final String orderid)
	{
		Button btn = createDefaultBtn(context);
		btn.setText("确认收货");
		btn.setTextColor(context.getResources().getColor(R.color.T4));
		btn.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				
				if(FastClickDetectUtil.isFastClick()){
					return ;
				}
				
				ConfirmReceivingManager.enterConfirmReceive(context, orderid);
			}
		});
		return btn;
	}
	
	/**
	 * 延迟收货
	 * @param _orderDetail 自身orderdetail对象
	 * @return
	 */
	public static View createDelayReceiveBtn(final Context context, final OrderDetail _orderDetail){
		Button btn = createDefaultBtn(context);
		// The label is chosen once, when the button is built: isDelay 0 gives the delay-confirm
		// text and any other value gives the already-delayed text. The click handler reads isDelay
		// again, so label and action match only while btnInfo is unchanged.
		btn.setText(_orderDetail.btnInfo.isDelay == 0 ? R.string.btn_delay_confirm : R.string.btn_delay_already);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {

				if (FastClickDetectUtil.isFastClick()) {
					return;
				}
				
				// If isDelay is 0, a confirm dialog is shown, and accepting it sends the delay
				// request. Otherwise a dialog is shown that leads into the after-sale flow for
				// this order.
				if(_orderDetail.btnInfo.isDelay == 0){
					DelayConfirmDialog confirmDialog = new DelayConfirmDialog(context);
					confirmDialog.setTitle(_orderDetail.btnInfo.delay_msg_title);
					confirmDialog.setContent(_orderDetail.btnInfo.delay_msg_content);
					confirmDialog.show();
					confirmDialog.setSureListener(new DelayConfirmDialog.OnSureListener() {
						
						@Override
						public void onClick() {
							// The numeric order id is turned into a string by appending an empty
							// string.
							YCGMyorderWebHelper.delayedReceipt(_orderDetail.orderInfo.orderId + "",  new IModelResultListener() {
						
								@Override
								public boolean onGetResultModel(NetResultModel resultModel) {
									Toast.makeText(context, resultModel.message, Toast.LENGTH_SHORT).show();
									// Only result code "40001" refills the screen, and any result
									// shows its message as a toast. The cast requires this button
									// to have been built with a YCGOrderDetailActivity as its
									// context, otherwise that code path throws ClassCastException.
									if("40001".equals(resultModel.code))
										((YCGOrderDetailActivity)context).fillData();
									return false;
								}
								@Override
								public void onFail(String reason, String code, String resultStr) {
									
								}
						
								@Override
								public void onError(String errorInfo) {
									
								}
						
								@Override
								public void onSuccess(String message, Object model, List extraInfo, String code, String resultStr) {
									
								}
							});
						}
					});
				}else{
					DelayAlreadyConfirmDialog confirmDialog = new DelayAlreadyConfirmDialog(context);
					confirmDialog.setTitle(_orderDetail.btnInfo.delay_msg_title);
					confirmDialog.setContent(_orderDetail.btnInfo.delay_msg_content);
					confirmDialog.show();
					confirmDialog.setSureListener(new DelayAlreadyConfirmDialog.OnSureListener() {
						
						@Override
						public void onClick() {
							AfterSaleManager.enterYCGAfterSale(context, _orderDetail);
						}
					});
				}
			}
		});
		return btn;
	}
	
	public static View createEvaluateBtn(final Context context, final String orderid)
	{
		Button btn = createDefaultBtn(context);
		btn.setText("评价");
		// The evaluate button uses orange text and re-applies the same selector background that
		// createDefaultBtn already set.
		btn.setTextColor(context.getResources().getColor(R.color.orange5));
		btn.setBackgroundResource(R.drawable.bg_orange_gray_corner_selector);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(FastClickDetectUtil.isFastClick()){
					return ;
				}
				
				ConfirmReceivingManager.enterComment(context, orderid);
			}
		});
		return btn;
	}
	
	/**
	 * Builds the pay bar that shows payPrice. A tap starts payment with the business type that
	 * YCGMyorderFactory.getBusinessType derives from isLimit, and sends the order id as a string.
	 * Unlike the buttons, this handler has no fast-click guard.
	 */
	public static View createUnPayLayout(final Context context, final double payPrice, final int orderid, final boolean isLimit)
	{
		final YCGOrderDetailTopaySubmitLayout layout = new YCGOrderDetailTopaySubmitLayout(context);
		layout.init(payPrice, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YCGPaymentManager.startPay(context, YCGMyorderFactory.getBusinessType(isLimit), payPrice, orderid + "");
			}
		});
		
		// A newly built layout has no parent yet, so its params may be null, and then LinearLayout
		// params are created. In either case the width is forced to fill the parent. The cast
		// assumes any existing params are LinearLayout's.
		LayoutParams params = (LayoutParams)layout.getLayoutParams();
		if(params == null){
			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		params.width = LayoutParams.FILL_PARENT;
		layout.setLayoutParams(params);
		return layout;
	}

	/**
	 * Same pay bar as the overload above, except that the caller passes the payment business type
	 * directly instead of an isLimit flag.
	 */
	public static View createUnPayLayout(final Context context, final double payPrice, final int orderid, final int businessType)
	{
		final YCGOrderDetailTopaySubmitLayout layout = new YCGOrderDetailTopaySubmitLayout(context);
		layout.init(payPrice, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YCGPaymentManager.startPay(context, businessType, payPrice, orderid + "");
			}
		});
		
		LayoutParams params = (LayoutParams)layout.getLayoutParams();
		if(params == null){
			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		params.width = LayoutParams.FILL_PARENT;
		layout.setLayoutParams(params);
		
		return layout;
	}
	
	/**
	 * 查看配送
	 * @param context
	 * @param orderDetail
	 * @return
	 */
	public static View createDeliveryDetailBtn(final Context context, final OrderDetail orderDetail)
	{
		Button btn = createDefaultBtn(context);
		btn.setText("查看配送");
		btn.setTextColor(context.getResources().getColor(R.color._999999));
		btn.setBackgroundResource(R.drawable.bg_border999999_corner);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(FastClickDetectUtil.isFastClick()){
					return ;
				}
				
				YCGMyorderManager.enterDeliveryInfo(context, orderDetail);
				// After opening delivery info, a SensorEvent is tracked with the order id, the
				// order status, a fixed source label naming the detail page's bottom button,
				// action "查看配送" and category getOrderDeliveryInfo.
				BaseYsbEvent event = new SensorEvent.Builder().addProperties("orderId", orderDetail.orderInfo.orderId)
						.addProperties("status", orderDetail.orderInfo.status)
						.addProperties("source", "订单详情页底部按钮")
						.setAction("查看配送")
						.setCategory("getOrderDeliveryInfo").build();
				//神策数据上传
				YsbTrackerManager.mInstance.trackEvent(event);
			}
		});
		return btn;
	}
	
	/**
	 * 提醒发货
	 * @param _orderDetail
	 * @return
	 */
	public static View createRemindDeliveryBtn(final Context context,final OrderDetail _orderDetail){
		Button btn = createDefaultBtn(context);
		btn.setText("提醒发货");
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(FastClickDetectUtil.isFastClick()){
					return ;
				}
				
				// When payTimeAllow is false, the handler only shows a toast and no remind dialog
				// is opened.
				if(!_orderDetail.btnInfo.payTimeAllow){
					Toast.makeText(context, context.getResources().getString(R.string.toast_order_pay_time_allow_false), Toast.LENGTH_SHORT).show();
					return;
				}
				YCGRemindDialog remindDialog = new YCGRemindDialog(context);
				// The dialog receives the whole order detail. Because touching outside does not
				// cancel it, the user can close it only through its own controls.
				remindDialog.setGetWholesaleOrderDetailNetModel(_orderDetail);
				remindDialog.setCanceledOnTouchOutside(false);
				remindDialog.show();
			}
		});
		return btn;
	}
}
