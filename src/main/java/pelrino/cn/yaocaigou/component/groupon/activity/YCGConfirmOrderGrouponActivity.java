/*
 * Shows the confirm-order screen for a team-buy purchase by extending the base confirm-order
 * activity with a groupon data manager and overriding its hooks. The wholesale id and amount read
 * from the intent go to the team-buy preference request. On success the response is stored in the
 * manager, which then supplies provider, drug, delivery and price data to the views. A quantity
 * widget built for each response reports number changes back to the manager, and each change
 * recomputes the payable amount on the submit bar. A failed or erroring request closes the screen.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.graphics.Color;
import android.view.View;

import com.welvilio.method.g;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGBaseConfirmOrderActivity;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderBaseDataManager;
import pelrino.cn.yaocaigou.component.groupon.factory.YCGConfirmOrderGrouponDataManager;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponConfirmOrderDrugLayout;

public class YCGConfirmOrderGrouponActivity extends YCGBaseConfirmOrderActivity{
	/**
	 * Assigned only in getDataFactory, yet dereferenced by loadPreference and updateViewWithPrice,
	 * so getDataFactory must run before either.
	 */
	public YCGConfirmOrderGrouponDataManager grouponFactory;
	
	public static final String EXTRA_GROUPON_WHOLESALE_ID = "EXTRA_GROUPON_WHOLESALE_ID";
	public static final String EXTRA_GROUPON_AMOUNT = "EXTRA_GROUPON_AMOUNT";
	
	/**
	 * Both stay 0 when the intent lacks the extras, and are passed unchanged to
	 * loadPreferenceForTeamBuy.
	 */
	public int amount = 0;
	public int wholesaleId = 0;
	
	/**
	 * Null until the first successful preference load, which is why the keyboard listener returns
	 * early while it is null.
	 */
	public GrouponConfirmOrderDrugLayout drugInfoLayout;
	
	@Override
	public YCGConfirmOrderBaseDataManager getDataFactory() {
		// Each call builds a new manager and replaces the field, so data stored in an earlier
		// manager is no longer reachable through grouponFactory.
		grouponFactory = new YCGConfirmOrderGrouponDataManager();
		return grouponFactory;
	}

	@Override
	public void getIntentData() {
		try {
			// Missing extras yield the default 0 rather than an exception; the catch closes the
			// activity only if reading the intent throws.
			this.wholesaleId = this.getIntent().getIntExtra(EXTRA_GROUPON_WHOLESALE_ID, 0);
			this.amount = this.getIntent().getIntExtra(EXTRA_GROUPON_AMOUNT, 0);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		
		viewHolder.confirmOrder_layout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
			
			@Override
			public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus keyboardStatus) {
				try{
					if (drugInfoLayout == null) return;
					// The drug layout is told whether the keyboard is up; the submit bar is hidden
					// while it shows and restored, with focus cleared from the page layout, once
					// it hides.
					drugInfoLayout.setKeyboardChange(KeyboardRelativeLayout.KeyboardStatus.SHOW.equals(keyboardStatus));
					if (KeyboardRelativeLayout.KeyboardStatus.SHOW.equals(keyboardStatus)){
						viewHolder.llYCGConfirmSubmit.setVisibility(View.GONE);
					}else{
						viewHolder.llYCGConfirmSubmit.setVisibility(View.VISIBLE);
						viewHolder.confirmOrder_layout.clearFocus();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		viewHolder.llYCGConfirmSubmit.setSubmitListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// gotoPay runs between these two calls on the clicked view.
				g.a.a(v, YCGConfirmOrderGrouponActivity.class);
				gotoPay();
				g.a.b(v, YCGConfirmOrderGrouponActivity.class);
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		
		viewHolder.llYCGCoupon.setVisibility(View.GONE);
		viewHolder.llYCGVarietyCoupon.setVisibility(View.GONE);
		viewHolder.vLine.setVisibility(View.GONE);
		viewHolder.totalPriceBline.setVisibility(View.GONE);
		viewHolder.totalPriceDesc.setVisibility(View.GONE);
		viewHolder.llInvoice.setVisibility(View.GONE);
		viewHolder.llDeliveryRemark.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadPreference() {
		showLoadingView();
		GrouponWebHelper.loadPreferenceForTeamBuy(amount, wholesaleId, new IModelResultListener<LoadPreferenceForTeamBuyModel>() {

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String message, LoadPreferenceForTeamBuyModel model,
					List<LoadPreferenceForTeamBuyModel> list, String rawData, String resoultcode) {
				// 更新factory
				grouponFactory.setLoadPreferenceModel(model);
				// The price is refreshed right after the model is stored, before the quantity
				// widget exists.
				updateViewWithPrice();
				// 重绘drugInfoLayout
				viewHolder.llWholeSaleInfo.removeAllViews();
				drugInfoLayout = new GrouponConfirmOrderDrugLayout(YCGConfirmOrderGrouponActivity.this, grouponFactory.getProviderInfo());
				drugInfoLayout.setMaxNumber(grouponFactory.getDrugInfo().maxAmount);
				drugInfoLayout.setOnTotalPriceListener(new GrouponConfirmOrderDrugLayout.onTotalPriceListener() {
					
					@Override
					public void onTotalPrice(String totalPrice, int totalNumber) {
						grouponFactory.updateTotalNumber(totalNumber);
						updateViewWithPrice();
					}
					
					@Override
					public void onMaxNumCheck(boolean isMaxNum) {
						if(isMaxNum){
							// When the widget reports the cap was hit, it is reset to maxAmount
							// and a toast shows the cap followed by the unit, e.g. 50 and "box"
							// give "50box"; the manager's total is not updated here.
							drugInfoLayout.setNumber(grouponFactory.getDrugInfo().maxAmount);
							showToast(""+grouponFactory.getDrugInfo().maxAmount + grouponFactory.getDrugInfo().unit);
						}
						updateViewWithPrice();
					}
					
					@Override
					public void onFocusChange(boolean hasFocus, String totalPrice, int totalNumber, int index) {
						// A typed number above the cap, e.g. 60 with maxAmount 50, is clamped: the
						// widget and the manager's total are both set to 50 and the cap is
						// toasted; otherwise the typed number is stored as given.
						if (totalNumber>grouponFactory.getDrugInfo().maxAmount){
							drugInfoLayout.setNumber(grouponFactory.getDrugInfo().maxAmount);
							showToast(""+grouponFactory.getDrugInfo().maxAmount + grouponFactory.getDrugInfo().unit);
							grouponFactory.updateTotalNumber(grouponFactory.getDrugInfo().maxAmount);
						}else{
							grouponFactory.updateTotalNumber(totalNumber);
						}
						updateViewWithPrice();
					}
				});
				viewHolder.llWholeSaleInfo.addView(drugInfoLayout);
				// 更新送货地址
				viewHolder.llYCGDeliveryUserinfo.setWholesalePosition(dataFactory.getWholesalePosition());
				//  更新客户接货信息地址
				viewHolder.llYCGDeliveryUserinfo.setGrouponTakeOverInfo(model.takeoverinfo);
				// 更新余额				
				viewHolder.llBalance.setBalance(Double.parseDouble(model.balance));
				// parseDouble on the line above throws if the balance is null or not numeric; when
				// isEltZero is false for the balance, balance payment is preselected.
				if(!DecimalUtil.isEltZero(model.balance)){
					viewHolder.llBalance.setSelectStatus(true);
				}
				// 设置提示
				viewHolder.tvCompletementHint.setTextSize(13);
				viewHolder.tvCompletementHint.setTextColor(Color.parseColor("#FD5C02"));
				viewHolder.tvCompletementHint.setBackgroundColor(Color.parseColor("#fffaf3"));
				viewHolder.tvCompletementHint.setCompoundDrawablePadding(0);
				viewHolder.tvCompletementHint.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
				viewHolder.tvCompletementHint.setText("拼团成功后，您的订单将发送给供应商处理");
				viewHolder.tvCompletementHint.setVisibility(View.VISIBLE);
				// Loading ends and the scroller appears only after every view has been filled.
				hideLoadingView();
				viewHolder.mainScroller.setVisibility(View.VISIBLE);
				
				viewHolder.llDeliveryRemark.setDateView();
			}

			@Override
			public void onFail(String message, String rawData, String resoultcode) {
				// Failure toasts the raw response and error toasts the message; both close the
				// screen.
				hideLoadingView();
				showToast(rawData);
				finish();
			}

			@Override
			public void onError(String message) {
				hideLoadingView();
				showToast(message);
				finish();
			}
		});
	}
	
	@Override
	public void updateViewWithPrice() {
		double totalPrice = grouponFactory.getNeedPayAmount();
		// The submit bar shows whatever payable amount the manager returns, so this runs after
		// every load and quantity change.
		viewHolder.llYCGConfirmSubmit.setTopayMoney(totalPrice);
	}
	
	@Override
	public void reLoadDeliveryUserinfo(){
		// Reloading delivery info reruns the whole preference request, rebuilding the quantity
		// widget and balance state too.
		loadPreference();
	}




}
