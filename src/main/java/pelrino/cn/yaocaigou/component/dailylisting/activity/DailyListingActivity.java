/*
 * Screen with a tab strip over a ViewPager whose pages are titled from the daily_listing_title
 * string array. onCreate must run init before set, because set uses the navigation bar that init
 * looks up. The inner pager adapter takes its page count and tab titles from titles. It hands back
 * one fragment per position, kept in the activity's fields and created on first request.
 */
package pelrino.cn.yaocaigou.component.dailylisting.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.dailylisting.fragment.HotSaleFragment;
import pelrino.cn.yaocaigou.component.dailylisting.fragment.NEWSFragment;
import pelrino.cn.yaocaigou.component.dailylisting.fragment.NewListingFragment;
import pelrino.cn.yaocaigou.component.dailylisting.fragment.NewStoreFragment;

/**
 * 每日上新
 */
public class DailyListingActivity extends BaseActivity {
    /**
     * Created by the adapter's getItem on first request for its position and returned again on
     * later requests.
     */
    public HotSaleFragment hotSaleFragment;
    public NewListingFragment newListingFragment;
    public NewStoreFragment newStoreFragment;
    public NEWSFragment newsFragment;
    public DailyFragmentPagerAdapter mDailyFragmentPagerAdapter;
    
    public PagerSlidingTabStrip tabTitle;
    public ViewPager mViewPager;
    public YSBNavigationBar navigation_bar;
    
    /**
     * Drives both getCount and getPageTitle, so its length is the number of pages and tabs.
     */
    public List<String> titles;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(DailyListingActivity.class.getName());
        super.onCreate(savedInstanceState);
        init();
        set();
        e.a.b(DailyListingActivity.class.getName());
    }

    private void init() {
        setContentView(R.layout.yaocaigou_daily_listing_activity);
        tabTitle = (PagerSlidingTabStrip) findViewById(R.id.tabTitle);
        navigation_bar = (YSBNavigationBar) findViewById(R.id.navigation_bar);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        
        titles = Arrays.asList(getResources().getStringArray(R.array.daily_listing_title));
        mDailyFragmentPagerAdapter = new DailyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mDailyFragmentPagerAdapter);
        tabTitle.setViewPager(mViewPager);
        // An offscreen limit of 4 keeps up to four pages on each side of the current one alive,
        // which covers every page when there are four.
        mViewPager.setOffscreenPageLimit(4);
        tabTitle.setTextSize(18);
        tabTitle.setTextColorResource(R.color.text_t1);
        // Page selection only triggers the two class-level calls; scroll callbacks are left empty.
        tabTitle.setOnPageSelectedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                g.a.d(DailyListingActivity.class);
                g.a.e(DailyListingActivity.class);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void set() {
        navigation_bar.setTitle(getString(R.string.title_update_everyday));
        navigation_bar.setDefaultColorBar();
    }




    private class DailyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public DailyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to the four fragment types and any other position returns null,
            // so only the first four titles get a fragment.
            switch (position) {
                case 0:
                    if (hotSaleFragment == null) {
                        hotSaleFragment = new HotSaleFragment();
                    }
                    return hotSaleFragment;

                case 1:
                    if(newListingFragment == null){
                        newListingFragment = new NewListingFragment();
                    }

                    return newListingFragment;

                case 2:
                    if(newStoreFragment == null){
                       newStoreFragment = new NewStoreFragment();
                    }
                    return newStoreFragment;

                case 3:
                    if(newsFragment == null){
                        newsFragment = new NEWSFragment();
                    }
                    return newsFragment;

            }
            return null;
        }
        

    }
}
