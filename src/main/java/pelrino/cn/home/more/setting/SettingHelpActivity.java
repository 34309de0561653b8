/*
 * Shows the help screen, which holds one row that opens the points-rules page. onCreate inflates
 * more_setting_help and calls InitView. InitView sizes that row from the screen width, sets up the
 * navigation bar and attaches the row's click handler. The lifecycle overrides other than onStop
 * pass this class's name to e.a members, before or after the super call or both.
 */
package pelrino.cn.home.more.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.home.more.setting.help.IntergralRegulationActivity;

/**
 * Package：pelrino.cn.home.more.setting
 * <br/>
 * "帮助中心"页面
 * <br/>
 */
@Instrumented
public class SettingHelpActivity extends Activity {
	/**
	 * InitView reads these screen metrics, and screenW drives the row sizing.
	 */
	public DisplayMetrics dm;
	public int screenH;
	public int screenW;
	public YSBNavigationBar ysbNavigationBar;
	public RelativeLayout integralRegulationLayout;//积分规则
	public ImageView integralRegulationImage;

	public TextView tv_test;
	public TextView tv_test1;
	public TextView tv_test2;
	public TextView tv_test3;
	
	@Override
	public void finish() {
		super.finish();
		e.a.j(SettingHelpActivity.class.getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(SettingHelpActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_help);
		// InitView must follow setContentView, because findViewById returns null until the layout
		// is set.
		InitView();
		e.a.b(SettingHelpActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(SettingHelpActivity.class.getName());
		super.onPause();
		e.a.h(SettingHelpActivity.class.getName());
	}

	@Override
	public void onRestart() {
		e.a.i(SettingHelpActivity.class.getName());
		super.onRestart();
	}

	@Override
	public void onResume() {
		e.a.e(SettingHelpActivity.class.getName());
		super.onResume();
		e.a.f(SettingHelpActivity.class.getName());
	}

	@Override
	public void onStart() {
		e.a.c(SettingHelpActivity.class.getName());
		super.onStart();
		e.a.d(SettingHelpActivity.class.getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		c tracker = e.a;
	}

	public void InitView(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		integralRegulationLayout = (RelativeLayout)findViewById(R.id.integralRegulationLayout);
		integralRegulationImage = (ImageView)findViewById(R.id.integralRegulationImage);
		ysbNavigationBar = (YSBNavigationBar)findViewById(R.id.setting_help_nav);
		// The cast needs the row's parent in the layout to be a RelativeLayout; any other parent
		// makes it throw ClassCastException.
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) integralRegulationLayout.getLayoutParams();
		// Sizes scale with screen width against a 640-pixel base. For screenW 1080, the height is
		// 1080*94/640 = 158 and the top margin is 1080*30/640 = 50 after integer truncation.
		// Multiplying first keeps precision, since 1080/640 alone would give 1.
		l.height = screenW*94/640;
		l.setMargins(0, screenW*30/640, 0, 0);
		// The changed params only take effect once they are set back on the view, which then
		// requests a new layout.
		integralRegulationLayout.setLayoutParams(l);
		ysbNavigationBar.setTitle("帮助");
		ysbNavigationBar.changeStyle(2);
		// The back button goes through the overridden finish above.
		ysbNavigationBar.setLeftListener(v->finish());
		integralRegulationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, SettingHelpActivity.class);
				Intent i = new Intent();
				// Opens the points-rules page with an explicit Intent; this help screen stays
				// below it.
				i.setClass(SettingHelpActivity.this, IntergralRegulationActivity.class);
				startActivity(i);
				g.a.b(view, SettingHelpActivity.class);
			}
		});
	}

}
