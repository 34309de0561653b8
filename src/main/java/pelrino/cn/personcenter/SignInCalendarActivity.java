/*
 * Shows a one-month sign-in calendar for the month that contains `today`, with point totals and a
 * rules note from a SignUpModel passed in the intent, plus an ad banner. getDatas reads the intent
 * first; if it finds no model, the activity finishes before any layout. Otherwise onCreate
 * inflates the layout, binds the views, fills them and wires banner clicks, and any exception
 * there ends in a toast and finish. CalendarGridViewAdapter lays out 42 cells with
 * MonthDisplayHelper and highlights signed days from daySet. When today is not yet signed, it
 * plays a delayed one-time animation and then switches the header to tomorrow's reward. The ads
 * load in onResume, so they are fetched again each time the screen returns.
 */
package pelrino.cn.personcenter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.personcenter.model.SignUpModel;

public class SignInCalendarActivity extends BaseActivity {
	
	SignUpModel signUpModel;
	Date today;
	boolean isLoading, isSigned;
	
	YSBNavigationBar ysbNavigationBar;
	LinearLayout ll_keyTask, ll_currentIntegration, ll_rule;
	TextView  tv_currentIntegration, tv_yearMonth, tv_rule;
	TextView tv_message;
	ImageView iv_hasSignup;
	AdSlideBanner slideShowView;
	GridView gv_calendar;
	ScrollView sv_content;
	private CalendarGridViewAdapter calendarGridViewAdapter;
	
	private void getDatas() {
		// A missing model ends the activity here; onCreate then sees the null field and skips
		// inflating the layout.
		signUpModel = (SignUpModel) getIntent().getSerializableExtra("signUpModel");
		if(signUpModel == null) {
			finish();
			return;
		}
		// `today` falls back in order: the intent extra, then the server time, then the device
		// clock, so it is never null after this.
		today = (Date) getIntent().getSerializableExtra("today");
		if (today == null) {
			today = YSBWebHelper.getServerTime();
		}
		if (today == null) {
			today = new Date();
		}
		// Only the presence of the "isSigned" extra matters, not its value.
		isSigned = getIntent().hasExtra("isSigned");
	}
	
	private void initView() {
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.personal_center_sign_in_nav);
		ll_keyTask = (LinearLayout) findViewById(R.id.personcenter_sign_in_ll_key_task);
		tv_message = (TextView) findViewById(R.id.personcenter_sign_in_tv_message);
		ll_currentIntegration = (LinearLayout) findViewById(R.id.personcenter_sign_in_ll_current_integration);
		tv_currentIntegration = (TextView) findViewById(R.id.personcenter_sign_in_tv_current_integration);
		tv_yearMonth = (TextView) findViewById(R.id.personcenter_sign_in_tv_year_month);
		gv_calendar = (GridView) findViewById(R.id.personcenter_sign_in_gv_calendar);
		ll_rule = (LinearLayout) findViewById(R.id.personcenter_sign_in_ll_rule);
		tv_rule = (TextView) findViewById(R.id.personcenter_sign_in_tv_rule);
		slideShowView = (AdSlideBanner) findViewById(R.id.personcenter_sign_in_asb_advertising);
		iv_hasSignup = (ImageView) findViewById(R.id.personcenter_sign_in_iv_has_signup);
		sv_content = (ScrollView)findViewById(R.id.personcenter_sign_in_sv_content);
	}
	
	private void loadAd() {
		ArrayList<Integer> posids = new ArrayList<Integer>();
		// Requests ads for a single position id with a 0.0 argument; the listener shows the banner
		// or hides it.
		posids.add(27);
		AdHelper.getAdData(posids, 0.0, new OnGetAdDataListener() {
			
			@Override
			public void getData(List<GetAdDetailModel> data) {
				// Only the first result's ad list is shown, and the banner slides in with the
				// enter animation.
				slideShowView.set(data.get(0).adList);
				slideShowView.setVisibility(View.VISIBLE);
				slideShowView.startAnimation(AnimationUtils.loadAnimation(SignInCalendarActivity.this, R.anim.advertising_enter));
			}
			
			@Override
			public void getNoData() {
				slideShowView.setVisibility(View.GONE);
			}
		});
	}
	
	private void setListener() {
		slideShowView.setOnPageClickListener(new OnPageClickListener() {
			
			@Override
			public void OnPageClick(View v, AdListDetailModel data) {
				AdHelper.ADOnclick(data, SignInCalendarActivity.this);
			}
		});
	}
	
	private void setView() {
		// Margins are scaled from a 640-unit design width with integer division. On a 1080 px wide
		// screen, 42/640 gives 1080*42/640 = 45360/640 = 70 px.
		int screenW = AppConfig.getScreenWidth();
		ysbNavigationBar.setTitle("每日签到");
		ysbNavigationBar.setDefaultColorBar();
		
		((LinearLayout.LayoutParams)tv_message.getLayoutParams()).setMargins(0, screenW * 42 / 640, 0, screenW * 22 / 640);
		// Before signing, the header shows today's reward; after signing, it shows tomorrow's
		// reward in colour T4.
		if(!isSigned) {
			tv_message.setText("签到 +" + signUpModel.todayPoint + "积分");
		}
		else {
			tv_message.setText("明日签到 +" + signUpModel.nextDayPoint + "积分");
			tv_message.setTextColor(getResources().getColor(R.color.T4));
		}
		ll_currentIntegration.setPadding(0, 0, 0, screenW * 22 / 640);
		tv_currentIntegration.setText(signUpModel.currentPoint + "");
		((LinearLayout.LayoutParams)tv_yearMonth.getLayoutParams()).setMargins(0, screenW * 40 / 640, 0, screenW * 15 / 640);
		tv_yearMonth.setText("" + DateUtil.Date2String(today, "yyyy年MM月"));
		((LinearLayout.LayoutParams)ll_keyTask.getLayoutParams()).setMargins(0, screenW * 20 / 640, 0, screenW * 20 / 640);
		
		calendarGridViewAdapter = new CalendarGridViewAdapter();
		gv_calendar.setAdapter(calendarGridViewAdapter);
		// The grid is disabled so its day cells do not respond to taps or selection.
		gv_calendar.setEnabled(false);
		
		// The rules block is hidden when the note is null or blank; otherwise the note is shown
		// after CommonUtil.toDBC.
		if(signUpModel.note == null || signUpModel.note.trim().equals("")) {
			ll_rule.setVisibility(View.GONE);
		}
		else {
			tv_rule.setText(CommonUtil.toDBC(signUpModel.note));
		}
		
		// Posted so the scroll runs after layout, which makes the page open at its top.
		sv_content.post(new Runnable() {
			
			@Override
			public void run() {
				sv_content.scrollTo(0, 0);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			getDatas();
			// getDatas may already have called finish(); returning here avoids binding views that
			// were never inflated.
			if(signUpModel == null) {
				return;
			}
			
			setContentView(R.layout.personcenter_sign_in);
			
			initView();
			
			setView();
			setListener();
		} catch (Exception e) {
			showToast("很抱歉，签到日历出现异常。");
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadAd();
	}
	
	/**
	 * Supplies the day cells for the month of `today`. It reads the activity's signUpModel,
	 * isSigned and `today`, and updates tv_message and tv_currentIntegration when the today
	 * animation runs.
	 */
	class CalendarGridViewAdapter extends BaseAdapter {

		MonthDisplayHelper monthDisplayHelper;
		int screenW = AppConfig.getScreenWidth();
		int dp10;
		/**
		 * Ensures the today sign animation is scheduled at most once per adapter, even though
		 * getView runs again for the same cell.
		 */
		private boolean todaySignPosted;
		
		CalendarGridViewAdapter() {
			super();
			Calendar c = Calendar.getInstance();
			c.setTime(today);
			// Uses the year and month of `today` as read by the device's default Calendar, with
			// the helper's default week start.
			monthDisplayHelper = new MonthDisplayHelper(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
			dp10 = DensityUtil.dip2px(SignInCalendarActivity.this, 10);
		}

		@Override
		public int getCount() {
			// Six rows of seven columns can hold any month's layout; cells that fall outside the
			// month are hidden in getView.
			return 42;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// A recycled view is reused only if it was built for this same position; otherwise a
			// new cell is inflated. This matters because the text colour and background set below
			// are never reset.
			if(convertView != null && ((ViewHolder)convertView.getTag()).position == position) {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			else {
				
				convertView = LayoutInflater.from(SignInCalendarActivity.this).inflate(R.layout.personcenter_sign_in_cell, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_day = (TextView) convertView.findViewById(R.id.personcenter_sign_in_cell_tv_day);
				viewHolder.position = position;
				convertView.setTag(viewHolder);
			}
			
			((LinearLayout.LayoutParams)viewHolder.tv_day.getLayoutParams()).width = screenW * 50 / 640;
			((LinearLayout.LayoutParams)viewHolder.tv_day.getLayoutParams()).height = screenW * 50 / 640;
			((LinearLayout.LayoutParams)viewHolder.tv_day.getLayoutParams()).setMargins(0, screenW * 15 / 640, 0, screenW * 15 / 640);

			// Maps the grid position to a row and column: position 9 gives row 1, column 2.
			int rw = position / 7;
			int cl = position % 7;
			int day = monthDisplayHelper.getDayAt(rw, cl);
			viewHolder.tv_day.setText(String.valueOf(day));
			
			// Days from the neighbouring months still take up their cells but stay invisible.
			if(!monthDisplayHelper.isWithinCurrentMonth(rw, cl)) {
				viewHolder.tv_day.setVisibility(View.INVISIBLE);
				viewHolder.tv_day.setTextColor(0xFF969696);
			}
			else {
				viewHolder.tv_day.setVisibility(View.VISIBLE);
				// Signed days other than today get orange text and a circle background; today is
				// handled separately below.
				if(signUpModel.daySet.contains(day)) {
					if(day != today.getDate()) {
						viewHolder.tv_day.setTextColor(0xFFFE5C03);
						viewHolder.tv_day.setBackgroundResource(R.drawable.circle15);
					}
				}
				else {
					// Unsigned past days are greyed out, while future days keep the layout's
					// default colour.
					if(day < today.getDate()) {
						viewHolder.tv_day.setTextColor(0xFF969696);
					}
				}
				// If today is already signed, it gets the static circle. Otherwise, after 500 ms
				// the circle animation starts, and 500 ms later the toast shows todayHasGot, the
				// header switches to tomorrow's reward, and the points text gets the fly-fade
				// animation.
				if(day == today.getDate()) {
					if(isSigned) {
						viewHolder.tv_day.setBackgroundResource(R.drawable.circle15);
					}
					else if(!todaySignPosted) {
						todaySignPosted = true;
						final ViewHolder viewHolder2 = viewHolder;
						viewHolder.tv_day.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								viewHolder2.tv_day.setBackgroundResource(R.anim.circle);
								((AnimationDrawable) viewHolder2.tv_day.getBackground()).start();
								viewHolder2.tv_day.setTextColor(0xFFFE5C03);
								
								tv_message.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										Toast toast = Toast.makeText(SignInCalendarActivity.this, "签到完成，获得 " + signUpModel.todayHasGot + " 积分，明天继续可获得更多奖励" , Toast.LENGTH_SHORT);  
								        toast.setGravity(Gravity.CENTER, 0, 0);  
								        toast.show(); 
										tv_message.setText("明日签到 +" + signUpModel.nextDayPoint + "积分");
										tv_message.setTextColor(getResources().getColor(R.color.T4));
										
										Animation flyFade = AnimationUtils.loadAnimation(SignInCalendarActivity.this, R.anim.fly_fade);
										// Attaches the fly-fade animation to the current-points
										// text.
										tv_currentIntegration.setAnimation(flyFade);
										flyFade.setAnimationListener(new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation arg0) {
											}

											@Override
											public void onAnimationRepeat(Animation arg0) {
											}

											@Override
											public void onAnimationEnd(Animation arg0) {
											}
										});
										// Cleared once the delayed sign sequence has finished.
										isLoading = false;
									}
								}, 500);
							}
						}, 500);
					}
				}
			}
			return convertView;
		}
		
		/**
		 * Holds the day label and the position the cell was built for; getView compares that
		 * position before it reuses a view.
		 */
		class ViewHolder {
			TextView tv_day;
			int position;
		}
		
	}
}
