package pelrino.cn.yaoxuexi_new.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaoxuexi_new.fragment.CateLogFragment;
import pelrino.cn.yaoxuexi_new.fragment.ExamFragment;
import pelrino.cn.yaoxuexi_new.fragment.VideoLibraryFragment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.fragment.CpaFragment;

/**
 * 药学习首页的分页：页面列表由首页按分类信息重建（mFragments），之后 notifyDataSetChanged 刷新。
 * 页面按 Fragment 实例区分，列表变化后所有页面重新定位
 */
public class YXXPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> mFragments = new ArrayList<Fragment>();

    public YXXPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof VideoLibraryFragment)
            return "课程";
        if (fragment instanceof CateLogFragment)
            return "目录";
        if (fragment instanceof ExamFragment)
            return "考试";
        if (fragment instanceof CpaFragment)
            return "继续教育";
        return "";
    }
}
