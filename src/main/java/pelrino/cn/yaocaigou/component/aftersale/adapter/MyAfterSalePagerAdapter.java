package pelrino.cn.yaocaigou.component.aftersale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.aftersale.Fragment.MyAfterSaleFragment;

/**
 * 我的售后页的分页: 每页一个售后列表, 标题作为页签文字.
 */
public class MyAfterSalePagerAdapter extends FragmentPagerAdapter {

    public List<String> titles = new ArrayList<>();
    public List<MyAfterSaleFragment> fragments = new ArrayList<>();

    public MyAfterSalePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(String title, MyAfterSaleFragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
