/*
 * Payment screen for a credit option. It stops the user from changing the repayment option and
 * adds loan and withhold protocol entries whose URLs arrive through asynchronous web-helper
 * callbacks. On submit it ignores fast repeat taps and requires the protocol box to be checked. It
 * then builds a request map and passes it to PaymentProcessManager. It relies on fields from the
 * base activity: repayoption, btnBNSubmit, plBNProtocol, _orderprice, businessType and
 * selectedOption.
 */
package com.brivovik.payment.more.ysb_bn.ysb_bqbn.activity;

import android.view.View;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.base.baseview.BNProtocolLayout;
import com.brivovik.payment.more.ysb_bn.base.baseview.BaseBlankNoteActivity;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.net.IBQPaymentWebHelper;

import java.util.HashMap;
import java.util.Map;

public class BQBNPaymentActivity extends BaseBlankNoteActivity
{
	@Override public void loadBNData()
	{
		
	}
	
	@Override public void initListener()
	{
		// Runs first, so the item-click listener cleared just below replaces any listener the base
		// class sets, instead of being overwritten by it.
		super.initListener();
		
		// 还款选项不可点击
		repayoption.setOnItemClickListener(null);
		
		btnBNSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				g.a.a(view, BQBNPaymentActivity.class);
				if (FastClickDetectUtil.isFastClick())
				{
					g.a.b(view, BQBNPaymentActivity.class);
					return;
				}
				
				// Payment starts only when the protocol box is checked. Otherwise a short toast
				// asks for consent and the click ends.
				if (!plBNProtocol.isChecked())
				{
					
					Toast.makeText(BQBNPaymentActivity.this, "请同意示例平台信用付款协议", Toast.LENGTH_SHORT)
							.show();
					g.a.b(view, BQBNPaymentActivity.class);
					return;
				}
				
				startPay();
				g.a.b(view, BQBNPaymentActivity.class);
			}
		});
		
		((IBQPaymentWebHelper) BlankNotePaymentHelper.mInstance
				.getPaymentWebHelper(PaymentType.PAY_TYPE_BQ_BN_PAY))
				.getCREDIT_BQ_LOAN_PROTOCOL_URL(new StringResultListener()
				{
					@Override public void onResult(String result)
					{
						BNProtocolLayout.Protocol pt = new BNProtocolLayout.Protocol();
						
						pt.title = "《宝乾贷款协议》";
						// The order price is appended as a further query parameter, so the fetched
						// URL must already contain a query string. For example, "…?id=1" with a
						// price of 100 gives "…?id=1&money=100".
						pt.url = result + "&money=" + _orderprice;
						
						plBNProtocol.addProtocol(pt);
					}
				});
		
		// 宝乾代扣协议
		((IBQPaymentWebHelper) BlankNotePaymentHelper.mInstance
				.getPaymentWebHelper(PaymentType.PAY_TYPE_BQ_BN_PAY))
				.getCREDIT_BQ_WITHHOLD_PROTOCOL_URL(new StringResultListener()
				{
					@Override public void onResult(String url)
					{
						BNProtocolLayout.Protocol pt = new BNProtocolLayout.Protocol();
						
						pt.title = "《宝乾代扣协议》";
						pt.url = url;
						
						// Each entry is added when its callback arrives, so the two protocols
						// appear in callback order.
						plBNProtocol.addProtocol(pt);
					}
				});
		
	}
	
	@Override public void startPay()
	{
		// The loading dialog is shown before the request is sent. This activity is passed as the
		// listener that receives the result.
		BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
		
		// Holds the current payment's order id, the base activity's business type, a fixed pay
		// type, no use of balance and the selected option's loan term.
		Map<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("orderId", PaymentProcessManager.mInstance.getPayment()
				.getOrderId());
		infoMap.put("businessType", businessType);
		infoMap.put("payType", 49);
		infoMap.put("isUseBalance", false);
		// selectedOption must already be set before submit, or this line throws a
		// NullPointerException.
		infoMap.put("loanTerm", selectedOption.period);
		
		//获取支付信息
		PaymentProcessManager.mInstance.getPaymentInfo(infoMap, this);
	}
	
}
