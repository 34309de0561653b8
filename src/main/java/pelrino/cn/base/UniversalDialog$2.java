package pelrino.cn.base;

import android.view.View;

/**
 * Same as DialogButtonClickListener1, forwarding to a second listener. A null listener makes the
 * click do nothing.
 */
class DialogButtonClickListener2 implements android.view.View.OnClickListener
{

	final UniversalDialog dialog;
	final UniversalDialog.OnClickListener listener;

	@Override
	public void onClick(View v)
	{
		if(listener != null)
			listener.onClick(dialog, v);
	}

	DialogButtonClickListener2(UniversalDialog dialog, UniversalDialog.OnClickListener listener)
	{
		this.dialog = dialog;
		this.listener = listener;
	}
}
