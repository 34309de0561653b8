/*
 * Join-store utilities used from activities: checking the user's join flag, returning to the home
 * activity with the cart cleared, showing JoinStoreDialog with a message and request code,
 * detecting a city change and reporting it to the caller as a result. enterJoinChainHeadoffice
 * fetches the head-office URL and opens it in a web view, or toasts the failure text.
 */
package pelrino.cn.joinstore_new.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore_new.model.GetChainStoreHistNetModel;
import pelrino.cn.joinstore_new.net.JoinStoreWebHelper;
import pelrino.cn.joinstore_new.widget.JoinStoreDialog;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;

public class JoinStoreHelper {
	public static final String INTENT_KEY_IS_CHANGE_CITY = "is_change_city";
	
	
	/**
	 * 判断是否加盟
	 */
	public static boolean isAddStore(){
		// Only the exact string "1" counts as joined; any other value returns false, and a null
		// flag would throw.
		return YSBUserManager.getUserInfo().isjoindrugstore.equals("1");
	}
	
	
	/*
	 * 返回到首页
	 */
	public static void finishToYSBHome() {
		Class<?> mHome = YSBHomeActivity.class;
		YaoShiBangApplication.getInstance().finishToActivity(mHome);
		CartHelper.clearData();
	}

	/**
	 * 加盟弹窗
	 */
	
	public static void addStore(Activity activity){
		// Both shorter overloads fall back to request code 9008; this one also uses the default
		// hint string.
		addStore(activity, 
				activity.getResources().getString(R.string.hint_join_shop), 
				9008);
	}
	
	public static void addStore(Activity activity,String message){
		addStore(activity, 
				message, 
				9008);
	}
	
	/**
	 * 可指定 requestCode 的加盟弹窗
	 */
	public static void addStore(Activity activity,String message,int requestCode){
		JoinStoreDialog dialog = new JoinStoreDialog(activity, requestCode);
		dialog.setContent(message);
		dialog.show();
	}
	
	public static void addStore(Activity activity,String message,int requestCode,View.OnClickListener clickListener){
		JoinStoreDialog dialog = new JoinStoreDialog(activity, requestCode);
		dialog.setContent(message);
		// The given click listener is installed as the dialog's cancel listener.
		dialog.setOnCancelListener(clickListener);
		dialog.show();
	}
	
	public static boolean isCityChange(){
		// True when the application's current city differs from the city stored in the user info.
		return !((YaoShiBangApplication) YaoShiBangApplication.getInstance()).getCity().equals(YSBUserManager.getUserInfo().city);
	}
	
	public static void finishWithCityChange(Activity activity){
		Intent intent = new Intent();
		intent.putExtra(INTENT_KEY_IS_CHANGE_CITY, true);
		// RESULT_OK with the extra set to true lets the calling activity read
		// INTENT_KEY_IS_CHANGE_CITY in its result.
		activity.setResult(Activity.RESULT_OK,intent);
		activity.finish();
	}
	
	public static void enterJoinChainHeadoffice(final Context ctx) {
		JoinStoreWebHelper.getChainStoreHist(new IModelResultListener<GetChainStoreHistNetModel>() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				// Returns true for every raw result and does nothing else with it.
				return true;
			}

			@Override
			public void onSuccess(String method, GetChainStoreHistNetModel model, List<GetChainStoreHistNetModel> listData, String msg, String rawJson) {
				// Opens the returned head-office url in a web view, passing true as the third
				// argument.
				WebViewManager.enterWebView(ctx, model.url, true);
			}
			@Override
			public void onFail(String method, String msg, String rawJson) {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onError(String error) {
				Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
