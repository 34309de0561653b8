/*
 * A filter bar that shows the current course type, a filter label and an up or down arrow. init
 * inflates the bar into this RelativeLayout and sets margins and the separator height as fractions
 * of the screen width on a 640-unit scale. setExpanded only stores a flag and swaps the arrow
 * image; the caller opens and closes whatever the bar controls.
 */
package pelrino.cn.yaoxuexi_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 课程界面筛选/推出条目Layout
 *
 */
public class CourseVideoFilterLayout extends RelativeLayout{
	public CourseVideoFilterLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CourseVideoFilterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CourseVideoFilterLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle){
		mContext = context;
		// Inflates with this view as root, so the layout's children are added straight into this
		// RelativeLayout.
		RelativeLayout.inflate(context, R.layout.courese_viedo_filter_bar_layout, this);
		tvCuttentCourseTypeIndicator = (TextView) findViewById(R.id.tv_current_course_type_indicator);
		tvCuttentCourseTypeContent = (TextView) findViewById(R.id.tv_current_course_type_content);
		tvCurrentCourseShaixuanDec = (TextView) findViewById(R.id.tv_current_course_shaixuan);
		ivCurrentCourseArrow = (ImageView) findViewById(R.id.iv_current_course_arrow);
		ivSepline = findViewById(R.id.iv_sepline_vertical);
		
		// Sizes come from the full display width, not from this view's own measured width.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
			.getMetrics(dm);
		int realWidth = dm.widthPixels;
		// The cast holds because the inflated children sit directly in this RelativeLayout.
		RelativeLayout.LayoutParams params = (LayoutParams) tvCuttentCourseTypeIndicator.getLayoutParams();
		// Integer arithmetic truncates: on a 1080-pixel-wide screen the left margin is 1080*20/640
		// = 33, the arrow's right margin is 1080*60/640 = 101 and the separator is 1080*45/640 =
		// 75 pixels tall.
		int selfLeft = realWidth * 20 / 640;
		params.setMargins(selfLeft, 0, 0, 0);
		tvCuttentCourseTypeIndicator.setLayoutParams(params);
		
		params = (LayoutParams) ivCurrentCourseArrow.getLayoutParams();
		int selfRight = realWidth * 60 /640;
		params.setMargins(0, 0, selfRight, 0);
		ivCurrentCourseArrow.setLayoutParams(params);
		
		params = (LayoutParams) tvCurrentCourseShaixuanDec.getLayoutParams();
		// The filter label reuses the left-margin value as its right margin.
		params.setMargins(0, 0, selfLeft, 0);
		tvCurrentCourseShaixuanDec.setLayoutParams(params);
		
		params = (LayoutParams) ivSepline.getLayoutParams();
		params.setMargins(0, 0, selfRight, 0);
		int sepLineVertical = realWidth * 45 / 640;
		params.height = sepLineVertical;
		ivSepline.setLayoutParams(params);
	}
	
	public boolean getExpanded(){
		return isExpanded;
	}
	
	public void setCurrentCourseContent(String content){
		tvCuttentCourseTypeContent.setText(content);
	}
	
	/**
	 * Only the stored flag and the arrow image change; getExpanded returns exactly what was last
	 * set here.
	 */
	public void setExpanded(boolean isExpanded){
		this.isExpanded = isExpanded;
		if(isExpanded){
			ivCurrentCourseArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
		}
		else{
			ivCurrentCourseArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
		}
	}
	
	public TextView tvCurrentCourseShaixuanDec, tvCuttentCourseTypeIndicator, tvCuttentCourseTypeContent;
	public ImageView ivCurrentCourseArrow;
	public View ivSepline;
	public Context mContext;
	/**
	 * Starts false; the arrow keeps the layout's own image until setExpanded is first called.
	 */
	public boolean isExpanded = false;
}
