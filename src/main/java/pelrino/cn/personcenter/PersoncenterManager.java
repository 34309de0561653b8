/*
 * Collects static launchers for the personal-center screens, so callers can open each screen
 * without building intents themselves. The real-name entry point first shows a loading view. It
 * then asks the server for the current verification status and picks one of two screens from the
 * returned status. The other launchers open their screen directly, and some of them pass a model
 * or a secret key as an intent extra. A screen that receives an extra must read it back under the
 * exact key used here.
 */
package pelrino.cn.personcenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.personcenter.activity.MyAgentVarietiesActivity;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.personcenter.activity.PharmaceutistAuthActivity;
import pelrino.cn.personcenter.activity.PhoneBindActivity;
import pelrino.cn.personcenter.activity.PhoneBindThreeActivity;
import pelrino.cn.personcenter.activity.PhoneUnbindActivity;
import pelrino.cn.personcenter.activity.RealVerityActivity;
import pelrino.cn.personcenter.activity.RealVerityThreeActivity;
import pelrino.cn.personcenter.model.RealNameVerifyModel;
import pelrino.cn.personcenter.network.PersonWebHelper;

public class PersoncenterManager
{
	/**
	 * 实名认证功能的启动入口。
	 */
	public static void enterRealVerityActivityWithRequest(@NonNull final Context context, @NonNull final BaseActivity currentActivity){
		// Within this method the loading view is hidden only in onGetResultModel, so that callback
		// is what clears it for this request.
		currentActivity.showLoadingView();
		PersonWebHelper.getRealNameVerifyStatus(new IModelResultListener<RealNameVerifyModel>() {
			@Override
			public void onError(String error) {
				// The error and fail paths only show a toast, so no verification screen is opened
				// when the status request does not succeed.
				currentActivity.showToast(error);
			}

			@Override
			public void onFail(String code, String msg, String data) {
				currentActivity.showToast(msg);
			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				currentActivity.hideLoadingView();
				return true;
			}

			@Override
			public void onSuccess(String msg, RealNameVerifyModel modelGet,
								  List<RealNameVerifyModel> list, String data, String statusCode) {
				/**
				 * 0:用户未提交过认证信息
				 * 1:用户已提交认证信息，平台未处理
				 * 2:用户提交的认证信息，平台处理中
				 * 3:认证成功
				 * 4:认证失败
				 * 5:需要重新认证
				 */
				switch (modelGet.status){
					// Statuses 0 to 2 lead to the post-submission guide screen and 3 to 5 lead to
					// the main verification page; for example, status 4 opens RealVerityActivity.
					// Any other value matches no case, so nothing is opened.
					case 0:
					case 1:
					case 2:
						enterRealVerityThreeActivity(context, modelGet);break;
					case 3:
					case 4:
					case 5:
						enterRealVerityActivity(context, modelGet);break;
				}
			}
		});
	}

	/**实名认证主页启动入口*/
	public static void enterRealVerityActivity(@NonNull final Context context, RealNameVerifyModel model){
		Intent intent = new Intent();
		intent.setClass(context, RealVerityActivity.class);
		// Both real-name launchers use this same extra key, so the two target screens read the
		// model back from one shared name.
		intent.putExtra("extra_RealNameVerifyModel", model);
		// If the task already holds a RealVerityActivity, this flag brings that instance to the
		// front instead of stacking a new one, and the new intent is delivered to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	//*实名认证提交后引导界面启动入口*/
	public static void enterRealVerityThreeActivity(@NonNull Context context, RealNameVerifyModel model) {
		Intent intent = new Intent();
		intent.setClass(context, RealVerityThreeActivity.class);
		intent.putExtra("extra_RealNameVerifyModel", model);
		context.startActivity(intent);
	}
	//*药师认证页面*/
	public static void enterPharmaceutistAuthActivity(@NonNull Context context) {
		// This launcher and the other StringUtils-based ones pass no extras, so their target
		// screens get nothing from the caller.
		StringUtils.startActivity(context, PharmaceutistAuthActivity.class);
	}

	/**“我的代理”启动入口*/
	public static void enterMyProxyActivity(Context context) {
		StringUtils.startActivity(context, MyAgentVarietiesActivity.class);
	}

	//*个人中心获取手机号从启动入口*/
	public static void enterPhoneBindThreeActivity(@NonNull Context context, String secretKey) {
		Intent intent = new Intent();
		intent.setClass(context, PhoneBindThreeActivity.class);
		// This is the same extra key that enterPhoneChangeBindActivity uses; a null secretKey is
		// stored as a null extra rather than being rejected.
		intent.putExtra("extra_secretKey", secretKey);
		context.startActivity(intent);
	}

	//*跳转到个人中心*/
	public static void enterPersoncenter(Context context) {
		StringUtils.startActivity(context, PersonalCenterActivity.class);
	}

	//*跳转到个人中心更换手机号页面*/
	public static void enterChangePhoneNumActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PhoneUnbindActivity.class);
		context.startActivity(intent);
	}

	//*跳转到个人中心更换绑定手机号页面*/
	public static void enterPhoneChangeBindActivity(Context context, String secretKey) {
		Intent intent = new Intent();
		intent.setClass(context, PhoneBindActivity.class);
		intent.putExtra("extra_secretKey", secretKey);
		context.startActivity(intent);
	}
}
