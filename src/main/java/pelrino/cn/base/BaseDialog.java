/*
 * Shows a translucent dialog with a message and two buttons. Pressing the confirm button starts
 * the destination activity with a join_state extra of "2", if a destination class was given.
 * Either button then closes the dialog.
 */
package pelrino.cn.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * common dialog
 */
@Deprecated
public class BaseDialog extends Dialog implements View.OnClickListener {
	public int position;
	private Button mSave;
	private Button mCancel;
	private Class destination;
	private Context context;

	/**
	 *
	 * @param context <Context>
	 * @param dialogText <String>显示的文本
	 * @param cancelText <String>
	 * @param saveText <String>
	 * @param destination <Class>
	 */
	public BaseDialog(Context context, String dialogText, String cancelText, String saveText,
			Class destination) {
		super(context,R.style.Theme_TranslucentDlg);
		setContentView(R.layout.personcerter_delete_dialog);
		this.context = context;
		this.destination = destination;
		TextView tit = (TextView) findViewById(R.id.tit);
		mSave = (Button) findViewById(R.id.bt_ok);
		mCancel = (Button) findViewById(R.id.bt_cancel);
		// A null button text keeps the label that the layout defines.
		if (cancelText != null) {
			mCancel.setText(cancelText);
		}
		if (saveText != null) {
			mSave.setText(saveText);
		}
		tit.setText(dialogText);
		mSave.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// Without a destination, confirm only closes the dialog, just like cancel.
			if (destination != null) {
				Intent intent = new Intent(this.context, destination);
				intent.putExtra("join_state", "2");
				context.startActivity(intent);
			}

			break;
		}
		// Runs for both buttons, so the dialog closes after any navigation has been started.
		dismiss();
	}

}
