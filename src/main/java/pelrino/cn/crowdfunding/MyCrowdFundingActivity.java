/*
 * Shows the user's crowdfunding summary header above three swipeable tabs (going, closing, done),
 * each a MyCrowdFundingBaseFragment. onCreate sets the layout and title, then runs initView, which
 * loads the serialized header model, sizes the header and cursor from the screen width and fills
 * in the totals. It then wires the tab clicks and a broadcast receiver that hides or shows the
 * header, and finally builds the fragments and the ViewPager adapter. Tab clicks and page swipes
 * both pass through setTab, which records currentIndex, and onResume refreshes the fragment at
 * that index. The receiver registered in initListener is unregistered in onDestroy.
 */
package pelrino.cn.crowdfunding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.fragments.MyCrowdFundingBaseFragment;
import pelrino.cn.crowdfunding.model.Model_myCrowdfundingListHead;

public class MyCrowdFundingActivity extends BaseActivity {
	// 头部整体
	public LinearLayout lltop;
	// 继得奖励
	private TextView tvAlreadygetTitle;
	// 利润金额（已经收到）
	private TextView tvProfitReceived;
	// 利润金额（待收）
	private TextView tvProfitToReceive;
	// 药材品种（已认购）
	private TextView tvDrugsBooked;
	// 药材品种（待认购）
	private TextView tvDrugsToBook;
	// 三个选项卡
	private RelativeLayout rlTabGoing;
	private RelativeLayout rlTabClosing;
	private RelativeLayout rlTabDone;
	// 头部标题
	private YSBNavigationBar nav_mycrowdfunding;

	// 状态码
	public static final int INDEX_GOING = 0;
	public static final int INDEX_CLOSING = 1;
	public static final int INDEX_DONE = 2;

	// 选项卡游标图片
	private ImageView ivCursor;
	// 三个选项卡上的文字
	private TextView tvGoing;
	private TextView tvClosing;
	private TextView tvDone;

	// 布局文件变化值
	private int screenWidth;

	// 核心组件
	private ViewPager mViewPager;
	private FragmentPagerAdapter adapter;

	/**
	 * Page the cursor last moved to, used as the start point of the next cursor animation; it
	 * changes only in onPageSelected.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Page last chosen through setTab, 0 at start; onResume refreshes only the fragment at this
	 * index.
	 */
	private int currentIndex;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量

	// 进行中页卡
	private MyCrowdFundingBaseFragment mFragmentGoing;
	// 结算中页卡
	private MyCrowdFundingBaseFragment mFragmentClosing;
	// 已完成页卡
	private MyCrowdFundingBaseFragment mFragmentDone;
	// Fragment集合
	private List<MyCrowdFundingBaseFragment> fragmentList = new ArrayList<MyCrowdFundingBaseFragment>();

	private Model_myCrowdfundingListHead model_myCrowdfundingListHead;

	private int intent_index = 0;// 通知activiy跳转到某一个页面
	private int topMargin;
	private ViewGroup.MarginLayoutParams topLayoutParams;
	/**
	 * 1 while the header lltop is shown and 0 while it is hidden; the receiver checks it, so a
	 * repeated broadcast of the same action does nothing.
	 */
	private int flag_display = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_crowdfunding);
		initHeaderView();
		initView();
		initLoadingView();
		initListener();
		initFragments();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(currentIndex==0){
			mFragmentGoing.refreshData();
		}else if(currentIndex==1){
			mFragmentClosing.refreshData();
		}else if(currentIndex==2){
			mFragmentDone.refreshData();
		}
	}
	private void initFragments() {
		mFragmentGoing = new MyCrowdFundingBaseFragment();
		// The string passed to getInstance matches the position each fragment gets in fragmentList
		// below, which is also its ViewPager page and tab index.
		mFragmentGoing = MyCrowdFundingBaseFragment.getInstance("0");
		mFragmentClosing = new MyCrowdFundingBaseFragment();
		mFragmentClosing = MyCrowdFundingBaseFragment.getInstance("1");
		mFragmentDone = new MyCrowdFundingBaseFragment();
		mFragmentDone = MyCrowdFundingBaseFragment.getInstance("2");

		// 把3个Fragment添加到集合中
		fragmentList.add(mFragmentGoing);
		fragmentList.add(mFragmentClosing);
		fragmentList.add(mFragmentDone);

		// 生成适配器
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			// 3个页面

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		};
		// 适配器和ViewPager相关联——PagerAdapter操作ViewPager
		mViewPager.setOffscreenPageLimit(2);// 缓存视图数量为2个其余销毁重绘
		mViewPager.setAdapter(adapter);

		// 给ViewPager添加事件监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Slides the cursor from the old page's slot to the new one. Each slot is a third of
			// the screen, bmpW + 2 * offset wide, so page p sits p * (bmpW + 2 * offset) past the
			// start set by the image matrix. With bmpW 120 and offset 60, going from page 0 to
			// page 2 slides from 0 to 480 px. currIndex is updated only after the animation is
			// built, because it supplies the start point.
			@Override
			public void onPageSelected(int position) {
				/**
				 * 只有这里会触发动画 相当于给PagerAdapter加一个通知一下动画的进步
				 */
				Animation animation = new TranslateAnimation(offset * 2
						* currIndex + bmpW * currIndex, offset * 2 * position + bmpW
						* position, 0, 0);
				// 显示动画
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(100); // .1秒
				ivCursor.startAnimation(animation);
				// 统一当前页数
				currIndex = position;
				// 保证点击动画
				setTab(mViewPager.getCurrentItem());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Records curr_index for onResume and moves the ViewPager to it. On a tab click this fires
	 * onPageSelected, which calls setTab again with the same index. ViewPager ignores a move to
	 * the page it already shows, so the cycle ends there. An index outside 0 to 2 only updates
	 * currentIndex.
	 */
	private void setTab(int curr_index) {
		this.currentIndex = curr_index;
		switch (curr_index) {
		case 0:
			mViewPager.setCurrentItem(0);
			// ViewPager已经跳转动画完成，无需再来一个

			break;
		case 1:
			mViewPager.setCurrentItem(1);

			break;
		case 2:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	private void initListener() {
		rlTabGoing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(0);
			}
		});
		rlTabClosing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(1);
			}
		});
		rlTabDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(2);
			}
		});

		// 根据广播显示或隐藏头部
		receiver = new BroadcastReceiver() {
			// Acts on the "action" extra: "hidden" hides the header only while it is shown, and
			// "display" shows it only while it is hidden; any other value is ignored. The extra
			// must be present, since equals is called on it directly.
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}

				if (intent.getStringExtra("action").equals("hidden")
						&& flag_display == 1) {
					// 隐藏
					lltop.setVisibility(View.GONE);
					flag_display = 0;
				} else if (intent.getStringExtra("action").equals("display")
						&& flag_display == 0) {
					// 显示
					lltop.setVisibility(View.VISIBLE);
					flag_display = 1;
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_CROWDFUNDING_DISPLAY_HIDDEN");
		// The receiver stays registered for the whole life of the activity; onDestroy unregisters
		// it, so initListener must run exactly once per onCreate.
		this.registerReceiver(receiver, filter);
	}

	private void initView() {
		// Runs first so the header model is loaded before the header views are filled at the end
		// of this method.
		getDataFromParent();
		// 头部整体
		lltop = (LinearLayout) findViewById(R.id.ll_top);
		// 继得奖励
		tvAlreadygetTitle = (TextView) findViewById(R.id.tv_alreadyget_title);
		// 利润金额（已经收到）
		tvProfitReceived = (TextView) findViewById(R.id.tv_crowfunding_profit_received);
		// 利润金额（待收）
		tvProfitToReceive = (TextView) findViewById(R.id.tv_crowfunding_profit_to_receive);
		// 药材品种（已认购）
		tvDrugsBooked = (TextView) findViewById(R.id.tv_crowfunding_drugs_booked);
		// 药材品种（待认购）
		tvDrugsToBook = (TextView) findViewById(R.id.tv_crowfunding_drugs_to_book);
		// 三个选项卡
		rlTabGoing = (RelativeLayout) findViewById(R.id.rl_tab_going);
		rlTabClosing = (RelativeLayout) findViewById(R.id.rl_tab_closing);
		rlTabDone = (RelativeLayout) findViewById(R.id.rl_tab_done);
		// 三个选项卡上的文字
		tvGoing = (TextView) findViewById(R.id.tv_going);
		tvClosing = (TextView) findViewById(R.id.tv_closing);
		tvDone = (TextView) findViewById(R.id.tv_done);
		// 三个选项卡中的动画图片
		ivCursor = (ImageView) findViewById(R.id.cursor);
		// ViewPager中的内容
		mViewPager = (ViewPager) findViewById(R.id.crowdfunding_vPager);

		screenWidth = pelrino.cn.config.AppConfig.getScreenWidth();
		// Decodes the cursor drawable only to read its pixel width.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.topbar_select1).getWidth();// 获取图片宽度
		// Centres the cursor in the first third of the screen: with screenWidth 720 and bmpW 120,
		// offset = (240 - 120) / 2 = 60.
		offset = (screenWidth / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivCursor.setImageMatrix(matrix);// 设置动画初始位置

		// 按屏幕宽度设置头部高度和上下边距
		LinearLayout.LayoutParams tmp = (LinearLayout.LayoutParams) lltop
				.getLayoutParams();
		// Scales the header against a 640 px wide design. At 720 px, height = 720 * 210 / 640 =
		// 236 and each vertical margin = 720 * 20 / 640 = 22, both truncated by integer division.
		tmp.height = (int) (screenWidth * 210 / 640);
		tmp.setMargins(0, (screenWidth * 20) / 640, 0, (screenWidth * 20) / 640);
		topMargin = (int) tmp.topMargin;
		lltop.setLayoutParams(tmp);
		// 获得头部的MarginLayoutParams
		topLayoutParams = (ViewGroup.MarginLayoutParams) lltop.getLayoutParams();

		// Without a header model the method stops after sizing, so the labels and tab titles keep
		// whatever text the layout gives them.
		if (model_myCrowdfundingListHead == null) {
			return;
		}
		tvAlreadygetTitle.setText(model_myCrowdfundingListHead.alreadyget_title);
		tvProfitReceived.setText(AppConfig.decimalFormat
				.format(model_myCrowdfundingListHead.alreadyget));
		// Html.fromHtml lets only the amount carry the #fd5c02 font color, between its title and
		// the 元 unit.
		tvProfitToReceive
				.setText(Html
						.fromHtml(model_myCrowdfundingListHead.wait2get_title
								+ "  <font color=\"#fd5c02\">"
								+ AppConfig.decimalFormat
										.format(model_myCrowdfundingListHead.wait2get)
								+ "" + "</font> 元"));
		// Appending "" turns the value into a String, so setText takes it as text and not, for an
		// int, as a string resource id.
		tvDrugsBooked.setText(model_myCrowdfundingListHead.buysuccess + "");
		tvDrugsToBook
				.setText(Html.fromHtml("预订中 <font color=\"#fd5c02\">"
						+ model_myCrowdfundingListHead.reserving + "</font> 笔"));
		// Each tab label shows the number of entries in that state, taken from the header model.
		tvGoing.setText("进行中（" + model_myCrowdfundingListHead.being + "）");
		tvClosing.setText("结算中（" + model_myCrowdfundingListHead.settlement + "）");
		tvDone.setText("已完成（" + model_myCrowdfundingListHead.completed + "）");
	}

	private void getDataFromParent() {
		try {
			// A failed cast is caught and leaves the model null, and initView then skips the text
			// fill.
			model_myCrowdfundingListHead = (Model_myCrowdfundingListHead) getIntent()
					.getSerializableExtra("model_myCrowdfundingListHead");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHeaderView() {
		nav_mycrowdfunding = (YSBNavigationBar) findViewById(R.id.nav_mycrowdfunding);
		nav_mycrowdfunding.setTitle(this.getResources().getString(
				R.string.my_crowdfunding_title));
	}

	public void initLoadingView() {
	}

	private BroadcastReceiver receiver;

	/**
	 * Matches the registerReceiver call made in initListener during onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
