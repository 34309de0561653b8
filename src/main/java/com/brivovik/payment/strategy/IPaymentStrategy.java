/*
 * A strategy is initialized with an activity and a listener. It then receives the payment id
 * request, and later the typed payment info, whose class it names through getPaymentInfoClass. It
 * reports the outcome through CallBackListener as success content, a FailCode with a message, or
 * an exception.
 */
package com.brivovik.payment.strategy;

import android.app.Activity;
import android.content.Intent;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * 支付策略接口，用于实现各种支付方式.<br />
 *
 * @param <T> 支付信息模型类型
 */

public interface IPaymentStrategy<T extends BaseGetPaymentInfoModel> {

	public void init(Activity activity, CallBackListener callBackListener);

	public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel baseGetPaymentIdReqModel, int payType);

	public void onAfterGetPaymentInfo(T getPaymentInfoModel);

	public void onDestroy();

	public Class<T> getPaymentInfoClass();

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Separates a plain failure from a user cancellation and from denied authorization.
	 */
	public enum FailCode {
		FAIL, CANCEL, AUTH_DENIED
	}

	public interface CallBackListener {
		void onSuccess(String paymentContent);

		void onFail(FailCode failCode, String failMessage);

		void onException(Throwable e, String message);
	}

}
