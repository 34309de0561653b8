/*
 * Forwards a note to WeChat, QQ or email. For WeChat and QQ, transPond shows a loading dialog and
 * asks OosMemoWebHelper for a share URL model, then hands that model to UMShareHelper. For email,
 * a dialog collects and checks an address and stores it under OOSMEMO_SAVED_MAIL for next time,
 * and then sendEmail posts the request. Each network callback here except transPond's
 * onGetResultModel dismisses the shared loading dialog.
 */
package pelrino.cn.personcenter.oosmemo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.core.BaseObject;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;

/**
 * 缺货管理-转发至manager
 */
public class OosMemoTransPondManager extends BaseObject{

	public static final String OOSMEMO_SAVED_MAIL = "oosMemeSavedMail";

	/**
	 * Channel codes accepted by transPond; TYPE_MAIL skips the network fetch and opens the address
	 * dialog instead.
	 */
	public static final int TYPE_WECHAT = 0;
	public static final int TYPE_QQ = 1;
	public static final int TYPE_MAIL = 2;
	
	/**
	 * 转发至某种渠道
	 */
	@SuppressWarnings("unchecked")
	public static void transPond(final Activity activity, final int type, final int wsNoteId){
		if(type == TYPE_MAIL){
			showInputEmailAddressDialog(activity,wsNoteId);
		}else{
			// The loading dialog stays up until onSuccess, onFail or onError dismisses it.
			LoadingDialogManager.mInstance.showLoadingDialog(activity);
			OosMemoWebHelper.getForwardUrl(wsNoteId, new IModelResultListener<ShareUrlModel>() {
				
				@Override
				public void onSuccess(String code, ShareUrlModel model,
						List<ShareUrlModel> modelList, String message, String extra) {
					LoadingDialogManager.mInstance.dismissDialog();
					// A null model ends silently with nothing shared. A type other than the three
					// codes still fetches the URL but matches no case.
					if(model == null)
						return;
					switch (type) {
					case TYPE_WECHAT:
						transPondToWeChat(activity, model);
						break;
					case TYPE_QQ:
						transPondToQQ(activity, model);
						break;
					}
				}
				
				@Override
				public boolean onGetResultModel(NetResultModel resultModel) {
					return true;
				}
				
				@Override
				public void onFail(String code, String message, String model) {
					LoadingDialogManager.mInstance.dismissDialog();
					// Appending an empty string turns a null message into the text "null" rather
					// than passing null.
					Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onError(String code) {
					LoadingDialogManager.mInstance.dismissDialog();
				}
			});
		}
	}

	public static void sendEmail(final Activity activity, String email, int wsNoteId){
		LoadingDialogManager.mInstance.showLoadingDialog(activity);
		OosMemoWebHelper.emailWsNote(wsNoteId, email, new IModelResultListener() {

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				LoadingDialogManager.mInstance.dismissDialog();
				// Only a result code equal to the string 40001 shows the "sent" toast, and any
				// other code shows the server message. For this request, feedback comes only from
				// here, onFail and onError, because onSuccess has an empty body.
				if(resultModel.code.equals("40001"))
					Toast.makeText(activity, "已发送", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(activity, "" + resultModel.message, Toast.LENGTH_SHORT).show();
				return false;
			}

			@Override
			public void onSuccess(String code, Object model,
					List modelList, String message, String extra) {

			}

			@Override
			public void onFail(String code, String message, String model) {
				LoadingDialogManager.mInstance.dismissDialog();
				Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String code) {
				LoadingDialogManager.mInstance.dismissDialog();
				Toast.makeText(activity, code + "", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showInputEmailAddressDialog(final Activity activity, final int wsNoteId) {
		// This is null when no address has been saved, which the prefill step below checks for.
		String savedEmail = AppConfig.getUserDefault(OOSMEMO_SAVED_MAIL, String.class);
		View v = LayoutInflater.from(activity).inflate(R.layout.oosmemo_dialog_input_email, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.show();
		// The layout is set after show() so it replaces the content the AlertDialog builds when it
		// is first shown.
		dialog.setContentView(v);
		
		Window w = dialog.getWindow();
		// Clearing this flag lets the soft keyboard open for the text field inside the
		// AlertDialog.
		w.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The dialog is three quarters of the screen wide, for example 1080 * 3 / 4 = 810 pixels.
		w.getAttributes().width = ScreenUtil.getScreenWidth() * 3 / 4;
		w.setAttributes(w.getAttributes());
		
		final AutoCompleteTextView tv_input = (AutoCompleteTextView)v.findViewById(R.id.oosmemo_dialog_input_email_actv_input);
		Button btn_cancel = (Button)v.findViewById(R.id.oosmemo_dialog_input_email_btn_cancel);
		Button btn_ok = (Button)v.findViewById(R.id.oosmemo_dialog_input_email_btn_ok);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String afterTrimStr = tv_input.getText().toString().trim();
				// The trimmed text must be non-empty and pass RegexUtils.isMailbox. Each failure
				// shows its own toast and keeps the dialog open.
				if(afterTrimStr.equals(""))
					Toast.makeText(activity, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
				else if(!RegexUtils.isMailbox(afterTrimStr))
					Toast.makeText(activity, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
				else{
					// The address is stored before the request is sent, so it is prefilled next
					// time even if the request fails.
					AppConfig.setUserDefault(OOSMEMO_SAVED_MAIL, afterTrimStr);
					dialog.dismiss();
					dialog.cancel();
					sendEmail(activity, afterTrimStr, wsNoteId);
				}
			}
		});
		if(savedEmail != null){
			tv_input.setText(savedEmail);
			// Puts the caret after the prefilled address.
			tv_input.setSelection(savedEmail.length());
		}
	}

	/**
	 * 转发至邮件
	 */
	public static void transPondToEmail(Activity activity, int wsNoteId) {
		// Behaves the same as the TYPE_MAIL branch of transPond.
		showInputEmailAddressDialog(activity,wsNoteId);
	}
	
	/**
	 * 转发至qq
	 */
	public static void transPondToQQ(Activity activity, ShareUrlModel m) {
		UMShareHelper.shareUrl(activity, SHARE_MEDIA.QQ, m, null).share();
	}

	/**
	 * 转发至微信好友
	 */
	public static void transPondToWeChat(Activity activity, ShareUrlModel m) {
		UMShareHelper.shareUrl(activity, SHARE_MEDIA.WEIXIN, m, null).share();
	}
}
