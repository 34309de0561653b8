/*
 * A base activity that fixes the startup order for funding screens. onCreate runs setContentView,
 * initViews, setViews, fixUI and then initLoadingView. The abstract methods are package-private,
 * so only subclasses in this package can implement them.
 */
package pelrino.cn.crowdfunding;

import android.os.Bundle;

import pelrino.cn.base.BaseActivity;

public abstract class BaseFundingActivity extends BaseActivity {
	
	abstract void initViews();
	abstract void setViews();
	abstract void setContentView();
	abstract void initLoadingView();
	abstract void fixUI();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run first so that initViews can find views in the layout.
		setContentView();
		
		initViews();
		setViews();
		fixUI();
		
		initLoadingView();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
}
