/*
 * Hub screen for the user's account: it shows points, balance and outstanding repayment, and opens
 * the shop, balance, points, coupon, blank-note and monthly-pay screens. onCreate binds views in
 * initView and then wires listeners in setView, which needs the bound fields. Every onResume
 * fetches the account again and copies monthPayStatus from the user info into monthPayState. That
 * value decides whether the monthly-pay row shows and which URL its click opens. Network callbacks
 * write straight to the views, and failures and errors are ignored, leaving the earlier text in
 * place.
 */
package pelrino.cn.yaozhanggui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.model.BlankNoteStatusResponseModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaozhanggui.MonthPay.MonthPayManager;
import pelrino.cn.yaozhanggui.manager.YZGManager;
import pelrino.cn.yaozhanggui.model.UserAccount;
import pelrino.cn.yaozhanggui.mycoupon.YZGCouponManager;
import pelrino.cn.yaozhanggui.mymoney.YZGMyMoneyActivity;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

public class YaoZhangGuiActivity extends BaseActivity {

	private static final String TAG = "YaoZhangGuiActivity";
	private ImageButton headerBack;
	/**
	 * 药掌柜布局
	 */
	private RelativeLayout YaoZhangGuiLayout;
	/**
	 * 用户头像
	 */
	private RelativeLayout rlProfile;
	private ImageView ivUserimage;
	private LinearLayout llBalanceHead;
	/**
	 * 公开白条
	 */
	private LinearLayout ll_blanknote;
	private LinearLayout llIntegralHead;
	private TextView tvBalanceHead,tvIntegralHead,tv_history_bill;
	/**
	 * 我的余额，我的积分，我的优惠券，积分商城
	 */
	private LinearLayout llBalace,llIntegral,llCoupon,llShop;
	//月结账信息ll
	private LinearLayout ll_monthly_balance;
	private ImageView iv_circle_month_pay;
	/**
	 * Starts at -1, which the click listener treats as no action; it gets its real value from the
	 * user info on each onResume.
	 */
	private int monthPayState=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_activity);
		initView();
		setView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("YaoZhangGuiActivity", "onResume");
		// The account request is asynchronous, so its values arrive after this method returns and
		// after the month-pay checks below.
		loadUserAccount();
		monthPayState=YSBUserManager.getUserInfo().monthPayStatus;
		// 0 hides the row, 1 shows it with the circle image, and 2 shows it without. Any other
		// value leaves the visibility as it was, from the layout or from a previous resume.
		if(monthPayState==0){
			ll_monthly_balance.setVisibility(View.GONE);
		}else if(monthPayState==1){
			ll_monthly_balance.setVisibility(View.VISIBLE);
			iv_circle_month_pay.setVisibility(View.VISIBLE);
		}else if(monthPayState==2){
			ll_monthly_balance.setVisibility(View.VISIBLE);
			iv_circle_month_pay.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		Log.e("YaoZhangGuiActivity", "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Called once from onCreate after initView, because every listener is attached to a field that
	 * initView fills.
	 */
	private void setView(){
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		llShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入药掌柜商城
				YZGManager.enterShopActivity(YaoZhangGuiActivity.this);
			}
		});
		
		llBalace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//跳转我的余额
				Intent intent=new Intent(YaoZhangGuiActivity.this,YZGMyMoneyActivity.class);
				YaoZhangGuiActivity.this.startActivity(intent);
			}
		});
		
		llIntegral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//跳转我的积分
				YZGManager.enterMyIntegral(YaoZhangGuiActivity.this);
			}
		});
		
		llCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YZGCouponManager.enterYZGCoupongSelect(YaoZhangGuiActivity.this);
			}
		});
		//公开白条
		ll_blanknote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The status is fetched on each tap, so a change on the server takes effect on the
				// next click.
				BlankNoteWebHelper.getCreditpayStatus(new IModelResultListener() {
					
					@Override
					public boolean onGetResultModel(HttpResultModel resultModel) {
						return true;
					}
					
					@Override
					public void onSuccess(String method, Object netModel,
							List setModels, String bstatus, String bmessage) {
						// When isJoinedStore() is false the response is dropped and nothing opens.
						if(!isJoinedStore()){
							return;
						}
						if(null!=netModel){
							// Status 0 opens creditpayWebUrl in a web view, and status 1 opens the
							// blank-note screen through a new BlankNoteManager. Any other status
							// or a null model does nothing.
							BlankNoteStatusResponseModel sModel=(BlankNoteStatusResponseModel) netModel;
							//白条产品不可用
							if(sModel.status==0){
								WebViewManager.enterWebView(YaoZhangGuiActivity.this, ((BlankNoteStatusResponseModel) netModel).creditpayWebUrl,true);
							}else if(sModel.status==1){//白条产品可用
								BlankNoteManager manager= new BlankNoteManager();
								manager.enterBlankNote(YaoZhangGuiActivity.this);
							}
						}
					}
					
					@Override
					public void onFail(String method, String bstatus, String bmessage) {
					}
					
					@Override
					public void onError(String error) {
					}
				});
			}
		});
		
		
		//月结账
		ll_monthly_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the state read at the last onResume: 1 opens the activation URL and 2 the
				// monthly-pay URL, both from the system config; -1 or any other value ignores the
				// tap.
				if(monthPayState==1){
					MonthPayManager.enterMonthPayWebViewActivity(YaoZhangGuiActivity.this,YSBUserManager.getSystemConfig().monthpayActivateUrl,false);
				}else if(monthPayState==2){
					MonthPayManager.enterMonthPayWebViewActivity(YaoZhangGuiActivity.this,YSBUserManager.getSystemConfig().monthpayUrl,false);
				}
			}
		});
		
		//加载用户头像
		ImageLoaderHelper.displayImage(YSBUserManager.getUserHeadUrl(), ivUserimage, R.drawable.person_default_profile);
		
	}
	
	/**
	 * Looks up every view from yaozhanggui_activity; it must run after setContentView, or
	 * findViewById returns null.
	 */
	private void initView(){
		headerBack=(ImageButton) findViewById(R.id.headerBack);
		YaoZhangGuiLayout= (RelativeLayout) findViewById(R.id.YaoZhangGuiLayout);
		rlProfile=(RelativeLayout) findViewById(R.id.rlProfile);
		ivUserimage=(ImageView) findViewById(R.id.ivUserimage);
		llBalanceHead=(LinearLayout) findViewById(R.id.llBalaceHead);
		ll_blanknote = (LinearLayout) findViewById(R.id.ll_blanknote);
		llIntegralHead=(LinearLayout) findViewById(R.id.llIntegralHead);
		tvBalanceHead=(TextView) findViewById(R.id.tvBalanceHead);
		tvIntegralHead=(TextView) findViewById(R.id.tvIntegralHead);
		tv_history_bill = (TextView) findViewById(R.id.tv_history_bill);
		llBalace=(LinearLayout) findViewById(R.id.llBalace);
		llIntegral=(LinearLayout) findViewById(R.id.llIntegral);
		llCoupon = (LinearLayout) findViewById(R.id.llCoupon);
		llShop = (LinearLayout) findViewById(R.id.llShop);
		ll_monthly_balance = (LinearLayout) findViewById(R.id.ll_monthly_balance);
		iv_circle_month_pay = (ImageView) findViewById(R.id.iv_circle_month_pay);
	}
	
	/**
	 * Requests the user account and, on success, fills the points and balance headers and the
	 * repayment line.
	 */
	private void loadUserAccount(){
		YzgWebHelper.getUserAccount(new IModelResultListener<UserAccount>() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String method, UserAccount userAccount, List<UserAccount> setModels, String bstatus,
					String bmessage) {
				tvIntegralHead.setText("积分：" + userAccount.userintegral);
				tvBalanceHead.setText("余额：" + DecimalUtil .FormatMoney(userAccount.userbalance.doubleValue())+"元");
				
				// A zero or negative thisAmount clears the repayment line instead of showing 0; a
				// positive value is shown in grey with the formatted amount.
				if (userAccount.thisAmount <= 0) {
					tv_history_bill.setText("");
				} else {
					tv_history_bill.setText(Html.fromHtml("<font color='#646464'> 全部待还款："
							+ DecimalUtil .FormatMoney(userAccount.thisAmount) + "</font>"));
				}
			}
			
			// Failures and errors are silent, so the headers keep the text from the layout or from
			// the last successful load.
			@Override
			public void onFail(String method, String bstatus, String bmessage) {
			}
			
			@Override
			public void onError(String error) {
			}
		});
	}
}
