/*
 * Displays a swipeable set of images whose URLs arrive in the launching intent's "logos" string
 * list. onCreate binds the navigation bar and the pager, then setView adds one ImageView per URL
 * to the pager in list order. Each image is loaded through ImageLoader, with the same mask
 * drawable used as placeholder and failure image. If the list is absent or empty, the pager gets
 * no pages; the screen-switch listener is attached either way and does nothing.
 */
package pelrino.cn.yaomaimai.myprofit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mywealth.utils.HorizontalPager;

/**
 * 
 * 功能描述 :图片浏览页面
 */
public class MyProfitShowImage extends BaseActivity {
	
	//水平滚动控件
    public HorizontalPager horizontalPager; 
    public ArrayList<String> logos = null;
	
	public YSBNavigationBar ysbNavigationBar;  //标题栏
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MyProfitShowImage.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaomaimai_myprofit_show_image);
		// 初始化视图
		initView();
		setView();
		e.a.b(MyProfitShowImage.class.getName());
	}
	
	private void initView(){
		// 注册界面元素
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
		ysbNavigationBar.setTitle("");
		ysbNavigationBar.changeStyle(2);
		horizontalPager = (HorizontalPager) findViewById(R.id.id_horizontal_pager);
	}
	
	private void setView(){
		logos = new ArrayList<String>();
		// The empty list created above is replaced by the intent extra, which is null when the
		// extra is absent, hence the check below.
		logos = this.getIntent().getStringArrayListExtra("logos");
		if(logos != null && logos.size() >0){
			for (int i = 0; i < logos.size(); i++) {
				ImageView item = new ImageView(getApplicationContext());
				DisplayImageOptions options = StringUtils.buildDisplayOptions(
						R.drawable.alert_mask_bg, R.drawable.alert_mask_bg,
						R.drawable.alert_mask_bg, true, true);
				ImageLoader.getInstance().displayImage(
						logos.get(i), item, options);
					// Pages are added in the order of the URLs, so the first URL becomes the first
					// page.
					horizontalPager.addView(item);
			}
		}
		horizontalPager.setOnScreenSwitchListener(onScreenSwitchListener);
	}
	
	public final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = 
            new HorizontalPager.OnScreenSwitchListener() {
            // Switching screens has no effect.
            public void onScreenSwitched(int screen) {
               
               
            }
     };
     
    /**
	 * 事件监听器
	 */
	@Instrumented
	class ClickEvent implements View.OnClickListener {
		public ClickEvent() {
		}

		@Override
		public void onClick(View v) {
			g.a.a(v, MyProfitShowImage.class);
			// 点击返回
			if (v.getId() == R.id.headerBack) {
				finish();
			}
			g.a.b(v, MyProfitShowImage.class);
		}
	}
}
