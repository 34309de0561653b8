/*
 * Serves a list of fragments to a ViewPager, taking each page's tab title from a second list at
 * the same index. Both lists are stored as given, and their sizes must match at construction.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.YSBException;

public class CouponPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments = new ArrayList<Fragment>();

    public List<String> tabTitles = new ArrayList<String>();

    public CouponPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabTitles) {
        super(fm);
        this.fragments = fragments;
        this.tabTitles = tabTitles;

        // A mismatch, such as three fragments with two titles, throws YSBException right away
        // instead of failing later in getPageTitle.
        if (fragments.size() != tabTitles.size()) {
            throw new YSBException("page页列表和tab项列表大小不一致");
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
