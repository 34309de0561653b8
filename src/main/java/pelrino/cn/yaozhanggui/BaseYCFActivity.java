/*
 * Abstract activity base that fixes the set-up order of its subclasses: onCreate calls six
 * abstract hooks in a fixed sequence, so each hook can rely on the work of the hooks before it.
 */
package pelrino.cn.yaozhanggui;

import android.os.Bundle;

import pelrino.cn.base.BaseActivity;

public abstract class BaseYCFActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Activity 生命周期 划分为 设置界面、获取数据、初始化视图、显示数据、修正UI、请求数据。
		setContentView();
		getIntentData();
		initViews();
		setViews();
		fixUI();
		// refreshPage runs last, once views exist and hold their first data.
		refreshPage();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 设置界面
	 */
	protected abstract void setContentView();
	
	/**获取数据*/
	protected abstract void getIntentData();

	/**
	 * 初始化视图
	 */
	protected abstract void initViews();

	/**
	 * 显示数据
	 */
	protected abstract void setViews();

	
	/**
	 * 修正UI
	 */
	protected abstract void fixUI();
	
	/**
	 * 请求数据
	 */
	protected abstract void refreshPage();

	/**
	 * 设置控件的显示与隐藏
	 */
	protected abstract void setViewsVisibility();
}
