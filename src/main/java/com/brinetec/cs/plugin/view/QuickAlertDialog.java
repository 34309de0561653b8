/*
 * Builds a themed dialog from the brinetec_quick_alert layout with an OK and a reset button. Both
 * buttons go to one ClickCallback, which tells them apart by the View it receives. The layout is
 * looked up by name in the package held in SessionCache.userName, and the buttons are found by
 * string id inside the inflated content.
 */
package com.brinetec.cs.plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.brinetec.cs.plugin.device.PreferenceStore;
import com.brinetec.cs.plugin.pub.SessionCache;

@Instrumented
public class QuickAlertDialog extends Dialog implements View.OnClickListener {

	public interface ClickCallback {
		public void onButtonClick(View v);
	}

	private View contentView;
	private Context context;
	private Button okButton;
	private Button resetButton;
	private ClickCallback callback;
	private static QuickAlertDialog instance = null;

	@Override
	public void onClick(View v) {
		com.welvilio.j.g.a.a(v, QuickAlertDialog.class);
		// The callback is called without a null check, so the callback passed to the constructor
		// must not be null.
		this.callback.onButtonClick(v);
		com.welvilio.j.g.a.b(v, QuickAlertDialog.class);
	}

	private <T extends View> T findView(String id) {
		return PreferenceStore.findView(contentView, context, id);
	}

	public QuickAlertDialog(Context context, boolean bCancelable, ClickCallback callback) {
		// The style is resolved by name before the content view is inflated.
		super(context, PreferenceStore.getStyleId(context, "brinetec_fullHeightDialog"));
		this.context = context;
		this.callback = callback;
		Resources resources = context.getResources();
		String PackName = SessionCache.userName;
		contentView= ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(resources.getIdentifier("brinetec_quick_alert", "layout", PackName), null);
		setContentView(contentView);
		// The buttons do not dismiss the dialog themselves; the callback has to, or bCancelable
		// has to allow back-press dismissal.
		setCancelable(bCancelable);

		okButton = (Button) findView("brinetec_alert_ok");
		okButton.setOnClickListener(this);
		resetButton = (Button) findView("brinetec_alert_reset");
		resetButton.setOnClickListener(this);
}

	public static QuickAlertDialog create(Context context, boolean bCancelable, ClickCallback callback) {
		// Each call builds a new dialog; the previous one is not
		// dismissed.
		return new QuickAlertDialog(context, bCancelable, callback);
	}
}
