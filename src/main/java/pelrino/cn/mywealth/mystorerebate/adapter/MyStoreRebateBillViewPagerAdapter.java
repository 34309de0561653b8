/*
 * Supplies the pages of the rebate-bill ViewPager, one bill-list fragment per tab entry in mList.
 * getItem maps each tab's type code to a fragment subclass and hands it the current provider id
 * and the shared FlexibleFrameLayout. For that reason, setProviderId and setFlexibleFrameLayout
 * have to be called before the pager first builds its pages. getItemPosition reloads existing
 * fragments instead of replacing them, and titles come straight from the tab list.
 */
package pelrino.cn.mywealth.mystorerebate.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltetor.baseview.widget.FlexibleFrameLayout;

import java.util.List;

import pelrino.cn.mywealth.mystorerebate.fragment.AllStoreRebateBillFragment;
import pelrino.cn.mywealth.mystorerebate.fragment.BaseStoreRebateBillFragment;
import pelrino.cn.mywealth.mystorerebate.fragment.ConsumeStoreRebateBillFragment;
import pelrino.cn.mywealth.mystorerebate.fragment.IncomeStoreRebateBillFragment;
import pelrino.cn.mywealth.mystorerebate.model.StoreRebateTabType;

public class MyStoreRebateBillViewPagerAdapter extends FragmentStatePagerAdapter {

    //当前门店的id
    public int mProviderId;
    public List<StoreRebateTabType> mList;
    /**
     * Shared outer layout; each fragment toggles its flexibility as its list reaches or leaves the
     * top.
     */
    public FlexibleFrameLayout mFlexibleFrameLayout;

    public MyStoreRebateBillViewPagerAdapter(FragmentManager fm, @NonNull List<StoreRebateTabType> list) {
        super(fm);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields an empty pager.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Codes 1001, 1002 and 1003 map to the all, consume and income fragment classes;
        // newInstance puts the provider id into the fragment's arguments.
        switch (mList.get(position).getType()) {
            case 1001:
                fragment = BaseStoreRebateBillFragment.newInstance(mProviderId, AllStoreRebateBillFragment.class);
                break;
            case 1002:
                fragment = BaseStoreRebateBillFragment.newInstance(mProviderId, ConsumeStoreRebateBillFragment.class);
                break;
            case 1003:
                fragment = BaseStoreRebateBillFragment.newInstance(mProviderId, IncomeStoreRebateBillFragment.class);
        }
        // The cast holds because every branch creates a BaseStoreRebateBillFragment subclass; null
        // comes from an unmatched type or a failed reflective creation.
        if (fragment != null)
            ((BaseStoreRebateBillFragment) fragment).setFlexibleFrameLayout(mFlexibleFrameLayout);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // On notifyDataSetChanged, FragmentStatePagerAdapter asks this method about each live
        // page. Returning POSITION_UNCHANGED keeps the fragment, while update() reloads its data
        // in place.
        if (object instanceof BaseStoreRebateBillFragment) {
            ((BaseStoreRebateBillFragment) object).update();
        }
        return POSITION_UNCHANGED;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getTitleName();
    }

    public void setProviderId(int providerId) {
        mProviderId = providerId;
    }

    public void setFlexibleFrameLayout(FlexibleFrameLayout flexibleFrameLayout) {
        mFlexibleFrameLayout = flexibleFrameLayout;
    }
}
