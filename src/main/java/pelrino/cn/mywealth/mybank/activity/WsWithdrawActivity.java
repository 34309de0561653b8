/*
 * Lets the user withdraw an amount of their balance to a bound bank card. onCreate binds the views
 * and starts two system-config requests, for the arrival hint and for the change-card page URL. It
 * then wires the listeners and loads page info, whose balance, bank name, card tail and logo fill
 * the header. A TextWatcher keeps the amount in a money format and caps it at the balance once
 * page info has loaded. Applying validates the amount, posts it with WSWebHelper.applyWithdraw and
 * confirms the returned order with confirmWithdraw; on success it returns RESULT_OK and finishes.
 * _withdrawPageInfoModel, withdraw_HINT and ws_change_withdraw_bank_URL are each filled by an
 * asynchronous callback.
 */
package pelrino.cn.mywealth.mybank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.DecimalUtil;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mywealth.mybank.model.WithdrawConfirmOut;
import pelrino.cn.mywealth.mybank.model.WithdrawOutModel;
import pelrino.cn.mywealth.mybank.model.WithdrawPageInfoModel;
import pelrino.cn.mywealth.mybank.net.WSWebHelper;

public class WsWithdrawActivity extends BaseActivity {
	
	public YSBNavigationBar navigationBar;
	public EditText edt_inputMoney;  // 提现金额
	
	public TextView tv_available;  // 可提款
	public Button btn_all;   // 全部提现
	
	public LinearLayout ll_bankInfo;
	public ImageView iv_bankIcon;
	public TextView tv_bankName;
	public TextView tv_bankCardTail;
	
	public TextView tv_bottomDescription;  
	
	public Button btn_apply;
	
	public TextView withdraw_tv_changeCard;
	public WithdrawPageInfoModel _withdrawPageInfoModel = null;
	
	/**
	 * Dialog text for tv_bottomDescription; stays empty until the SE_CASHIER_WITHDRAW_PAGE_TIP
	 * config arrives.
	 */
	public String withdraw_HINT = "";
	/**
	 * Passed as the "url" extra to ModifyBankcardActivityActivity; empty until the
	 * APP_MYBANK_MODIFY_BANKCARD_URL config arrives.
	 */
	public String ws_change_withdraw_bank_URL = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(WsWithdrawActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ws_withdraw_activity);
		// init must run before set and refreshAcountData, since both use the view fields it
		// assigns; it also starts the config requests.
		init();
		set();
		refreshAcountData();
		e.a.b(WsWithdrawActivity.class.getName());
	}

	private void refreshAcountData() {
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		
		WSWebHelper.getInfoForWithdraw(new IModelResultListener<WithdrawPageInfoModel>() {
			
			@Override
			public void onError(String error) {
				LoadingDialogManager.mInstance.dismissDialog();
				// On error or failure a toast is shown and the model stays null, so the amount
				// stays uncapped and apply shows the data-error toast.
				showToast(error);
				
			}
			
			@Override
			public void onFail(String errorCode, String error, String rawData) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(error);
				
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel rawModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String exception, WithdrawPageInfoModel data,
					List<WithdrawPageInfoModel> modelList, String rawData, String offset) {
				
				// Until this arrives the model is null; the "all" and apply buttons check for
				// that, and the amount watcher skips the balance limit.
				_withdrawPageInfoModel = data;
				setInfo();
			}
			
		});
		
	}
	
	private void setInfo() {
		// Guards against a success that carried no data; the header then stays as laid out.
		if (_withdrawPageInfoModel == null) return;
 // 可提现
		tv_available.setText(getResources().getString(eltetor.eltetor.R.string.symbol_of_RMB) + " " + DecimalUtil.FormatMoney(_withdrawPageInfoModel.balance));
		tv_bankName.setText(_withdrawPageInfoModel.bankName);  // 收款银行
		
		// The format string receives the card tail number and then the card type.
		tv_bankCardTail.setText(String.format(getString(R.string.withdraw_collect_bank_card_num_tail_format)
				,_withdrawPageInfoModel.bankcardTailNo,_withdrawPageInfoModel.cardType));
		
		ImageLoaderHelper.displayImage(_withdrawPageInfoModel.banklogo, iv_bankIcon);
		
	}

	/**
	 * 初始化View
	 */
	private void init() {
		navigationBar = (YSBNavigationBar) findViewById(R.id.withdraw_navigation_bar);
		edt_inputMoney = (EditText) findViewById(R.id.withdraw_edt_input_money);
		tv_available = (TextView) findViewById(R.id.withdraw_tv_available);
		btn_all = (Button) findViewById(R.id.withdraw_btn_all);
		
		ll_bankInfo = (LinearLayout) findViewById(R.id.withdraw_ll_bank_info);
		iv_bankIcon = (ImageView) findViewById(R.id.withdraw_iv_bank_icon);
		tv_bankName = (TextView) findViewById(R.id.withdraw_tv_bank_name);
		tv_bankCardTail = (TextView) findViewById(R.id.withdraw_tv_bank_card_tail);
		
		btn_apply = (Button) findViewById(R.id.withdraw_btn_apply);
		tv_bottomDescription = (TextView) findViewById(R.id.withdraw_tv_bottom_description);
		
		withdraw_tv_changeCard = (TextView) findViewById(R.id.withdraw_tv_changeCard);
		
		navigationBar.setTitle("提现");
		navigationBar.changeStyle(2);
		// The results land in withdraw_HINT and ws_change_withdraw_bank_URL and are read only when
		// the user taps the matching view.
		getSystemConfigs();
	}
	
	/**
	 * 设置Views
	 */
	private void set()
	{
		edt_inputMoney.setText("");
		edt_inputMoney.setSelection(0);
		// The cursor is hidden; together with the touch listener below, a tap focuses the field
		// and raises the keyboard without the usual cursor placement.
		edt_inputMoney.setCursorVisible(false);
		edt_inputMoney.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edt_inputMoney.requestFocus();              
				showInput();
				// Returning true consumes the touch, so the EditText's own tap handling does not
				// run; focus and the soft keyboard are requested by hand instead.
				return true;
			}
		});
		
		// Each setText inside afterTextChanged fires this watcher again, so every correction below
		// is checked once more as fresh input before it settles.
		edt_inputMoney.addTextChangedListener(new TextWatcher() 
		{
			public void afterTextChanged(Editable s) 
			{
				String content = s.toString();
				try {
					// The balance cap applies only once page info has loaded. With a balance of
					// 100, typing 150 replaces the text with FormatMoney(100) and moves the cursor
					// to the end. Non-numbers such as "" or "." throw NumberFormatException, which
					// is logged, and the text falls through to the format rules.
					if(_withdrawPageInfoModel != null && Double.valueOf(content) > _withdrawPageInfoModel.balance){
						edt_inputMoney.setText(DecimalUtil.FormatMoney(_withdrawPageInfoModel.balance));
						edt_inputMoney.setSelection(edt_inputMoney.getText().length());
						return;
					}
				} catch (NumberFormatException e) {
					logMsg(e.toString());
				} catch (NullPointerException e) {
					edt_inputMoney.setText("0");
					edt_inputMoney.setSelection(1);
					return;
				}
				
				// An emptied field becomes "0" with the cursor after it.
				if (content.equals("") )
				{
					edt_inputMoney.setText("0");
					edt_inputMoney.setSelection(1);
					return;
				}
				if (content.length() >= 2)
				{
					// Two characters: "05" becomes "5" and "00" becomes "0", while "0." and
					// anything not starting with 0, such as "12", stay.
					if (content.length() == 2) 
					{
						if(content.charAt(0) != '0')  // 首字符不为0则不处理
							return;
						if(content.equals("0.")) // 首字符为0第二个字符为点，也不处理
							return;
						else {
							if(content.equals("00")){
								edt_inputMoney.setText("0");
							}else{
								edt_inputMoney.setText(content.substring(1));
							}
							edt_inputMoney.setSelection(1);
						}
						
					}else{
						// 以0开头且第二个字符不是小数点
						if(content.charAt(0) == '0' && content.charAt(1) != '.'){
							edt_inputMoney.setText(content.substring(1));
							edt_inputMoney.setSelection(edt_inputMoney.getText().length());
							return;
						}
						int index_dian = content.indexOf(".");
						if(index_dian<0) // 没点
							return;
						
						// With two points the text is cut at the last one: "1.2.3" becomes "1.2"
						// with the cursor at index 3.
						int lastDian = content.lastIndexOf("."); // 防止出现两个点
						if(index_dian != lastDian){
							edt_inputMoney.setText(content.substring(0,lastDian));
							edt_inputMoney.setSelection(lastDian);
							return;
						}
						
						int len = content.length();
						// len_f counts the point and the digits after it, so at most two decimals
						// pass. For "12.345" the point is at index 2 and len_f is 4, so the text
						// is cut to "12.34".
						int len_f = len - index_dian;
						if(len_f <=3) // 点后面最多两个字符
							return;
							
						edt_inputMoney.setText(content.substring(0,index_dian + 3));
						edt_inputMoney.setSelection(index_dian + 3);
						
					}
					
					
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
		});
		
		btn_all.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Does nothing before page info loads; otherwise it fills the field with the
				// formatted balance, which the watcher then sees as new text.
				if (_withdrawPageInfoModel == null) return;
				edt_inputMoney.setText(DecimalUtil.FormatMoney(_withdrawPageInfoModel.balance));
				edt_inputMoney.setSelection(edt_inputMoney.getText().length());
			}
		});
		// 应该不允许快速点击
		btn_apply.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The button is disabled for 100 ms and then re-enabled whatever state the request
				// is in; the network call starts right after.
				btn_apply.setEnabled(false);
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						btn_apply.setEnabled(true);
						
					}
				}, 100);
				applyWithdraw();
			}
		});		
		
		withdraw_tv_changeCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, WsWithdrawActivity.class);
				Intent intent =new Intent(WsWithdrawActivity.this, ModifyBankcardActivityActivity.class);
				// The URL is read at tap time, so it is "" if the config request has not succeeded
				// yet.
				intent.putExtra("url", ws_change_withdraw_bank_URL);
				Log.e("******", ws_change_withdraw_bank_URL);
				startActivity(intent);
				g.a.b(v, WsWithdrawActivity.class);
			}
		});
		
		tv_bottomDescription.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, WsWithdrawActivity.class);
				UniversalDialog universalDialog = new UniversalDialog(WsWithdrawActivity.this);
				universalDialog.setTitle("提现到账说明");
				// Shows whatever hint has loaded so far, or "" before the config arrives.
				universalDialog.setContent(withdraw_HINT);
				universalDialog.addButton("确定",1,
	    				new UniversalDialog.OnClickListener() {
	    			@Override
	    			public void onClick(UniversalDialog dialog, View v) {
	    				dialog.dismiss();
	    			}
	    		});
				universalDialog.show();
				g.a.b(v, WsWithdrawActivity.class);
			}
		});
	}
	
	private void showInput() 
	{
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edt_inputMoney, InputMethodManager.SHOW_IMPLICIT);
	}

	private void applyWithdraw() 
	{
		// A null model means page info never loaded, so the user is told to leave and retry and no
		// request is sent.
		if(_withdrawPageInfoModel == null){
			showToast(getString(R.string.withdraw_toast_data_error_exit_and_retry));
			return;
		}
		String inpu = edt_inputMoney.getText().toString();
		
		if(TextUtils.isEmpty(inpu)){
			showToast("请输入提现金额");
			return;
		}
		
		// Text here has passed the watcher, so it is digits with at most one point; a lone "."
		// is rejected here.
		double double_input;
		try {
			double_input = Double.valueOf(inpu);
		} catch (NumberFormatException e) {
			showToast("请输入提现金额");
			return;
		}
		// Zero and negative amounts are refused; the balance cap is applied only in the watcher,
		// not here.
		if(double_input <= 0){
			showToast("提现金额不能为0");
			return;
		}
		// The dialog shown here spans both requests: applyWithdraw's error paths or
		// confirmWithdraw's callbacks dismiss it, since this onSuccess leaves it up.
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		WSWebHelper.applyWithdraw(double_input, new IModelResultListener<WithdrawOutModel>() {
			
			@Override
			public void onError(String error) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(error);
				
			}
			
			@Override
			public void onFail(String errorCode, String error, String rawData) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(error);
				
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel rawModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String exception, WithdrawOutModel data,
					List<WithdrawOutModel> modelList, String rawData, String offset) {
				
				// A successful apply is followed at once by the confirm step for the returned
				// order id, with an empty remark.
				confirmWithdraw(data.orderId,"");
				
			}
		});
	}
	
	/**
	 * Second step of a withdrawal; onError, onFail and onSuccess each dismiss the dialog opened in
	 * applyWithdraw.
	 */
	private void confirmWithdraw(int orderId,String remark){
		WSWebHelper.confirmWithdraw(orderId, remark, new IModelResultListener<WithdrawConfirmOut>() {
			
			@Override
			public void onError(String error) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(error);
				
			}
			
			@Override
			public void onFail(String errorCode, String error, String rawData) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(error);
				
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel rawModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String exception, WithdrawConfirmOut data,
					List<WithdrawConfirmOut> modelList, String rawData, String offset) {
				LoadingDialogManager.mInstance.dismissDialog();
				// On success the raw response text is shown as a toast, RESULT_OK is set for the
				// caller and the screen closes.
				showToast(rawData);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	/**
	 * Sends the two config requests one after the other without waiting. Each callback, including
	 * onGetResultModel, dismisses the shared loading dialog; onFail also shows a toast, onError
	 * does not.
	 */
	private void getSystemConfigs(){
//		SE_CASHIER_WITHDRAW_PAGE_TIP 提现到账说明  APP_MYBANK_MODIFY_BANKCARD_URL 提现银行卡修改网页地址
		GetSysConfHelper.getSysConf("SE_CASHIER_WITHDRAW_PAGE_TIP", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
			
			@Override
			public void onError(String error) {
				LoadingDialogManager.mInstance.dismissDialog();
				
			}
			
			@Override
			public void onFail(String errorCode, String error, String rawData) {
				showToast(error);
				LoadingDialogManager.mInstance.dismissDialog();
				
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel rawModel) {
				LoadingDialogManager.mInstance.dismissDialog();
				return true;
			}
			
			@Override
			public void onSuccess(String exception, BaseSysConfigModel data,
					List<BaseSysConfigModel> modelList, String rawData, String offset) {
				// Stored only; it is read when tv_bottomDescription is tapped.
				withdraw_HINT = data.SE_CASHIER_WITHDRAW_PAGE_TIP;
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
		GetSysConfHelper.getSysConf("APP_MYBANK_MODIFY_BANKCARD_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
			
			@Override
			public void onError(String error) {
				LoadingDialogManager.mInstance.dismissDialog();
				
			}
			
			@Override
			public void onFail(String errorCode, String error, String rawData) {
				showToast(error);
				LoadingDialogManager.mInstance.dismissDialog();
				
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel rawModel) {
				LoadingDialogManager.mInstance.dismissDialog();
				return true;
			}
			
			@Override
			public void onSuccess(String exception, BaseSysConfigModel data,
					List<BaseSysConfigModel> modelList, String rawData, String offset) {
				// Stored only; it is read when withdraw_tv_changeCard is tapped.
				ws_change_withdraw_bank_URL = data.APP_MYBANK_MODIFY_BANKCARD_URL;
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
	}
}
