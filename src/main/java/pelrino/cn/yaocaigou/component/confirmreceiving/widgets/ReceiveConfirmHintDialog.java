/*
 * Shows a confirmation prompt with a fixed title, the stored content text and cancel and confirm
 * buttons. Each button relays its press to the OnDismissListen callback and then closes the
 * dialog. contentText must be called before showDialog. showDialog builds and shows a new
 * UniversalDialog on each call instead of showing this instance, and keeps that dialog's two
 * buttons in buttonLeft and buttonRight.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.eltetor.baseview.widget.UniversalDialog;

public class ReceiveConfirmHintDialog extends UniversalDialog{

	public OnDismissListen onDismissListen;
	public Context context;
	public String content;
	public static final int left_bt_index = 21;
	public static final int right_bt_index = 22;
	public Button buttonLeft ;
	public Button buttonRight ;
	
	public ReceiveConfirmHintDialog(Context context,OnDismissListen onDismissListen) {
		super(context);
		this.context = context;
		this.onDismissListen = onDismissListen;
	}
	
	public void contentText(String content){
		this.content = content;
	}
	
	public void showDialog(){
		UniversalDialog dialog = new UniversalDialog(context);
		// Touching outside does not close this dialog, so an outside tap cannot skip the
		// callbacks.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("温馨提示");
		dialog.setContent(content);
		buttonLeft = dialog.addButton("取消", 2 , new UniversalDialog.OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				// A null listener is allowed; the dialog still closes.
				if (onDismissListen !=null) {
					onDismissListen.onCancle();
				}
				dialog.dismiss();
			}
		});
		buttonRight = dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				if (onDismissListen !=null) {
					onDismissListen.onOk();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public interface OnDismissListen{
		public void onCancle();
		public void onOk();
	}

}
