/*
 * Tabbed list of the user's after-sale records. Three MyAfterSaleFragment pages, each set to one
 * MyaftersaleTab state, are added to a pager adapter in the order refund, processing, finished and
 * linked to a tab strip. Returning from another screen with RESULT_OK reloads the processing page,
 * and refreshData reloads all three.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.aftersale.Fragment.MyAfterSaleFragment;
import pelrino.cn.yaocaigou.component.aftersale.adapter.MyAfterSalePagerAdapter;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleTab;

public class MyAfterSaleActivity extends BaseActivity {
    public YSBNavigationBar nav_myaftersale;
    public PagerSlidingTabStrip pts_myaftersale;
    public ViewPager vp_myaftersale;
    public MyAfterSalePagerAdapter pagerAdapter;
    public MyAfterSaleFragment refundFragment = null;
    public MyAfterSaleFragment processFragment = null;
    public MyAfterSaleFragment finishFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MyAfterSaleActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ycg_myaftersale_activity);
        initView();
        setView();
        e.a.b(MyAfterSaleActivity.class.getName());
    }

    private void initView() {
        nav_myaftersale = (YSBNavigationBar) findViewById(R.id.nav_myaftersale);
        pts_myaftersale = (PagerSlidingTabStrip) findViewById(R.id.pts_myaftersale);
        vp_myaftersale = (ViewPager) findViewById(R.id.vp_myaftersale);
        //初始化adapter
        pagerAdapter = new MyAfterSalePagerAdapter(getSupportFragmentManager());
        //退款中
        refundFragment = new MyAfterSaleFragment();
        refundFragment.setMyAfterSaleState(MyaftersaleTab.REFUND);
        // Tab titles come from addFragment, so the add order here is also the tab and page order.
        pagerAdapter.addFragment("退款中", refundFragment);
        //售后中
        processFragment = new MyAfterSaleFragment();
        processFragment.setMyAfterSaleState(MyaftersaleTab.PROCESSING);
        pagerAdapter.addFragment("售后中", processFragment);
        //已完成
        finishFragment = new MyAfterSaleFragment();
        finishFragment.setMyAfterSaleState(MyaftersaleTab.FINISH);
        pagerAdapter.addFragment("已完成", finishFragment);
        // A limit of 3 covers both other pages of the three, so none is destroyed while swiping
        // and each keeps its loaded list.
        vp_myaftersale.setOffscreenPageLimit(3);
        vp_myaftersale.setAdapter(pagerAdapter);
        //设置样式
        pts_myaftersale.setTextSize(16);
        pts_myaftersale.setTextColor(getResources().getColor(R.color.gray6));
        pts_myaftersale.setViewPager(vp_myaftersale);
    }

    private void setView(){
        nav_myaftersale.setTitle("退款/售后");
        nav_myaftersale.setDefaultColorBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK refreshes position 1, whatever the requestCode, and position 1 is the
        // processing page by add order; the count check avoids indexing an empty adapter.
        if (resultCode == RESULT_OK && pagerAdapter.getCount() != 0) {
            MyAfterSaleFragment fragment = (MyAfterSaleFragment) pagerAdapter.getItem(1);
            fragment.reFresh();
        }
    }

    public void refreshData() {
        // The null checks cover calls made before initView has created the fragments.
        if(refundFragment != null) {
            refundFragment.reFresh();
        }
        if(processFragment != null) {
            processFragment.reFresh();
        }
        if(finishFragment != null) {
            finishFragment.reFresh();
        }
    }
}
