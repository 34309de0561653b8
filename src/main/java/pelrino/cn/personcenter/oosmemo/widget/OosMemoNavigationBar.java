/*
 * Extends the base navigation bar with two right-side controls. One is a circled question-mark
 * button that opens the memo help page at helpurl; the other is a share icon with a red badge that
 * opens the share screen. initOosMemoBar clears whatever the base bar placed in the right
 * container and builds both controls, sizing each as a fraction of screen width against a
 * 640-pixel design. setRedpointCount then sets the badge text and visibility.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.oosmemo.OosMemoManager;

/**
 * 
 * 功能说明：从货拿出特有的导航栏
 */
public class OosMemoNavigationBar extends YSBNavigationBar {
	
	public RoundTextView redPoint;
	/**
	 * Read on each click, so a URL set later with setOosMemoHelpUrl takes effect without
	 * rebuilding the button.
	 */
	public String helpurl = "";

	public OosMemoNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOosMemoBar();
	}

	public OosMemoNavigationBar(Context context) {
		super(context);
		initOosMemoBar();
	}
	
	private void initOosMemoBar(){
		
		// Screen metrics feed every size below as widthPixels * n / 640 in integer math. On a
		// 1080-pixel-wide screen the help button is 1080*38/640 = 64 pixels square, with a
		// 1080*25/640 = 42 pixel right margin.
		DisplayMetrics display = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		d.getMetrics(display);
		
		//添加帮助到右边栏
		setRightVisibility(View.VISIBLE);
		viewHolder.llNavRight.removeAllViews();
		
		TextView helpbutton = new TextView(getContext());
		helpbutton.setBackgroundResource(R.drawable.bg_stroke_white_circle);
		helpbutton.setText("?");
		helpbutton.setTextSize(14);
		helpbutton.setGravity(Gravity.CENTER);
		helpbutton.setTextColor(getResources().getColor(R.color.white));
		helpbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoNavigationBar.class);
				OosMemoManager.enterOosmemoHelp(getContext(),helpurl);
				g.a.b(v, OosMemoNavigationBar.class);
			}
		});

		viewHolder.llNavRight.addView(helpbutton);
		// Layout params are read only after addView, because adding the view to the LinearLayout
		// container is what gives it LinearLayout.LayoutParams. Read before that, getLayoutParams
		// would return null.
		LinearLayout.LayoutParams helplp = (LinearLayout.LayoutParams) helpbutton.getLayoutParams();
		int wh = display.widthPixels * 38 / 640;
		helplp.width = wh;
		helplp.height = wh;
		helplp.rightMargin = display.widthPixels  * 25 / 640;
		helpbutton.setLayoutParams(helplp);
		
		//添加分享按钮
		FrameLayout shareLayout = new FrameLayout(getContext());
		ImageView shareIv = new ImageView(getContext());
		shareLayout.addView(shareIv);
		redPoint = new RoundTextView(getContext());
		shareLayout.addView(redPoint);
		
		shareIv.setImageResource(R.drawable.img_share);
		shareIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// For the same reason, shareIv is sized only after it is added to shareLayout, which is
		// when it gets FrameLayout.LayoutParams.
		FrameLayout.LayoutParams shareIv_lp = (FrameLayout.LayoutParams) shareIv.getLayoutParams();
		shareIv_lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		shareIv_lp.height = display.widthPixels * 40 /640;
		shareIv_lp.setMargins(0, display.widthPixels * 12 /640, display.widthPixels * 13 / 640, display.widthPixels * 12 /640);
		shareIv.setLayoutParams(shareIv_lp);
		
		// The badge gets new params pinned to the top-right corner of the share frame so that it
		// overlaps the icon; on a 1080-pixel screen it is 47 pixels square.
		FrameLayout.LayoutParams redpoint_lp = new FrameLayout.LayoutParams(display.widthPixels * 28 /640, display.widthPixels * 28 / 640);
		redpoint_lp.gravity = Gravity.RIGHT | Gravity.TOP;
		redPoint.setLayoutParams(redpoint_lp);
		
		redPoint.setTextSize(9);
		redPoint.setGravity(Gravity.CENTER);
		redPoint.setBorderWidth(0);
		redPoint.setStrokeColor(Color.RED);
		redPoint.setTextColor(Color.WHITE);
		
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoNavigationBar.class);
				OosMemoManager.enterOosShareForResult(getContext());
				g.a.b(v, OosMemoNavigationBar.class);
			}
		});
		viewHolder.llNavRight.addView(shareLayout);
		LinearLayout.LayoutParams sharelp = (LinearLayout.LayoutParams) shareLayout.getLayoutParams();
		sharelp.gravity = Gravity.CENTER_VERTICAL;
		shareLayout.setLayoutParams(sharelp);
	}
	
	public void setOosMemoHelpUrl(String url){
		helpurl = url;
	}
	
	/**
	 * A count of zero or less hides the badge, 1 to 99 shows the number, and anything above 99
	 * shows an ellipsis, so 100 displays as "...".
	 */
	public void setRedpointCount(int oount){
		if(oount <= 0){
			redPoint.setVisibility(View.GONE);
		}else{
			redPoint.setVisibility(View.VISIBLE);
			if(oount > 99){
				redPoint.setText("...");
			}else{
				redPoint.setText(oount + "");
			}
		}
	}

}
