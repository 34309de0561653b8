/*
 * Builds the personal center screen, which shows the user's name, avatar, verification badge,
 * sign-in points and a set of entry rows that each open another screen or web page. onCreate binds
 * the views, adds the back button and the loading overlay, then wires every click handler in
 * setView. onResume and each matching socket message run setData, which redraws the user fields
 * and starts three requests: sign-in points, the online store URL and the elec URL. The sign-in
 * flow runs checkSignUp, then signUp, then showDaySign, and shares the server date in today and
 * two per-user cache keys in AppConfig.
 */
package pelrino.cn.personcenter.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.im.model.SocketMessageModel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelrino.cn.IM.OnReceiveSocketMessageListener;
import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBAlphaNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.home.more.main.VC_more;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.personcenter.model.SignUpModel;
import pelrino.cn.personcenter.modules.MyInviteCode;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.personcenter.network.RequestMyInviteCode;
import pelrino.cn.personcenter.network.RequestMyInviteCode.GetMyInviteCodeListener;
import pelrino.cn.personcenter.oosmemo.OosMemoManager;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaoxuexi_new.component.mystudy.MyStudyActivity;

/**
 * 个人中心主界面
 */
public class PersonalCenterActivity extends BaseActivity implements OnReceiveSocketMessageListener, FlexibleFrameLayout.OnTopListener {
	/**
	 * Title bar whose transparency and style follow the pull distance reported by ffl's flex
	 * listener.
	 */
	public YSBAlphaNavigationBar navPersonalCenter;
	/**
	 * Pullable container whose flexing is switched on in setView and later toggled by onTop.
	 */
	public com.eltetor.baseview.widget.FlexibleFrameLayout ffl;
	public View ffl_view;
	public RelativeLayout personalCenterLayout;
	public LinearLayout infoLayout;
	/**
	 * Static default text for today's sign-in points, shown when the sign status request fails;
	 * setDatas overwrites it with the last unsigned points value, and being static the value
	 * carries over to later instances.
	 */
	public static String todaySignScores = "+50积分";
	/**
	 * Static fallback text for invite points, shown whenever the sign status request does not
	 * return the success code.
	 */
	public static String mInvitePointString = "+500积分";
	// 学习课程
	public LinearLayout myLesson;

	// 我的账柜
	public LinearLayout myZhanggui;

	// 采购单
	public LinearLayout caigoudan;
	
	//  补货备忘
	public LinearLayout ll_Replenish;
	
	/**
	 * Online store row; initView hides it and showOnlineStore shows it once a non-empty URL
	 * arrives.
	 */
	public LinearLayout ll_onlineStore;
	
	/**
	 * Elec row; hidden the same way until showOnlineElec receives a non-empty URL.
	 */
	public LinearLayout ll_elec;
	
	public LinearLayout ll_myGroup;

	// 签到
	public LinearLayout signButton;
	// 今日积分
	public TextView tv_todayIntegration;
	// 分享得到的积分
	public TextView tv_inviteScores;

	// 更多
	public LinearLayout more;

	// 修改个人信息
	public LinearLayout modify_personal_info;

	// 帮助与反馈
	public LinearLayout help_and_feedback;

	// 个人信息-邀请
	public LinearLayout invite;

	// 头像
	public RoundedImageView profile;

	// 认证图标
	public ImageView authLogo;

	// 用户名
	public TextView userInfo;

	// 用户真实姓名
	public TextView name;

	// 版本号
	public TextView app_name_and_version;

	// 屏幕尺寸信息
	public DisplayMetrics dm;
	// 屏幕高度
	public int screenH;
	// 屏幕宽度
	public int screenW;

	// 帮助与反馈页面地址
	public String url_helpandfeedback = "";

	public int avatarY = 0;
	
	/**
	 * Avatar display options; setData rebuilds them on every refresh.
	 */
	public DisplayImageOptions mOptions;
	
	/**
	 * Server date used as today; checkSignUp fills it, and showDaySign asks
	 * YSBWebHelper.getServerTime() when it is still null.
	 */
	public Date today;

	public LinearLayout ll_my_proxy;
	/**
	 * Target of the online store row; showOnlineStore sets it and a later response without a URL
	 * only hides the row, so the old value stays.
	 */
	public String onlineUrl;
	public String online_elec;

	/**
	 * Configures the bars, reads screen size and app version, and wires every click handler; it
	 * dereferences the view fields, so initView must have run first.
	 */
	private void setView() {
		navPersonalCenter.setTitle("个人中心");
		navPersonalCenter.setAlphaPercent(0);
		ffl.setFlexible(true);
		ffl.setFlexView(ffl_view);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;

		// 获得包的管理器
		PackageManager packageManager = this.getPackageManager();

		PackageInfo packageInfo;
		// The label reads the app name, two spaces, "V" and the versionName from the package's own
		// PackageInfo.
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			app_name_and_version.setText(getString(R.string.app_name) + "  V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			app_name_and_version.setText(getString(R.string.app_name));
			e1.printStackTrace();
		}

		ffl.setOnFlexChangeListener(new com.eltetor.baseview.widget.FlexibleFrameLayout.OnFlexChangeListener() {
			@Override
			public void onFlexChange(int max, int current, boolean isUser, boolean isAnimation) {
				// Alpha is the pull ratio clamped to 1, e.g. max 200 and current 50 give 0.25, and
				// current 300 gives 1.
				double target = 0;
				if (current > max)
					target = 1;
				else
					target = current / (double) max;
				// At zero or below the bar switches to style 1 and the orange status bar, and a
				// negative ratio is clamped to 0 before it is applied.
				if (target <= 0) {
					navPersonalCenter.changeStyle(1);

					ScreenUtil.changeStatusBarStyle(getWindow(), getResources().getColor(R.color._fe7e03), true);
					target = 0;
				} else {
					navPersonalCenter.setDefaultColorBar();
				}
				navPersonalCenter.setAlphaPercent(target);
			}
		});
		myLesson.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				g.a.a(arg0, PersonalCenterActivity.class);
				Intent intent = new Intent();
				intent.setClass(PersonalCenterActivity.this, MyStudyActivity.class);

				startActivity(intent);
				g.a.b(arg0, PersonalCenterActivity.class);
			}
		});

		myZhanggui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, PersonalCenterActivity.class);
				Intent intent = new Intent();
				intent.setClass(PersonalCenterActivity.this, MyWealthActivity.class);

				startActivity(intent);
				g.a.b(view, PersonalCenterActivity.class);
			}
		});

		caigoudan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				g.a.a(arg0, PersonalCenterActivity.class);
				YCGMyorderManager.enterMyorder(PersonalCenterActivity.this);
				g.a.b(arg0, PersonalCenterActivity.class);
			}
		});
		ll_Replenish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				// The early return still makes the closing g.a.b call, so it stays paired with the
				// opening g.a.a on both paths.
				if(!isJoinedStore()) {
					g.a.b(v, PersonalCenterActivity.class);
					return;
				}
				
				OosMemoManager.enterOosMemoActivity(PersonalCenterActivity.this);
				g.a.b(v, PersonalCenterActivity.class);
			}
		});

		
		ll_my_proxy.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				PersoncenterManager.enterMyProxyActivity(v.getContext());
				g.a.b(v, PersonalCenterActivity.class);
			}
		});
		
		ll_myGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				YCGGrouponManager.enterGroupBuyActivity(PersonalCenterActivity.this);
				g.a.b(v, PersonalCenterActivity.class);
			}
		});
		
		// TextUtils.isEmpty also covers null, so the row does nothing until showOnlineStore has
		// stored a URL.
		ll_onlineStore.setOnClickListener((View v) -> {
			if (!TextUtils.isEmpty(onlineUrl)) {
				WebViewManager.enterWebView(this, onlineUrl);
			}
		});
		
		// Same guard as the store row, against the URL stored by showOnlineElec.
		ll_elec.setOnClickListener((View v) -> {
			if (!TextUtils.isEmpty(online_elec)) {
				WebViewManager.enterWebView(this, online_elec);
			}
		});
		
		
		// Members who joined a store go into the sign-in flow with showPage set; everyone else
		// gets the join prompt, passing request code 9008.
		signButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				if (JoinStoreHelper.isAddStore()) {
					checkSignUp(true);
				} else {
					JoinStoreHelper.addStore(PersonalCenterActivity.this,"加入药店即可签到赚积分",9008);
				}
				g.a.b(v, PersonalCenterActivity.class);
			}
		});
		
		infoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				Intent intent = new Intent();
				intent.setClass(PersonalCenterActivity.this, PersonCenterMyDataActivity.class);

				startActivity(intent);
				g.a.b(v, PersonalCenterActivity.class);
			}
		});
		
		modify_personal_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				Intent intent = new Intent();
				intent.setClass(PersonalCenterActivity.this, PersonCenterMyDataActivity.class);

				startActivity(intent);
				g.a.b(v, PersonalCenterActivity.class);
			}
		});

		help_and_feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				showLoadingView();
				// The help URL is fetched fresh on each click. The loading view is hidden in
				// onGetResultModel and onError, onSuccess opens the page only for a non-empty URL,
				// and onFail shows the server text.
				GetSysConfHelper.getSysConf("HELP_WEBURL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
					@Override
					public boolean onGetResultModel(NetResultModel netResultModel) {
						hideLoadingView();
						return true;
					}

					@Override
					public void onError(String errorMessage) {
						hideLoadingView();
					}

					@Override
					public void onSuccess(String code, BaseSysConfigModel model, List<BaseSysConfigModel> sourceArray, String msg, String requestCode) {
						url_helpandfeedback = model.HELP_WEBURL;
						if (url_helpandfeedback != null && !url_helpandfeedback.equals("")) {
							WebViewManager.enterWebView(PersonalCenterActivity.this, url_helpandfeedback);
						}
					}

					@Override
					public void onFail(String code, String text, String requestCode) {
						showToast(text);
					}
				});
				g.a.b(v, PersonalCenterActivity.class);
			}
		});

		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				g.a.a(arg0, PersonalCenterActivity.class);
				Intent intent = new Intent(PersonalCenterActivity.this, VC_more.class);
				startActivity(intent);
				g.a.b(arg0, PersonalCenterActivity.class);
			}
		});
		// Joined members request their invite code, and the detail page opens only for a non-null
		// code, which goes in as the "data" extra; exception is left empty. Others see the
		// description page.
		invite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				if (JoinStoreHelper.isAddStore()) {
					RequestMyInviteCode getCode = new RequestMyInviteCode();
					getCode.setGetMyInviteCodeListener(new GetMyInviteCodeListener() {
						@Override
						public void complete(MyInviteCode code) {
							if (code != null) {
								Intent intent = new Intent(PersonalCenterActivity.this, InvitingDetailActivity.class);
								intent.putExtra("data", code);
								startActivity(intent);
							}
						}
						@Override
						public void  exception(String string){
							
						}
					});
					getCode.getInviteCode(PersonalCenterActivity.this);
				} else {
					Intent intent = new Intent(PersonalCenterActivity.this, InvitingDescriptionActivity.class);
					startActivity(intent);
				}
				g.a.b(v, PersonalCenterActivity.class);
			}
		});
		// update user info
		YSBAuthManager.syncUserInfo(null);
		// Sets the orange status bar last, after all handlers are wired.
		navPersonalCenter.changeStatusBarStyle(R.color._fe7e03, true);
	}
	
	/**
	 * Needs the server date before deciding. With showPage true: no date, no cache match, or a
	 * cached unsigned model all lead to signUp, and a cached signed model for today opens the
	 * calendar with isSigned. With showPage false, a cache hit returns silently, and otherwise
	 * showDaySign runs.
	 */
	private void checkSignUp(boolean showPage) {
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		YSBWebHelper.getServerTimeAsync(new YSBWebHelper.OnGetTimeListener() {
			@Override
			public void onGetTime(Date time) {
				LoadingDialogManager.mInstance.dismissDialog();
				
				// A null time skips the cache check entirely.
				if(time!=null) {
					today = time;
					// Cache keys are prefixed with the user ID, so each account on the device has
					// its own last sign-in date and model JSON.
					String savedSignUpDate = AppConfig.getUserDefault(YSBUserManager.getUserID()+"_lastSignUpDate", String.class);
					// Matches the yyyyMMdd form of the key that showDaySign writes.
					String todaySignUpDate = DateUtil.Date2String(today, "yyyyMMdd");
					if(savedSignUpDate!=null && savedSignUpDate.equals(todaySignUpDate)) {
						// Reads back the model JSON saved by showDaySign to learn whether today is
						// already signed.
						String json = AppConfig.getUserDefault(YSBUserManager.getUserID()+"_signUpModelJson", String.class);
						SignUpModel model = new SignUpModel();
						model.setModelByJson(json);
						if(model.isSigned) {
							if(showPage) {
								Intent intent = new Intent();
								intent.setClass(PersonalCenterActivity.this, SignInCalendarActivity.class);
								intent.putExtra("signUpModel", model);
								intent.putExtra("today", today);
								intent.putExtra("isSigned", true);
								startActivity(intent);
							}
							return;
						}else if(!showPage) {
							return;
						}
						// not signed
						signUp();
						return;
					}
					if(showPage) {
						signUp();
						return;
					}
				}else if(showPage) {
					signUp();
					return;
				}
				
				showDaySign();
				
			}
		});
	}
	
	/**
	 * Posts the sign-in; only an OK result whose parsed code is "40001" moves on to showDaySign.
	 * Any other result, including a parse exception, ends in the retry toast, and the loading
	 * dialog is dismissed first on every path.
	 */
	private void signUp() {
		LoadingDialogManager.mInstance.showLoadingDialog(PersonalCenterActivity.this);
		PersonWebHelper.signUp(new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				LoadingDialogManager.mInstance.dismissDialog();
				try {
					if (cfr.isOK) {
						NetResultModel model = new NetResultModel();
						model.setModelByJson("" + cfr.tag);
						if (model.code.equals("40001")) {
							showDaySign();
							return;
						}
					}
				} catch (Exception e) {

					logErr(e);
				}

				showToast("暂时无法完成签到,请稍后重试");
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before initView, and initView must fill
		// personalCenterLayout before initLoading attaches the overlay to it.
		e.a.a(PersonalCenterActivity.class.getName());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_center_layout);

		initView();
		initLoading();
		initListener();

		setView();
		e.a.b(PersonalCenterActivity.class.getName());
	}
	
	@Override
	public void onResume() {
		e.a.e(PersonalCenterActivity.class.getName());
		super.onResume();
		// Refreshes user data and server-driven rows each time the screen returns to the
		// foreground.
		setData();
		e.a.f(PersonalCenterActivity.class.getName());
	}

	private void initListener() {
		navPersonalCenter.setLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonalCenterActivity.class);
				finish();
				g.a.b(v, PersonalCenterActivity.class);
			}
		});
	}

	/**
	 * Looks up every view by ID; both online rows start hidden until their requests report a URL.
	 */
	private void initView() {
		navPersonalCenter = (YSBAlphaNavigationBar) findViewById(R.id.navPersonalCenter);
		ffl = (com.eltetor.baseview.widget.FlexibleFrameLayout) findViewById(R.id.ffl_personal_center);
		ffl_view = findViewById(R.id.ffl_view);
		personalCenterLayout = (RelativeLayout) findViewById(R.id.personalCenterLayout);
		infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
		myLesson = (LinearLayout) findViewById(R.id.myLesson);
		myZhanggui = (LinearLayout) findViewById(R.id.myZhanggui);
		caigoudan = (LinearLayout) findViewById(R.id.caigoudan);
		ll_Replenish = (LinearLayout) findViewById(R.id.ll_Replenish);
		ll_onlineStore = (LinearLayout) findViewById(R.id.ll_online_store);
		ll_elec = (LinearLayout) findViewById(R.id.ll_olec);
		ll_myGroup = (LinearLayout) findViewById(R.id.ll_myGroup);
		signButton = (LinearLayout) findViewById(R.id.signButton);
		tv_todayIntegration = (TextView) findViewById(R.id.tv_todayIntegration);
		tv_inviteScores = (TextView) findViewById(R.id.tv_inviteScores);
		more = (LinearLayout) findViewById(R.id.more);
		modify_personal_info = (LinearLayout) findViewById(R.id.modify_personal_info);
		help_and_feedback = (LinearLayout) findViewById(R.id.help_and_feedback);
		invite = (LinearLayout) findViewById(R.id.invite);
		profile = (RoundedImageView) findViewById(R.id.profile);
		authLogo = (ImageView) findViewById(R.id.authLogo);
		name = (TextView) findViewById(R.id.name);
		app_name_and_version = (TextView) findViewById(R.id.app_name_and_version);
		// Assigned without a cast through the generic findViewById.
		ll_my_proxy = findViewById(R.id.ll_personCenter_my_proxy);
		
		ll_onlineStore.setVisibility(View.GONE);
		ll_elec.setVisibility(View.GONE);
	}

	/**
	 * Redraws the user fields from YSBUserManager and restarts the sign, elec and store requests.
	 */
	private void setData() {
		name.setText(YSBUserManager.getUserName());
		// The default profile drawable stands in while loading, for an empty URI and on failure;
		// RGB_565 drops alpha to use two bytes per pixel.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.person_default_profile)
				.showImageForEmptyUri(R.drawable.person_default_profile).
				showImageOnFail(R.drawable.person_default_profile).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		ImageLoader.getInstance().displayImage(YSBUserManager.getUserHeadUrl(), profile, mOptions);
		
		// A verify state of 120 or more shows the coloured badge, and anything lower shows the
		// gray one.
		authLogo.setImageResource(YSBUserManager.getVerifyState()>=120 ? R.drawable.teacherdetail_real_log : R.drawable.teacherdetail_real_log_gray);

		setDatas();
		
		showOnlineElec();
		showOnlineStore();
	}

	/**
	 * Loads the sign status to fill the points labels. Code "40001" shows the invite points and
	 * either today's points or the signed text; an OK result with another code or a non-OK result
	 * falls back to the static strings. The loading view is hidden on each path, including
	 * exceptions.
	 */
	private void setDatas() {
		initLoading();
		PersonWebHelper.showDaySign(new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				try {
					if (cfr.isOK) {
						NetResultModel model = new NetResultModel();
						model.setModelByJson("" + cfr.tag);
						if (model.code.equals("40001")) {

							SignUpModel signUpModel = new SignUpModel();
							// model.data is cast to a Map without a check; any other shape throws
							// and lands in the catch below.
							signUpModel.setModelByMap((Map<String,Object>) model.data);

							tv_inviteScores.setText("+" + signUpModel.invitePoint + "积分");

							if (!signUpModel.isSigned) {
								// Writing the static keeps the last known points for later
								// fallbacks.
								todaySignScores = "+" + signUpModel.todayPoint + "积分";
								tv_todayIntegration.setText(todaySignScores);
							} else
								tv_todayIntegration.setText("今日已签到");

							hideLoadingView();
							return;
						}else {
							hideLoadingView();
							tv_todayIntegration.setText(todaySignScores);
							tv_inviteScores.setText(mInvitePointString);
						}
					} else{
						tv_todayIntegration.setText(todaySignScores);
						tv_inviteScores.setText(mInvitePointString);
					}
					hideLoadingView();

				} catch (Exception e) {
					logErr(e);
					hideLoadingView();
				}
			}

		});

	}
	
	/**
	 * Fetches the sign record after a successful sign-in or on a cache miss, caches it per user,
	 * records a date key and opens the calendar. Any failure or other code ends in the retry
	 * toast.
	 */
	private void showDaySign() {

		PersonWebHelper.showDaySign(new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				try {
					if (cfr.isOK) {
						NetResultModel model = new NetResultModel();
						model.setModelByJson("" + cfr.tag);
						if (model.code.equals("40001")) {

							SignUpModel signUpModel = new SignUpModel();
							signUpModel.setModelByMap((Map<String,Object>) model.data);
							
							if(today==null)
								today = YSBWebHelper.getServerTime();
							
							// Saves the model JSON that checkSignUp reads back on the next tap.
							String json = signUpModel.toJsonString();
							AppConfig.setUserDefault(YSBUserManager.getUserID()+"_signUpModelJson", json);
							
							// Finds the largest day in daySet, with 1 as the floor. For {3, 7, 12}
							// it is 12, so the format becomes "yyyyMM12" and the key ends in 12
							// for today's month; an empty set gives "01".
							int maxday = 1;
							Iterator<Integer> iter = signUpModel.daySet.iterator();
							while(iter.hasNext()) {
								int day = iter.next();
								if(day>maxday)
									maxday = day;
							}
							// The day digits go straight into the pattern, so checkSignUp finds a
							// cache hit only when the latest signed day equals the server's
							// current day.
							String todaySignUpDate = DateUtil.Date2String(today, String.format("yyyyMM%02d", maxday));
							AppConfig.setUserDefault(YSBUserManager.getUserID()+"_lastSignUpDate", todaySignUpDate);
							
							Intent intent = new Intent();
							intent.setClass(PersonalCenterActivity.this, SignInCalendarActivity.class);
							intent.putExtra("signUpModel", signUpModel);
							intent.putExtra("today", today);
							
							startActivity(intent);
							return;
						}
					}
				} catch (Exception e) {

					logErr(e);
				}

				showToast("暂时无法完成签到,请稍后重试");
			}

		});
	}

	/**
	 * Shows the elec row only when the response code is "40001" and data is a non-empty string;
	 * any other result hides it. data is cast to String without a check.
	 */
	private void showOnlineElec() {
		PersonWebHelper.showonlineElec(new IResultListener() {
			
			@Override
			public void onResult(CoreFuncReturn cfr) {
				NetResultModel model = new NetResultModel();
				model.setModelByJson("" + cfr.tag);

				if (model.code.equals("40001")) {
					String url = (String) (model.data);
					if (!TextUtils.equals(url, "")) {
						online_elec = url;
						ll_elec.setVisibility(View.VISIBLE);
						return;
					}
				}
				ll_elec.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Same rule as showOnlineElec, storing the URL in onlineUrl and toggling the store row.
	 */
	private void showOnlineStore() {
		PersonWebHelper.showOnlineStore(new IResultListener() {
			
			@Override
			public void onResult(CoreFuncReturn cfr) {
				NetResultModel model = new NetResultModel();
				model.setModelByJson("" + cfr.tag);

				if (model.code.equals("40001")) {
					String url = (String) (model.data);
					if (!TextUtils.equals(url, "")) {
						onlineUrl = url;
						ll_onlineStore.setVisibility(View.VISIBLE);
						return;
					}
				}
				ll_onlineStore.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void getData(SocketMessageModel model, Object data) {
		setData();
	}

	@Override
	public int[] getEventIds() {
		// Subscribes to no event IDs.
		return new int[] {};
	}

	@Override
	public int[] getMsgTypes() {
		// Message type 2 is the only message type this screen listens for.
		return new int[] { 2 };
	}

	/**
	 * Attaches the loading overlay to personalCenterLayout; timeout and cancel hide it, while
	 * exceptions and background taps are ignored. setDatas calls it again before every sign status
	 * request.
	 */
	public void initLoading() {
		initLoadingView(personalCenterLayout, new loadingViewListener() {
			@Override
			public void timeout() {
				PersonalCenterActivity.this.hideLoadingView();
			}

			@Override
			public void cancelClick() {
				PersonalCenterActivity.this.hideLoadingView();
			}

			@Override
			public void exceptionCatch(Exception e) {
			}

			@Override
			public void backgroundClick() {
			}

		});
	}

	@Override
	public void onTop(boolean s) {
		// Pulling is allowed only while the flag passed in s is true.
		ffl.setFlexible(s);
	}

}
