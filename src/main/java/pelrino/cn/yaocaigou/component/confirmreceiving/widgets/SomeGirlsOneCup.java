/*
 * A single-choice selector that lays out option labels in rows of two or three and moves the
 * highlight to whichever label is tapped. init builds one TextView per option, tags each with its
 * index, highlights the first, and then groups the labels into horizontal rows inside the inflated
 * content container. The click listener and getCurrentIndex share index, the selected position.
 * Two-per-row labels share the row width by weight with a 15dp spacer between them, while
 * three-per-row labels get fixed sizes scaled from screen width.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.config.AppConfig;

@SuppressLint("ViewConstructor")
public class SomeGirlsOneCup extends LinearLayout {

	public Context mContext;
	/**
	 * The mode value is also the number of labels per row, through i % mode in init.
	 */
	public static final int TWOSOME = 2;
	public static final int THREESOME = 3;
	public LinearLayout parent;
	public LinearLayout content;
	
	public TextView[] tvArray;
	public final String TEXT_COLOR_NON_SELECTED = "#565a5c";
	public final String TEXT_COLOR_DO_SELECTED = "#ffffff";
	
	/**
	 * Starts at 0 to match init highlighting the first label.
	 */
	public int index = 0;

	public SomeGirlsOneCup(Context context) {
		super(context);
	
		initViews(context);
	}

	public SomeGirlsOneCup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}

	public SomeGirlsOneCup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}

	/**
	 * 2~3人一行
	 * @param mode TWOSOME or THREESOME
	 */
	public void init(int mode, String[] data) {
		// Null or empty data leaves the container and tvArray untouched.
		if (data != null && data.length != 0) 
		{
			tvArray = new TextView[data.length];
			
			for (int i = 0; i < data.length; i++)
			{
				if (mode == TWOSOME) {
					 tvArray[i] = createTwoGirlsTextView(data[i], i);
				} else if (mode == THREESOME) {
					 tvArray[i] = createThreeGirlsTextView(data[i], i);
				}
			}
			
			// The first option always starts highlighted.
			setTextSelect(tvArray[0]);
			
			
			
			//加入parent的逻辑
			LinearLayout.LayoutParams params = null;
			LinearLayout innter = null;
			
			// Trace with five items in mode 2: i=0 starts row A; i=1 adds a spacer and item 1 to
			// A; i=2 attaches A and starts row B; i=3 adds to B; i=4 attaches B, starts row C, and
			// attaches C because it is the last item. The result is [0,1], [2,3], [4].
			for (int i = 0; i < data.length; i++) 
			{
				// A row is attached only when the next row starts, so the last row depends on the
				// i == data.length-1 checks.
				if (i % mode == 0) {
					if (innter != null) {
						content.addView(innter);
					}
					innter = new LinearLayout(mContext);
					innter.setOrientation(LinearLayout.HORIZONTAL);
					innter.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					innter.addView(tvArray[i]);
					
					// the last row may start with the last item
					if (i == data.length-1) {
						content.addView(innter);
					}
				} else 
				{
					if (innter != null) 
					{
						if (mode == TWOSOME) 
						{
							// addView gives the spacer default wrap-content LinearLayout params,
							// whose width is then set to 15dp.
							View v = new View(mContext);
							innter.addView(v);
							params = (LayoutParams) v.getLayoutParams();
							params.width = DensityUtil.dip2px(mContext, 15);
							v.setLayoutParams(params);
						}
						innter.addView(tvArray[i]);
					}
					
					if (i == data.length-1) {
						content.addView(innter);
						break;
					}
				}
			}
		}
	}
	
	
	private TextView createTwoGirlsTextView(String content, int i) {
		TextView tv = null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv = new TextView(mContext);
		params.setMargins(DensityUtil.dip2px(getContext(), 15), DensityUtil.dip2px(getContext(), 15), DensityUtil.dip2px(getContext(), 15), 0);
		// A width of 0 with weight 1 splits each row evenly between its labels.
		params.width = 0;
		params.weight = 1;
		params.height = DensityUtil.dip2px(getContext(), 33);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor(TEXT_COLOR_NON_SELECTED));
		tv.setTextSize(15);
		tv.setSingleLine();
		tv.setText(content);
		// The index stored in the tag is what the click listener reads back.
		tv.setTag(i);
		tv.setOnClickListener(listener);

		return tv;
	}
	
	private TextView createThreeGirlsTextView(String content, int i) {
		TextView tv = null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int remainder = i % 3;
		tv = new TextView(mContext);
		params.setMargins(AppConfig.getLengthFromWidth(20), AppConfig.getLengthFromWidth(0), 0, 0);
		params.width = AppConfig.getLengthFromWidth(140);
		params.height = AppConfig.getLengthFromWidth(56);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor(TEXT_COLOR_NON_SELECTED));
		tv.setTextSize(15);
		tv.setSingleLine();
		tv.setText(content);
		tv.setTag(i);
		tv.setOnClickListener(listener);

		return tv;
	}
	
	public OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// The old label is cleared before the new one is highlighted, so tapping the
				// selected label leaves it highlighted.
				int clickTag = (Integer) v.getTag();
				TextView tv1 = tvArray[index];
				setTextNonSelect(tv1);
				TextView tv2 = tvArray[clickTag];
				setTextSelect(tv2);
				index = clickTag;
			} catch (Exception e) {
				e.printStackTrace();
				((BaseActivity)mContext).showToast("数据异常");
			}
		}
	};

	private void initViews(Context context) {
		mContext = context;
		// Inflating with this as root attaches the layout to this view and returns this view, so
		// parent is the widget itself.
		parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.yaocaigou_confirm_receiving_two_girls_one_cup,this);
		content = (LinearLayout) parent.findViewById(R.id.ycc_confirm_receiving_two_girls_one_cup_content);
		
	}

	private void setCurrentIndex(int index) {
		this.index = index;
	}

	private void setTextSelect(TextView tv) {
		tv.setTextColor(Color.parseColor(TEXT_COLOR_DO_SELECTED));
		tv.setBackgroundResource(R.drawable.bg_corner_orange_ff823d);
	}

	private void setTextNonSelect(TextView tv) {
		tv.setTextColor(Color.parseColor(TEXT_COLOR_NON_SELECTED));
		// Color 0 is fully transparent, which replaces the highlight drawable.
		tv.setBackgroundColor(0);
	}

	public int getCurrentIndex() {
		return index;
	}
}
