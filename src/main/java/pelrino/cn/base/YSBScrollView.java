/*
 * A ScrollView that does not intercept moves that are mostly sideways, so they stay with its
 * children; it records the down point and compares each move's angle with a threshold.
 */
package pelrino.cn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class YSBScrollView extends ScrollView 
{
	
	// 最小值范围
	public final int MIN_SCROLL_X_DISTANCE = 10;
	            
	public float downY = 0;  
	public float downX = 0;
	
	public YSBScrollView(Context context) 
	{
		super(context);
	}
	
	public YSBScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public YSBScrollView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			
			case MotionEvent.ACTION_MOVE:
			    // For example, 100 px across and 10 px down gives atan(0.1) ≈ 0.10, which is at
			    // most the threshold, so the move is not intercepted; 10 across and 100 down gives
			    // ≈ 1.47 and falls through to the default handling.
			    float distanceY = ev.getY() - downY;
			    float distanceX = ev.getX() - downX;
			    
				// 如果横向移动的距离比较大，则不拦截事件
				if(Math.atan(Math.abs(distanceY) / Math.abs(distanceX)) <= 0.2617993877991494)
				{
					return false;
				}
						    
		        default:
		        	break;
			}
			
			return super.onInterceptTouchEvent(ev);
	   }
}
