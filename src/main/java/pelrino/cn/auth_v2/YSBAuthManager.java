/*
 * Keeps the app's login state in one shared instance and runs a two-step login: a credential
 * request, then a user-info request, with login counted as finished only when both succeed.
 * Callers queue listeners in mLoginResultListeners or mGetUserInfoListeners, and each flow drains
 * and clears its queue when it ends. While a request is pending, the ongoing flags make a repeat
 * call join the queue instead of sending another request. The persisted RESTORE_FLAG lets a new
 * instance start logged in, and resetLoginState wipes the account data held by YSBUserManager.
 */
package pelrino.cn.auth_v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.usercustom.f;
import com.eltetor.TITApplication;
import com.eltetor.core.BaseObject;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pelrino.cn.IM.YSBIMManager;
import pelrino.cn.R;
import pelrino.cn.auth_v2.activity.AccountVerifyActivity;
import pelrino.cn.auth_v2.activity.LoginActivity;
import pelrino.cn.auth_v2.model.LoginDataModel;
import pelrino.cn.auth_v2.model.UserInfoModel;
import pelrino.cn.auth_v2.net.AuthWebHelper;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.NotificationHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;

/**
 * @Description: 登录认证管理
 */
public final class YSBAuthManager extends BaseObject{
	/**
	 * Created eagerly, but isLogin may replace it with a fresh instance, which starts with empty
	 * listener queues and a null previousAccount.
	 */
	public static volatile YSBAuthManager mInstance = new YSBAuthManager();
    /**
     * Set to a new random UUID on each five-argument login call; the request itself receives the
     * authcode parameter instead.
     */
    public static String authCode;
	//是否登录
	public volatile boolean bLogin;
	//登录过程中?
	public volatile boolean bLoginOngoing;
	public volatile boolean bSyncUserInfo;
	public volatile boolean bSyncUserInfoOngoing;
	
	public String previousAccount;
	/**
	 * Starts true, and a first login with no previous account also counts as the same account.
	 */
	public boolean isSameAccount=true;

	public boolean bRestore;
	/**
	 * Persisted key, set true only when both login steps succeed and set false by resetLoginState.
	 */
	public static final String RESTORE_FLAG = "authManagerInstanceRestoreFlag";
	public List<OnLoginResultListener> mLoginResultListeners;
	public List<OnGetUserInfoListener> mGetUserInfoListeners;
	
	public int kitNotificationId;
	
	public YSBAuthManager() {
		this.isSameAccount = true;
		// Reading the persisted flag lets a new process treat the user as logged in and synced
		// without contacting the server.
		this.bRestore = AppConfig.getUserDefault(RESTORE_FLAG, boolean.class);
		this.bSyncUserInfo = this.bLogin = this.bRestore;
		this.mLoginResultListeners = new ArrayList<>();
		this.mGetUserInfoListeners = new ArrayList<>();
		this.kitNotificationId = new NotificationHelper().getAnUnUseID();
	}
	
	public interface OnLoginResultListener
	{
		void onLoginResult(boolean isSuccess, String errMessage);
	}
	
	public interface OnGetUserInfoListener
	{
		void onGetUserInfo(boolean isSuccess);
	}
	
	/**使用本地保存的账号密码登录*/
	public static void login(OnLoginResultListener callback)
	{
		String account = AppConfig.getUserDefault("account", String.class);
		String password = AppConfig.getUserDefault("password", String.class);

		// Missing or empty stored credentials report failure with an empty message and send no
		// request.
		if ((account == null || password == null)
				|| (account.equals("") || password.equals("")))
		{
			// 重新登录, 获取认证信息
			if (callback != null)
			{
				callback.onLoginResult(false, "");
			}
		}
		else
		{
			login(account, password, false, callback);
		}
	}
 
	/**使用本地保存的账号密码登录，不关心结果*/
	public static void login()
	{
		login(null);
	}

	public static void login(String account, String password) 
	{
		login(account, password, false, null);
	}
	
	
	public static void login(String account, String password, OnLoginResultListener callback)
	{
		login(account, password, false, callback);
	}
	
	public static void login(String account, String password, boolean isRelogin, OnLoginResultListener callback)
	{
	    login(account, password, "", isRelogin, callback);
	}
	
	public static void login(String account, String password, String authcode, boolean isRelogin, OnLoginResultListener callback)
	{
		authCode = UUID.randomUUID().toString();
		if (callback != null)
		{
			// The listener is queued before the request starts, so a call made while another login
			// is pending is answered by that pending request's result.
			mInstance.mLoginResultListeners.add(callback);
		}
        // Credentials are saved before the outcome is known, so login() can retry them later even
        // if this attempt fails.
        AppConfig.setUserDefault("account", account);
		AppConfig.setUserDefault("password", password);
		
		// Clearing the ongoing flag lets a forced relogin send a new request even while an earlier
		// one is still pending.
		if (isRelogin == true)
		{
			//强制重新登录
			mInstance.bLoginOngoing = false;
		}

		mInstance.instanceLogin(account, password, authcode);
		
	}
	
	private void instanceLogin(String account, String password)
	{
		instanceLogin(account, password, "");
	}
	
	private void instanceLogin(String account, String password, String authcode)
	{
		// A request already in flight absorbs this call, and its result reaches the caller through
		// the shared listener queue.
		if (bLoginOngoing)
		{
			return;
		}
		
		bLoginOngoing = true;
		// Clears the login flags, the persisted restore flag and all stored user data before the
		// request, so nothing from the previous session survives a failed attempt.
		resetLoginState();	// Resets all Data.
		
		AuthWebHelper.login(account, password, authcode, new IModelResultListener<LoginDataModel>(){
			@Override
			public void onSuccess(String code, LoginDataModel model,
					List<LoginDataModel> listModels, String msg, String exception) {
				// previousAccount lives only in memory, so after a process restart the first login
				// always counts as the same account.
				if(previousAccount==null ||previousAccount.equals(account)){
					isSameAccount = true; 
				}
				else{
					isSameAccount = false; 
				}
				
				previousAccount = account;

				bLogin = true;
				saveLoginData(model);

				YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
						.login(model.userId)
						.build());

				// 登陆成功之后，用userid赋cid
				try {
					// User ids of "0" or empty are skipped; any exception here is caught and
					// printed so the rest of the login still runs.
					if(!"0".equals(model.userId) && !model.userId.isEmpty()){
						f.g.a(model.userId);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// Login is not reported yet: the user-info step must finish first, and its result
				// decides success or failure.
				syncUserInfo(new OnGetUserInfoListener(){
					@Override
					public void onGetUserInfo(boolean isSuccess){
						instanceCheckLoginProcess(isSuccess, "");
					}
				});
			}
			@Override
			public void onError(String msg) {
				logMsg(msg);
				instanceCheckLoginProcess(false, msg);
			}
			@Override
			public void onFail(String code, String msg, String exception) {
				logMsg(msg);
				instanceCheckLoginProcess(false, msg);
			}
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	
	/**
	 * Called after either step finishes. On failure it resets state, clears cart data and notifies
	 * every queued listener. Success requires both bLogin and bSyncUserInfo, and then it persists
	 * the restore flag and starts the IM server. Otherwise the flow is incomplete and the queue is
	 * kept; only the first two paths clear it.
	 */
	private void instanceCheckLoginProcess(boolean isLoginSuccess, String errMessage)
	{
		if (false == isLoginSuccess)
		{
			bLoginOngoing = false;
			bSyncUserInfoOngoing = false;
			resetLoginState();
            BaseCartHelper.clearData();
			for (OnLoginResultListener callback : mLoginResultListeners)
			{
				callback.onLoginResult(false, errMessage);
			}
		}
		else if (bLogin && bSyncUserInfo)
		{
			bLoginOngoing = false;
			AppConfig.setUserDefault(RESTORE_FLAG, true);
            YSBIMManager.startIMServer();

			for (OnLoginResultListener callback : mLoginResultListeners)
			{
				callback.onLoginResult(true, errMessage);
			}
		}
		else
		{
			// 登录流程尚未完成
			return;
		}
		
		// 已完成登录流程, 清空回调队列
		mLoginResultListeners.clear();

	}
	
	//将用户信息保存到本地
	private void saveLoginData(LoginDataModel m) {
		YSBUserManager.setLoginData(m);
	}

	/** 将用户个人信息保存到本地 */
	private void saveUserInfo(UserInfoModel m) {
		YSBUserManager.setUserInfo(m);
	}

	
	/**获取用户信息*/
	public static void syncUserInfo() {
		syncUserInfo(null);
	}

	public static void syncUserInfo(OnGetUserInfoListener callback)
	{
		if (callback != null)
		{
			mInstance.mGetUserInfoListeners.add(callback);
		}
		
		mInstance.instanceGetUserInfo();
	}
	
	
	/**
	 * When not logged in, every queued listener fails at once and no request is sent. A fetch that
	 * is already running makes this call wait in the queue. Otherwise bSyncUserInfo is cleared for
	 * the fetch and set again only on success.
	 */
	private void instanceGetUserInfo()
	{
		if (false == bLogin)
		{
			logMsg(">>>>>未登录<<<<\n获取用户信息失败");
			for (OnGetUserInfoListener callback : mGetUserInfoListeners)
			{
				callback.onGetUserInfo(false);
			}
			mGetUserInfoListeners.clear();
			return;
		}
		
		if (bSyncUserInfoOngoing)
		{
			return;
		}
		
		bSyncUserInfoOngoing = true;
		bSyncUserInfo = false;
		
		AuthWebHelper.getUserInfo(new IModelResultListener<UserInfoModel>(){
			@Override
			public void onSuccess(String code, UserInfoModel model,
					List<UserInfoModel> listModels, String msg, String exception) {
				// bSyncUserInfoOngoing is not cleared here; onGetResultModel and the two failure
				// callbacks are the ones that clear it.
				bSyncUserInfo = true;
				saveUserInfo(model);
				for (OnGetUserInfoListener callback : mGetUserInfoListeners)
				{
					callback.onGetUserInfo(true);
				}
				mGetUserInfoListeners.clear();
			}
			@Override
			public void onError(String msg) {
				bSyncUserInfoOngoing = false;
				logMsg(msg);
				for (OnGetUserInfoListener callback : mGetUserInfoListeners)
				{
					callback.onGetUserInfo(false);
				}
				mGetUserInfoListeners.clear();
			}
			@Override
			public void onFail(String code, String msg, String exception) {
				bSyncUserInfoOngoing = false;
				for (OnGetUserInfoListener callback : mGetUserInfoListeners)
				{
					callback.onGetUserInfo(false);
				}
				mGetUserInfoListeners.clear();
			}
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				bSyncUserInfoOngoing = false;
				return true;
			}
		});
	}
	
	/**
	 * Resets in-memory and persisted login state and wipes YSBUserManager's data; the stored
	 * account and password are left alone.
	 */
	private void resetLoginState()
	{
		bLogin = false;
		bSyncUserInfo = false;
		AppConfig.setUserDefault(RESTORE_FLAG, false);
		YSBUserManager.clearUserData();
	}
	
	/**退出登录*/
	public static void logout(){
		mInstance.instanceLogout(false);
	}
	
	/**
	 * kicked2Logout keeps the password so the stored credentials can still log in. A normal logout
	 * blanks it, which makes login(callback) report failure without sending a request.
	 */
	private void instanceLogout(boolean isKeepPassword)
	{
		resetLoginState();
		
		if (!isKeepPassword)
		{
			AppConfig.setUserDefault("password", "");
		}
		YSBIMManager.stopIMServer();
	}
	
	/**被挤下线时，重置登录状态*/
	public static void kicked2Logout() {
		mInstance.instanceLogout(true);
	}
	
	/***
	 * 登录状态
	 */
	public static boolean isLogin(){
		// If mInstance is null, a new instance is built. An instance that is logged in with no
		// login pending answers true directly. Otherwise the persisted flag is read again, and if
		// it is true the singleton is replaced by a new instance that loads bLogin from it.
		if (mInstance == null) 
		{
			mInstance = new YSBAuthManager();
		}
		if(mInstance.bLogin && !mInstance.bLoginOngoing)
		{
			return true;
		}
		
		mInstance.bRestore = AppConfig.getUserDefault(RESTORE_FLAG, boolean.class);
		if(mInstance.bRestore)
		{
			// 尝试重新读取数据
			mInstance = new YSBAuthManager();
		}
		// A pending login reports false even when bLogin is already true.
		return mInstance.bLogin && (!mInstance.bLoginOngoing);
	}
	
	/** 判断与上一个账号是否一致 */
	public static boolean isSameAsPreviousAccount(){
		return mInstance.isSameAccount;
	}
    
	/**
	 * @Description: 进入登录界面
	 */
	public static void enterLogin(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
    public static void enterLogin(Activity context,int requestCode) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivityForResult(intent,requestCode);
        }
    }

	public static boolean isSyncUserInfo(){
		return mInstance.bSyncUserInfo;
	}
	
	public static void showHasBeenKickedDialog() {

		final Activity theTopActivity = TITApplication.mInstance.getTheTopActivity();
		final Context c = theTopActivity;

		// In the background, a system notification is posted and removed 5000 ms later. new
		// Handler() binds to the calling thread's Looper, so this must run on a thread that has
		// one.
		if (TITApplication.mInstance.isApplicationBroughtToBackground()) {
            NotificationHelper helper = new NotificationHelper();
            helper.showNotification("登陆提示", "您的账号已在别处登录,如不是本人操作,请重新登录并修改密码", mInstance.kitNotificationId);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    helper.deleteNotification(mInstance.kitNotificationId);
                }
            }, 5000);//5秒后清除通知
		}
		
		if (theTopActivity == null) {
			return;
		}

		final AlertDialog dialog = new AlertDialog.Builder(theTopActivity).create();

		// This persisted flag stays true until one of the two buttons is pressed; cancel goes back
		// to YSBHomeActivity.
		AppConfig.setUserDefault("isReLoginDialogShow", true);

		View rootView = LayoutInflater.from(TITApplication.mInstance.getTheTopActivity()).inflate(R.layout.exit_dialog, null);
		TextView messageView = (TextView) rootView.findViewById(R.id.joinstore_dialog_tv_shop_name);
		Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YSBAuthManager.class);
				dialog.dismiss();
				AppConfig.setUserDefault("isReLoginDialogShow", false);
				TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
				g.a.b(v, YSBAuthManager.class);
			}
		});

		// Confirm opens LoginActivity from the top activity for result, with request code 8009.
		Button btnConfirm = (Button) rootView.findViewById(R.id.btn_sure);
		btnConfirm.setText("重新登录");
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YSBAuthManager.class);
				dialog.dismiss();
				AppConfig.setUserDefault("isReLoginDialogShow", false);
				if (c != null) {
                    Intent intent = new Intent(c, LoginActivity.class);
					((Activity)c).startActivityForResult(intent,8009);
                }else {
					Intent intent = new Intent(c, LoginActivity.class);
					c.startActivity(intent);
				}
				g.a.b(v, YSBAuthManager.class);
			}
		});
		
		messageView.setText("您的账号已在别处登录,\n如不是本人操作,\n请重新登录并修改密码 ");
		messageView.setTextColor(theTopActivity.getResources().getColor(R.color._333333));
		int padding = DensityUtil.dip2px(theTopActivity,50f);
		messageView.setPadding(padding, 0, padding, 0);
		messageView.setGravity(Gravity.CENTER);
		dialog.setCancelable(false);// 不响应返回键
		dialog.setCanceledOnTouchOutside(false);// 不响应点击屏幕操作
		dialog.show();
		// The content is set after show(), so the inflated layout replaces the AlertDialog's
		// default layout in the window that now exists.
		dialog.setContentView(rootView);
	}


	/**
	 * Passes tipMessage as the "tip_message" extra and uses request code 1008, which the calling
	 * activity's onActivityResult must match.
	 */
	public static void openAccountVerifyActivity(Activity activity,String tipMessage) {
		Intent intent = new Intent(activity, AccountVerifyActivity.class);
		intent.putExtra("tip_message",tipMessage);
		activity.startActivityForResult(intent,1008);
	}

}
