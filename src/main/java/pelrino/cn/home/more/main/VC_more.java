/*
 * Builds the "more" menu screen. onCreate inflates the home_more layout, looks up its views,
 * registers the loading view on the root RelativeLayout, and then wires the navigation bar and
 * three rows. Each row's click starts the about, settings or disclaimer activity with an explicit
 * Intent. That call sits between g.a.a and g.a.b, which receive the clicked view and this class.
 */
package pelrino.cn.home.more.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.home.more.AboutUsActivity;
import pelrino.cn.home.more.DisclaimerActivity;
import pelrino.cn.home.more.SettingActivity;

/**
 * 更多页面
 * 
 * 更多-关于我们
 * 更多-设置
 * 更多-免责声明
 * 
 */
@SuppressWarnings("deprecation")
public class VC_more extends BaseActivity {
	/**
	 * The base class uses this root container to host the loading view; it stays null until
	 * InitView runs.
	 */
	public RelativeLayout relativeLayout;
	/**
	 * InitView fills this from the default display, and screenH and screenW copy its pixel height
	 * and width.
	 */
	public DisplayMetrics dm;
	public int screenH;
	public int screenW;
	public YSBNavigationBar ysbNavigationBar;
	public LinearLayout llAboutus,//更多-关于我们
	llSetting,//更多-设置
	llDisclaimer;//免责声明
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(VC_more.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_more);
		// InitView must run after setContentView, because findViewById finds nothing before the
		// layout is set. It must also run before initLoadingView and setListener, which read
		// relativeLayout and the row fields and would throw NullPointerException while those are
		// null.
		InitView();
		initLoadingView();
		setListener();
		e.a.b(VC_more.class.getName());
	}

	@SuppressWarnings("unused")
	private void InitView(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		relativeLayout =(RelativeLayout)findViewById(R.id.relativeLayout);
		ysbNavigationBar = (YSBNavigationBar)findViewById(R.id.personal_center_more_nav);
		llAboutus=(LinearLayout)findViewById(R.id.ll_aboutus);
		llSetting=(LinearLayout)findViewById(R.id.ll_setting);
		llDisclaimer=(LinearLayout)findViewById(R.id.ll_disclaimer);
		
	}
	
	private void setListener(){
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setTitle("更多");
		// The left button finishes this activity.
		ysbNavigationBar.setLeftListener(v->finish());
		llAboutus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, VC_more.class);
				Intent i = new Intent();
				// The explicit Intent names the target class, so only AboutUsActivity is started.
				// This screen is not finished, so it stays below the new one.
				i.setClass(VC_more.this, AboutUsActivity.class);
				startActivity(i);
				g.a.b(view, VC_more.class);
			}
		});
		llSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, VC_more.class);
				Intent i = new Intent();
				i.setClass(VC_more.this, SettingActivity.class);
				startActivity(i);
				g.a.b(view, VC_more.class);
			}
		});
		llDisclaimer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, VC_more.class);
				Intent i = new Intent();
				i.setClass(VC_more.this, DisclaimerActivity.class);
				startActivity(i);
				g.a.b(view, VC_more.class);
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void setView(){
		initLoadingView();
		setListener();
	}
	
	
	// 处理loadingView
	public void initLoadingView() {
		// Registers the loading view on relativeLayout. Only the cancel and timeout callbacks act,
		// and both end by hiding the loading view.
		super.initLoadingView(relativeLayout, new loadingViewListener() {

			@Override
			public void exceptionCatch(Exception e) {
			}

			@Override
			public void cancelClick() {
				VC_more.super.hideLoadingView();
			}

			@Override
			public void backgroundClick() {
			}

			@Override
			public void timeout() {
				// On timeout a short toast reports that the network request timed out, and then
				// the loading view is hidden.
				Toast.makeText(VC_more.this, "网络请求超时", Toast.LENGTH_SHORT).show();
				VC_more.super.hideLoadingView();
			}
		});
	}

}
