/*
 * Shows a disclaimer text fetched from system config under the key DISCLAIMER_DECLARATION, behind
 * a navigation bar whose back button finishes the activity. onCreate binds the views before the
 * request, so the success callback can write into disclaimerContent.
 */
package pelrino.cn.home.more;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.AnimationMethod;

public class DisclaimerActivity extends BaseActivity{
	
	public TextView disclaimerContent;
	public pelrino.cn.base.widget.YSBNavigationBar ysbNavigationBar;
	public int screenW,screenH;
	public DisplayMetrics dm;
	public AnimationMethod animationTools;
	public String content="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String name = DisclaimerActivity.class.getName();
		e.a.a(name);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_disclaimer);
		InitView();
		setListener();
		getDisclaimerDeclaration();
		String name1 = DisclaimerActivity.class.getName();
		e.a.b(name1);
	}
	
	/**
	 * 初始化布局
	 */
	public void InitView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		disclaimerContent = (TextView)findViewById(R.id.disclaimerContent);
		ysbNavigationBar=(YSBNavigationBar)findViewById(R.id.disclaimer_nav);
	}

	public void getDisclaimerDeclaration()
	{
		// The same key names both the request and the value read from the returned model in
		// onSuccess.
		GetSysConfHelper.getSysConf("DISCLAIMER_DECLARATION", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>(){

			// The error and fail callbacks do nothing, so after a failed request the text view
			// keeps its layout content.
			@Override
			public void onError(String error) {
				
			}

			@Override
			public void onFail(String errorCode, String msg, String result) {
				
			}

			@Override
			public boolean onGetResultModel(NetResultModel rModel) {
				
				return true;
			}

			@Override
			public void onSuccess(String code,
					BaseSysConfigModel targetModel, List<BaseSysConfigModel> listModel,
					String msg, String result) {
				// The value is read as a String and set directly, with no fallback in this code
				// when it is absent.
				disclaimerContent.setText(targetModel.get("DISCLAIMER_DECLARATION", String.class));
			}
			
		});
		
	}
	/**
	 * 设置顶部导航栏
	 */
	public void setListener() {
		// Style 2 is applied along with the title, and the left button ends the activity.
		ysbNavigationBar.setTitle("免责声明");
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setLeftListener((v)->{
				finish();
			});
	}

	
	
}
