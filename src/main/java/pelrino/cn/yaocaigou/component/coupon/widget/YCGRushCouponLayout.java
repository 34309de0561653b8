/*
 * Coupon-center panel for a timed coupon grab. It stays hidden until setData receives a non-empty
 * coupon list. It then shows either a not-started countdown header or an in-progress end-time
 * header above a list of coupons that can be grabbed. In the not-started case the view registers
 * itself with the supplied BaseTimer; each onTick decrements the shared
 * grapCouponInfoMap.grabTimeDistance, redraws the digit views through ChangeTime, and asks the
 * TimeRefreshListener to reload once the value reaches zero. Tapping a coupon whose takeStatus is
 * 1 sends a grab request through YCGCouponWebHelper and updates that item's takeStatus from the
 * response.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.component.coupon.adapter.RushCouponAdapter;
import pelrino.cn.yaocaigou.component.coupon.interfaces.TimeRefreshListener;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.GrabCouponResultModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;

public class YCGRushCouponLayout extends LinearLayout implements TimerInterface{
    public BaseTimer timer;
    public FrameLayout ff_bg_top;
    public LinearLayout ll_rush_top_being;
    //    倒计时
    public TextView tv_rush_day;
    public TextView tv_rush_hour;
    public TextView tv_rush_hour_;
    public TextView tv_rush_min;
    public TextView tv_rush_min_;
    public TextView tv_rush_sec;
    public TextView tv_rush_sec_;
    
    public LinearLayout ll_rush_top_going;
    //    限时领取 倒计时
    public TextView tv_going_limit_time;
    
    public NoScrollListView noscroll_rush;
    public RushCouponAdapter rushCouponAdapter;
    
    /**
     * Shared with the caller: onTick decrements grabTimeDistance on this same object, so the
     * countdown progress is visible outside this view; setData must set it before the timer ticks.
     */
    public CouponCenterModel.GrapCouponInfoMap grapCouponInfoMap;
    /**
     * Called from onTick while the countdown is at zero; may be null, in which case nothing is
     * notified.
     */
    public TimeRefreshListener timeRefreshListener;
    
    public YCGRushCouponLayout(Context context) {
        super(context);
        init();
    }

    public YCGRushCouponLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YCGRushCouponLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init(){
        // Hidden until setData finds coupons to show, so a panel that is empty or never filled
        // takes no space.
        setVisibility(GONE);

        View layout = inflate(getContext(), R.layout.ycg_coupon_center_rush_layout, this);

        ff_bg_top = (FrameLayout)findViewById(R.id.ff_bg_top);
        //    限时抢 未开始
        ll_rush_top_being = (LinearLayout) layout.findViewById(R.id.ll_rush_top_being);
        //    倒计时
        tv_rush_day = (TextView) layout.findViewById(R.id.tv_rush_day);
        tv_rush_hour = (TextView) layout.findViewById(R.id.tv_rush_hour);
        tv_rush_hour_ = (TextView) layout.findViewById(R.id.tv_rush_hour_);
        tv_rush_min = (TextView) layout.findViewById(R.id.tv_rush_min);
        tv_rush_min_ = (TextView) layout.findViewById(R.id.tv_rush_min_);
        tv_rush_sec = (TextView) layout.findViewById(R.id.tv_rush_sec);
        tv_rush_sec_ = (TextView) layout.findViewById(R.id.tv_rush_sec_);
        //    限时领取 进行中
        ll_rush_top_going = (LinearLayout) layout.findViewById(R.id.ll_rush_top_going);
        //    限时领取 倒计时
        tv_going_limit_time = (TextView) layout.findViewById(R.id.tv_going_limit_time);
        
        // The header height is set in code from StringUtils.scaleSize(111, 750); the cast requires
        // ff_bg_top to sit inside a FrameLayout in the inflated layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ff_bg_top.getLayoutParams();
        layoutParams.height = StringUtils.scaleSize(111, 750);
        ff_bg_top.setLayoutParams(layoutParams);
        
        //    抢购
        noscroll_rush = (pelrino.cn.base.NoScrollListView) layout.findViewById(R.id.noscroll_rush);
        rushCouponAdapter = new RushCouponAdapter(getContext());
        noscroll_rush.setAdapter(rushCouponAdapter);
        noscroll_rush.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override   
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, YCGRushCouponLayout.class);
                // The item's takeStatus is changed in place below and the adapter is notified, so
                // the row redraws with its new state.
                final CouponCenterModel.GrapCouponInfoMap.GrabCouponInfoModel couponInfoModel =(CouponCenterModel.GrapCouponInfoMap.GrabCouponInfoModel)parent.getAdapter().getItem(position);
                // Only items with takeStatus 1 send a grab request; taps on items in any other
                // state send nothing.
                if (couponInfoModel.takeStatus == 1){
                    YCGCouponWebHelper.userGrabCoupon(couponInfoModel.grabCouponId, couponInfoModel.couponTypeId, new IModelResultListener<GrabCouponResultModel>(){

                        @Override
                        public boolean onGetResultModel(NetResultModel resultModel) {
                            return true;
                        }

                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onSuccess(String msg, GrabCouponResultModel rsp, List<GrabCouponResultModel> list, String nextPageUrl, String totalCount) {
                            // The hint dialog is shown for every successful response with its
                            // grabStatus; grabStatus 1 then moves the item to takeStatus 3 and
                            // grabStatus 2 moves it to takeStatus 2, while any other grabStatus
                            // leaves the item unchanged.
                            CouponRushHintDialog dialog = new CouponRushHintDialog(getContext(), rsp.grabStatus);
                            dialog.show();
                            if (rsp.grabStatus == 1){
                                couponInfoModel.takeStatus = 3;
                                ((RushCouponAdapter)parent.getAdapter()).notifyDataSetChanged();
                            }

                            if (rsp.grabStatus == 2){
                                couponInfoModel.takeStatus = 2;
                                ((RushCouponAdapter)parent.getAdapter()).notifyDataSetChanged();
                            }

                        }

                        // The failure text is shown as a toast, which requires this view's context
                        // to be a BaseActivity or the cast throws.
                        @Override
                        public void onFail(String errCode, String errString, String rsp) {
                            ((BaseActivity)getContext()).showToast(errString);
                        }
                    });

                }
                g.a.d(view, YCGRushCouponLayout.class);
            }
        });



    }




    /**
     * Splits a seconds count into two-digit hour, minute and second views plus a day count; the
     * local named day holds the hour of the day (hours modulo 24). Example: 93784 gives hour 26,
     * hour-of-day 2 shown as 0 2, minutes (93784 % 3600) / 60 = 184 / 60 = 3 shown as 0 3, seconds
     * 4 shown as 0 4, and 26 / 24 = 1 shown in tv_rush_day.
     */
    public void ChangeTime(long time){
        long hour = time / 3600;
        long day = (hour % 24);
        // Values below 10 get an explicit 0 in the tens view; otherwise the tens and units digits
        // come from / 10 and % 10.
        if (day < 10){
            tv_rush_hour.setText("0");
            tv_rush_hour_.setText(day + "");
        }else {
            tv_rush_hour.setText(day / 10 + "");
            tv_rush_hour_.setText( day % 10 + "");
        }

        long min = (time %3600) / 60;
        if (min < 10){
            tv_rush_min.setText("0");
            tv_rush_min_.setText(min + "");
        }else {
            tv_rush_min.setText(min / 10 + "");
            tv_rush_min_.setText(min % 10 + "");
        }
        //sec 秒
        long sec = time % 60;
        if (sec < 10){
            tv_rush_sec.setText("0");
            tv_rush_sec_.setText(sec + "");
        }else {
            tv_rush_sec.setText(sec / 10 + "");
            tv_rush_sec_.setText(sec % 10+ "");
        }
        // Under one day the day view is made INVISIBLE rather than GONE, so it keeps its space and
        // the digits beside it do not shift.
        if ((hour / 24) < 1){
            tv_rush_day.setVisibility(INVISIBLE);
        }else {
            tv_rush_day.setText((hour / 24) + "");
            tv_rush_day.setVisibility(VISIBLE);
        }


    }

    @Override
    public void onTick() {

        // A negative distance is turned into its magnitude before counting down.
        if (grapCouponInfoMap.grabTimeDistance < 0){
            grapCouponInfoMap.grabTimeDistance = -grapCouponInfoMap.grabTimeDistance;
        }
        // Each tick removes one from the remaining distance and redraws the digits from the new
        // value.
        if (grapCouponInfoMap.grabTimeDistance > 0){
            grapCouponInfoMap.grabTimeDistance--;
            ChangeTime(grapCouponInfoMap.grabTimeDistance);
        }
        // At zero the value is no longer decremented, so reFresh is called on this tick and again
        // on each later tick while it stays zero.
        if (grapCouponInfoMap.grabTimeDistance == 0){
            if (timeRefreshListener != null){
                timeRefreshListener.reFresh();
            }

        }

    }

    /**
     * The listener and the map are stored before the null check; a null map returns without
     * touching the views or the timer. The timer passed here is used only within this call and is
     * not stored in the timer field.
     */
    public void setData(CouponCenterModel.GrapCouponInfoMap grapCouponInfoMap, BaseTimer timer, TimeRefreshListener lr){
        timeRefreshListener = lr;
        this.grapCouponInfoMap = grapCouponInfoMap;
        if (grapCouponInfoMap == null){
            return;
        }

//        没有券
        if (CollectionUtil.isListEmpty(grapCouponInfoMap.grabCouponInfoList)){
            if (timer!=null){
                timer.stop();
                timer.destroy();
            }
            return;
        }

        switch (grapCouponInfoMap.grabStatus){
            case 0: //未开始
                ll_rush_top_being.setVisibility(VISIBLE);
                ll_rush_top_going.setVisibility(GONE);
                // Registering this view as a ticker is what drives onTick; ChangeTime then paints
                // the starting value at once, so the header is correct before the first tick.
                if (timer !=null){

                    timer.addTicker(this);

                }
                ChangeTime(grapCouponInfoMap.grabTimeDistance);

                break;
            case 1: //进行中
                ll_rush_top_being.setVisibility(GONE);
                ll_rush_top_going.setVisibility(VISIBLE);
                // grabEndTime is multiplied by 1000, so it is read as seconds and passed on as
                // milliseconds.
                String time = DateUtil.TimeFormat(grapCouponInfoMap.grabEndTime * 1000, "");
                StringUtils.setTimeText(time , "", tv_going_limit_time);

                // An in-progress grab has no countdown, so the timer is stopped and destroyed
                // here.
                if (timer !=null){
                    timer.stop();
                    timer.destroy();
                }

                break;
            // Other statuses change neither header, so whichever header a previous call showed
            // stays visible.
            default:

                break;
        }


        // The list is replaced rather than appended, so repeated setData calls do not duplicate
        // coupons; this step runs for every status once the list is non-empty.
        rushCouponAdapter.clear();
        rushCouponAdapter.addAll(grapCouponInfoMap.grabCouponInfoList);

        this.setVisibility(VISIBLE);


    }

}
