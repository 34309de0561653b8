/*
 * Handles the result of a request for one month's order reconciliation and writes it into a
 * MyOrderCheckActivity's views. Every outcome first dismisses the shared loading dialog. An error
 * or failure shows the activity's failure view, whose click calls refreshPage to try again.
 * Success shows the hidden content and fills the month label, the totals and the per-payment
 * amounts from the returned model.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.view.View;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.DBModel_OrderCheck_Month;

public class MyOrderCheckMonthListener implements IModelResultListener<DBModel_OrderCheck_Month> {
	final private MyOrderCheckActivity activity;
	public MyOrderCheckMonthListener(MyOrderCheckActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onError(String error) {
		LoadingDialogManager.mInstance.dismissDialog();
		activity.showFailedLoading(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.refreshPage();
			}
		});
	}

	@Override
	public void onFail(String messageCode, String message, String exception) {
		LoadingDialogManager.mInstance.dismissDialog();
		activity.showFailedLoading(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.refreshPage();
			}
		});
	}

	@Override
	public boolean onGetResultModel(NetResultModel netResultModel) {
		return true;
	}

	@Override
	public void onSuccess(String requestTag, DBModel_OrderCheck_Month dataModel,
			List<DBModel_OrderCheck_Month> dataModelArray, String message, String sessionKey) {
		LoadingDialogManager.mInstance.dismissDialog();
		activity.viewHolder.SV_content.setVisibility(View.VISIBLE);
		// Label uses the activity's selection as it is when the callback runs and resets the third
		// argument to 0, as a picker cancel does.
		activity.viewHolder.dateLayout_date.setMonthText(activity.yearC + activity.getString(R.string.tv_year), 
				(activity.monthC+1) + activity.getString(R.string.tv_month), 
				0);
		// Saved total and the coupon row both read couponPay, so the amount shown as saved always
		// equals the coupon payment.
		activity.viewHolder.dateLayout_saveMoney.setMoneyText(activity.getString(R.string.tv_save_total), dataModel.couponPay); // 节省的总费用
		activity.viewHolder.dateLayout_totalMoney.setMoneyText(activity.getString(R.string.tv_purchase_total), dataModel.totalCost); // 采购的总费用
		
		activity.viewHolder.order_check_coupon_pay.setMoney(dataModel.couponPay);
		activity.viewHolder.order_check_ysb_balance_pay.setMoney(dataModel.totalLocalPay);
		activity.viewHolder.order_check_third_pay.setMoney(dataModel.totalNetBankPay);
		activity.viewHolder.order_check_blank_pay.setMoney(dataModel.totalCreditPay);
		activity.viewHolder.order_check_refund_balance.setMoney(dataModel.totalRefund);
		activity.viewHolder.order_check_month_pay.setMoney(dataModel.monthPay); //月结服务费
	}

}
