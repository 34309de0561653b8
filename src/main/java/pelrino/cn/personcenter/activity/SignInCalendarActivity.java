/*
 * Shows a sign-in calendar for the current month, with the user's point totals, a rule note and an
 * ad banner. The launching intent supplies the sign-up model, an optional date and a signed flag.
 * onCreate reads these, inflates the layout, finds the views and fills them in a fixed order. A
 * 42-cell grid adapter then draws the month through MonthDisplayHelper. When today is not yet
 * signed, it schedules one delayed animation chain that marks today and updates the point texts.
 * Each onResume requests the banner's ads again, and page clicks on the banner are passed to
 * AdHelper.
 */
package pelrino.cn.personcenter.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.k.e;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.StringUtils;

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
    /**
     * Supplies the point texts, the current point total, the rule note, the set of signed days
     * (daySet) and the points gained today; without it the screen closes.
     */
    public SignUpModel signUpModel;

    public YSBNavigationBar ysbNavigationBar;
    public LinearLayout ll_keyTask;
    public TextView tv_message;
    public LinearLayout ll_currentIntegration;
    public TextView tv_currentIntegration;
    public TextView tv_yearMonth;
    public GridView gv_calendar;
    public LinearLayout ll_rule;
    public TextView tv_rule;
    public AdSlideBanner slideShowView;
    public ScrollView sv_content;

    public ImageView iv_hasSignup;
    /**
     * Set to false at the end of the delayed sign-in animation chain in the adapter.
     */
    public boolean isLoading;

    /**
     * Decides which month the grid shows; cells are compared with it only by day of month.
     */
    public Date today;
    /**
     * True whenever the intent carries an isSigned extra, whatever its value; it selects
     * tomorrow's point text and a static ring on today instead of the animation.
     */
    public boolean isSigned;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = SignInCalendarActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);

        // getDatas must run first because setView reads the model and date it loads; initView must
        // precede setView and setListener because both use the views it finds. Any exception here
        // shows a toast and closes the screen.
        try{
            this.getDatas();
            // getDatas has already called finish when the model is missing; returning skips
            // inflating views for a closing screen.
            if(this.signUpModel == null){
                e.a.b(SignInCalendarActivity.class.getName());
                return;
            }
            this.setContentView(R.layout.personcenter_sign_in);
            this.initView();
            this.setView();
            this.setListener();
        }catch (Exception ex) {
            this.showToast("很抱歉，签到日历出现异常。");
            this.finish();
        }
        String className1 = SignInCalendarActivity.class.getName();
        e.a.b(className1);
    }

    @Override
    public void onResume() {
        String className = SignInCalendarActivity.class.getName();
        e.a.e(className);
        super.onResume();
        // Runs on every resume, so the banner is requested again whenever the user comes back to
        // this screen.
        this.loadAd();
        String className1 = SignInCalendarActivity.class.getName();
        e.a.f(className1);
    }

    /**
     * 获取列表页面传入的数据.
     */
    private void getDatas(){
        Intent intent = getIntent();
		/* 获取日历数据 */
        this.signUpModel = (SignUpModel) intent.getSerializableExtra("signUpModel");
        if(this.signUpModel == null){
            this.finish();
            return ;
        }

		/* 获取当前日期 */
        this.today = (Date) intent.getSerializableExtra("today");

        // Falls back from the intent's date to the server time, then to the device clock, so today
        // is non-null whenever a model was found.
        if(this.today == null){
            this.today = YSBWebHelper.getServerTime();
        }
        if(this.today == null){
            this.today = new Date();
        }

		/* 是否已经签到 */
        this.isSigned = intent.hasExtra("isSigned");
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated sign-in layout.
     */
    private void initView(){
        this.ysbNavigationBar = (YSBNavigationBar) this.findViewById(R.id.personal_center_sign_in_nav);
        this.ll_keyTask = (LinearLayout) this.findViewById(R.id.personcenter_sign_in_ll_key_task);
        this.tv_message = (TextView) this.findViewById(R.id.personcenter_sign_in_tv_message);
        this.ll_currentIntegration = (LinearLayout) this.findViewById(R.id.personcenter_sign_in_ll_current_integration);
        this.tv_currentIntegration = (TextView) this.findViewById(R.id.personcenter_sign_in_tv_current_integration);
        this.tv_yearMonth = (TextView) this.findViewById(R.id.personcenter_sign_in_tv_year_month);
        this.gv_calendar = (GridView) this.findViewById(R.id.personcenter_sign_in_gv_calendar);
        this.ll_rule = (LinearLayout) this.findViewById(R.id.personcenter_sign_in_ll_rule);
        this.tv_rule = (TextView) this.findViewById(R.id.personcenter_sign_in_tv_rule);
        this.slideShowView = (AdSlideBanner) findViewById(R.id.personcenter_sign_in_asb_advertising);
        this.iv_hasSignup = (ImageView) this.findViewById(R.id.personcenter_sign_in_iv_has_signup);
        this.sv_content = (ScrollView) this.findViewById(R.id.personcenter_sign_in_sv_content);
    }

    private void loadAd(){
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(27);
        // Requests a single ad position; getData shows the first returned group's list with an
        // enter animation, while getNoData hides the banner.
        AdHelper.getAdData(list, 0d, new OnGetAdDataListener() {

            @Override
            public void getData(List<GetAdDetailModel> lists) {
                GetAdDetailModel item = lists.get(0);
                slideShowView.set(item.adList);
                slideShowView.setVisibility(View.VISIBLE);
                slideShowView.startAnimation(AnimationUtils.loadAnimation(SignInCalendarActivity.this, R.anim.advertising_enter));
            }

            @Override
            public void getNoData() {
                slideShowView.setVisibility(View.GONE);
            }
        });
    }

    private void setListener(){
        this.slideShowView.setOnPageClickListener(new OnPageClickListener()
        {
            @Override
            public void OnPageClick(View view, AdListDetailModel model)
            {
                AdHelper.ADOnclick(model, SignInCalendarActivity.this);
            }
        });
    }

    private void setView(){
        int screenWidth = AppConfig.getScreenWidth();
        this.ysbNavigationBar.setTitle("");
        this.ysbNavigationBar.setDefaultColorBar();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_message.getLayoutParams();
        // Spacing scales from a 640-pixel-wide design. On a 720-pixel screen the top margin is
        // 720*42/640 = 47.25, truncated to 47 px, and the bottom margin is 24 px.
        int messageTopMargin = screenWidth * 42 / 640;
        int messageBottomMargin = screenWidth * 22 / 640;
        layoutParams.setMargins(0, messageTopMargin, 0, messageBottomMargin);
        // Before signing, the message shows today's points; once signed, it shows tomorrow's
        // points in the T4 colour, the same change the adapter's animation makes later.
        if(!isSigned){
            StringUtils.appendAndSetText(StringUtils.builder(""), signUpModel.todayPoint, "", this.tv_message);
        }else{
            StringUtils.appendAndSetText(StringUtils.builder(""), signUpModel.nextDayPoint, "", this.tv_message);
            StringUtils.setTextColorRes(this, R.color.T4, this.tv_message);
        }

        ll_currentIntegration.setPadding(0, 0, 0, messageBottomMargin);
        tv_currentIntegration.setText(String.valueOf(signUpModel.currentPoint));

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tv_yearMonth.getLayoutParams();
        layoutParams1.setMargins(0, screenWidth * 40 / 640, 0, screenWidth * 15 / 640);
        tv_yearMonth.setText(DateUtil.Date2String(today, "") + "");

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ll_keyTask.getLayoutParams();
        int taskPadding = screenWidth * 20 / 640;
        layoutParams2.setMargins(0, taskPadding, 0, taskPadding);

        // The adapter reads today and the model from the activity, so it is built only after
        // getDatas. Disabling the grid stops its cells from reacting to touches.
        this.calendarGridViewAdapter = new CalendarGridViewAdapter();
        gv_calendar.setAdapter(this.calendarGridViewAdapter);
        gv_calendar.setEnabled(false);

        // A null, empty or whitespace-only note hides the whole rule section; otherwise the note
        // is passed through CommonUtil.toDBC before display.
        if((this.signUpModel.note == null) || this.signUpModel.note.trim().equals("")){
            ll_rule.setVisibility(View.GONE);
        }else{
            tv_rule.setText(CommonUtil.toDBC(this.signUpModel.note));
        }

        // Posting runs the scroll after the pending layout pass, so the page opens at its top once
        // the grid has been measured.
        this.sv_content.post(new Runnable() {

            @Override
            public void run() {
                sv_content.scrollTo(0, 0);
            }
        });
    }

    public CalendarGridViewAdapter calendarGridViewAdapter;

    private class CalendarGridViewAdapter extends BaseAdapter{
        public MonthDisplayHelper monthDisplayHelper;
        public int screenW;
        public int dp10;
        /**
         * Keeps the today animation to one scheduling, although getView may be called for today's
         * cell many times.
         */
        private boolean todaySignPosted;
        public CalendarGridViewAdapter() {
            this.screenW = AppConfig.getScreenWidth();
            Calendar c =Calendar.getInstance();
            c.setTime(today);
            // Built from today's year and zero-based month; the helper's default week start is
            // Sunday.
            this.monthDisplayHelper = new MonthDisplayHelper(
                    c.get(Calendar.YEAR),// 当前年份
                    c.get(Calendar.MONTH));// 当前月份（从0开始）
            this.dp10 = DensityUtil.dip2px(SignInCalendarActivity.this, 10);
        }

        /* 6 行 × 7 列 */
        @Override
        public int getCount() {
            // Six weeks of seven days cover any month layout, including the days spilling in from
            // neighbouring months.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view is reused only if it was built for this same position; otherwise a
            // fresh cell is inflated, so each position keeps its own view and background.
            if((convertView == null) || (((ViewHolder) convertView.getTag()).position != position)){
                convertView = LayoutInflater.from(SignInCalendarActivity.this).inflate(R.layout.personcenter_sign_in_cell, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_day = (TextView) convertView.findViewById(R.id.personcenter_sign_in_cell_tv_day);
                viewHolder.position = position;
                convertView.setTag(viewHolder);
            }else{
                viewHolder =  (ViewHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) viewHolder.tv_day.getLayoutParams();
            // Each cell is square at 50/640 of the screen width, with 15/640 above and below it.
            // On a 720-pixel screen that gives 56 px cells with 16 px margins.
            layoutParams.width = screenW * 50 / 640;
            layoutParams.height = screenW * 50 / 640;
            layoutParams.setMargins(0, screenW * 15 / 640, 0, screenW * 15 / 640);

            // Position 17 maps to row 2, column 3. The helper returns that slot's day number,
            // which may belong to the previous or next month.
            int row = position / 7;
            int col = position % 7;
            final int day = this.monthDisplayHelper.getDayAt(row, col);
            viewHolder.tv_day.setText(day + "");
            // Days of neighbouring months keep their slot in the grid but are hidden.
            if(!this.monthDisplayHelper.isWithinCurrentMonth(row, col)){
                viewHolder.tv_day.setVisibility(View.INVISIBLE);
                viewHolder.tv_day.setTextColor(0xFF969696);
            }else{
                viewHolder.tv_day.setVisibility(View.VISIBLE);
                // Signed days other than today get the ring background and the 0xFFFE5C03 text
                // colour. Unsigned days earlier in the month get the dimmer 0xFF969696 text.
                // Today's cell is styled below.
                if(signUpModel.daySet.contains(day)) {
                    if(day != today.getDate()) {
                        viewHolder.tv_day.setTextColor(0xFFFE5C03);
                        viewHolder.tv_day.setBackgroundResource(R.drawable.circle15);
                    }
                }else{
                    if(day < today.getDate()) {
                        viewHolder.tv_day.setTextColor(0xFF969696);
                    }
                }

                // Comparing only the day of month works because the grid always shows today's
                // month.
                if(day == today.getDate()) {
                    if(isSigned){
                        viewHolder.tv_day.setBackgroundResource(R.drawable.circle15);
                    }else if(!todaySignPosted){
                        todaySignPosted = true;
                        final ViewHolder finalViewHolder = viewHolder;
                        viewHolder.tv_day.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // The cast below needs R.anim.circle to inflate as an
                                // animation-list drawable.
                                finalViewHolder.tv_day.setBackgroundResource(R.anim.circle);
                                AnimationDrawable anim = (AnimationDrawable) finalViewHolder.tv_day.getBackground();
                                anim.start();
                                finalViewHolder.tv_day.setTextColor(0xFFFE5C03);

                                tv_message.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(SignInCalendarActivity.this, signUpModel.todayHasGot + " 积分，明天继续可获得更多奖励", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        StringUtils.appendAndSetText(StringUtils.builder(""), signUpModel.nextDayPoint, "", tv_message);
                                        StringUtils.setTextColorRes(SignInCalendarActivity.this, R.color.T4, tv_message);

                                        Animation flyFade = AnimationUtils.loadAnimation(SignInCalendarActivity.this, R.anim.fly_fade);
                                        tv_currentIntegration.setAnimation(flyFade);
                                        flyFade.setAnimationListener(new AnimationListener() {

                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                            }
                                        });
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
         * position records which grid slot the cell was inflated for; getView checks it before
         * reusing a recycled view.
         */
        class ViewHolder{
            public int position;
            public TextView tv_day;
        }
    };
}
