package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 优惠券弹层的分页: 每页一个视图, titles与页一一对应作页签文字.
 */
public class MyPagerAdapter extends PagerAdapter {

    public List<View> mListViews;
    public List<String> titles;

    public MyPagerAdapter(List<View> mListViews, List<String> titles) {
        this.mListViews = mListViews;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
