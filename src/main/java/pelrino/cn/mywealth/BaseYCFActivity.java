/*
 * Base activity that fixes the order of page setup in onCreate. Subclasses fill in each abstract
 * step.
 */
package pelrino.cn.mywealth;

import android.os.Bundle;

import pelrino.cn.base.BaseActivity;

public abstract class BaseYCFActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in this order: layout, intent data, view lookup, view setup, UI
        // adjustment, then refresh. Later steps may rely on the views and data from earlier ones.
        setContentView();
        getIntentData();
        initViews();
        setViews();
        fixUI();
        refreshPage();
    }

    public abstract void setContentView();

    public abstract  void getIntentData();

    public abstract void initViews();

    public abstract void setViews();

    public abstract void refreshPage();

    /**
     * onCreate does not call this step, so subclasses must invoke it themselves.
     */
    public abstract void setViewsVisibility();

    public abstract void fixUI();


    @Override
    public void onResume() {
        super.onResume();
    }
}
