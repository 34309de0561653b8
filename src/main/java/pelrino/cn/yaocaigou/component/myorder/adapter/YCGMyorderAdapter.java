/*
 * Binds wholesale order items to rows of an order list, reusing recycled rows through a ViewHolder
 * stored as each row's tag. getView obtains a row from createView and passes it to setView.
 * setView resets the default look, then fills in texts, sorts the item's products and shows up to
 * four, rebuilds the action buttons, and finally requests extra order info. That request's
 * response can make the drug report view visible. The drug report view's tag records which order
 * the row shows, so a late response for an order the row no longer shows is dropped.
 */
package pelrino.cn.yaocaigou.component.myorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.myorder.factory.YCGMyorderListBtnHelper;
import pelrino.cn.yaocaigou.component.myorder.model.GetOrderExtraInfoModel;
import pelrino.cn.yaocaigou.component.myorder.model.OrderExtraInfoModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderProductItemLayout;

/**
 * 我的订单列表的适配器
 */
public class YCGMyorderAdapter extends ArrayAdapter<WholesaleOrdersModel.OrderItem> {
	
	/** 删除订单的按钮回调 */
	public OnBtnClickListener deleteClickListener;
	
	/**
	 * Rows are inflated in createView and getView is overridden, so the layout id given to super
	 * does not build rows here.
	 */
	public YCGMyorderAdapter(Context context) {
		super(context, R.layout.yaocaigou_myorder_item);
	}

	/**
	 * Holds the views found once per inflated row, so a recycled row needs no further findViewById
	 * calls.
	 */
	class ViewHolder {
		public TextView tvMyorderTime;
		public TextView tv_my_order_electronic_invoice;
		public TextView tvMyorderStatus;
		public LinearLayout llYCGMyorderProvider;
		public TextView tvMyorderProvider;
		public LinearLayout ll_ycg_myorder_btns;
		public TextView tvCertLackMsg, tv_cert_lack_msg_hint;
		public TextView tv_delivery_state;
		public LinearLayout llProductContainer;
		public TextView tvTotalAccount;
		public TextView tvRealAccount;
		public LinearLayout llCertMessageContainer;
		public ImageView ivArrow;
		public TextView tvMyorderDrugReport;

	}

	/**
	 * Only inflates when there is no recycled view; a recycled view comes back untouched with its
	 * old holder and old contents. setView must therefore reset every view whose state differs
	 * between orders.
	 */
	private View createView(View hView) {
		if (hView == null) {
			hView = StringUtils.inflate(this, R.layout.yaocaigou_myorder_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tvMyorderTime = ((TextView) hView.findViewById(R.id.tvYCGMyorderTime)); // 时间TextView的绑定

			holder.tv_my_order_electronic_invoice = ((TextView) hView.findViewById(R.id.tv_my_order_electronic_invoice)); // 电子发票TextView的绑定

			holder.tvMyorderStatus = ((TextView) hView.findViewById(R.id.tvYCGMyorderStatus)); // 状态TextView的绑定
			holder.llYCGMyorderProvider = (LinearLayout) hView
					.findViewById(R.id.llYCGMyorderProvider);
			holder.tvMyorderProvider = ((TextView) hView.findViewById(R.id.tvYCGMyorderProvider)); // 供应商TextView的绑定
			holder.ll_ycg_myorder_btns = (LinearLayout) hView
					.findViewById(R.id.ll_ycg_myorder_btns); // 按钮列表LinearLayout的绑定
			holder.tvCertLackMsg = (TextView) hView.findViewById(R.id.tv_cert_lack_msg); //证件缺失TextView
			holder.tv_cert_lack_msg_hint = (TextView) hView
					.findViewById(R.id.tv_cert_lack_msg_hint); // 证件缺失提示TextView
			holder.tv_delivery_state = (TextView) hView.findViewById(R.id.tv_YCG_MyOrder_delivery_state); //物流状态TextView

			holder.llProductContainer = (LinearLayout) hView
					.findViewById(R.id.ll_ycg_myorder_product_container); // 商品图标显示容器LinearLayout的绑定
			holder.tvTotalAccount = (TextView) hView
					.findViewById(R.id.tv_ycg_myorder_total_account); // 总额TextView的绑定
			holder.tvRealAccount = (TextView) hView
					.findViewById(R.id.tv_ycg_myorder_real_account); // 实付款TextView的绑定
			holder.llCertMessageContainer = (LinearLayout) hView
					.findViewById(R.id.ll_myorder_cert_message_container); //证件信息容器LinearLayout的绑定
			holder.ivArrow = (ImageView) hView.findViewById(R.id.iv_myorder_arrow_right); // 证件信息右箭头ImageView

			holder.tvMyorderDrugReport = (TextView) hView.findViewById(R.id.tv_my_order_drug_report);

			// The holder is kept as the tag because getView reads it back with getTag right after
			// this method returns.
			hView.setTag(holder);
			//默认隐藏电子报告
			holder.tvMyorderDrugReport.setVisibility(View.GONE);
		}

		return hView;
	}

	//获取供应商的对账信息
	private void getStoreQualifExtraInfo(final ViewHolder holder, final WholesaleOrdersModel.OrderItem orderInfo) {
		// Builds a one-element request list whose map holds this order's id, its provider id and
		// the current user's store id.
		List<HashMap<String, Object>> modelList = new ArrayList<HashMap<String, Object>>();
		OrderExtraInfoModel orderExtraInfoModel = new OrderExtraInfoModel();
		orderExtraInfoModel.orderId = orderInfo.orderId;
		orderExtraInfoModel.providerId = orderInfo.providerId;
		orderExtraInfoModel.storeId = YSBUserManager.getUserStoreId();
		modelList.add(new HashMap<>(orderExtraInfoModel.toMap()));
		
		// This asynchronous request runs on every bind. The holder may already be showing another
		// row after recycling, so a response for an order the holder no longer shows is ignored.
		holder.tvMyorderDrugReport.setTag(orderInfo);
		YCGMyorderWebHelper.getOrderExtraInfo(modelList, new IModelResultListener<BaseModel>() {

			@Override
			public void onFail(String code, String msg, String logId) {
				// The message is toasted even if the row has since been recycled for another
				// order, because the tag check is only done on success.
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String code, BaseModel model,
					List<BaseModel> modelList, String msg, String logId) {
				if (holder.tvMyorderDrugReport.getTag() != orderInfo) return;
				HashMap<String, Object> resultMap = model.getDataMap();
				// Response data is keyed by the order id as a string, so order id 123 is read from
				// key "123".
				HashMap<String, Object> orderData = (HashMap<String, Object>) resultMap.get(orderInfo.orderId + "");
				
				GetOrderExtraInfoModel orderExtraInfoModel = new GetOrderExtraInfoModel();
				orderExtraInfoModel.setModelByMap(orderData);
				
				//订单标记为配送中，并且查询到对方对账单开通电子报告，显示电子报告
				if(orderExtraInfoModel.dqAcctState == 1 && orderInfo.delivering){
					// Shown only when dqAcctState is 1 and the order is delivering. In every other
					// case it is hidden, which also clears a visible state left by an earlier
					// bind.
					holder.tvMyorderDrugReport.setVisibility(View.VISIBLE);

					// A stroked background with width 1, using the two color resources, is applied
					// each time the view is shown.
					holder.tvMyorderDrugReport.setBackground(ViewBackgroundCreator.getStrokeBackground(
							getContext().getResources().getColor(R.color._f5f5f5),
							getContext().getResources().getColor(R.color._999999), 1));
				}else{
					holder.tvMyorderDrugReport.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}

			@Override
			public void onError(String msg) {
				
			}
		});
	}
	
	/**
	 * Clears and rebuilds the button row on every bind, so a recycled row never keeps buttons from
	 * an earlier order. Buttons are added in the order of the checks below.
	 */
	private void initButtons(ViewHolder holder, WholesaleOrdersModel.OrderItem orderInfo) {
		holder.ll_ycg_myorder_btns.removeAllViews();
		
		if(orderInfo.hasDeleteBtn)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createDeleteBtn(getContext(), deleteClickListener, orderInfo)); // 删除按钮
		
		if(orderInfo.hasCancelBtn)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createCancelBtn(getContext(), orderInfo.orderId + "")); // 取消按钮
		
		//秒杀订单不再重新购买按钮
		if(orderInfo.hasBuyAgainBtn && orderInfo.isSeckill <= 0) {
			// Seckill orders get no rebuy button: hasBuyAgainBtn with isSeckill 1 adds nothing,
			// while isSeckill 0 adds the button.
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createRebuyBtn(getContext(), orderInfo.orderId + "")); // 再次购买按钮	
		}
		
		// The delivery button also needs certLackMsg to be empty. A row showing the
		// missing-certificate message therefore never offers it, even when hasProcessBtn is true.
		if(CommonUtil.isStringEmpty(orderInfo.certLackMsg) && orderInfo.hasProcessBtn)//有证件不全的警告信息时，去交货按钮将不显示
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createDeliveryBtn(getContext(), orderInfo)); // 去交货按钮（去处理按钮）
		
		if(orderInfo.hasPayNowBtn)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createTopayBtn(getContext(), orderInfo)); // 去支付按钮
		
		if(orderInfo.hasTakeOverBtn)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createConfirmReceiveBtn(getContext(), orderInfo.orderId+"")); // 确认收货按钮
		
		// An order that is already evaluated gets no evaluate button, even when hasEvaluateBtn is
		// true.
		if(orderInfo.hasEvaluateBtn && !orderInfo.alreadyEvaluate)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createEvaluteBtn(getContext(), orderInfo.orderId + "")); // 评价按钮
		
		if(orderInfo.hasDxQualified)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createSendInfoBtn(getContext(), orderInfo.providerId)); //发送证件按钮
		
		if(orderInfo.showQualificationBtn)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createAddCertBtn(getContext()));// 提交证件按钮
		
		if(orderInfo.showUploadBtn)
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createMailCertBtn(getContext(), orderInfo.providerId));// 邮寄证件按钮
		
		if(orderInfo.showGoToOpenAcctBtn) {
			// The provider id is appended as a query parameter, so provider 42 gives the base URL
			// followed by "?providerId=42".
			String url = HttpConfig.URL_providerOpenAccountProcess+"?providerId="+orderInfo.providerId;
			holder.ll_ycg_myorder_btns.addView(YCGMyorderListBtnHelper.createMailDetailBtn(getContext(), url));// 邮寄详情按钮
		}
		
		//初始化按钮的margin
		for(int i = 0; i < holder.ll_ycg_myorder_btns.getChildCount(); i++){
			View btn = holder.ll_ycg_myorder_btns.getChildAt(i);
			// The cast holds because LinearLayout.addView converts a child's params to
			// LinearLayout.LayoutParams when they are of another type.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btn.getLayoutParams();
			// Overrides whatever size the helper gave each button: every button becomes 75 by 32
			// dp with a 10 dp right margin, converted to pixels by dip2px.
			layoutParams.setMargins(0, 0, AppConfig.dip2px(getContext(), 10), 0);
			layoutParams.width = AppConfig.dip2px(getContext(), 75);
			layoutParams.height = AppConfig.dip2px(getContext(), 32);
			btn.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Hides the two views whose visibility is otherwise only set conditionally, so a recycled row
	 * starts from a neutral state.
	 */
	private void setDefaultLook(ViewHolder holder) {
		if (holder == null) return;
		holder.llCertMessageContainer.setVisibility(View.GONE);
		// Hidden on every bind so it stays hidden until a matching async response turns it on.
		holder.tvMyorderDrugReport.setVisibility(View.GONE);
	}

	private void setView(ViewHolder holder, int position, WholesaleOrdersModel.OrderItem orderInfo) {
		setDefaultLook(holder);

		StringUtils.setText(StringUtils.builder(""), orderInfo.orderTime,
				holder.tvMyorderTime);
		StringUtils.setText(StringUtils.builder(""), orderInfo.status,
				holder.tvMyorderStatus);
		// Product items are created fresh on each bind, so the container is emptied first; without
		// this a recycled row would pile up the items of several orders.
		holder.llProductContainer.removeAllViews();
		//按退款状态排序
		Collections.sort(orderInfo.merchandiseDisplayList, new Comparator<WholesaleOrdersModel.OrderItem.MerchandiseDisplayModel>() {

			// The sort reorders the item's own list in place on each bind. Tracing the cases gives
			// this order: "8" first, then "4","3","2","1","0", then "7","6","5", and "-1" last.
			// For example, left "2" against right "1" returns -1, so "2" comes first. Left "0"
			// against right "7" returns -1, so "0" comes before "7".
			@Override
			public int compare(WholesaleOrdersModel.OrderItem.MerchandiseDisplayModel lModel, WholesaleOrdersModel.OrderItem.MerchandiseDisplayModel rModel) {
				if (lModel.refundStatus.equals(rModel.refundStatus)) return 0;
				switch (lModel.refundStatus) {
					case "-1":
						return rModel.refundStatus.equals("-1") ? 0 : 1;
					case "0":
						return Integer.parseInt(rModel.refundStatus)<0 || Integer.parseInt(rModel.refundStatus)==7
								|| Integer.parseInt(rModel.refundStatus)==6 || Integer.parseInt(rModel.refundStatus)==5 ? -1 : 1;
					case "1":
						return Integer.parseInt(rModel.refundStatus)<1 || Integer.parseInt(rModel.refundStatus)==7
								|| Integer.parseInt(rModel.refundStatus)==6 || Integer.parseInt(rModel.refundStatus)==5 ? -1 : 1;
					case "2":
						return Integer.parseInt(rModel.refundStatus)<2 || Integer.parseInt(rModel.refundStatus)==7
								|| Integer.parseInt(rModel.refundStatus)==6 || Integer.parseInt(rModel.refundStatus)==5 ? -1 : 1;
					case "3":
						return Integer.parseInt(rModel.refundStatus)<3 || Integer.parseInt(rModel.refundStatus)==7
								|| Integer.parseInt(rModel.refundStatus)==6 || Integer.parseInt(rModel.refundStatus)==5 ? -1 : 1;
					case "4":
						return Integer.parseInt(rModel.refundStatus)<4 || Integer.parseInt(rModel.refundStatus)==7
								|| Integer.parseInt(rModel.refundStatus)==6 || Integer.parseInt(rModel.refundStatus)==5 ? -1 : 1;
					case "5":
						return Integer.parseInt(rModel.refundStatus)==5 || Integer.parseInt(rModel.refundStatus)==-1 ? -1 : 1;
					case "6":
						return Integer.parseInt(rModel.refundStatus)==5 || Integer.parseInt(rModel.refundStatus)==6
								|| Integer.parseInt(rModel.refundStatus)==-1 ? -1 : 1;
					case "7":
						return Integer.parseInt(rModel.refundStatus)==5 || Integer.parseInt(rModel.refundStatus)==6
								|| Integer.parseInt(rModel.refundStatus)==7 || Integer.parseInt(rModel.refundStatus)==-1 ? -1 : 1;
					case "8":
						// Status "8" sorts before every other status.
						return -1;
				}
				// A left status outside "-1" to "8" that differs from the right one compares as
				// equal.
				return 0;
			}
		});

		List<WholesaleOrdersModel.OrderItem.MerchandiseDisplayModel> drugList = orderInfo.merchandiseDisplayList;
        // At most four products are shown. Six products show the first four after sorting, while
        // three products show all three.
        if(orderInfo.merchandiseDisplayList.size() >= 4){
            drugList = orderInfo.merchandiseDisplayList.subList(0, 4);
        }

        for(int i = 0; i < drugList.size(); i++){
            YCGMyorderProductItemLayout item = new YCGMyorderProductItemLayout(getContext());
            // Reading by index from the full list gives the same items as drugList, because i
            // never exceeds drugList's last index.
            item.set(orderInfo.merchandiseDisplayList.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, AppConfig.dip2px(getContext(), 10), 0);
            item.setLayoutParams(layoutParams);
            holder.llProductContainer.addView(item);
        }

        // If merchandiseStatisticsVO is null, both amount texts are cleared.
        if (orderInfo.merchandiseStatisticsVO != null) {
            // For example, 3 varieties and 10 pieces give "3种10件 总计：" followed by the currency
            // symbol from resources and the total formatted by DecimalUtil.formatMoney.
            holder.tvTotalAccount.setText(String.format("%s种%s件 总计：%s%s",
                    orderInfo.merchandiseStatisticsVO.numberOfVarieties,
                    orderInfo.merchandiseStatisticsVO.productQuantity,
                    getContext().getResources().getString(R.string.symbol_of_RMB),
                    DecimalUtil.formatMoney(orderInfo.merchandiseStatisticsVO.totalOrderAmount)));

            // Unlike the total, actualPayments is inserted as it is, without formatMoney.
            holder.tvRealAccount.setText(String.format("实付款：%s%s",
                    getContext().getResources().getString(R.string.symbol_of_RMB),
                    orderInfo.merchandiseStatisticsVO.actualPayments));
        } else {
            holder.tvTotalAccount.setText("");
            holder.tvRealAccount.setText("");
        }

        // The whole provider row is hidden when the provider name is empty, not just its text.
        if (CommonUtil.isStringNotEmpty(orderInfo.provider_name)) {
			holder.llYCGMyorderProvider.setVisibility(View.VISIBLE);
			holder.tvMyorderProvider.setText(orderInfo.provider_name);
		} else {
			holder.llYCGMyorderProvider.setVisibility(View.GONE);
		}

		// This is the same non-empty certLackMsg that suppresses the delivery button in
		// initButtons.
		if (CommonUtil.isStringNotEmpty(orderInfo.certLackMsg)) {
			holder.llCertMessageContainer.setVisibility(View.VISIBLE);
			holder.tvCertLackMsg.setText(orderInfo.certLackMsg);
			// When wa is empty, the hint is cleared.
			if(CommonUtil.isStringNotEmpty(orderInfo.wa))
				holder.tv_cert_lack_msg_hint.setText(orderInfo.wa);
			else
				holder.tv_cert_lack_msg_hint.setText("");
		} else {
			holder.llCertMessageContainer.setVisibility(View.GONE);

		}
		// The invoice label gets the same stroked background as the drug report label.
		if (orderInfo.hasInvoice) { //显示电子发票
			holder.tv_my_order_electronic_invoice.setVisibility(View.VISIBLE);
			holder.tv_my_order_electronic_invoice.setBackground(ViewBackgroundCreator.getStrokeBackground(
					getContext().getResources().getColor(R.color._f5f5f5),
					getContext().getResources().getColor(R.color._999999), 1));
		} else {
			holder.tv_my_order_electronic_invoice.setVisibility(View.GONE);
		}

		// A null delivery DTO hides the label rather than leaving the previous order's status text
		// visible.
		if (orderInfo.deliveryStatusDTO != null) { //显示物流状态
			holder.tv_delivery_state.setVisibility(View.VISIBLE);
			holder.tv_delivery_state.setText(orderInfo.deliveryStatusDTO.status);
		} else {
			holder.tv_delivery_state.setVisibility(View.GONE);
		}
		
		// Buttons are built before the request, so they appear right away; only the drug report
		// waits on the network.
		initButtons(holder, orderInfo);
		// Every bind, including each scroll back to a row, sends a new extra-info request for that
		// order.
		getStoreQualifExtraInfo(holder, orderInfo);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView is inflated fresh; otherwise the recycled view and its holder are
		// reused.
		View v = createView(convertView);
		ViewHolder holder = (ViewHolder) v.getTag();
		// The item at this position in the adapter's backing list supplies all the data the row
		// shows.
		WholesaleOrdersModel.OrderItem orderInfo = getItem(position);
		setView(holder, position, orderInfo);
		return v;
	}
	
	/**
	 * 设置删除订单的回调函数
	 */
	public void setOnDeleteClickListener(OnBtnClickListener listener){
		// The listener is handed to delete buttons when a row binds. Rows bound before this call
		// keep the earlier value until they are bound again.
		this.deleteClickListener = listener;
	}
	
	/**
	 * 按钮的监听接口回调
	 */
	public interface OnBtnClickListener{
		/**
		 * 点击了某个按钮
		 */
		public void onClick(WholesaleOrdersModel.OrderItem orderItem);
	}

}
