package pelrino.cn.joinstore.storepermission.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * GSP 证件状态选择：0 已取得 GSP 证书，1 等待办理回执，2 取消；选择结果交给 OnClickItemListener，
 * 是否关闭弹窗由调用方决定
 */
public class GspStateChangeDialog extends UniversalDialog {

	public interface OnClickItemListener {
		void onItem(int position);
	}

	private static final String[] ITEMS = {"已取得GSP证书", "等待办理回执", "取消"};

	public OnClickItemListener onClickItemListener;

	public GspStateChangeDialog(Context context) {
		super(context);
		setTitle("GSP证书状态");
		for (int i = 0; i < ITEMS.length; i++) {
			final int position = i;
			addButtonVertical(ITEMS[i], i == ITEMS.length - 1 ? BTN_NEGATIVE : BTN_POSITIVE, new UniversalDialog.OnClickListener() {
				@Override
				public void onClick(UniversalDialog dialog, View view) {
					if (onClickItemListener != null) {
						onClickItemListener.onItem(position);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}

	public void setOnClickItemListener(OnClickItemListener listener) {
		this.onClickItemListener = listener;
	}
}
