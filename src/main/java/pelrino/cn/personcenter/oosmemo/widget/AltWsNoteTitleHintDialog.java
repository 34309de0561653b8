/*
 * Shows a dialog with a text field for a new sheet number and reports the button choice through
 * OnDismissListen. The field and both buttons are created in showDialog, not in the constructor.
 * Until showDialog runs, getNewlyCreatedName returns an empty string and the button fields are
 * null. showDialog(String, String) builds the dialog first and then relabels its buttons.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;

/**
 * 新建单号对话框
 */
public class AltWsNoteTitleHintDialog extends UniversalDialog{
	public Context context;
	public EditText ed_name;

	/**
	 * Only these two values select a button in setButtonText; any other index returns without
	 * changing anything.
	 */
	public static final int left_bt_index = 21;
	public static final int right_bt_index = 22;

	// 左右按钮
	public Button buttonLeft;
	public Button buttonRight;

	public String content;

	public AltWsNoteTitleHintDialog.OnDismissListen onDismissListen;

	public AltWsNoteTitleHintDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AltWsNoteTitleHintDialog(Context context, AltWsNoteTitleHintDialog.OnDismissListen onDismissListen) {
		super(context);
		this.context = context;
		this.onDismissListen = onDismissListen;
	}

	//contents
	public void contentText(String content) {
		this.content = content;
	}

	private void setButtonText(int index, String content) {
		Button buttonCurrent = null;
		switch (index) {
			case left_bt_index:
				buttonCurrent = buttonLeft;
				break;
			case right_bt_index:
				buttonCurrent = buttonRight;
				break;
			default:
				return;
		}
		buttonCurrent.setText(content);
	}

	// 获取新建单号的名称
	public String getNewlyCreatedName() {
		if (ed_name != null) {
			return ed_name.getText().toString();
		}
		return "";
	}

	//回显原单号
	public void setNewlyCreatedName(String name){
		ed_name.setText(name);
	}

	public interface OnDismissListen {
		public void onOk();

		public void onCancle();
	}

	public void setOnDismissListen(AltWsNoteTitleHintDialog.OnDismissListen onDismissListen) {
		this.onDismissListen = onDismissListen;
	}

	/*********************.显示对话框.********************************/
	public void showDialog() {
		// Buttons, title and the field all go on this dialog.
		UniversalDialog dialog = this;
		// Touching outside does not close the dialog, so the callbacks come from the two buttons.
		// Any other way of closing calls neither callback.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("新建补货登记单");
		ed_name = new EditText(getContext());
		ed_name.setHint("请输入名称");
		ed_name.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
		ed_name.setHintTextColor(getContext().getResources().getColor(R.color.gray9));
		ed_name.setTextSize(14);
		ed_name.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);
		// One padding value is used on all four sides, scaled from a 640-pixel design width: 33 on
		// a 1080-pixel screen.
		int padding = AppConfig.getScreenWidth() * 20 / 640;

		ed_name.setPadding(padding, padding, padding, padding);

		addViewToContent(ed_name);

		buttonLeft = dialog.addButton("取消", 2,
				new OnClickListener() {
					@Override
					public void onClick(UniversalDialog dialog, View v) {
						// Each button calls the listener, if one is set, before dismissing:
						// onCancle for the left button and onOk for the right. This order lets
						// onOk still read getNewlyCreatedName.
						if (onDismissListen != null) {
							onDismissListen.onCancle();
						}
						dialog.dismiss();
					}
				});
		buttonRight = dialog.addButton("确定", 1,
				new OnClickListener() {
					@Override
					public void onClick(UniversalDialog dialog, View v) {
						if (onDismissListen != null) {
							onDismissListen.onOk();
						}

						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void showDialog(String leftContent, String rightContent) {
		showDialog();
		// These calls run after showDialog so that buttonLeft and buttonRight exist before their
		// text is replaced.
		setButtonText(left_bt_index, leftContent);
		setButtonText(right_bt_index, rightContent);
	}
}
