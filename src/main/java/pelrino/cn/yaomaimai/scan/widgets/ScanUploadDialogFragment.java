package pelrino.cn.yaomaimai.scan.widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.yaomaimai.scan.adapters.ScanUploadAdapter;
import pelrino.cn.yaomaimai.scan.model.DrugScanResult;

/**
 * 扫码上传窗口：底部弹出已扫到、待上传的药品列表（按药品归类），“继续扫码”关闭窗口，“提交”回调上传。
 * 首次显示时参数 "a" 为第一条扫码结果，之后由扫码页直接 adapter.addData 追加
 */
public class ScanUploadDialogFragment extends DialogFragment {
	public static final String TAg = "ScanUploadDialogFragment";

	public ScanUploadAdapter adapter;
	public OnSubmitScancodeListener onSubmitScancodeListener;

	public void setOnSubmitScancodeListener(OnSubmitScancodeListener listener) {
		onSubmitScancodeListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(getActivity());
		title.setText("待上传的药品");
		title.setTextSize(16);
		title.setTextColor(0xff333333);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 30, 0, 30);
		root.addView(title);

		if (adapter == null)
			adapter = new ScanUploadAdapter(new ArrayList<DrugScanResult>(), getActivity());
		if (getArguments() != null && getArguments().getSerializable("a") instanceof DrugScanResult
				&& (adapter.data == null || adapter.data.isEmpty())) {
			adapter.addData((DrugScanResult) getArguments().getSerializable("a"));
		}
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView tvContinue = createButton("继续扫码", 0xff666666, Color.WHITE);
		tvContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView tvSubmit = createButton("提交", Color.WHITE, 0xfffe5c02);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSubmitScancodeListener != null)
					onSubmitScancodeListener.onSubmit();
			}
		});
		buttons.addView(tvContinue, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(tvSubmit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = getResources().getDisplayMetrics().heightPixels / 2;
			window.setAttributes(lp);
		}
		return dialog;
	}

	private TextView createButton(String text, int textColor, int bgColor) {
		TextView button = new TextView(getActivity());
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(textColor);
		button.setBackgroundColor(bgColor);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 36, 0, 36);
		return button;
	}

	public interface OnSubmitScancodeListener {
		void onSubmit();
	}
}
