/*
 * Serves pager fragments by position from a list handed in at construction. A null list acts as an
 * empty pager with zero pages, and getItem then returns null.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BusinessStoreV2PagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragmentList;

    public BusinessStoreV2PagerAdapter(FragmentManager fm,List<Fragment> list) {
        super(fm);
        fragmentList=list;
    }


    @Override
    public Fragment getItem(int position) {
        return fragmentList!=null?fragmentList.get(position):null;
    }

    @Override
    public int getCount() {
        return fragmentList!=null?fragmentList.size():0;
    }
}
