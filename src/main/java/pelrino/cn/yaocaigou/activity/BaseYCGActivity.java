/*
 * Abstract base for purchasing screens that fixes the order in which setup hooks run during
 * onCreate: content view, Intent data, view lookup, view setup, UI adjustment, and finally a data
 * refresh.
 */
package pelrino.cn.yaocaigou.activity;

import android.os.Bundle;

import pelrino.cn.base.BaseActivity;

/***
 * 进货界面基类
 */
public abstract class BaseYCGActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so that view lookups in the subclass find their
        // views. refreshPage runs last so it can rely on views and Intent data being ready.
        // setViewsVisibility must be implemented but is not called from onCreate.
        setContentView();
        getIntentData();
        initViews();
        setViews();
        fixUI();
        refreshPage();
    }

    /**
     * Only delegates to the superclass, which leaves subclasses free to override it.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置ContentView
     * eg:setContentView(R.layout.activity);
     */
    public abstract void setContentView();

    /**
     * 获取intent传递的数据
     */
    public abstract void getIntentData();

    /**
     * 初始化View
     * findByViewId
     */
    public abstract void initViews();

    /**
     * 设置View属性
     * eg： mTxtName.setText("张三");
     */
    public abstract void setViews();

    /**
     * 重设View属性
     * eg： mTitle.setVisibility(View.INVISIBLE);
     */
    public abstract void setViewsVisibility();

    /**
     * 调整界面
     */
    public abstract void fixUI();

    /**
     * 调用接口刷新页面
     */
    public abstract void refreshPage();
}
