/*
 * Confirmation dialog for clearing the memo recycle bin. The cancel button only closes it, while
 * the confirm button first passes the pressed button view to okListener and then closes. If no
 * listener is set, confirm just closes the dialog.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

public class OosMemoRecycleCleanDialog extends UniversalDialog {

	public View.OnClickListener okListener;
	public OosMemoRecycleCleanDialog(Context context) {
		super(context);
		initDialog();
	}

	private void initDialog() {
		setTitle(getContext().getResources().getString(R.string.warm_title));
		setContent(getContext().getResources().getString(R.string.oosmemo_recycle_clean_content));
		addButton("取消", 2, new OnClickListener() {

			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dismiss();
			}
		});		
		
		addButton("确认", 1, new OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				if(okListener != null){
					okListener.onClick(view);
				}
				dismiss();
			}
		});
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}
}
