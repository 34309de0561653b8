/*
 * Shows the pharmacy's orders in three swipeable tabs (to pay, in progress, done), with a cursor
 * image that slides under the selected tab. The first onResume decides whether the device is
 * within 2000 distance units of the store, using GeoUtils.getDistance. It then deletes cached
 * unconfirmed orders older than two hours and, depending on isInStore and deleteCount, either
 * shows a notice or builds the views at once. The views (initView, InitImageView, switchTargetTab)
 * are built only after a notice is dismissed or when no notice is needed. Once mViewPager exists,
 * later onResume calls return early. Fragments push tab titles back through pagerTitleRefresh.
 */
package pelrino.cn.home.mainv2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelrino.cn.IM.model.RecordDetailMessage;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.DBSaver.DBSaverBase;
import pelrino.cn.home.fragmentsv2.BeGoingFragment;
import pelrino.cn.home.fragmentsv2.DoneFragment;
import pelrino.cn.home.fragmentsv2.ToPayFragment;
import pelrino.cn.home.main.GeoUtils;

/**
 * 订单管理。cursor动画。
 */
@Instrumented
public class ActivityOrderHistory extends BaseActivity implements GetDataListener{
	public static final String TAG = "ActivityOrderHistory";

	public LinearLayout mTabTopay, mTabDone, mTabGoing;
	public TextView mTvToPay, mTvDone, mTvGoing;

	/**
	 * Tab indices double as ViewPager positions, so they must match the order in which initDatas
	 * adds the fragments.
	 */
	public static final int TABINDEX_TOPAY = 0;
	public static final int TABINDEX_GOING = 1;
	public static final int TABINDEX_DONE = 2;
	public static final int TABINDEX_QUOTE = 3;
	/**
	 * Intent extra key read by switchTargetTab to choose the starting page.
	 */
	public static final String TABTINDEX_TARGET = "targetIndex";
	public ViewPager mViewPager;
	public FragmentPagerAdapter mAdapter;
	public List<Fragment> mFragments;
	public Fragment mTab01, mTab02, mTab03;//三个Fragment

	public ImageView cursor;
	/**
	 * Set in InitImageView and read in onPageSelected to compute how far the cursor slides.
	 */
	public int bmpW;//cursor小图标 宽度
	public int offset = 0;// cursor动画距离
	/**
	 * Page the cursor currently sits under; onPageSelected reads it as the old position before
	 * overwriting it.
	 */
	public int currIndex = 0;//当前页面

	public ImageButton ibtnHeaderBack;

	public Intent mIntent;

	//药店经纬度
	public double drugStore_lat, drugStore_lon ;
	public static final int TOPAY_CONSTANT=10;//表示待报价
	public LocationManager locationManager;
	/**
	 * Keeps its previous value when no usable location is available, so the check only runs when
	 * both coordinates are non-zero.
	 */
	public int isInStore = 1;//是否在门店范围里，1：在，0：不在
	/**
	 * Reset on every deleteOvertimeOrder run and read later by the out-of-range dialog's button
	 * callback.
	 */
	public int deleteCount;//被自动删除的订单个数

	/**
	 * 获取父Activity 跳转过来的intent
	 */
	private void getDataFromParentActivity() {
		mIntent = getIntent();
		// Store coordinates come from the intent here; onResume uses the logged-in user's store
		// coordinates instead.
		if (mIntent.hasExtra("STORE_LAT")) {
			/** 判断有没有网络，有网络则在请求数据时再判断用户位置 **/
			if (CheckNetworkState.hasNetWork(this) || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				drugStore_lat = mIntent.getDoubleExtra("STORE_LAT", 0);
				drugStore_lon = mIntent.getDoubleExtra("STORE_LON", 0);
				double[] location = ((YaoShiBangApplication) TITApplication.mInstance).getLocation();
				// Coordinates are truncated to int, so any value between -1 and 1 counts as "no
				// fix" and skips the range check and order cleanup.
				if ((int)location[0] == 0 || (int)location[1] == 0) {
					return ;
				}
				
				// Location is stored as {lat, lon}, so it is passed to getDistance longitude-first
				// to match the store arguments.
				double distance = GeoUtils.getDistance(location[1], location[0], drugStore_lon, drugStore_lat);
				if (distance < 2000) { // 在门店范围内
					isInStore = 1;
				} else { // 不在
					isInStore = 0;
				}
				deleteOvertimeOrder();
			} else {
				showDialog("无法获取您的位置，请开启定位或者检查您的手机信号，以免影响您接受订单");
			}
		} else {
			// Without store coordinates, the range check is skipped and isInStore keeps its
			// current value.
			deleteOvertimeOrder();
			switchTargetTab();
		}

	}
	
	/**
	 * 设置定位目标标签
	 */
	private void switchTargetTab() {
		Bundle extras = mIntent.getExtras();
		if(extras==null){
			return;
		}
		try{
			int targetTab;
			// Bundle.getInt returns 0 when the key is absent, so a missing target opens the to-pay
			// tab.
			targetTab = extras.getInt(TABTINDEX_TARGET);
			mViewPager.setCurrentItem(targetTab);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(ActivityOrderHistory.class.getName());
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_order_history);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);//定位
		Log.e(TAG, "onCreate");

		initLoadingView();
		// Views are not built here; onResume builds them after the location and cleanup steps.
		mIntent=getIntent();

		e.a.b(ActivityOrderHistory.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(ActivityOrderHistory.class.getName());
		Log.e(TAG, "onPause");
		super.onPause();
		e.a.h(ActivityOrderHistory.class.getName());
	}

	@Override
    public void onResume() {
		e.a.e(ActivityOrderHistory.class.getName());
		Log.e(TAG, "onResume");
		super.onResume();
		// A non-null pager means the views were already built, so returning from a background
		// pause does not rerun the range check or cleanup.
		if(mViewPager != null){
			e.a.f(ActivityOrderHistory.class.getName());
			return;
		}
		// 判断有没有网络，有网络则在请求数据时再判断用户位置
		if (!CheckNetworkState.hasNetWork(this)) {
			showDialog("无法获取您的位置，请开启定位或者检查您的手机信号，以免影响您接受订单");
		} else {
			double[] location = ((YaoShiBangApplication) TITApplication.mInstance).getLocation();
			if ((int)location[0] != 0 && (int)location[1] != 0) {
				// Store position comes from the user profile and is compared with the device fix;
				// for example, a distance of 2500 sets isInStore to 0.
				drugStore_lat = YSBUserManager.getUserInfo().storelat;
				drugStore_lon = YSBUserManager.getUserInfo().storelon;

				double distance = GeoUtils.getDistance(location[1], location[0], drugStore_lon, drugStore_lat);
				if (distance < 2000) { // 在门店范围内
					isInStore = 1;
				} else { // 不在
					isInStore = 0;
				}
			}
		}
		// Runs even without network, after the no-location dialog, so the views still get built.
		deleteOvertimeOrder();
		
		e.a.f(ActivityOrderHistory.class.getName());
	}

	private void InitImageView() {
		//初始化位移动画图标(cursor、底部横线)
		cursor = (ImageView) findViewById(R.id.cursor);
		//用于计算图标位移
		bmpW = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.topbar_select).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For example, a 1080-pixel screen and a 120-pixel cursor give (360 - 120) / 2 = 120,
		// centring the cursor under the first tab.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置初始位置
	}

	/**
	 * 删除超时订单
	 */
	private void deleteOvertimeOrder() {
		// Zeroed so each run counts only the orders it deletes itself.
		deleteCount=0 ;
		DBPicker picker = new DBPicker();
		DBSaverBase saver = new DBSaver();
		//订单时间超过两小时的未确认的订单。
		List<RecordDetailMessage> models = picker.pickModelsWithModelCode(
				RecordDetailMessage.class, "type=0");
		SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		long nowTime = new Date().getTime();

		for(int i = 0;i<models.size();i++){
			RecordDetailMessage message = models.get(i);
			long orderTimeStamp = 0;
			try {
				// If parsing fails, orderTimeStamp stays 0, so the age check below treats the
				// order as expired and deletes it.
				orderTimeStamp = simpleDateFormat0.parse(message.orderTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 2 × 60 × 60 × 1000 = 7,200,000 ms; an order stamped 10:00 is deleted on any run
			// after 12:00.
			if (nowTime - orderTimeStamp > 2 * 60 * 60 * 1000) {
				deleteCount++;
				String sendOrderId = message.sendOrderId;
				saver.manager.openDB();
				//删除缓存表
				String quotedOrderId = sendOrderId == null ? "null" : DatabaseUtils.sqlEscapeString(sendOrderId);
				saver.manager.execSQL("delete from Data_Record_Detail_Data where sendOrderId = " + quotedOrderId);

				saver.manager.closeDB();
			}
		}
		// Both branches build the views only after the last dialog is dismissed, so
		// findViewById-based setup never runs behind an open notice.
		if (isInStore == 0) {
			final UniversalDialog dialog = new UniversalDialog(this);
			dialog.setTitle("");
			dialog.setContent("您离开药店太远了，需要回到药店才能收到新订单哦");
			dialog.addButton(getString(R.string.dialog_dismiss_btn), 1, new UniversalDialog.OnClickListener() {

				@Override
				public void onClick(UniversalDialog dialog, View v) {
					dialog.dismiss();
					// When orders were also removed, the deletion notice comes next, and its OK
					// button builds the views.
					if (deleteCount != 0) {
						showDeleteDialog("","在您离开的这段时间里有一部分订单已被他人成交，已将它们清除。");
					}else{
						initView();
						InitImageView();
                        switchTargetTab();
					}
				}
			});
			dialog.show();
		} else {
			// In range: show the deletion notice if anything was removed; otherwise build the tabs
			// and jump to the requested page directly.
			if (deleteCount != 0) {
				showDeleteDialog("","在您离开的这段时间里有一部分订单已被他人成交，已将它们清除。");
			}else{
				initView();
				InitImageView();
                switchTargetTab();
			}

		}				
		Log.e(TAG, deleteCount + "个待报价订单");
	}
	
	/**
	 * Only copies the store coordinates from the intent; unlike getDataFromParentActivity, it
	 * performs no range check or cleanup.
	 */
	private void getDataFromParent() {
		mIntent = getIntent();
		if (mIntent.hasExtra("STORE_LAT")) {
			drugStore_lat = mIntent.getDoubleExtra("STORE_LAT", 0);
			drugStore_lon = mIntent.getDoubleExtra("STORE_LON", 0);
		}
	}

	//初始化Views
	private void initView(){
		// Each clickable view gets its own ClickEvent, which dispatches on the view id.
		ibtnHeaderBack = (ImageButton) findViewById(R.id.ibtn_order_back);
		ibtnHeaderBack.setOnClickListener(new ClickEvent());

		mViewPager = (ViewPager) findViewById(R.id.orderhistory_viewpager);

		mTabTopay = (LinearLayout) findViewById(R.id.id_tab_topay);
		mTabTopay.setOnClickListener(new ClickEvent());
		mTabGoing = (LinearLayout) findViewById(R.id.id_tab_going);
		mTabGoing.setOnClickListener(new ClickEvent());
		mTabDone = (LinearLayout) findViewById(R.id.id_tab_done);
		mTabDone.setOnClickListener(new ClickEvent());

		mTvToPay = (TextView) findViewById(R.id.id_tv_topay);
		mTvGoing = (TextView) findViewById(R.id.id_tv_going);
		mTvDone = (TextView) findViewById(R.id.id_tv_done);

		// Must run after mViewPager is looked up, because initDatas attaches the adapter and
		// listener to it.
		initDatas();

	}

	// 初始化数据
	private void initDatas() {
		mFragments = new ArrayList<Fragment>();

		mTab01 = new ToPayFragment();
		mFragments.add(mTab01);
		mTab02 = new BeGoingFragment();
		mFragments.add(mTab02);
		mTab03 = new DoneFragment();
		mFragments.add(mTab03);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		// A limit of 3 covers every other page, so no tab fragment is destroyed and reloaded while
		// swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				g.a.d(ActivityOrderHistory.class);
				Animation animation = null;
				// With offset 120 and bmpW 120, one_old_width = 360 (one tab's width) and
				// all_width = 720 (two tabs).
				int two_offset = offset * 2;
				int one_old_width = two_offset + bmpW;
				int all_width = one_old_width * 2;

				switch (position) {
				case TABINDEX_TOPAY:
					switch (currIndex) {
					case TABINDEX_GOING: //old position = 1
                        // Slides the cursor from one tab's width back to 0; for example, going
                        // from page 1 to page 0 moves it from 360 to 0.
                        animation = new TranslateAnimation(one_old_width, 0, 0, 0);//position = 0
                        break;
					case TABINDEX_DONE: //old position = 2
                        animation = new TranslateAnimation(all_width, 0, 0, 0); //position = 0
                        break;
					}
					break;
				case TABINDEX_GOING:
					switch (currIndex) {
					case TABINDEX_TOPAY: //old position = 0
						animation = new TranslateAnimation(offset, one_old_width, 0, 0);//position = 1
                        break;
					case TABINDEX_DONE:	//old position = 2
						animation = new TranslateAnimation(all_width, one_old_width, 0, 0);//position = 1
                        break;
					}
					break;
				case TABINDEX_DONE:
					switch (currIndex) {
					case TABINDEX_TOPAY: //old position = 0
						animation = new TranslateAnimation(offset, all_width, 0, 0);//position = 2
                        break;
					case TABINDEX_GOING: //old position = 1
						animation = new TranslateAnimation(one_old_width, all_width, 0, 0);//position = 2
                        break;
					}
					break;
				default:
					break;
				}
				// Updated before the animation starts, so the next page change reads this page as
				// the old one.
				currIndex = position;
				// Without fill-after, the cursor would jump back to its layout position when the
				// 250 ms animation ends.
				animation.setFillAfter(true);//停在该处
                animation.setDuration(250);
				cursor.startAnimation(animation);
				mViewPager.getCurrentItem();
				g.a.e(ActivityOrderHistory.class);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// 切换之前，重置选项卡背景
	private void resetImgs() {
		mTvToPay.setTextColor(Color.parseColor(""));
		mTvGoing.setTextColor(Color.parseColor(""));
		mTvDone.setTextColor(Color.parseColor(""));
	}

	// 根据被点击的选项卡切换ViewPager的当前项
	private void setSelect(int i) {
		// The resulting page change triggers onPageSelected, which moves the cursor.
		mViewPager.setCurrentItem(i);
	}

	// 切换选项卡样式
	private void setTab(int index) {
		resetImgs();
		switch (index) {
		case TABINDEX_TOPAY:
			mTvToPay.setTextColor(Color.parseColor(""));
			break;
		case TABINDEX_GOING:
			mTvGoing.setTextColor(Color.parseColor(""));
			break;
		case TABINDEX_DONE:
			mTvDone.setTextColor(Color.parseColor(""));
			break;
		default:
			break;
		}
	}

	@Instrumented
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			g.a.a(v, ActivityOrderHistory.class);

			// Tab ids map to pager positions; the back button closes the activity.
			switch (v.getId()) {
			case R.id.id_tab_topay:
				setSelect(TABINDEX_TOPAY);
				break;
			case R.id.id_tab_done:
				setSelect(TABINDEX_DONE);
				break;
			case R.id.id_tab_going:
				setSelect(TABINDEX_GOING);
				break;
			case R.id.ibtn_order_back:
				finish();
				break;
			default:
				break;
			}

			g.a.b(v, ActivityOrderHistory.class);
		}
	}

	/**
	 * 显示订单已被清除的提示框
	 * @param title
	 * @param content
	 */
	private void showDeleteDialog(String title, String content) {
		// Shows a custom layout inside an AlertDialog; the view is inflated with no parent, and
		// setView attaches it.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.mainv2_quote_success_dialog, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.quotedialog_tv_title);
		TextView tvTip = (TextView) view.findViewById(R.id.quotedialog_tv_tip);
		// A null argument keeps the layout's own text instead of clearing it.
		if (title != null) {
			tvTitle.setText(title);
		}

		if (content != null) {
			tvTip.setText(content);
		}

		Button btnConfirm = (Button) view.findViewById(R.id.quotedialog_btn_ok);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, ActivityOrderHistory.class);
				if (dialog != null) {
					dialog.dismiss();//隐藏对话框
					// Builds the views at the pager's default page; this path does not call
					// switchTargetTab.
					initView();
					InitImageView();
				}

				g.a.b(v, ActivityOrderHistory.class);
			}
		});
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * 弹出对话框
	 * @param msg
	 */
	private void showDialog(String msg) {
		// Single-button notice whose only action is dismissing itself; it does not build any
		// views.
		final UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("");
		dialog.setContent(msg);
		dialog.addButton(getString(R.string.dialog_dismiss_btn), 1, new UniversalDialog.OnClickListener() {

			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Casts the first two tab fragments and asks them to reload. Both are null until initDatas has
	 * run, so this must be called only after the views are built.
	 */
	public void change(){
		((ToPayFragment)mTab01).getData();
		((BeGoingFragment)mTab02).getData();
	}
	
	/**
     * 初始化加载视图
     */
    public void initLoadingView(){
    	// Registered on the decor view before any content loads; only the timeout callback acts,
    	// by hiding the loader and showing a long toast.
    	initLoadingView(getWindow().getDecorView(), new loadingViewListener() {
			
			@Override
			public void exceptionCatch(Exception e) {

			}
			
			@Override
			public void timeout() {
				hideLoadingView();
				showToast("加载数据超时，请检查网络后重试", Toast.LENGTH_LONG);
			}
			
			@Override
			public void cancelClick() {

			}
			
			@Override
			public void backgroundClick() {

			}
		});
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

	@Override
	public void pagerTitleRefresh(int which, String title) {
		// Fragments report their titles by tab index; setTabText ignores any index other than the
		// three tab constants, including TABINDEX_QUOTE.
		setTabText(which, title);
	}

	public void setTabText(int which, String title){
		switch(which){
			case TABINDEX_TOPAY: mTvToPay.setText(title);break;
			case TABINDEX_GOING: mTvGoing.setText(title);break;
			case TABINDEX_DONE: mTvDone.setText(title);break;
			default: break;
		}
	}

}
