/*
 * Shows a two-tab pager of bank card lists, one BankCardListFragment per tab, created with index 0
 * or 1, with tab captions taken from the titles list. onCreate inflates the layout and binds the
 * pager, adapter and tab strip. It then sets the navigation title and attaches a back handler that
 * finishes the activity.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.fragments.BankCardListFragment;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class BankCardTrasferLimitationActivity extends TITActivity {

    public LimitFragmentPagerAdapter mDailyFragmentPagerAdapter;
    public ViewPager mViewPager;
    public PagerSlidingTabStrip tabTitle;
    public NavigationBar navigationBar;

    /**
     * Both the page count and the tab captions come from this list; getItem builds fragments for
     * positions 0 and 1, matching the two entries added in the constructor.
     */
    public List<String> titles = new ArrayList<String>();

    /**
     * Runs before onCreate, so the adapter created in initViews already reports two pages.
     */
    public BankCardTrasferLimitationActivity() {
        titles.add("储蓄卡");
        titles.add("信用卡");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_trasfer_limitation);
        // initViews must run first: setDatas and setLisener both dereference navigationBar, which
        // is assigned there, and would throw otherwise.
        initViews();
        setDatas();
        setLisener();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.quickpay_banklist_nav);
        tabTitle = (PagerSlidingTabStrip) findViewById(R.id.tabTitle);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mDailyFragmentPagerAdapter = new LimitFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mDailyFragmentPagerAdapter);
        tabTitle.setViewPager(mViewPager);
        // With only two pages, a limit of 4 keeps both fragments attached while the user swipes
        // between tabs.
        mViewPager.setOffscreenPageLimit(4);
        tabTitle.setTextSize(14);
        tabTitle.setTextColorResource(R.color._2f3132);
    }

    private void setDatas() {
        navigationBar.setTitle("银行卡限额");

    }

    private void setLisener() {
        navigationBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BankCardTrasferLimitationActivity.class);
                finish();
                g.a.b(v, BankCardTrasferLimitationActivity.class);
            }
        });

    }

    /**
     * Filled in lazily by the adapter and reused on every later getItem call for the same
     * position.
     */
    public BankCardListFragment bankCardListFragment_debit;
    public BankCardListFragment bankCardListFragment_credit;

    private class LimitFragmentPagerAdapter extends
            FragmentStatePagerAdapter {

        public LimitFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            switch (position) {
                case 0: {
                    // Created on the first request and cached in the activity field, so asking for
                    // position 0 twice returns the same fragment instance.
                    if (bankCardListFragment_debit == null) {
                        bankCardListFragment_debit = BankCardListFragment.getInstance(0);
                    }
                    result = bankCardListFragment_debit;
                    break;
                }
                case 1: {
                    if (bankCardListFragment_credit == null) {
                        bankCardListFragment_credit = BankCardListFragment.getInstance(1);
                    }
                    result = bankCardListFragment_credit;
                    break;
                }
                // Any position other than 0 or 1 yields null.
                default:
                    result = null;
            }
            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes straight into titles, so 0 gives the first entry and anything
            // past the list's end throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

    }
}
