/*
 * Shows the user's credit line screen. onCreate binds the views, fills them with placeholders,
 * wires the click handlers and fetches a notice. Each onResume calls setDatas, which sends three
 * independent requests (account summary, ad list, repayment-account info) and redraws from
 * whichever results come back. The summary is kept in myBlankNoteResponseModel and
 * url_more_about_blanknote, and the click handlers read both later, so what a tap does depends on
 * the last successful load. Changing the card and raising the limit both branch on the summary's
 * capitalType.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.CommonUtil;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseModel;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.payment.net.YSBBlankNotePaymentWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.model.FosunRepayAccount;
import pelrino.cn.personcenter.blanknote.model.MyBlankNoteResponseModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.personcenter.blanknote.payment.ManualRepaymentActivity;
import pelrino.cn.personcenter.blanknote.widget.AutopayEntranceLimitationView;
import pelrino.cn.personcenter.blanknote.widget.AutopayIndicatorView;
import pelrino.cn.personcenter.blanknote.widget.BNRepaymentLayout;
import pelrino.cn.personcenter.blanknote.widget.InterestFavorableLayout;
import pelrino.cn.webview.WebViewManager;

public class BlankNoteAcitivty extends BaseActivity {
	public YSBNavigationBar nav_blank_note;
	public TextView 		hintMessage, blanknote_label, blanknote_limit_left, tv_day_interest, blanknote_limit_total, tv_blank_note_apply_withdraw;
	public BNRepaymentLayout bnRepaymentLayout;
	public AutopayEntranceLimitationView autopayEntranceLimitation;
	public LinearLayout	bill_details, hand_pay, contract_info, credit_card, ll_blanknote_using_help,ll_repay_account;
	public AutopayIndicatorView autp_pay;
	public InterestFavorableLayout interestFavorableLayout;

	/**
	 * Set to an empty model by setDefaultViewLook before any listener is registered, then replaced
	 * by each successful summary. onError and onFail reset it to an empty model again.
	 */
	public MyBlankNoteResponseModel myBlankNoteResponseModel;
	/**
	 * Stays empty until a summary supplies knowBT. While it is empty the help row does nothing,
	 * and manual repayment receives an empty HELP_URL.
	 */
	public String url_more_about_blanknote = "";

	@Override
	public void onCreate(Bundle bundle) {
		String viewName = BlankNoteAcitivty.class.getName();
		e.a.a(viewName);
		super.onCreate(bundle);
		setContentView(R.layout.activity_blank_note_acitivty);
		// Must run first, because setDefaultViewLook and registListeners dereference the view
		// fields it assigns.
		initView();
		setDefaultViewLook();
		registListeners();
		BlankNotePaymentHelper.checkBNUpgradeInfo(this);
		// Called only from onCreate, so the notice appears once per creation and not on every
		// resume.
		setAnnouncement();
		String viewName1 = BlankNoteAcitivty.class.getName();
		e.a.b(viewName1);
	}

	@Override
	public void onResume() {
		String viewName = BlankNoteAcitivty.class.getName();
		e.a.e(viewName);
		super.onResume();
		// Reloading here refreshes the screen whenever the user returns, for example from manual
		// repayment or a card change.
		setDatas();
		String viewName1 = BlankNoteAcitivty.class.getName();
		e.a.f(viewName1);
	}

	private void initView() {
		nav_blank_note = (YSBNavigationBar) findViewById(R.id.nav_blank_note);
		hintMessage = (TextView) findViewById(R.id.hintMessage);
		blanknote_label = (TextView) findViewById(R.id.blanknote_label);
		blanknote_limit_left = (TextView) findViewById(R.id.blanknote_limit_left);
		tv_day_interest = (TextView) findViewById(R.id.tv_day_interest);
		blanknote_limit_total = (TextView) findViewById(R.id.blanknote_limit_total);
		bnRepaymentLayout = (BNRepaymentLayout) findViewById(R.id.ll_billPanel);
		autopayEntranceLimitation = (AutopayEntranceLimitationView) findViewById(R.id.autopayentrancelimitationview);
		bill_details = (LinearLayout) findViewById(R.id.bill_details);
		autp_pay = (AutopayIndicatorView) findViewById(R.id.autp_pay);
		hand_pay = (LinearLayout) findViewById(R.id.pay_by_hand);
		contract_info = (LinearLayout) findViewById(R.id.contract_info);
		credit_card = (LinearLayout) findViewById(R.id.credit_card);
		ll_blanknote_using_help = (LinearLayout) findViewById(R.id.ll_blanknote_using_help);
		ll_repay_account = (LinearLayout) findViewById(R.id.repay_account_ll);
		interestFavorableLayout = findViewById(R.id.interestFavorableLayout);
		tv_blank_note_apply_withdraw = findViewById(R.id.tv_blank_note_apply_withdraw);
	}

	private void registListeners() {
		bill_details.setOnClickListener(v -> BlankNoteManager.enterMyPaymentActivity(BlankNoteAcitivty.this));
		// 跳手动还款
		hand_pay.setOnClickListener(v -> {
			// Users flagged isOldUser get a toast and never reach manual repayment.
			if (myBlankNoteResponseModel.isOldUser){
				showToast("请使用自动还款功能还款，如有疑问请联系示例公司业务员。");
				return;
			}
			// When nothing is unpaid, the screen does not open repayment. It fetches the
			// MANUAL_REPAY_TIPS config value and shows it in a dialog whose only button just
			// dismisses it.
			if (!myBlankNoteResponseModel.hasUnRepay) {
				GetSysConfHelper.getSysConf("MANUAL_REPAY_TIPS", null, new IModelResultListener<BaseModel>() {
					@Override
					public void onError(String strMsg) {}

					@Override
					public void onFail(String strMsg, String errorMsg, String errorCode) {}

					@Override
					public boolean onGetResultModel(NetResultModel responseModel) {
						UniversalDialog dialog = new UniversalDialog(BlankNoteAcitivty.this);
						dialog.setTitleBarVisibility(false);
						// The tip is read by name from the raw response data and cast to String.
						dialog.setContent((String) JsonHelper.getValueByName(responseModel.data, "MANUAL_REPAY_TIPS"));
						dialog.addButton(getString(R.string.dialog_dismiss_btn), 1, new UniversalDialog.IBtnOnClickListener() {
							@Override
							public void onClick(UniversalDialog dialog) {

							}
						});
						dialog.show();
						return false;
					}

					@Override
					public void onSuccess(String strMsg, BaseModel responseModel, List<BaseModel> list, String allData, String hasNext) {

					}
				});
				return;
			}
			// Captured at click time, so it reflects the latest loaded summary.
			String str_url = url_more_about_blanknote;
			// The launch is skipped whenever isFastClick reports true.
			if (!FastClickDetectUtil.isFastClick()) {
				Intent intent = new Intent(BlankNoteAcitivty.this,
						ManualRepaymentActivity.class);
				intent.putExtra("HELP_URL", str_url);
				startActivity(intent);
			}
		});

		// 借条信息
		contract_info.setOnClickListener(v -> {
			// Returns if the model is null; otherwise the contract page opens only when creditInfo
			// is non-empty.
			if (myBlankNoteResponseModel == null) return;
			if (!TextUtils.isEmpty(myBlankNoteResponseModel.creditInfo)) {
				WebViewManager.enterWebView(BlankNoteAcitivty.this,
						myBlankNoteResponseModel.creditInfo,true);
			} else {
				Toast.makeText(BlankNoteAcitivty.this, "", Toast.LENGTH_SHORT).show();
			}
		});
		// 换绑新卡
		credit_card.setOnClickListener(v -> {
			// Repeated taps caught by isFastClick are ignored before the capital type is
			// inspected.
			if(FastClickDetectUtil.isFastClick())return;
			// Types 3 and 6 share enterFXChangeCard, and 4 uses the shared payment helper's own
			// card-change flow. Any other value, including the empty model's default, does
			// nothing.
			switch (myBlankNoteResponseModel.capitalType) {
				case 3: // 复星
				case 6: // 复星
					enterFXChangeCard();
					break;
				case 4:
					// The shared mInstance gets its web helper and loading-dialog manager before
					// enterBQChangeCard runs, the same setup that enterFXChangeCard does.
					BlankNotePaymentHelper.mInstance.setPaymentWebHelper(new YSBBlankNotePaymentWebHelper());
					BlankNotePaymentHelper.mInstance.setLoadingDialogManager(LoadingDialogManager.mInstance);
					BlankNotePaymentHelper.enterBQChangeCard(BlankNoteAcitivty.this);
					break;
			}
		});
		// 白条使用说明
		ll_blanknote_using_help.setOnClickListener(v -> {
			if (!TextUtils.isEmpty(url_more_about_blanknote)) {
				new BlankNoteManager().enterBlankNote(BlankNoteAcitivty.this, url_more_about_blanknote);
			}
		});

	}
	private void enterFXChangeCard() {
		// Configures the shared payment helper, then asks the server for a card-change page.
		// onGetResultModel treats the response data as that page's URL string and opens it in a
		// web view. onFail shows errorMsg, and onError is ignored.
		BlankNotePaymentHelper.mInstance.setPaymentWebHelper(new YSBBlankNotePaymentWebHelper());
		BlankNotePaymentHelper.mInstance.setLoadingDialogManager(LoadingDialogManager.mInstance);
		BlankNoteWebHelper.fosunPayChangeBankCard(new IModelResultListener<BaseModel>() {
			@Override
			public void onSuccess(String strMsg, BaseModel responseModel, List<BaseModel> list, String allData, String hasNext) {
			}
			@Override
			public void onError(String strMsg) {
			}
			@Override
			public void onFail(String strMsg, String errorMsg, String errorCode) {
				showToast(errorMsg);
			}
			@Override
			public boolean onGetResultModel(NetResultModel responseModel) {
				String url = (String) responseModel.data;
				WebViewManager.enterWebView(BlankNoteAcitivty.this,url);
				return true;
			}
		});
	}
	/**
	 * 公告
	 */
	private void setAnnouncement() {
		// The notice is shown only when CREDIT_PAY_PUBLIC_NOTICE comes back non-empty. Errors and
		// failures pass silently.
		GetSysConfHelper.getSysConf("CREDIT_PAY_PUBLIC_NOTICE", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
			@Override
			public void onSuccess(String strMsg, BaseSysConfigModel responseModel, List<BaseSysConfigModel> list, String allData, String hasNext) {
				if(CommonUtil.isStringNotEmpty(responseModel.CREDIT_PAY_PUBLIC_NOTICE)){
					UniversalDialog universalDialog = new UniversalDialog(BlankNoteAcitivty.this);
					universalDialog.setTitleBarVisibility(false);
					universalDialog.setContent(responseModel.CREDIT_PAY_PUBLIC_NOTICE);
					universalDialog.addButton(getString(R.string.dialog_dismiss_btn), 1, new UniversalDialog.IBtnOnClickListener() {
						@Override
						public void onClick(UniversalDialog dialog) { }
					});
					universalDialog.show();
				}
			}

			@Override
			public void onError(String strMsg) {}

			@Override
			public void onFail(String strMsg, String errorMsg, String errorCode) {}

			@Override
			public boolean onGetResultModel(NetResultModel responseModel) {
				return true;
			}
		});
	}
	/**
	 * 设置默认进入界面
	 */
	private void setDefaultViewLook() {
		// Placeholder state, used on creation and again when the summary request errors or fails.
		// Besides the views, it replaces the stored model with an empty one and zeroes the bill
		// panel.
		nav_blank_note.setTitle("");
		myBlankNoteResponseModel = new MyBlankNoteResponseModel();
		// 总额度
		blanknote_limit_total.setText("");
		// 可用额度
		blanknote_limit_left.setText("- - - -");
		bnRepaymentLayout.setBillPanel(0, 0);
		hintMessage.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置初始值
	 */
	final void setDatas(){
		// The loading view times out after 30*1000 = 30000 ms. The timeout shows a failed-loading
		// view whose click reruns setDatas.
		showLoadingView("", 30*1000, new LoadingDialogManager.OnCancelListener(){

			@Override
			public void onCancel() {}

			@Override
			public void onTimeout() {
				showFailedLoading(v -> setDatas());
			}

		});

		// onSuccess stores the model first, so the click handlers and setViewDatas see the same
		// data, and then hides the loading view. onFail also hides it.
		BlankNoteWebHelper.getMyBlankNote(new IModelResultListener<MyBlankNoteResponseModel>() {

			@Override
			public void onError(String strMsg) {
				setDefaultViewLook();
			}

			@Override
			public void onFail(String strMsg, String errorMsg, String errorCode) {
				setDefaultViewLook();
				showToast(errorMsg);
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel responseModel) {
				return true;
			}

			@Override
			public void onSuccess(String strMsg, MyBlankNoteResponseModel responseModel, List<MyBlankNoteResponseModel> list, String allData, String hasNext) {
				myBlankNoteResponseModel = responseModel;
				setViewDatas(myBlankNoteResponseModel);
				hideLoadingView();
			}
		});

		// Only the first returned group is used: the layout is shown when that group's adList has
		// items and hidden when it is empty. If the outer list itself is empty, visibility is left
		// as it was, while getNoData hides the layout.
		AdHelper.getAdData(36, -1.0, new OnGetAdDataListener() {
			@Override
			public void getData(List<GetAdDetailModel> bnAdList) {
				if (CollectionUtil.isListNotEmpty(bnAdList)){
					if (CollectionUtil.isListNotEmpty(bnAdList.get(0).adList)){
						interestFavorableLayout.set(bnAdList.get(0).adList);
						interestFavorableLayout.setVisibility(View.VISIBLE);
					}else {
						interestFavorableLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void getNoData() {
				interestFavorableLayout.setVisibility(View.GONE);
			}
		});

		//获取用户的还款账号
		BlankNoteWebHelper.getUserFosunRepayAccount(new IModelResultListener<FosunRepayAccount>() {

			@Override
			public void onSuccess(String strMsg, FosunRepayAccount responseModel, List<FosunRepayAccount> list, String allData, String hasNext) {
				// The row appears only for fuXingUser. Its click handler captures this response,
				// so every refresh rebinds it with current data.
				if (responseModel.fuXingUser) {
					ll_repay_account.setVisibility(View.VISIBLE);
					ll_repay_account.setOnClickListener(v -> {
						// With hasCreditpayLoans, the row opens forwardUrl. Otherwise it shows
						// hasCreditpayLoansFaileTips in a dialog that only dismisses.
						if(responseModel.hasCreditpayLoans){
							WebViewManager.enterWebView(BlankNoteAcitivty.this,responseModel.forwardUrl);
						}else {
							UniversalDialog universalDialog = new UniversalDialog(BlankNoteAcitivty.this);
							universalDialog.setTitleBarVisibility(false);
							universalDialog.setContent(responseModel.hasCreditpayLoansFaileTips);
							universalDialog.addButton(getString(R.string.dialog_dismiss_btn), 1, new UniversalDialog.IBtnOnClickListener() {
								@Override
								public void onClick(UniversalDialog dialog) { }
							});
							universalDialog.show();
						}
					});
				} else {
					ll_repay_account.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String strMsg) {

			}

			@Override
			public void onFail(String strMsg, String errorMsg, String errorCode) {
				showToast(errorMsg);
			}

			@Override
			public boolean onGetResultModel(NetResultModel responseModel) {
				return true;
			}

		});
	}

	/**
	 * 设置界面的数据
	 *
	 * @param data 查询到的返回信息
	 */
	private void setViewDatas(final MyBlankNoteResponseModel data) {
		// A null result returns early and leaves whatever the views last showed.
		if (data == null) {
			return;
		}

		// 总额度
		blanknote_limit_total.setText(StringUtils.newBuilder("").append(DecimalUtil.formatMoney(data.amount)).toString());
		// 可用额度
		blanknote_limit_left.setText(DecimalUtil.formatMoney(data.availAmount));
		// 日利息
		tv_day_interest.setText(CommonUtil.isStringNotEmpty(data.rate)?StringUtils.newBuilder("").append(data.rate).toString():"");

		// The server sends canUseCreditPay as an int, and only the value 1 counts as usable.
		autopayEntranceLimitation.setAutoPayLimitationData(data.canUseCreditPay == 1, data.creditPayAmt, data.gapScale, data.gapAmount);
		// The bill panel takes repayIn3Days and thisAmount. setDefaultViewLook passes 0, 0 for the
		// empty state.
		bnRepaymentLayout.setBillPanel(data.repayIn3Days,data.thisAmount);

		// Feeds both the help row and the HELP_URL extra for manual repayment.
		url_more_about_blanknote = data.knowBT;
		// Only isExceed == 1 shows the overdue hint, built from exceedDays, lateRate and totalFee.
		// Any other value hides the hint again.
		if (data.isExceed == 1) {// 逾期
			hintMessage.setVisibility(View.VISIBLE);
			hintMessage.setText(StringUtils.newBuilder("").append(data.exceedDays).append("天，每天收取 ")
					.append(data.lateRate).append("").append(data.totalFee)
					.append("").toString());
			hintMessage.setSelected(true);
		} else {
			hintMessage.setVisibility(View.INVISIBLE);
		}
		//我的自动还款
		autp_pay.setAutpPayData(data.withhold == 1, data.bankCardNo, data.withholdmsg, v -> new BlankNoteManager().enterAutoRepay(BlankNoteAcitivty.this, myBlankNoteResponseModel));
		//白色或橙色字体
		if (data.canUseCreditPay == 1) {
			// The labels are white when the line is usable and use the _fe950c and _fda55f colours
			// otherwise, keyed on the same canUseCreditPay == 1 check as the autopay view.
			StringUtils.setTextColor(this,R.color.white,blanknote_label);
			StringUtils.setTextColor(this,R.color.white,blanknote_limit_left);
			blanknote_limit_total.setTextColor(getResources().getColor(R.color.text_t10));

		}else {
			StringUtils.setTextColor(this,R.color._fe950c,blanknote_label);
			StringUtils.setTextColor(this,R.color._fe950c,blanknote_limit_left);
			blanknote_limit_total.setTextColor(getResources().getColor(R.color._fda55f));
		}

		// 申请提额/激活额度
		if (data.isDisplayButton) {
			// The label text comes from the server. The button is shown whenever isDisplayButton
			// is set, but it is clickable only when isCanClick is also set.
			tv_blank_note_apply_withdraw.setVisibility(View.VISIBLE);
			tv_blank_note_apply_withdraw.setText(data.applyButtonName);
			if(data.isCanClick){
				tv_blank_note_apply_withdraw.setEnabled(true);
				tv_blank_note_apply_withdraw.setOnClickListener(v -> {
					// Only capital types 3 and 6 act on the tap. Other types leave the button
					// enabled but doing nothing.
					switch (data.capitalType) {
						case 3:	// 复星
						case 6:	// 复星
							BlankNoteWebHelper.FXIncreaseCreditLimit(new IModelResultListener<NetResultModel>(){
								@Override
								public void onSuccess(String strMsg, NetResultModel responseModel, List<NetResultModel> list, String allData, String hasNext) {}
								@Override
								public void onError(String strMsg) {}
								@Override
								public void onFail(String strMsg, String errorMsg, String errorCode) {}
								@Override
								public boolean onGetResultModel(NetResultModel responseModel) {
									// On a result model it shows applyToast and calls setDatas, so
									// the limit and button state are reloaded from the server.
									showToast(data.applyToast);
									setDatas();
									return false;
								}
							});
							break;
					}
				});
			}else{
				// The button stays visible but disabled.
				tv_blank_note_apply_withdraw.setEnabled(false);
			}

		}else {
			tv_blank_note_apply_withdraw.setVisibility(View.GONE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 关闭白条页面
		if (9999 == requestCode && 69 == resultCode) {
			// The screen closes only when both the request code and the result code match this
			// pair. Any other result leaves it open.
			finish();
		}
	}
}
