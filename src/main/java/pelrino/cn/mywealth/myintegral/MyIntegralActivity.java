/*
 * Shows the user's point balances above a two-tab pager of income and expense records, with a link
 * to the credit store. onCreate sets the layout, then initView builds the view holder and pager,
 * and setView wires the navigation bar, flexible layout and pull-to-refresh. onResume reloads the
 * balances. Returning from the store or pulling to refresh calls refresh() on both fragments.
 */
package pelrino.cn.mywealth.myintegral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.mywealth.manager.MyWealthManager;
import pelrino.cn.mywealth.model.UserAccount;
import pelrino.cn.mywealth.myintegral.fragment.ExpendFragment;
import pelrino.cn.mywealth.myintegral.fragment.IncomeFragment;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;

public class MyIntegralActivity extends BaseActivity implements FlexibleFrameLayout.OnTopListener {
	
	public ViewHolder viewHolder;
	
	public FragmentPagerAdapter adapter;
	/**
	 * Titles are looked up by page position, so their order must match the fragments added in
	 * initView: income first, expense second.
	 */
	public final List<String> titles = Arrays.asList("收入", "支出");
	public IncomeFragment incomeFragment;
	public ExpendFragment expendFragment;
	/**
	 * Page selected when the pager is built, where 0 is the income tab.
	 */
	public int index = 0;
	
	/**
	 * Request code for the store screen; onActivityResult refreshes both lists only for this code,
	 * whatever the result code is.
	 */
	public static final int INTEGRAL_STORE_REQUEST_CODE = 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MyIntegralActivity.class.getName());
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because ViewHolder looks its views up in it.
		this.setContentView(R.layout.yaozhanggui_integral);
		this.initView();
		this.setView();
		e.a.b(MyIntegralActivity.class.getName());
	}
	@Override
	public void onResume() {
		e.a.e(MyIntegralActivity.class.getName());
		super.onResume();
		// Runs on every resume, including the return from the store, so the balances are fetched
		// again each time.
		getUserAccount();
		e.a.f(MyIntegralActivity.class.getName());
	}

	private void fixUI(){
		int screenWidth = AppConfig.getScreenWidth();
		// The cast assumes the tab strip's parent is a LinearLayout; any other parent would throw
		// ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.pstTabTitle.getLayoutParams();
		// Scales a 90-unit height from a 640-wide design to the screen: on a 1080-wide screen,
		// 90*1080 = 97200, and dividing by 640 gives 151 after integer division. Multiplying first
		// keeps that precision.
		lp.height = 90 * screenWidth/640;
		viewHolder.pstTabTitle.setLayoutParams(lp);
		viewHolder.pstTabTitle.setTextSize(16);
	}
	
	private void getUserAccount() {
		showLoadingView("正在加载信息",10000);
		MyWealthWebHelper.getUserAccount(new IModelResultListener<UserAccount>() {
			@Override
			public void onSuccess(String method, UserAccount baseModel,
					List<UserAccount> baseModels, String message, String url) {
				hideLoadingView();
				// Copies the three account point fields into their matching TextViews.
				StringUtils.appendTo(new StringBuilder(),baseModel.userintegral,"",viewHolder.integral);
				StringUtils.appendTo(new StringBuilder(),baseModel.usersumpoint,"",viewHolder.sumIntegral);
				StringUtils.appendTo(new StringBuilder(),baseModel.useruseredpoint,"",viewHolder.usedIntegral);
			}

			@Override
			public void onFail(String method, String message, String url) {
				// Failure and error only hide the loading view, and the balance views keep
				// whatever they showed before.
				hideLoadingView();
			}

			@Override
			public void onError(String url) {
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}
		});
	}
	
	private void initView(){
		viewHolder = new ViewHolder(this);
		fixUI();
		List<Fragment> mFragments = new ArrayList<Fragment>();
		incomeFragment = new IncomeFragment();
		expendFragment = new ExpendFragment();
		mFragments.add(incomeFragment);
		mFragments.add(expendFragment);
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public CharSequence getPageTitle(int pos) {
				return titles.get(pos);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return super.instantiateItem(container, position);
			}
			@Override
			public Fragment getItem(int pos) {
				// Returns the instances created above rather than building new ones.
				return mFragments.get(pos);
			}
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes ViewPager treat every page as changed when
				// notifyDataSetChanged is called, so the pages are rebuilt.
				return POSITION_NONE;
			}
		};
		viewHolder.mViewPager.setAdapter(adapter);
		// A limit of 2 covers both pages, so neither fragment is torn down while the other tab is
		// shown.
		viewHolder.mViewPager.setOffscreenPageLimit(2);
		viewHolder.pstTabTitle.setViewPager(viewHolder.mViewPager);
		viewHolder.mViewPager.setCurrentItem(index);
	}
	
	private void setView(){
		viewHolder.navYZGIntegral.setTitle(this.getString(R.string.text_my_integral));
		viewHolder.navYZGIntegral.setDefaultColorBar();
		viewHolder.navYZGIntegral.enableRightTextView(getString(R.string.tv_integral_store), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, MyIntegralActivity.class);
				MyWealthManager.enterCreditStore(MyIntegralActivity.this, INTEGRAL_STORE_REQUEST_CODE);
				g.a.b(v, MyIntegralActivity.class);
			}
		});
		viewHolder.navYZGIntegral.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, MyIntegralActivity.class);
				finish();
				g.a.b(v, MyIntegralActivity.class);
			}
		});
		
		//设置不滑动的视图
		viewHolder.ff_myintergral.setFlexView(viewHolder.flex_view);
		// The flexible layout starts enabled, and onTop later switches it with its top flag.
		viewHolder.ff_myintergral.setFlexible(true);
		viewHolder.ff_myintergral.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener() {
			@Override
			public void onFlexChange(int currentState, int targetState,
					boolean completed, boolean flexible) {
				// Pull-to-refresh is enabled only when the reported flex change has completed; any
				// callback with completed set to false disables it.
				viewHolder.pull_content.setPullEnable(completed?true:false);
			}
		});
		/**设置刷新业务*/
		viewHolder.pull_content.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
			@Override
			public void onRefresh() {
				if (incomeFragment != null) {
					incomeFragment.refresh();
				}
				if (expendFragment != null) {
					expendFragment.refresh();
				}
				// The refresh indicator ends as soon as both refresh() calls return, without
				// waiting for their results.
				viewHolder.pull_content.endRefresh(true);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTEGRAL_STORE_REQUEST_CODE) {
			if (incomeFragment != null) 
				incomeFragment.refresh();
			if (expendFragment != null)
				expendFragment.refresh();
		}
	}
	
	@Override
	public void onTop(boolean top) {
		// Follows the top flag: true enables the flexible layout and false disables it.
		viewHolder.ff_myintergral.setFlexible(top);
	}
	
	/**
	 * Looks up each view once in the constructor. Because it is an inner class, the bare
	 * findViewById calls resolve to the enclosing activity, the same as activity.findViewById.
	 */
	class ViewHolder{
		public YSBNavigationBar navYZGIntegral;
		public TextView integral, sumIntegral, usedIntegral;
		/**指示器&viewpager*/
		public ViewPager mViewPager;
		public PagerSlidingTabStrip pstTabTitle;
		
		/**页面主体*/
		public FlexibleFrameLayout ff_myintergral;
		/**不滑动视图*/
		public LinearLayout flex_view;
		/**刷新控件*/
		public PullToRefreshFrameLayout pull_content;
		
		public ViewHolder(Activity activity){
			navYZGIntegral = (YSBNavigationBar) activity.findViewById(R.id.navYZGIntegral);

			pull_content = (PullToRefreshFrameLayout) findViewById(R.id.pull_content);
			ff_myintergral = (FlexibleFrameLayout) findViewById(R.id.ff_myintergral);
			flex_view = (LinearLayout) findViewById(R.id.flex_view);
			
			integral = (TextView) activity.findViewById(R.id.integral);
			sumIntegral = (TextView) activity.findViewById(R.id.id_user_sum_point);
			usedIntegral = (TextView) activity.findViewById(R.id.id_user_used_point);
			pstTabTitle = (PagerSlidingTabStrip) activity.findViewById(R.id.pst_integral_tabTitle);
			mViewPager = (ViewPager) activity.findViewById(R.id.integral_vPager);
		}
	}
}
