/*
 * Payment screen that reads a PaymentParamModel from the launching intent, then asks the server
 * which payment types are enabled for its business type and lists them. Tapping one type disables
 * the list and gives the payment manager either the order id or, without one, the payment-id
 * request model. The overridden hooks supply the layout, views, listener, data load and payment
 * manager to the base activity, and all of them rely on paramModel and viewHolder being set.
 */
package pelrino.cn.base.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;
import com.brivovik.payment.interfaces.IPaymentManager;
import com.brivovik.payment.model.PaymentType;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.payment.YSBProPaymentManager;
import pelrino.cn.base.payment.model.GetPaySwitchConfigModel;
import pelrino.cn.base.payment.model.PaymentParamModel;
import pelrino.cn.base.payment.model.YsbPaymentConst;
import pelrino.cn.base.payment.net.PaymentWebHelper;
import pelrino.cn.base.payment.widget.YSBProPayTypeListLayout;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 通用支付Activity，按参数中的businessType区分业务
 */
public abstract class YSBProPaymentActivity extends BasePaymentActivity {
	/** 支付参数模型 */
	protected PaymentParamModel paramModel;
	/** 视图集 */
	protected ViewHolder viewHolder;

	/** 在父类初始化前先取得支付参数 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		getPaymentParamModel();
		super.onCreate(_savedInstanceState);
	}

	/** 获取支付参数模型 */
	private void getPaymentParamModel() {
		try {
			Intent intent = getIntent();
			// getExtras returns null when the intent has no extras, and the resulting exception is
			// handled here the same way as a missing model.
			paramModel = (PaymentParamModel) intent.getExtras().get(
					"param_model");
			if (paramModel == null) {
				throw new YSBException();
			}
			LogUtil.LogMsg(this.getClass(), "支付请求的参数："
					+ paramModel.toJsonString());
		} catch (Exception e) {
			LogUtil.LogErr(this.getClass(), e);
			Toast.makeText(this, "参数出错", Toast.LENGTH_SHORT).show();
			// finish does not stop onCreate, so creation continues with an empty model.
			finish();
			// 防止不必要的空指针
			paramModel = new PaymentParamModel();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.libs_payment);
	}

	@Override
	protected IPaymentManager createPaymentService() {
		// The activity registers itself as the payment listener, so payment results come back to
		// it.
		IPaymentManager serv = new YSBProPaymentManager(this);
		serv.setOnPaymentListener(this);
		return serv;
	}

	@Override
	protected void fillData() {
		viewHolder.nav_libs_payment.setTitle("选择支付方式");
		loadSwitchConfig(paramModel.businessType);
	}

	/** 从服务端加载支付方式的开启状态 */
	private void loadSwitchConfig(int businessType) {
		// The loading dialog has a 30-second limit (30 * 1000 ms). A timeout does nothing here,
		// while cancel dismisses the dialog.
		LoadingDialogManager.getInstance().showLoadingDialog(
				YSBProPaymentActivity.this, 30 * 1000,
				new LoadingDialogManager.OnCancelListener() {

					@Override
					public void onTimeout() {
					}

					@Override
					public void onCancel() {
						LoadingDialogManager.getInstance()
								.dismissDialog();
					}
				});
		PaymentWebHelper.getPaySwitchConfig(paramModel.businessType,
				YsbPaymentConst.businessType2Name.get(businessType),
				new IModelResultListener<GetPaySwitchConfigModel>() {
					@Override
					public boolean onGetResultModel(HttpResultModel resultModel) {
						return true;
					}

					@Override
					public void onSuccess(String status, GetPaySwitchConfigModel model,
							List<GetPaySwitchConfigModel> array, String message,
							String extData) {
						// On success, the enabled switches fill the pay type list and the order
						// hint text is shown; every outcome closes the loading dialog.
						viewHolder.llPaymentPaytype.setPaySwitchs(model.paySwitchList);
						viewHolder.tv_order_hintMSG.setText(model.orderMessage);
						LoadingDialogManager.getInstance().dismissDialog();
					}

					@Override
					public void onFail(String status, String message,
							String extData) {
						// Failure and error both show the server's message to the user and log it.
						showToast(message);
						LogUtil.LogMsg(this.getClass(), message);
						LoadingDialogManager.getInstance()
								.dismissDialog();
					}

					@Override
					public void onError(String message) {
						showToast(message);
						LogUtil.LogErr(this.getClass(), message, null);
						LoadingDialogManager.getInstance()
								.dismissDialog();
					}
				});
	}

	@Override
	protected void initListener() {
		viewHolder.llPaymentPaytype
				.setCallBackListener(new YSBProPayTypeListLayout.CallBackListener() {
					@Override
					public void onClickItem(PaymentType type) {
						// Disables the list before paying, so a second tap cannot start another
						// payment.
						viewHolder.llPaymentPaytype.enableButton(false);
						startPay(type);
					}
				});
	}

	@Override
	protected void initView() {
		// A fresh holder is filled on each call; any id missing from libs_payment leaves its field
		// null.
		viewHolder = new ViewHolder();
		viewHolder.rlPaymentRoot = (RelativeLayout) findViewById(R.id.rlPaymentRoot);
		viewHolder.llPaymentRoot = (LinearLayout) findViewById(R.id.llPaymentRoot);
		viewHolder.ll_payHint = (LinearLayout) findViewById(R.id.ll_payHint);
		viewHolder.tv_order_hintMSG = (TextView) findViewById(R.id.tv_order_hintMSG);
		viewHolder.tvPaymentTitle = (TextView) findViewById(R.id.tvPaymentTitle);
		viewHolder.nav_libs_payment = (YSBNavigationBar) findViewById(R.id.nav_libs_payment);
		viewHolder.llPaymentTips = (LinearLayout) findViewById(R.id.llPaymentTips);
		viewHolder.llPaymentPaytype = (YSBProPayTypeListLayout) findViewById(R.id.llPaymentPaytype);
		viewHolder.rlPaymentHeader = (RelativeLayout) findViewById(R.id.rlPaymentHeader);
	}

	protected void startPay(PaymentType type) {
		// 有订单号时按订单支付，否则按支付ID请求模型支付
		if (!CommonUtil.isStringEmpty(paramModel.orderId)) {
			paymentService.pay(paramModel.orderId, paramModel.businessType,
					type);
		} else {
			paymentService.pay(
					paramModel.getPaymentIdReqModel, paramModel.businessType,
					type);
		}
	}

	/** 自身的控件 */
	public class ViewHolder {
		public RelativeLayout rlPaymentRoot;
		public RelativeLayout rlPaymentHeader;
		public TextView tvPaymentTitle;
		public YSBNavigationBar nav_libs_payment;
		public LinearLayout llPaymentRoot;
		public LinearLayout llPaymentTips;// 付款提示
		public LinearLayout ll_payHint;//支付提示语
		public TextView tv_order_hintMSG;
		public YSBProPayTypeListLayout llPaymentPaytype;

		/**
		 * The protected constructor lets only this activity, its subclasses and the same package
		 * create a holder.
		 */
		protected ViewHolder() {
		}
	}
}
