/*
 * Compound LinearLayout that inflates a single-text layout into itself when it is built and offers
 * setContent to replace that text.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class VideoEnterLayout extends LinearLayout {

	public TextView tv_content;
	public VideoEnterLayout(Context context) {
		super(context);
		init(context);
	}

	public VideoEnterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoEnterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Every constructor goes through here; inflating with this as the root adds the layout as
		// children, so tv_content is found in the result.
		View rebateLayout = LinearLayout.inflate(context, R.layout.yaocaigou_business_video_enter_layout, this);
		tv_content = (TextView)rebateLayout.findViewById(R.id.tv_video_enter_content);
	}

	public void setContent(String yaoJian) {
		tv_content.setText(yaoJian);

	}
}
