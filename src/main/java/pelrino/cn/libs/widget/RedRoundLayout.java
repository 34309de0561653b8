/*
 * A FrameLayout that inflates a layout containing a TextView into itself and forwards setText to
 * that TextView. Its only constructor takes attributes, as used when it is inflated from XML.
 */
package pelrino.cn.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 用于显示红框的FrameLayout
 */
public class RedRoundLayout extends FrameLayout
{

	public TextView tvRound;

	public RedRoundLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initLayout();
	}

	private void initLayout()
	{
		LayoutInflater.from(this.getContext()).inflate(R.layout.libs_red_round_layout, this);

		// Looked up once after inflation; setText relies on this reference.
		this.tvRound = (TextView) this.findViewById(R.id.tv_red_round);
	}

	public void setText(String text)
	{
		this.tvRound.setText(text);
	}
}
