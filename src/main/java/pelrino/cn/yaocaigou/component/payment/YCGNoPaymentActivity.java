/*
 * A confirm screen for paying an order from the account balance. onCreate reads the payment
 * request model and business type from the Intent extras and finishes at once if either cannot be
 * read; otherwise it inflates the layout, wires the cancel and pay buttons and stretches the
 * window to the full screen. Pressing pay shows a loading dialog the user cannot cancel, disables
 * the button, hands the request model and business type to PaymentProcessManager with the balance
 * payment type, and then hides the window. The result model arrives in onPaymentFinish, which
 * passes it to YCGPaymentUtil along with the same request model.
 */
package pelrino.cn.yaocaigou.component.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.GetPaymentStateModel;

import pelrino.cn.R;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.base.payment.activity.BasePaymentActivity;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;

/**
 * 余额支付确认页面
 */
public class YCGNoPaymentActivity extends BasePaymentActivity {

	/**
	 * getIntentData casts this extra to YCGGetPaymentIdReqModel, so a value of another type throws
	 * ClassCastException, which is caught and ends the activity.
	 */
	public static final String INTENT_KEY_PAYMENTID_REQ = "param_paymentid_req";//请求支付接口的入参
	public static final String INTENT_KEY_BUSINESSTYPE = "param_business_type";//业务类型

	public YSBProPayment payment;//支付容器
	public int businessType;//订单的业务类型

	//支付请求接口的入参
	public YCGGetPaymentIdReqModel ycgGetPaymentIdReqModel;

	public ViewHolder viewHolder; // view 管理器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YCGNoPaymentActivity.class.getName());
		super.onCreate(savedInstanceState);
		// Returning before setContentView means initView and initListener never run without valid
		// input, so no listener is bound to missing views.
		if (!getIntentData()){
			finish();
			e.a.b(YCGNoPaymentActivity.class.getName());
			return;
		}

		setContentView(R.layout.ycg_balance_payment);
		initView();
		initListener();

		// getPayment makes the same lazy check, so whichever runs first creates the one container
		// and the other reuses it.
		if (payment == null) {
			payment = new YSBProPayment(this, this);
		}
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		e.a.b(YCGNoPaymentActivity.class.getName());
	}

	/** 获取intent传入的数据 */
	private boolean getIntentData(){
		try {
			// The exception is thrown only to reach the shared catch below, which turns every
			// input problem into a false return.
			if (!getIntent().hasExtra(INTENT_KEY_BUSINESSTYPE) || !getIntent().hasExtra(INTENT_KEY_PAYMENTID_REQ)) {
				throw new YSBException("入参错误");
			}
			ycgGetPaymentIdReqModel = (YCGGetPaymentIdReqModel)getIntent().getExtras().get(INTENT_KEY_PAYMENTID_REQ);
			// Bundle.getInt returns 0 instead of failing when the value is not an int.
			businessType = getIntent().getExtras().getInt(INTENT_KEY_BUSINESSTYPE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public BasePayment getPayment() {
		if (payment == null) {
			payment = new YSBProPayment(this, this);
	    }
		return payment;
	}

	public void initListener(){
		viewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				g.a.a(view, YCGNoPaymentActivity.class);
				finish();
				g.a.b(view, YCGNoPaymentActivity.class);
			}
		});

		viewHolder.tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, YCGNoPaymentActivity.class);
			    // Taps that come too close together are dropped here, so a double tap cannot start
			    // two payments.
			    if (FastClickDetectUtil.isFastClick()) {
			        g.a.b(v, YCGNoPaymentActivity.class);
			        return;
                }
                // The dialog is made non-cancellable and the button disabled so the user can
                // neither back out of nor repeat a request that is already in flight.
                LoadingDialogManager.mInstance.showLoadingDialog(YCGNoPaymentActivity.this);
                LoadingDialogManager.mInstance.getDialog().setCancelable(false);
                viewHolder.tv_pay.setEnabled(false);
                PaymentProcessManager.mInstance.pay(ycgGetPaymentIdReqModel, businessType, PaymentType.PAY_TYPE_BALANCE);

                viewHolder.tv_pay.setEnabled(false);
                // The activity is hidden rather than finished, so it stays open for
                // onPaymentFinish.
                setVisible(false);
                g.a.b(v, YCGNoPaymentActivity.class);
			}
		});
	}

	public void initView(){
		viewHolder = new ViewHolder();
		viewHolder.tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		viewHolder.tv_pay = (TextView)findViewById(R.id.tv_pay);
	}

	protected class ViewHolder {
		public TextView tv_cancel;
		public TextView tv_pay;

		public ViewHolder() {}
	}

	@Override
	public void onPaymentFinish(GetPaymentStateModel model){
		// Passing the request model lets the util reset the cart count of every wholesale id that
		// was part of this payment.
		YCGPaymentUtil.onPaymentFinish(this, model, ycgGetPaymentIdReqModel);
	}
}
