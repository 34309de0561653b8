/*
 * Builds the efficacy-category screen: the navigation bar is set up with a back button that
 * finishes the activity, then all category levels are requested from the server. Each model in the
 * returned list becomes one GloGoCategoriesViewV2 appended to llContent in list order. The loading
 * view is shown before the request and hidden on success, failure and error, though only onFail
 * shows a message.
 */
package pelrino.cn.yaocaigou.more.glogo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.more.glogo.model.AllLevelCategoryModel;
import pelrino.cn.yaocaigou.more.glogo.net.GloGoWebHelper;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoCategoriesViewV2;

public class GloGoCategoryActivity extends BaseActivity {
	
	public LinearLayout llContent;
	
	public YSBNavigationBar mNavigationBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String name = GloGoCategoryActivity.class.getName();
		e.a.a(name);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glogo_category);
		initView();
		// setListener relies on mNavigationBar, which initView looks up first.
		setListener();
		// Data is requested last because the success callback adds children to llContent, which
		// initView must have found.
		getData();
		String name1 = GloGoCategoryActivity.class.getName();
		e.a.b(name1);
	}
	
	private GloGoCategoriesViewV2 createCategoryView(AllLevelCategoryModel data) {
		GloGoCategoriesViewV2 view = new GloGoCategoriesViewV2(this, data);
		return view;
	}
	
	private void getData() {
		showLoadingView();
		GloGoWebHelper.showAllLevelCategory(new IModelResultListener<AllLevelCategoryModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onError(String errInfo) {
				hideLoadingView();
			}
			
			@Override
			public void onFail(String apiName, String msg, String errorCode) {
				hideLoadingView();
				showToast(msg);
			}
			
			@Override
			public void onSuccess(String msg, AllLevelCategoryModel returnModel, List<AllLevelCategoryModel> list, String referer, String loginId) {
				// The loop reads the list argument, not returnModel, and appends without clearing
				// llContent, so each successful call adds a full new set of category views.
				for (AllLevelCategoryModel data:list){
					llContent.addView(createCategoryView(data));
				}
				// The loading view is hidden only after every category view has been added.
				hideLoadingView();
			}
		});
	}
	
	private void initView(){
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.glogo_category_nav_bar);
		llContent = (LinearLayout)findViewById(R.id.ll_content_category_list);
		
		mNavigationBar.setDefaultColorBar();
		mNavigationBar.setTitle("功效分类");
	}
	
	private void setListener(){
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, GloGoCategoryActivity.class);
				finish();
				g.a.b(view, GloGoCategoryActivity.class);
			}
		});
	}
}
