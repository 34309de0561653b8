/*
 * Builds the wealth screen, which shows balance, points, the monthly-pay and credit-pay rows,
 * quick pay and a bank merchant row, each opening another screen when tapped. onCreate binds the
 * views once and attaches click handlers. Every onResume re-runs three server queries (account
 * summary, message banner, merchant status) and reads the monthly-pay status from the stored user
 * info. Each query's listener callbacks update views and store values in fields (monthPayState,
 * ws_status, wsAcountModel), which the click handlers read later. The loading view is shown before
 * a request and hidden from its callbacks.
 */
package pelrino.cn.mywealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.base.widget.YSBAlphaNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.getsystemconfig.GetSysConfParams;
import pelrino.cn.home.model.ShowMessageOrNotModel;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.mywealth.manager.MyWealthManager;
import pelrino.cn.mywealth.model.UserAccount;
import pelrino.cn.mywealth.monthpay.MonthPayManager;
import pelrino.cn.mywealth.mybank.activity.MyBankApplyWebViewActivity;
import pelrino.cn.mywealth.mybank.activity.MyWSAcountActivity;
import pelrino.cn.mywealth.mybank.model.WsStatusModel;
import pelrino.cn.mywealth.mycoupon.YZGCouponManager;
import pelrino.cn.mywealth.mymoney.MyMoneyManager;
import pelrino.cn.mywealth.mystorerebate.activity.MyStoreRebateActivity;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAcitivty;
import pelrino.cn.personcenter.blanknote.model.BlankNoteStatusResponseModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaomaimai.YaoMMActivity;

public class MyWealthActivity extends BaseActivity {
	
	public LinearLayout llShop, llBalace, llIntegral, llCoupon, my_wealth_yaozhuanqian_ll, my_wealth_store_rebate_ll,
			ll_monthly_balance, ll_blanknote, ll_my_quickpay,ll_wangshang;
	public TextView tvBalanceHead, tvBalanceHeadName, tvIntegralHead, tvIntegralHeadName;
	public static final String TAG = "MyWealthActivity";
	public TextView tv_history_bill;
	/**
	 * Stays -1 until the first onResume. After that, 0 hides the monthly row, 1 shows it with the
	 * circle image, and 2 shows it without. The monthly click handler uses this value to choose
	 * which config URL to open.
	 */
	public int monthPayState = -1;
	public YSBAlphaNavigationBar ysbNavigationBar;
	public FrameLayout fl_cursor;
	public TextView tv_cursor,tv_ws_status;
	public ImageView iv_circle_month_pay;
	/**
	 * Holds the last merchant status result. The bank row click reads its nextUrl whenever
	 * ws_status is not 1.
	 */
	public WsStatusModel wsAcountModel;
	/**
	 * Copied from the merchant statusCode. A value of 1 opens the account screen, and any other
	 * value opens the apply web view.
	 */
	public int ws_status = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MyWealthActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_activity);
		// initView must run before setView, because setView attaches listeners to the view fields
		// that initView fills.
		initView();
		setView();
		e.a.b(MyWealthActivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(MyWealthActivity.class.getName());
		super.onResume();
		Log.e(TAG, "onResume");
		// These queries run on every resume, so the figures refresh after the user returns from
		// any screen opened here.
		loadUserAccount();
		getShowMessageOrNot();
		getWSStatus();
		// Every path calls e.a.f exactly once. The two early returns each call it themselves. A
		// state other than 0, 1 or 2 leaves the row visibility as it already was.
		monthPayState = YSBUserManager.getUserInfo().monthPayStatus;
		if (monthPayState == 0) {
			ll_monthly_balance.setVisibility(View.GONE);
			e.a.f(MyWealthActivity.class.getName());
			return;
		}
		if (monthPayState == 1) {
			ll_monthly_balance.setVisibility(View.VISIBLE);
			iv_circle_month_pay.setVisibility(View.VISIBLE);
			e.a.f(MyWealthActivity.class.getName());
			return;
		}
		if (monthPayState == 2) {
			ll_monthly_balance.setVisibility(View.VISIBLE);
			iv_circle_month_pay.setVisibility(View.GONE);
		}
		e.a.f(MyWealthActivity.class.getName());
	}

	/**
	 * Shows the banner only when model.mark is true, padding the message with two spaces on each
	 * side, so "hi" becomes "  hi  ". A null model leaves the banner untouched, and setView hides
	 * it at creation.
	 */
	private void getShowMessageOrNot(){
		HomeWebHelper.decideShowMessageOrNot(new IModelResultListener<ShowMessageOrNotModel>() {

			@Override
			public void onSuccess(String method, ShowMessageOrNotModel model,
								  List<ShowMessageOrNotModel> models, String message, String jsonString) {
				if (model == null) {
					return;
				}
				if (model.mark) {
					fl_cursor.setVisibility(View.VISIBLE);
					tv_cursor.setText(String.format("  %s  ", model.message));
				}else {
					fl_cursor.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(String method, String message, String jsonString) {
				showToast(message);
			}

			@Override
			public void onError(String msg) {
			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}
		});
	}

	/**
	 * Asks for the merchant status with argument 2. Status -2 or -3 hides the bank row and every
	 * other code shows it. The label shows statusDisplay, or "" when that is empty. Status 1
	 * replaces it with "可用：" plus the formatted availAmt. Each of the three callbacks hides the
	 * loading view.
	 */
	private void getWSStatus() {
		showLoadingView();
		MyWealthWebHelper.queryMerchant(2,new IModelResultListener<WsStatusModel>() {

			@Override
			public void onSuccess(String method, WsStatusModel data, List<WsStatusModel> list, String message, String jsonString) {
				wsAcountModel = data;
				tv_ws_status.setText("");
				if (data.statusCode == -2 || data.statusCode == -3) {
					ll_wangshang.setVisibility(View.GONE);
				}else{
					ll_wangshang.setVisibility(View.VISIBLE);
				}
				// Stored before the label is set so the bank row click sees the same status the
				// screen shows.
				ws_status = data.statusCode;
				tv_ws_status.setText(TextUtils.isEmpty(data.statusDisplay) ? "" : data.statusDisplay);
				switch (data.statusCode) {
					case -1:
						break;
					case 0:
						break;
					case 1:
						tv_ws_status.setText(String.format("可用：%s", DecimalUtil.formatMoney(data.availAmt)));
						break;
				}
				hideLoadingView();
			}

			@Override
			public void onFail(String method, String message, String jsonString) {
				hideLoadingView();
			}

			@Override
			public void onError(String msg) {
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}
		});
	}

	/**
	 * The credit-pay and bank rows start hidden. loadUserAccount and getWSStatus decide whether
	 * they appear.
	 */
	private void initView() {
		ysbNavigationBar = (YSBAlphaNavigationBar)findViewById(R.id.ysbNavigationBar);
		ll_blanknote = (LinearLayout) findViewById(R.id.ll_blanknote);
		ll_blanknote.setVisibility(View.GONE);

		tvBalanceHead = (TextView) findViewById(R.id.tvBalanceHead);
		tvBalanceHeadName = (TextView) findViewById(R.id.tvBalanceHeadName);
		tvIntegralHead = (TextView) findViewById(R.id.tvIntegralHead);
		tvIntegralHeadName = (TextView) findViewById(R.id.tvIntegralHeadName);
		tv_history_bill = (TextView) findViewById(R.id.tv_history_bill);
		llBalace = (LinearLayout) findViewById(R.id.llBalace);
		llIntegral = (LinearLayout) findViewById(R.id.llIntegral);
		llCoupon = (LinearLayout) findViewById(R.id.llCoupon);
		llShop = (LinearLayout) findViewById(R.id.llShop);
		ll_monthly_balance = (LinearLayout) findViewById(R.id.ll_monthly_balance);
		ll_my_quickpay = (LinearLayout) findViewById(R.id.ll_my_quickpay);
		ll_wangshang = (LinearLayout) findViewById(R.id.ll_wangshang);
		iv_circle_month_pay = (ImageView) findViewById(R.id.iv_circle_month_pay);
		my_wealth_yaozhuanqian_ll = (LinearLayout) findViewById(R.id.my_wealth_yaozhuanqian_ll);
		my_wealth_store_rebate_ll = (LinearLayout) findViewById(R.id.my_wealth_my_store_rebate_ll);
		fl_cursor = (FrameLayout) findViewById(R.id.fl_cursor);
		tv_cursor = (TextView) findViewById(R.id.tv_cursor);
		tv_ws_status = (TextView) findViewById(R.id.tv_ws_status);
		ll_wangshang.setVisibility(View.GONE);
	}

	/**
	 * The points and balance headers are filled from the response. The balance and quick-pay rows
	 * are only ever hidden here, never shown again, while the credit-pay row is toggled both ways
	 * by showCreditpay. The loading view is hidden in onGetResultModel and onError.
	 */
	private void loadUserAccount() {
		showLoadingView();
		MyWealthWebHelper.getUserAccount(new IModelResultListener<UserAccount>() {
			@Override
			public void onSuccess(String method, UserAccount data, List<UserAccount> list, String message, String jsonString) {
				tvIntegralHead.setText(String.valueOf(data.userintegral));
				tvBalanceHead.setText(DecimalUtil.formatMoney(data.userbalance.doubleValue()));
				if (!data.showMyBalance) {
					llBalace.setVisibility(View.GONE);
				}
				if (!data.showMyBankCard) {
					ll_my_quickpay.setVisibility(View.GONE);
				}
				// A positive thisAmount shows grey HTML text "全部待还款：" followed by the formatted
				// amount. Zero or a negative amount clears the text.
				if (data.thisAmount > 0) {
					tv_history_bill.setText(Html.fromHtml("<font color='#646464'> 全部待还款：" + DecimalUtil.formatMoney(data.thisAmount) + "</font>"));
				} else {
					tv_history_bill.setText("");
				}
				if (data.showCreditpay) {
					ll_blanknote.setVisibility(View.VISIBLE);
				} else {
					ll_blanknote.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(String method, String message, String jsonString) {
				showToast(message);
			}

			@Override
			public void onError(String msg) {
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				hideLoadingView();
				return true;
			}
		});
	}

	private void setView() {
		ysbNavigationBar.setTitle(getString(R.string.text_my_wealth));
		llShop.setOnClickListener(view -> MyWealthManager.enterCreditStore(this));
		llBalace.setOnClickListener(view -> MyMoneyManager.enterMyMoney(this));
		llIntegral.setOnClickListener(view -> MyWealthManager.enterMyIntegral(this));
		llCoupon.setOnClickListener(view -> YZGCouponManager.enterYZGCoupongSelect(this));
		// The balance header and its name open the money screen only while the balance row is
		// visible. Hiding that row through showMyBalance therefore also turns off these two
		// shortcuts.
		tvBalanceHead.setOnClickListener(v -> {
			if (llBalace.getVisibility() == View.VISIBLE) {
				MyMoneyManager.enterMyMoney(this);
			}
		});
		tvBalanceHeadName.setOnClickListener(v -> {
			if (llBalace.getVisibility() == View.VISIBLE) {
				MyMoneyManager.enterMyMoney(this);
			}
		});
		tvIntegralHead.setOnClickListener(view -> MyWealthManager.enterMyIntegral(this));
		tvIntegralHeadName.setOnClickListener(view -> MyWealthManager.enterMyIntegral(this));
		// Each tap fetches the credit-pay status again. Nothing happens if isJoinedStore() returns
		// false or data is null. Status 0 opens creditpayWebUrl with "?userid=" and the user id
		// added. Status 1 opens BlankNoteAcitivty unless FastClickDetectUtil reports a fast click.
		// Any other status does nothing.
		ll_blanknote.setOnClickListener(v -> BlankNoteWebHelper.getCreditpayStatus(new IModelResultListener() {
			@Override
			public void onSuccess(String method, Object data, List list, String message, String jsonString) {
				if (!isJoinedStore())
					return;
				if (data != null) {
					BlankNoteStatusResponseModel statusResponseModel = (BlankNoteStatusResponseModel) data;
					if (statusResponseModel.status == 0) {
						WebViewManager.enterWebView(MyWealthActivity.this,statusResponseModel.creditpayWebUrl + "?userid=" + YSBUserManager.getUserID(), true);
					} else if (statusResponseModel.status == 1) {
						if (!FastClickDetectUtil.isFastClick()) {
							StringUtils.startActivity(MyWealthActivity.this, BlankNoteAcitivty.class);
						}
					}
				}

			}

			@Override
			public void onFail(String method, String message, String jsonString) {

			}

			@Override
			public void onError(String msg) {

			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}

		}));

		// Fetches both month-pay URL config keys, then opens the activation URL for state 1 or the
		// main URL for state 2. The state comes from the latest onResume. The loading view is
		// hidden in onGetResultModel and onError.
		ll_monthly_balance.setOnClickListener(v -> {
			showLoadingView();
			GetSysConfHelper.getSysConfs(new GetSysConfParams.Builder().addParam("MONTHPAY_ACTIVATE_URL").addParam("MONTHPAY_URL").build(), BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
				@Override
				public void onSuccess(String method, BaseSysConfigModel data, List<BaseSysConfigModel> list, String message, String jsonString) {
					if (monthPayState == 1) {
						MonthPayManager.enterMonthPayWebViewActivity(MyWealthActivity.this, data.MONTHPAY_ACTIVATE_URL, false);
						return;
					}
					if (monthPayState == 2) {
						MonthPayManager.enterMonthPayWebViewActivity(MyWealthActivity.this,data.MONTHPAY_URL,false);
					}
				}

				@Override
				public void onFail(String method, String message, String jsonString) {
					showToast(message);
				}

				@Override
				public void onError(String msg) {
					hideLoadingView();
				}

				@Override
				public boolean onGetResultModel(NetResultModel result) {
					hideLoadingView();
					return true;
				}
			});

		});
		// A user who is not logged in is sent to login with request code 9001 instead.
		// setQuickPassConfig runs before the quick-pay screen opens.
		ll_my_quickpay.setOnClickListener(v -> {
			if (!YSBAuthManager.isLogin()) {
				YSBAuthManager.enterLogin(this, 9001);
				return;
			}
			YSBProPayment.setQuickPassConfig();
			YSBQuickPassManager.enterMyQuickPass(this);
		});
		// Status 1 goes straight to the account screen. Any other status passes the stored nextUrl
		// to the apply web view as the "url" extra.
		ll_wangshang.setOnClickListener(v -> {
			Intent intent;
			if (ws_status == 1) {
				intent = new Intent(MyWealthActivity.this, MyWSAcountActivity.class);
			} else {
				intent = new Intent(MyWealthActivity.this, MyBankApplyWebViewActivity.class);
				intent.putExtra("url", wsAcountModel.nextUrl);
			}
			startActivity(intent);
		});
		// The banner stays hidden until getShowMessageOrNot receives a result with mark true.
		fl_cursor.setVisibility(View.GONE);

		my_wealth_yaozhuanqian_ll.setOnClickListener(v -> startActivity(new Intent(MyWealthActivity.this, YaoMMActivity.class)));
		my_wealth_store_rebate_ll.setOnClickListener(v -> MyStoreRebateActivity.newInstance(MyWealthActivity.this));

		// Sets the status bar style after all the views and listeners are in place.
		ysbNavigationBar.changeStatusBarStyle(R.color._55555D, true);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
	}
}
