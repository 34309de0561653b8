/*
 * Template base for after-sale screens: after the superclass setup, onCreate calls the five
 * abstract hooks in a fixed order, namely layout, intent data, view lookup, view setup and finally
 * a data refresh.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.os.Bundle;

import pelrino.cn.base.BaseActivity;

public abstract class BaseAfterSaleActivity extends BaseActivity {
    public abstract void setContentView();
    public abstract void getIntentData();
    public abstract void initViews();
    public abstract void setViews();
    public abstract void refreshPage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        getIntentData();
        initViews();
        setViews();
        refreshPage();
    }
}
