/*
 * Forwards an order's drug report by WeChat, QQ or email. For the two chat targets, transPond
 * fetches a share URL model for the order under a loading dialog and hands it to the share helper
 * for the matching platform. For email it skips that fetch and opens an address dialog, which
 * saves the last valid address in user defaults and then posts the order id and address to the
 * email endpoint. The loading dialog is a shared instance, dismissed again in the callbacks that
 * end each request.
 */
package pelrino.cn.yaocaigou.component.myorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseObject;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;

public class DrugReportForwardManager extends BaseObject {
	/**
	 * Type codes read by transPond; any other value still fetches the URL but shares nothing.
	 */
	public final static int TYPE_WECHAT = 0;
	public final static int TYPE_QQ = 1;
	public final static int TYPE_MAIL = 2;

	/*报告单转发*/
	public static void transPond(Activity activity, final int type, int orderId) {
		// Email needs no share URL, so this returns before the loading dialog and the request
		// start.
		if (type == TYPE_MAIL) {
			transPondToEmail(activity, orderId);
			return;
		}

		LoadingDialogManager.mInstance.showLoadingDialog(activity);
		YCGMyorderWebHelper.getOrderDrugReportForwardUrl(orderId, new IModelResultListener<ShareUrlModel>() {

			@Override
			public void onError(String errorString) {
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onSuccess(String code, ShareUrlModel model,
					List<ShareUrlModel> modelList, String message, String responseString) {
				LoadingDialogManager.mInstance.dismissDialog();
				// A successful response without a model ends silently, with no toast.
				if (model == null) {
					return;
				}

				switch (type) {
				case TYPE_WECHAT:
					transPondToWeChat(activity, model);
					break;
				case TYPE_QQ:
					transPondToQQ(activity, model);
					break;
				default:
					break;
				}
			}

			@Override
			public void onFail(String code, String message, String responseString) {
				LoadingDialogManager.mInstance.dismissDialog();
				Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}

	//region 转发到微信
	public static void transPondToWeChat(Activity activity,ShareUrlModel model){
		UMShareHelper.shareUrl(activity,SHARE_MEDIA.WEIXIN,model).share();
	}
	//endregion

	//region 转发到qq
	public static void transPondToQQ(Activity activity,ShareUrlModel model){
		UMShareHelper.shareUrl(activity,SHARE_MEDIA.QQ,model).share();
	}
	//endregion

	//region 转发到email

	public final static String DRUG_REPORT_SAVED_MAIL = "DrugReportSavedMail";
	public static void transPondToEmail(final Activity activity,final int orderId){
		showInputEmailAddressDialog(activity,orderId);
	}

	//region 邮件方式的输入对话框
	public static void showInputEmailAddressDialog(final Activity activity, final int orderId) {
		// Read before the dialog is built and written back only after an address passes
		// validation, so a rejected entry never replaces the saved one.
		String lastInputEmail = AppConfig.getUserDefault(DRUG_REPORT_SAVED_MAIL,String.class);
		final View dialogView = LayoutInflater.from(activity).inflate(R.layout.oosmemo_dialog_input_email, null);
		final AlertDialog dialog_ok = new AlertDialog.Builder(activity).create();
		dialog_ok.setCancelable(true);
		dialog_ok.show();
		// The content view is set after show(), because AlertDialog builds its own layout when
		// first shown and would replace a view set earlier.
		dialog_ok.setContentView(dialogView);
		dialog_ok.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog_ok.getWindow().getAttributes().width = StringUtils.scale(3, 4);
		// Changing the attributes object alone does not resize the window; passing it back to
		// setAttributes applies the new width.
		dialog_ok.getWindow().setAttributes(dialog_ok.getWindow().getAttributes());
		final AutoCompleteTextView emailInputEditText = (AutoCompleteTextView) dialogView.findViewById(R.id.oosmemo_dialog_input_email_actv_input);
		Button buttonCancel = (Button) dialogView.findViewById(R.id.oosmemo_dialog_input_email_btn_cancel);
		Button buttonOk = (Button) dialogView.findViewById(R.id.oosmemo_dialog_input_email_btn_ok);
		buttonCancel.setOnClickListener(v -> {
			dialog_ok.dismiss();
			dialog_ok.cancel();
		});
		buttonOk.setOnClickListener(v -> {
			String email = emailInputEditText.getText().toString().trim();
			// Input is trimmed first, so an entry of only spaces counts as empty and is rejected
			// before the format check.
			if (email.equals("")){
				Toast.makeText(activity, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!RegexUtils.isMailbox(email)){
				Toast.makeText(activity, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
				return;
			}
			AppConfig.setUserDefault(DRUG_REPORT_SAVED_MAIL, email);
			dialog_ok.dismiss();
			dialog_ok.cancel();
			// The dialog closes before sendEmail shows its loading dialog and posts the order id
			// with the address.
			sendEmail(activity, email, orderId);
		});
		//填充上次邮箱
		if(lastInputEmail != null){
			emailInputEditText.setText(lastInputEmail);
			emailInputEditText.setSelection(lastInputEmail.length());
		}
	}
	//endregion

	//region 邮件方式
	public static void sendEmail(final Activity activity, String email,int orderID) {
		LoadingDialogManager.mInstance.showLoadingDialog(activity);
		YCGMyorderWebHelper.emailOrderDrugReport(orderID, email, new IModelResultListener() {
			@Override
			public void onError(String errorString) {
				LoadingDialogManager.mInstance.dismissDialog();
				Toast.makeText(activity, "" + errorString, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String code, Object model, List modelList, String message, String responseString) {
			}

			@Override
			public void onFail(String code, String message, String responseString) {
				LoadingDialogManager.mInstance.dismissDialog();
				Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean onGetResultModel(NetResultModel net) {
				// The result is read here and not in onSuccess. Code 40001 with a map holding
				// success=true shows a confirmation, and success=false shows the reason. A map
				// without the key shows a data error, and any other code shows the server message.
				LoadingDialogManager.mInstance.dismissDialog();
				// A non-map data object, a missing or non-boolean success value, or a null code
				// throws inside the try. The exception is only printed, so no toast appears,
				// though the loading dialog was already dismissed above.
				try{
				if (net.code.equals("40001")) {

					Map<String, Object> res = (Map<String, Object>) net.data;
					if (res != null && res.containsKey("success")){
						Toast toast;
						if ((boolean)res.get("success") == true) {
							toast = Toast.makeText(activity, "已发送", Toast.LENGTH_SHORT);
						} else {
							toast = Toast.makeText(activity, "" + res.get("reason"), Toast.LENGTH_SHORT);
						}
						toast.show();
					}else {
						Toast.makeText(activity, "获取数据异常", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "" + net.message, Toast.LENGTH_SHORT).show();
				}
				}catch (Exception e){e.printStackTrace();}
				return false;
			}
		});
	}
	//endregion
	//endregion
}
