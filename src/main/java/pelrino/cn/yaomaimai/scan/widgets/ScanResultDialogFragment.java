package pelrino.cn.yaomaimai.scan.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

import pelrino.cn.yaomaimai.scan.model.DrugScanResult;

/**
 * 扫码结果窗口：不能加入上传列表的扫码结果（已被扫过、不参加活动等）在这里提示。
 * 参数 "a" 为扫码结果，窗口显示中再次扫到时用 setInfoPanel 更新内容
 */
public class ScanResultDialogFragment extends DialogFragment {
	public static final String FRAG_TAG = "ScanResultDialogFragment";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("扫码结果")
				.setMessage("")
				.setPositiveButton("继续扫码", null)
				.create();
		if (getArguments() != null && getArguments().getSerializable("a") instanceof DrugScanResult) {
			dialog.setMessage(buildMessage((DrugScanResult) getArguments().getSerializable("a")));
		}
		return dialog;
	}

	public void setInfoPanel(DrugScanResult item) {
		Dialog dialog = getDialog();
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).setMessage(buildMessage(item));
			if (!dialog.isShowing())
				dialog.show();
		}
	}

	private String buildMessage(DrugScanResult item) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(item.cnname))
			sb.append(item.cnname).append("\n");
		if (!TextUtils.isEmpty(item.msg))
			sb.append(item.msg);
		else if (!TextUtils.isEmpty(item.forbidden_msg))
			sb.append(item.forbidden_msg);
		if (!TextUtils.isEmpty(item.username) && !TextUtils.isEmpty(item.scantime))
			sb.append("\n").append(item.username).append(" 于 ").append(item.scantime).append(" 扫过");
		return sb.toString();
	}
}
