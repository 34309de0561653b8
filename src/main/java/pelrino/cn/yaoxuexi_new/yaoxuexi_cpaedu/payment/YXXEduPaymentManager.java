package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.payment;

import android.app.Activity;
import android.widget.Toast;

import com.brivovik.payment.constants.YsbPaymentConst;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;
import com.eltetor.TITApplication;

import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity.EduPaymentsActivity;

/**
 * CPA 继续教育报名缴费：按活动下单支付，可同时申请发票
 */
public class YXXEduPaymentManager {

	/**
	 * 缴费参数
	 *
	 * @param isNeedInvoice     是否需要发票
	 * @param isPersonalInvoice 个人发票（否则为单位发票，需要税号等信息）
	 */
	public static EduGetPaymentIdReqModel getPaymentModel(int cpaEventId, boolean isNeedInvoice, boolean isPersonalInvoice,
	                                                      String invoiceTitle, String email, String taxpayerId,
	                                                      String registerAddress, String openAccountBank, String bankAccountNo) {
		EduGetPaymentIdReqModel model = new EduGetPaymentIdReqModel();
		model.cpaEventId = cpaEventId;
		model.isNeedInvoice = isNeedInvoice;
		if (isNeedInvoice) {
			model.isPersonalInvoice = isPersonalInvoice;
			model.invoiceTitle = invoiceTitle;
			model.email = email;
			if (!isPersonalInvoice) {
				model.taxpayerId = taxpayerId;
				model.registerAddress = registerAddress;
				model.openAccountBank = openAccountBank;
				model.bankAccountNo = bankAccountNo;
			}
		}
		return model;
	}

	public static void startPay(final Activity activity, EduGetPaymentIdReqModel model, double money) {
		YSBQuickPassManager.startPay(money, YsbPaymentConst.BUSINESSTYPE_CPA_EDU, model, activity, YSBProPayment.class,
				new OnPaymentFinishListener() {
					@Override
					public void onPaymentFinish(GetPaymentStateModel stateModel) {
						if (stateModel != null && ("1".equals(stateModel.state) || "11".equals(stateModel.state))) {
							Toast.makeText(activity, "缴费成功", Toast.LENGTH_SHORT).show();
							TITApplication.mInstance.finishParticularActivity(EduPaymentsActivity.class);
						}
					}
				});
	}

	/**
	 * CPA 缴费时 getPaymentId 的参数
	 */
	public static class EduGetPaymentIdReqModel extends YCGGetPaymentIdReqModel {
		public int cpaEventId;
		public boolean isNeedInvoice;
		public boolean isPersonalInvoice;
		public String invoiceTitle = "";
		public String email = "";
		public String taxpayerId = "";
		public String registerAddress = "";
		public String openAccountBank = "";
		public String bankAccountNo = "";
	}
}
