package pelrino.cn.yaoxuexi_new.component.videoplayer.payment;

import android.app.Activity;
import android.widget.Toast;

import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.constants.YsbPaymentConst;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;
import com.brivovik.payment.model.GetPaymentIdModel;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.base.payment.net.PaymentWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.CourseBuyingActivity;

/**
 * 课程支付：已有订单按订单号支付，新购买按课程及优惠券下单支付；优惠后无需支付时以余额方式直接下单
 */
public class YXXPaymentManager {

	/**
	 * 按已有订单支付（我的订单中的待支付订单）
	 */
	public static void startPay(Activity activity, String orderId, double payMoney) {
		YSBQuickPassManager.startPay(payMoney, YsbPaymentConst.BUSINESSTYPE_COURSE, orderId, activity,
				YSBProPayment.class, finishListener(activity));
	}

	/**
	 * 购买课程
	 *
	 * @param needPay  优惠后是否还需支付
	 * @param payMoney 应付金额
	 */
	public static void startPay(final Activity activity, YXXGetPaymentIdReqModel reqModel, boolean needPay, double payMoney) {
		if (needPay) {
			YSBQuickPassManager.startPay(payMoney, YsbPaymentConst.BUSINESSTYPE_COURSE, reqModel, activity,
					YSBProPayment.class, finishListener(activity));
			return;
		}
		LoadingDialogManager.mInstance.showLoadingDialog(activity);
		new PaymentWebHelper().getPaymentId(YsbPaymentConst.BUSINESSTYPE_COURSE, PaymentType.PAY_TYPE_BALANCE.payType, reqModel,
				new IModelResultListener<GetPaymentIdModel>() {
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						LoadingDialogManager.mInstance.dismissDialog();
						return true;
					}

					@Override
					public void onSuccess(String code, GetPaymentIdModel model, List<GetPaymentIdModel> list, String msg, String extra) {
						onBought(activity);
					}

					@Override
					public void onFail(String code, String msg, String extra) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private static OnPaymentFinishListener finishListener(final Activity activity) {
		return new OnPaymentFinishListener() {
			@Override
			public void onPaymentFinish(GetPaymentStateModel model) {
				if (model != null && ("1".equals(model.state) || "11".equals(model.state))) {
					onBought(activity);
				}
			}
		};
	}

	/**
	 * 购买成功：提示并关闭购买页
	 */
	private static void onBought(Activity activity) {
		Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
		TITApplication.mInstance.finishParticularActivity(CourseBuyingActivity.class);
	}
}
