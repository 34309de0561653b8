/*
 * A compound view that inflates videocache_state into itself and shows a video cache task's state
 * as an icon and a label. setData switches both views and records the state code in CURRENT_STATE.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class CacheStatusLinearLayout extends LinearLayout{
	public ImageView pic;
	public TextView text;
	
	// 1 = waiting, 2 = caching, 3 = paused
	public int CURRENT_STATE = 3;
	
	
	public CacheStatusLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}
	public CacheStatusLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}
	public CacheStatusLinearLayout(Context context) {
		super(context);
		Init();
	}
	
	/**
	 * Every constructor calls this, so pic and text are set before setData can use them.
	 */
	private void Init() {
		LinearLayout rootView = (LinearLayout) StringUtils.inflate(this, R.layout.videocache_state, this);
		pic = (ImageView) rootView.findViewById(R.id.pic);
		text = (TextView) rootView.findViewById(R.id.text);
	}
	
	/**
	 * Only codes 1, 2 and 3 change anything. For example, setData(2) stores 2 and shows
	 * filecache_loading with "缓存中". An unknown code such as 5 leaves CURRENT_STATE and both views
	 * as they were, though invalidate still runs.
	 */
	public void setData(int setState) {
		switch (setState) {
		case 2:
			CURRENT_STATE = setState;
			pic.setImageDrawable(getResources().getDrawable(R.drawable.filecache_loading));
			text.setText("缓存中");
			
			break;

		case 1:
			CURRENT_STATE = setState;
			pic.setImageDrawable(getResources().getDrawable(R.drawable.filecache_waiting));
			text.setText("等待中");
			
			break;
		case 3:
			CURRENT_STATE = setState;
			pic.setImageDrawable(getResources().getDrawable(R.drawable.filecache_suspend));
			text.setText("已暂停");
			
			break;

		default:
			break;
		}
		invalidate();
	}
	
}
