/*
 * Shows the user's total and available balance with income and spending tabs, and controls what
 * the withdraw button does from the account's verify state. onCreate fills the balances from
 * cached login data. Each onResume then asks the server for the verify state and for the account
 * balances. The account reply sets availablebalance, which the withdraw click handler bound by the
 * verify-state reply reads. The two requests run independently, so either may finish first.
 */
package pelrino.cn.yaozhanggui.mymoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.libs.widget.PagerSlidingTabStrip;
import pelrino.cn.mywealth.mymoney.activity.WithdrawActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.YXXCoursePagerAdapter;
import pelrino.cn.yaozhanggui.model.UserAccount;
import pelrino.cn.yaozhanggui.mymoney.frg.IncomeFragment;
import pelrino.cn.yaozhanggui.mymoney.frg.SpendFragment;
import pelrino.cn.mywealth.mymoney.widget.WithdrawTipsDailog;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

public class YZGMyMoneyActivity extends BaseActivity{
	private TextView id_totalbalance;
	private TextView id_availablebalance;
	private ImageView tvWithdraw;
	private TextView tvEmptyTips;
	private Intent mIntent;
	private ViewPager mViewPager;
	YXXCoursePagerAdapter pagerAdapter;
	PagerSlidingTabStrip tabYXXCoursePlay;
	
	IncomeFragment incomeFragment;
	SpendFragment spendFragment;
	
	/**
	 * Formatted available balance string, handed to the withdraw screen as a number.
	 */
	private String availablebalance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_mymoneyv2);
		
		// Views must be looked up first, because the pager setup and setData both use them.
		initView();
		initViewPage();
		setData();
	}
	
	private ImageButton headerBack;
	
	private void initView()
	{
		headerBack = (ImageButton) findViewById(R.id.headerBack);
		tvWithdraw = (ImageView) findViewById(R.id.tvWithdraw);
		tvEmptyTips = (TextView) findViewById(R.id.tvEmptyTips);
		
		id_totalbalance = (TextView) findViewById(R.id.id_totalbalance);
		id_availablebalance = (TextView) findViewById(R.id.id_availablebalance);
		
		tabYXXCoursePlay = (PagerSlidingTabStrip) findViewById(R.id.tabYXXCoursePlay);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		
		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Builds two pages, income first and then spending, with the titles added in the same order so
	 * each tab labels its own page.
	 */
	private void initViewPage() {
		List<Fragment> list = new ArrayList<Fragment>();
		List<String> titleStringList = new ArrayList<String>();
		incomeFragment = createIncomeFragment();
		list.add(incomeFragment);
		titleStringList.add("收入");
		spendFragment = createSpendFragment();
		list.add(spendFragment);
		titleStringList.add("支出");
		
		pagerAdapter = new YXXCoursePagerAdapter(getSupportFragmentManager(),list,titleStringList);
		// With only two pages, an offscreen limit of 2 keeps both fragments alive while the user
		// switches tabs.
		mViewPager.setOffscreenPageLimit(2);

        mViewPager.setAdapter(pagerAdapter);
        tabYXXCoursePlay.setViewPager(mViewPager);
        tabYXXCoursePlay.setTextSize(16);
        
    }
	
	/**
	 * Shows balances from the login data already in memory so figures appear at once.
	 * getUserAccount later overwrites them with server values.
	 */
	public void setData()
	{
		//助手总余额
		id_totalbalance.setText(DecimalUtil.FormatMoney(YSBUserManager.getLoginData().property.money.totalbalance));
		//助手可用余额
		id_availablebalance.setText(DecimalUtil.FormatMoney(YSBUserManager.getLoginData().property.money.availablebalance));
	}
	
	/**
	 * Fetches balances from the server, shows both formatted values and keeps the available one
	 * for the withdraw click. The loading view is hidden on success, failure and error alike.
	 */
	private void getUserAccount(){
		showLoadingView("正在加载信息",10000);
		YzgWebHelper.getMyMoneyInfo(new IModelResultListener<UserAccount>() {

			@Override
			public boolean onGetResultModel(HttpResultModel resultmodel) { 
				return true;
			}

			@Override
			public void onSuccess(String code, final UserAccount data,
					List<UserAccount> listData, String message, String isSucceed) {
				id_totalbalance.setText(DecimalUtil.FormatMoney(""+data.totalmoneyleft));
				id_availablebalance.setText(DecimalUtil.FormatMoney(""+data.availablemoneyleft));
				// availablebalance stays null until this succeeds, and the withdraw click parses
				// it with Double.valueOf; a click before the balance loads does not open the
				// withdraw screen.
				availablebalance = DecimalUtil.FormatMoney(""+data.availablemoneyleft);
				hideLoadingView();
			}

			@Override
			public void onFail(String code, String message, String isSucceed) {
				hideLoadingView();
			}

			@Override
			public void onError(String msg) {
				hideLoadingView();      
			}
			
		});
	}
	
	@Override
    public void onResume()
    {
    	super.onResume(); 
    	// Runs each time the screen comes to the front, so the withdraw handler and the balances
    	// are rebuilt from fresh server replies.
    	getVerifyState();
    	getUserAccount();
    }
	
	private SpendFragment createSpendFragment() {
		SpendFragment spendFragment = new SpendFragment();
		return spendFragment;
	}

	private IncomeFragment createIncomeFragment() {
		IncomeFragment incomeFragment =new IncomeFragment();
		return incomeFragment;
	}
	
	/**
	 * Asks the server for the real-name verify state and binds the withdraw button from the reply.
	 * A reply with isOK false leaves the button's handler unchanged.
	 */
	public void getVerifyState(){
		YSBWebHelper.queryVerifyState(new IResultListener() {
					
				@Override
				public void onResult(CoreFuncReturn cfr) {
					if (cfr.isOK) {
						final DBModel_httprequest resultModel = new DBModel_httprequest<String>();	
						// The raw reply text in cfr.tag is parsed as JSON into code, message and
						// data.
						resultModel.setModelByJson("" + cfr.tag);
						// Only code "40001" leads to the state list. Any other code makes the
						// withdraw button show the reply's message instead.
						if(resultModel.code.equals("40001"))
						{
							List<Map<String, String>> myList =  (List<Map<String, String>>) resultModel.data;
							if(myList != null && myList.size() > 0)
							{
								for(int i = 0;i<myList.size();i++)
								{
									 Map<String, String> map = (Map<String, String>) myList.get(0);
									 String verifistateget = ""+map.get("verifystate");
									 String realNameget = ""+map.get("realname");
									 String stateDes = ""+map.get("statedesc");
									 Log.e("MyMoney","realname get="+realNameget+"verifistate get="+verifistateget);
									 // An empty value counts as state 0.
									 int verifistate = verifistateget.equals("") ? 0 : Integer.parseInt(verifistateget);
									 // Stores the state and the real name on the shared user
									 // objects held by YSBUserManager.
									 YSBUserManager.getLoginData().verifystate = verifistate;
									 YSBUserManager.getUserInfo().realname = realNameget;
									 tvWithdraw.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// Repeated taps in quick succession are ignored.
												if(FastClickDetectUtil.isFastClick())return;
												
												// State 100 shows the tips dialog instead of opening
												// the withdraw screen.
												if(YSBUserManager.getVerifyState() == 100)
												{
													new WithdrawTipsDailog(YZGMyMoneyActivity.this).show();
												}
												else if(availablebalance != null)
												{
													mIntent = new Intent(YZGMyMoneyActivity.this, WithdrawActivity.class);
													// The formatted string is parsed back into a double
													// and sent under the key availableBalance.
													mIntent.putExtra("availableBalance", Double.valueOf(availablebalance));
													startActivity(mIntent);
												}
											}
										});
								}
							}
						}
						else
						{
							tvWithdraw.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showToast(resultModel.message);
								}
							});
							logMsg(resultModel.message);
						}
					}
						
				}
			});
	}
}
