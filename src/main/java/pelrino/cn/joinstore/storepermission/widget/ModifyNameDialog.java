package pelrino.cn.joinstore.storepermission.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 门店信息有误时的选择：修改门店名称（基础信息纠错），或重新加入门店
 */
public class ModifyNameDialog extends UniversalDialog {

	public interface OnClickListener {
		/**
		 * 修改门店名称
		 */
		void onModifyNameClick();

		/**
		 * 重新加入门店
		 */
		void jumpToJoinStore();
	}

	public OnClickListener onClickListener;

	public ModifyNameDialog(Context context) {
		super(context);
		setTitle("门店信息有误");
		setContent("若门店名称有误，可申请修改；若不是您所在的门店，请重新加入门店。");
		addButtonVertical("修改门店名称", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
				if (onClickListener != null) {
					onClickListener.onModifyNameClick();
				}
			}
		});
		addButtonVertical("重新加入门店", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
				if (onClickListener != null) {
					onClickListener.jumpToJoinStore();
				}
			}
		});
		addButtonVertical("取消", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
			}
		});
	}

	public void setOnClickListener(OnClickListener listener) {
		this.onClickListener = listener;
	}
}
