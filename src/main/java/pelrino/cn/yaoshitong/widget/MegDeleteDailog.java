/*
 * A confirmation dialog for deleting, with the fixed title "温馨提示" and the question "确定删除吗？". The
 * 取消 button only closes the dialog; the 确定 button first calls okListener if one is set, then
 * closes.
 */
package pelrino.cn.yaoshitong.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 删除确认对话框
 */
public class MegDeleteDailog extends UniversalDialog {

	public OnClickListener okListener;

	public MegDeleteDailog(Context context) {
		super(context);
		initDeleteDailog();
	}

	private void initDeleteDailog() {

		setTitle("温馨提示");
		setContent("确定删除吗？");
		addButton("取消", 2, new OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog universalDialog, View v) {
				dismiss();
			}
		});
		addButton("确定", 1, new OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog universalDialog, View v) {
				// The listener runs before dismiss, so it still gets the open dialog and the
				// clicked view. With no listener set, confirming just closes the dialog.
				if(okListener != null)
					okListener.onClick(universalDialog, v);
				dismiss();				
			}
		});
		
	}

	public void setOkClickListener(OnClickListener listener) {
		this.okListener = listener;
	}

}
