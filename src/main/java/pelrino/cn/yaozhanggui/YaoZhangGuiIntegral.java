/*
 * Points screen with a header of current, total and used points above a two-tab pager of income
 * and expense lists. onCreate builds the view holder, sizes the tab strip, creates both fragments
 * and the adapter, and then sets up the navigation bar. Each onResume reloads the account behind a
 * loading view, which is hidden on success, failure and error alike.
 */
package pelrino.cn.yaozhanggui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.PagerSlidingTabStrip;
import pelrino.cn.yaozhanggui.fragment.ExpendFragment;
import pelrino.cn.yaozhanggui.fragment.IncomeFragment;
import pelrino.cn.yaozhanggui.manager.YZGManager;
import pelrino.cn.yaozhanggui.model.UserAccount;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

/**
 * 药掌柜积分
 *
 */
public class YaoZhangGuiIntegral extends BaseActivity {
	ViewHolder viewHolder;
	/**
	 * Titles are indexed by page position while the page count comes from mFragments, so both
	 * lists must keep the same length and order.
	 */
	private final List<String> titles = Arrays.asList("收入","支出");
	/**
	 * Page shown first; 0 opens the income tab.
	 */
	private int index = 0;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	public FragmentPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_integral);

		initView();
		setView();
	}
	
	private void initView(){

		viewHolder = new ViewHolder(this);
		// fixUI reads viewHolder, so it has to follow the holder's creation.
		fixUI();
		mFragments.add(new IncomeFragment());
		mFragments.add(new ExpendFragment());

		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes the ViewPager treat every page as gone on
				// notifyDataSetChanged and instantiate it again.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return super.instantiateItem(container, position);
			}

		};

		// With only two pages, the offscreen limit of 2 set below keeps both fragments alive after
		// they are first created.
		viewHolder.mViewPager.setAdapter(adapter);
		/* 预加载一屏 */
		viewHolder.mViewPager.setOffscreenPageLimit(2);
		viewHolder.pstTabTitle.setViewPager(viewHolder.mViewPager);
		viewHolder.mViewPager.setCurrentItem(index);

	}

	private void fixUI() {
		// 设置tabTitle的高度和font size
		int width = AppConfig.getScreenWidth();
		LinearLayout.LayoutParams lpForCategory = (LinearLayout.LayoutParams)viewHolder.pstTabTitle.getLayoutParams();
		// The strip height scales with screen width at 90/640; a 720-pixel screen gives 101 pixels
		// if the width is an integer.
		lpForCategory.height = width*90/640;
		viewHolder.pstTabTitle.setLayoutParams(lpForCategory);
		viewHolder.pstTabTitle.setTextSize(16);	
	}

	private void setView(){	
		// The right text opens the points shop and the left button closes this screen.
		viewHolder.navYZGIntegral.setTitle("我的积分");
		viewHolder.navYZGIntegral.enableRightTextView("积分商城", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				YZGManager.enterShopActivity(YaoZhangGuiIntegral.this);
			}
		});
		viewHolder.navYZGIntegral.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				YaoZhangGuiIntegral.this.finish();
			}
		});
	}
	
	private void getUserAccount(){
		// The loading view goes up before the request, and each of the three callbacks below hides
		// it.
		showLoadingView("正在加载信息", 10000);
		YzgWebHelper.getUserAccount(new IModelResultListener<UserAccount>() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String method, UserAccount userAccount, List<UserAccount> setModels, String bstatus,
					String bmessage) {
				
				hideLoadingView();
				
				// The three values are appended to an empty string to turn them into text; on
				// failure they keep their previous text.
				viewHolder.integral.setText(userAccount.userintegral+"");
				viewHolder.sumIntegral.setText(userAccount.usersumpoint+"");
				viewHolder.usedIntegral.setText(userAccount.useruseredpoint+"");
			}
			
			@Override
			public void onFail(String method, String bstatus, String bmessage) {
				hideLoadingView();
			}
			
			@Override
			public void onError(String error) {
				hideLoadingView();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getUserAccount();
	}
	/**
	 * Holds the screen's views, looked up once from the activity after setContentView.
	 */
	class ViewHolder{
		YSBNavigationBar navYZGIntegral;
		PagerSlidingTabStrip pstTabTitle;
		ViewPager mViewPager;
		TextView integral;
		TextView sumIntegral;
		TextView usedIntegral;
		ViewHolder(Activity activity){
			navYZGIntegral = (YSBNavigationBar) activity.findViewById(R.id.navYZGIntegral);
			integral = (TextView) activity.findViewById(R.id.integral);
			sumIntegral = (TextView) activity.findViewById(R.id.id_user_sum_point);
			usedIntegral = (TextView) activity.findViewById(R.id.id_user_used_point);
			pstTabTitle = (PagerSlidingTabStrip) activity.findViewById(R.id.pst_integral_tabTitle);
			mViewPager = (ViewPager) activity.findViewById(R.id.integral_vPager);
		}
	}
}
