package pelrino.cn.joinstore.storepermission.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 离开编辑页时询问是否保存修改："不保存" / "保存"，点击后的处理（含关闭弹窗）由调用方设置
 */
public class SaveDialog extends UniversalDialog {

	public UniversalDialog.OnClickListener doNotSaveAction;
	public UniversalDialog.OnClickListener saveAction;

	public SaveDialog(Context context) {
		super(context);
		setTitleBarVisibility(false);
		setContent("您修改的内容尚未保存，是否保存？");
		addButton("不保存", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				if (doNotSaveAction != null) {
					doNotSaveAction.onClick(dialog, view);
				} else {
					dialog.dismiss();
				}
			}
		});
		addButton("保存", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				if (saveAction != null) {
					saveAction.onClick(dialog, view);
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	public void setDoNotSaveAction(UniversalDialog.OnClickListener listener) {
		this.doNotSaveAction = listener;
	}

	public void setSaveAction(UniversalDialog.OnClickListener listener) {
		this.saveAction = listener;
	}
}
