/*
 * Builds a themed Android dialog from a layout found by name, with a title, a message, and either
 * a single button or a cancel/OK pair. The constructor inflates the layout, finds each child view
 * by its string id, and registers the dialog as the click listener on all three buttons. Every
 * press therefore goes to the one ClickCallback, which must tell the buttons apart by the View it
 * receives. The setters only change the text, visibility or enabled state of views found in the
 * constructor, so they work at any time after construction.
 */
package com.brinetec.cs.plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.brinetec.cs.plugin.device.PreferenceStore;
import com.brinetec.cs.plugin.pub.SessionCache;

@Instrumented
public class CommonDialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives every button press from the dialog, whether from the single button, cancel or OK;
	 * the button is identified only by the View argument.
	 */
	public interface ClickCallback {
		public void onButtonClick(View v);
	}

	private AnimationDrawable		loadingAnimation;
	private View contentView;
	private TextView titleView;
	private ImageView titleLine;
	private TextView messageView;
	private Button cancelButton;
	private Button okButton;
	private Button oneButton;
	private LinearLayout oneButtonLayout;
	private LinearLayout twoButtonLayout;
	private Context context;
	private ClickCallback callback;
	private static CommonDialog instance = null;

	@Override
	public void onClick(View v) {
		com.welvilio.j.g.a.a(v, CommonDialog.class);
		// The callback is called without a null check, so the one passed to the constructor must
		// not be null.
		this.callback.onButtonClick(v);
		com.welvilio.j.g.a.b(v, CommonDialog.class);
	}

	/**
	 * Searches contentView for a child by resource name, so it works only after the constructor
	 * has inflated contentView.
	 */
	private <T extends View> T findView(String id) {
		return PreferenceStore.findView(contentView, context, id);
	}

	public CommonDialog(Context context, boolean bCancelable, int buttonType, ClickCallback callback) {
		// The theme is resolved by name as a style resource before any view exists.
		super(context, PreferenceStore.getResourceId(context, "Brinetec_MyDialog", "style"));
		this.context = context;
		this.callback = callback;
		Resources resources = context.getResources();
		// The layout id is looked up by name in the package held in SessionCache.userName, so that
		// field must name the package that owns brinetec_com_dialog when the dialog is built.
		String PackName = SessionCache.userName;
		contentView= ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(resources.getIdentifier("brinetec_com_dialog", "layout", PackName), null);
		setContentView(contentView);
		setCancelable(bCancelable);

		// Views are found only after setContentView, because findView searches the inflated
		// contentView.
		titleView = (TextView) findView("brinetec_dia_title");
		titleLine = (ImageView) findView("brinetec_dialog_topline");
		messageView = (TextView) findView("brinetec_dia_text");
		cancelButton = (Button) findView("brinetec_dia_cancel");
		cancelButton.setOnClickListener(this);
		okButton = (Button) findView("brinetec_dia_ok");
		okButton.setOnClickListener(this);
		oneButton = (Button) findView("brinetec_dia_onebtn");
		oneButton.setOnClickListener(this);

		oneButtonLayout = (LinearLayout) findView("brinetec_dia_onebtn_lay");
		twoButtonLayout = (LinearLayout) findView("brinetec_dia_twobtn_lay");

		// A buttonType of 0 shows only the single-button row; any other value, such as 1 or -1,
		// shows the cancel/OK pair instead.
		if(buttonType == 0) {
			oneButtonLayout.setVisibility(View.VISIBLE);
			twoButtonLayout.setVisibility(View.GONE);
		}
		else {
			oneButtonLayout.setVisibility(View.GONE);
			twoButtonLayout.setVisibility(View.VISIBLE);
		}
	}

	public static CommonDialog create(Context context, boolean bCancelable, int buttonType, ClickCallback callback) {
		// Each call builds a new dialog without dismissing the old one.
		return new CommonDialog(context, bCancelable, buttonType, callback);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * The title and the line under it are always shown or hidden together.
	 */
	public void setTitleVisible(boolean bVisible) {
		titleView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		titleLine.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setOkEnabled(boolean enable) {
		okButton.setEnabled(enable);
	}

	public void setCancelText(String cancelString) {
		cancelButton.setText(cancelString);
	}

	public void setOkText(String okString) {
		okButton.setText(okString);
	}

	/**
	 * This sets the text of the same OK button as setOkText and of the single button.
	 */
	public void setConfirmText(String confirmString) {
		okButton.setText(confirmString);
		oneButton.setText(confirmString);
	}
}
