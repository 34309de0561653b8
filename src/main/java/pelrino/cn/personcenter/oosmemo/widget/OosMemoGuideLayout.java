/*
 * Steps through four guide images as the background of one view, one image per tap, and then
 * passes the tap to lastClickListener. The image list is static and shared by every instance,
 * while curIndex belongs to each instance and starts at zero.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;

/**
 * 缺货管理新手引导layout
 */
public class OosMemoGuideLayout extends LinearLayout {

	public View v_oosmemo_guide;

	public static List<Integer> guideResIds = new ArrayList<Integer>();

	public int curIndex = 0;

	static{
		guideResIds.add(R.drawable.guide_oosmemo_1);
		guideResIds.add(R.drawable.guide_oosmemo_2);
		guideResIds.add(R.drawable.guide_oosmemo_3);
		guideResIds.add(R.drawable.guide_oosmemo_4);
	}

	public OnClickListener lastClickListener;
	
	public OosMemoGuideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		v_oosmemo_guide = StringUtils.inflateAndFindView(this, R.layout.oosmemo_guide_layout, this,
				R.id.v_oosmemo_guide);
		// Shows the first image as soon as the layout is built.
		v_oosmemo_guide.setBackgroundResource(guideResIds.get(curIndex));
		initListener();
	}

	private void initListener() {
		v_oosmemo_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoGuideLayout.class);
				// curIndex keeps rising past the last image, so every tap after the fourth calls
				// lastClickListener again.
				curIndex++;
				if(curIndex < guideResIds.size()){
					v_oosmemo_guide.setBackgroundResource(guideResIds.get(curIndex));
				}else{
					if(lastClickListener != null)
						lastClickListener.onClick(v);
				}
				g.a.b(v, OosMemoGuideLayout.class);
			}
		});
	}

	/**
	 * Without this listener, taps past the last image change nothing.
	 */
	public void setOnLastClickListener(OnClickListener lastClickListener) {
		this.lastClickListener = lastClickListener;
	}
}
