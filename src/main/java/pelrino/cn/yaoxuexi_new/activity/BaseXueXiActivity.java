/*
 * Makes onCreate call six abstract steps in a fixed order: content view, intent data, view lookup,
 * view setup, UI adjustment, then page refresh. Each subclass fills in these steps and must not
 * depend on them running in another order.
 */
package pelrino.cn.yaoxuexi_new.activity;

import android.os.Bundle;

import pelrino.cn.base.BaseActivity;

/**
 * onCreate 中依次调用各页面初始化步骤
 *
 */
public abstract class BaseXueXiActivity extends BaseActivity
{
	public abstract void setContentView();
	
	public abstract void getIntentData();
	
	public abstract void initViews();
	
	public abstract void setViews();
	
	public abstract void fixUI();
	
	public abstract void refreshPage();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The superclass onCreate runs first, so the BaseActivity setup is done before any
		// subclass step.
		super.onCreate(savedInstanceState);
		setContentView();
		getIntentData();
		initViews();
		setViews();
		fixUI();
		refreshPage();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
