package pelrino.cn.mywealth.mymoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.welvilio.k.e;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import com.eltetor.utils.FastClickDetectUtil;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.mywealth.model.UserAccount;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;
import pelrino.cn.personcenter.PersonRealNameCertificationActivity;

/**
 * 余额提现：输入金额（不超过可提现余额 "availableBalance"），提现到账户的收款账号。
 * 未实名认证（认证状态 0 或 110）时先去实名认证页，由该页继续提交；其余状态直接提交（审核中 100 的用户
 * 钱包页不放进来），成功后进入提现申请结果页。
 */
public class WithdrawActivity extends BaseActivity {

	public static final String EXTRA_AVAILABLE_BALANCE = "availableBalance";

	public YSBNavigationBar navigationBar;
	public TextView tv_account;
	public TextView tv_available;
	public EditText edt_money;
	public Button btn_all;
	public Button btn_submit;

	public double availableBalance;
	public String withdrawAccount = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(WithdrawActivity.class.getName());
		super.onCreate(savedInstanceState);
		availableBalance = getIntent().getDoubleExtra(EXTRA_AVAILABLE_BALANCE, 0);
		initView();
		loadAccount();
		e.a.b(WithdrawActivity.class.getName());
	}

	private void initView() {
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		navigationBar = new YSBNavigationBar(this);
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		tv_account = new TextView(this);
		tv_account.setText("提现账户：");
		content.addView(tv_account);
		edt_money = new EditText(this);
		edt_money.setHint("请输入提现金额");
		edt_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edt_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		content.addView(edt_money, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(this);
		tv_available = new TextView(this);
		tv_available.setText(String.format(Locale.CHINA, "可提现金额：¥%.2f", availableBalance));
		row.addView(tv_available, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btn_all = new Button(this);
		btn_all.setText("全部提现");
		row.addView(btn_all);
		content.addView(row);
		btn_submit = new Button(this);
		btn_submit.setText("申请提现");
		content.addView(btn_submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(content);
		setContentView(root);

		navigationBar.setTitle("提现");
		navigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_money.setText(String.format(Locale.US, "%.2f", availableBalance));
				edt_money.setSelection(edt_money.getText().length());
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickDetectUtil.isFastClick()) {
					return;
				}
				submit();
			}
		});
	}

	/**
	 * 收款账户取自钱包账户信息
	 */
	private void loadAccount() {
		showLoadingView();
		MyWealthWebHelper.getUserAccount(new IModelResultListener<UserAccount>() {
			@Override
			public void onError(String exception) {
				hideLoadingView();
				showToast(exception);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				return true;
			}

			@Override
			public void onFail(String error_code, String message, String responseString) {
				showToast(message);
			}

			@Override
			public void onSuccess(String error_code, UserAccount model, List<UserAccount> modelList, String message, String responseString) {
				if (model != null && model.useraccount != null) {
					withdrawAccount = model.useraccount;
				}
				tv_account.setText("提现账户：" + withdrawAccount);
			}
		});
	}

	private void submit() {
		String input = edt_money.getText().toString().trim();
		double money;
		try {
			money = Double.parseDouble(input);
		} catch (NumberFormatException ex) {
			showToast("请输入正确的提现金额");
			return;
		}
		if (money <= 0) {
			showToast("提现金额必须大于0");
			return;
		}
		if (money > availableBalance) {
			showToast("提现金额不能超过可提现金额");
			return;
		}
		if (TextUtils.isEmpty(withdrawAccount)) {
			showToast("未获取到提现账户");
			return;
		}
		String outcashValue = String.format(Locale.US, "%.2f", money);
		String realName = YSBUserManager.getRealName();
		int verifyState = YSBUserManager.getVerifyState();
		if (verifyState == 0 || verifyState == 110) {
			// 尚未实名认证：认证页提交资料后继续本次提现
			Intent intent = new Intent(this, PersonRealNameCertificationActivity.class);
			intent.putExtra("withdrawAccount", withdrawAccount);
			intent.putExtra("outcashValue", outcashValue);
			intent.putExtra("realName", realName);
			startActivity(intent);
			finish();
			return;
		}
		outCash(outcashValue, realName);
	}

	private void outCash(String outcashValue, String realName) {
		double[] location = ((YaoShiBangApplication) YaoShiBangApplication.getInstance()).getLocation();
		if (location == null) {
			location = new double[]{0, 0};
		}
		showLoadingView();
		YSBWebHelper.outCash(withdrawAccount, outcashValue, realName,
				Double.toString(location[0]), Double.toString(location[1]), new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				hideLoadingView();
				if (!cfr.isOK) {
					showToast("申请提现失败，原因是：" + cfr.msg);
					return;
				}
				DBModel_httprequest<Map<String, Object>> response = new DBModel_httprequest<Map<String, Object>>();
				response.setModelByJson((String) cfr.tag);
				if ("40001".equals(response.code) && response.data != null && response.data.get("transactionnumber") != null) {
					Intent intent = new Intent(WithdrawActivity.this, ApplyWithdrawOk.class);
					intent.putExtra("transactionnumber", response.data.get("transactionnumber").toString());
					startActivity(intent);
					finish();
				} else {
					showToast("申请提现失败，原因是：" + response.message);
				}
			}
		});
	}
}
