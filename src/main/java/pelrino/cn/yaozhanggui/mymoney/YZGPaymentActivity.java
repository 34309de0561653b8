/*
 * Runs one payment for the request model passed in its intent and closes when done. onCreate takes
 * the model from the extras, lets the base class start, then calls pay on the service from
 * createPaymentService. That service registers this activity as its listener, so onPaymentFinish
 * is called back.
 */
package pelrino.cn.yaozhanggui.mymoney;

import android.os.Bundle;
import android.widget.Toast;

import com.eltetor.common.logger.LogUtil;
import com.brivovik.payment.interfaces.IPaymentManager;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.model.PaymentType;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.payment.YSBProPaymentManager;
import pelrino.cn.base.payment.activity.BasePaymentActivity;
import pelrino.cn.yaozhanggui.mymoney.model.YZGGetPaymentIdReqModel;

public class YZGPaymentActivity extends BasePaymentActivity{
	
	public static final String INTENT_KEY_PARAMMODEL = "param_model";

	@Override
	public void onPaymentFinish(GetPaymentStateModel resultModel) {
		// State "1" also closes the recharge screen; with any other state the user returns to it.
		if("1".equals(resultModel.state)){
			YaoShiBangApplication.getInstance().FinishActivity(YZGRechargeActivity.class);
		}
		finish();
	}

	/**
	 * Left empty because the activity shows no layout of its own.
	 */
	@Override
	protected void setContentView() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			YZGGetPaymentIdReqModel model = (YZGGetPaymentIdReqModel)this.getIntent().getExtras().get(INTENT_KEY_PARAMMODEL);
			super.onCreate(savedInstanceState);
			PaymentType payType = model.paymentType; 
			paymentService.pay(model,1,payType);
		}catch(Exception ex){
			LogUtil.LogErr(this.getClass(), ex);
			Toast.makeText(this, "参数出错", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	@Override
	protected IPaymentManager createPaymentService() {
		IPaymentManager p = new YSBProPaymentManager(this);
		p.setOnPaymentListener(this);
		return p;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initListener() {
	
	}

	@Override
	protected void fillData() {
		
	}

}
