/*
 * Lets the user enter a recharge amount, choose Alipay or bank card, and start payment. initView
 * finds the views and preselects Alipay. initListener wires the recharge button and two mutually
 * exclusive payment options that set payType. The recharge button checks the amount, then passes
 * it with payType to YZGMymoneyManager. A text watcher added in onResume limits input to two
 * decimals.
 */
package pelrino.cn.yaozhanggui.mymoney;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltetor.common.logger.LogUtil;
import com.brivovik.payment.model.PaymentType;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaozhanggui.mymoney.widget.RechargeModeLayout;

public class YZGRechargeActivity extends BaseActivity{
	private ImageButton headerBack;
	private EditText addMoneyNumber;
	private Button bRecharge;
	RechargeModeLayout rmlAlipay;
	RechargeModeLayout rmlEasyLink;
	RelativeLayout YaoZhangGuiLayout;
	/**
	 * Chosen payment type. It starts as Alipay and changes only through the two option views.
	 */
	PaymentType payType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_money_charge);
		initView();
		initListener();
		fillData();
	}
	
	@Override
	public void onResume() {
		//设置金额小数限制
		setPricePoint(addMoneyNumber);
		super.onResume();
	}
	private void fillData() {}
	/**
	 * 设置事件监听
	 */
	private void initListener() {
		bRecharge.setOnClickListener(new ClickEvent());
		
		initLoadingView(YaoZhangGuiLayout, new loadingViewListener() {
			@Override public void exceptionCatch(Exception e) {}
			@Override public void backgroundClick() {}
			@Override public void cancelClick() {hideLoadingView();}
			@Override public void timeout() {hideLoadingView();}
		});
		
		//支付宝支付
		rmlAlipay.setOnClickListener(new RechargeModeLayout.OnClickListener() {
			@Override
			public void onClick(boolean isSelect) {
				// Tapping the option that is already selected does nothing.
				if(isSelect) return;
				payType = PaymentType.PAY_TYPE_ALIPAY;
				rmlAlipay.setSelect(true);
				rmlEasyLink.setSelect(false);
			}
		});
		
		//银行卡支付
		rmlEasyLink.setOnClickListener(new RechargeModeLayout.OnClickListener() {
			@Override
			public void onClick(boolean isSelect) {
				if(isSelect) return;
				payType = PaymentType.PAY_TYPE_EASYLINK;
				rmlAlipay.setSelect(false);
				rmlEasyLink.setSelect(true);
			}
		});
	}
	
	public void initView() {
		headerBack = (ImageButton)findViewById(R.id.headerBack);
		headerBack.setOnClickListener(new ClickEvent());
		bRecharge = (Button)findViewById(R.id.bRecharge);
		addMoneyNumber = (EditText)findViewById(R.id.id_add_money_number);
		
		YaoZhangGuiLayout = (RelativeLayout)findViewById(R.id.YaoZhangGuiLayout);
		rmlAlipay = (RechargeModeLayout)findViewById(R.id.llYZGAlipay);
		rmlAlipay.init(R.drawable.apply, "支付宝支付", true, null);
		// Matches the selected state given to the Alipay option just above.
		payType = PaymentType.PAY_TYPE_ALIPAY;
		
		rmlEasyLink = (RechargeModeLayout)findViewById(R.id.llYZGEasyLink);
		rmlEasyLink.init(R.drawable.unionpay_logo, "银行卡支付", false, null);
		// When the system config sets bank card pay off with "1", the option is hidden and payType
		// stays Alipay.
		if((YSBUserManager.getSystemConfig() != null && YSBUserManager.getSystemConfig().turnOffBankcardPay.equals("1"))){
			rmlEasyLink.setVisibility(View.GONE);
		}
	}
	
	private void recharge(String price){
		YZGMymoneyManager mymoneyservice = new YZGMymoneyManager();
		mymoneyservice.startPay(this, YZGMymoneyManager.getPaymentParamModel(price,payType));
	}
	
	/**
	 * Shared by the back button and the recharge button, and picks its action by view id.
	 */
	class ClickEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.headerBack:
				finish();
				break;
				
			case R.id.bRecharge:
				try{
					String price = addMoneyNumber.getText().toString().trim();
					if(price.isEmpty()){
						Toast.makeText(YZGRechargeActivity.this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					// Amounts under 10 are refused, so "9.99" is rejected and "10" is accepted.
					// Text that is not a number throws and ends in the catch below.
					if(Double.valueOf(Double.parseDouble(price))<10){
						Toast.makeText(YZGRechargeActivity.this, "充值金额不能小于10元", Toast.LENGTH_SHORT).show();
						return;
					}
					// The trimmed text is passed on as typed, not reformatted.
					recharge(price);
				}catch(Exception ex){
					LogUtil.LogErr(this.getClass(), ex);
					Toast.makeText(YZGRechargeActivity.this, "充值异常", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	}
	
	/**
	 * 设置小数点后两位
	 * @param editText
	 */
	public void setPricePoint(final EditText editText) { 
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Cuts anything past two decimals. In "12.345" the point is at index 2 with 3
				// digits after it, so the text becomes "12.34" and the cursor moves to the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						// setText calls this watcher again with the shortened text, which then
						// passes these checks.
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// A lone point becomes "0." with the cursor placed after it.
				if (s.toString().trim().equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}
				
				// A leading zero followed by anything but a point is cut back to "0", so "05"
				// becomes "0".
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
}
