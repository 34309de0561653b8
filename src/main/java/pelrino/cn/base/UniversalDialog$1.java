package pelrino.cn.base;

import android.view.View;

/**
 * Forwards a button click to the dialog's own listener, passing the dialog too. A null listener
 * makes the click do nothing.
 */
class DialogButtonClickListener1 implements android.view.View.OnClickListener
{

	final UniversalDialog dialog;
	final UniversalDialog.OnClickListener listener;

	@Override
	public void onClick(View v)
	{
		if(listener != null)
			listener.onClick(dialog, v);
	}

	DialogButtonClickListener1(UniversalDialog dialog, UniversalDialog.OnClickListener listener)
	{
		this.dialog = dialog;
		this.listener = listener;
	}
}
