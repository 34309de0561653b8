/*
 * Adapts the base payment manager to this app by supplying its own web helper and strategy
 * factory, and by showing a shared loading dialog while payment work runs.
 */
package pelrino.cn.base.payment;

import android.app.Activity;

import com.eltetor.common.LoadingDialogManager;
import com.brivovik.payment.BasePaymentManager;
import com.brivovik.payment.interfaces.IPaymentWebHelper;
import com.brivovik.payment.strategy.IPaymentStrategyFactory;

import pelrino.cn.base.payment.net.PaymentWebHelper;
import pelrino.cn.base.payment.strategy.YSBProPaymentStrategyFactory;

public class YSBProPaymentManager extends BasePaymentManager {
	public YSBProPaymentManager(Activity activity) {
		super(activity);
	}

	@Override
	public IPaymentWebHelper getPaymentWebHelper() {
		// Each call returns a new helper; the factory below is created the same way.
		return new PaymentWebHelper();
	}

	@Override
	public IPaymentStrategyFactory getPaymentStrategyFactory() {
		return new YSBProPaymentStrategyFactory();
	}

	@Override
	public void showLoading() {
		// The isShowing check stops an already visible dialog from being shown a second time.
		if (!LoadingDialogManager.getInstance().isShowing()) {
			LoadingDialogManager.getInstance().showLoadingDialog(activity);
			// Making the dialog non-cancelable keeps the back key from dismissing it; only
			// hideLoading closes it.
			LoadingDialogManager.getInstance().getDialog()
					.setCancelable(false);
		}
	}

	@Override
	public void hideLoading() {
		LoadingDialogManager.getInstance().dismissDialog();
	}
}
