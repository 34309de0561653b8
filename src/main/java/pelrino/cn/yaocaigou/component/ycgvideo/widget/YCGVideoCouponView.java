/*
 * Timed coupon popup shown over a playing video. show fills the texts from a VideoCoupon and makes
 * the view visible only inside a 5000 ms window. update recomputes the time left from the play
 * position and the coupon's showTime, and hides the view when that time falls outside the range.
 * The close button and a claim reply through BusinessStoreWebHelper both mark the coupon closed,
 * and a claim also marks it gotIt, so later show calls return early for that coupon. mCoupon is
 * shared state set by show; update and the click handlers do nothing until it is set.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.businessstore.model.UserClaimCouponNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;

public class YCGVideoCouponView extends TITLinearLayout {
    public TextView valueTv;
    public TextView valueTextTv;
    public TextView titleTv;
    public TextView noteTv;
    public TextView countDownTv;
    public ImageView closeIv;
    public LinearLayout getCouponLayout;
    public ProviderVideoModel.VideoCoupon mCoupon; // The coupon presented by this view
    /**
     * Milliseconds left in the countdown, including a one-second offset. displayTimeLeft clamps it
     * to a shown value of 1 to 5 seconds.
     */
    public int timeLeft;


    public YCGVideoCouponView(@NonNull Context context) {
        super(context);
    }

    public YCGVideoCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.ycg_video_coupon_dialog_view);
        valueTv = findViewById(R.id.ycg_video_coupon_value_tv);
        valueTextTv = findViewById(R.id.ycg_video_coupon_value_text_tv);
        titleTv = findViewById(R.id.ycg_video_coupon_title_tv);
        noteTv = findViewById(R.id.ycg_video_coupon_note_tv);
        countDownTv = findViewById(R.id.ycg_video_coupon_count_down_tv);
        closeIv = findViewById(R.id.ycg_video_coupon_dialog_close_btn);
        getCouponLayout = findViewById(R.id.ycg_video_coupon_get_coupon_layout);
    }

    @Override
    public void setViews() {
        // Clears the texts until show fills them.
        valueTv.setText("");
        valueTextTv.setText("");
        titleTv.setText("");
        noteTv.setText("");
        countDownTv.setText("");


        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                if(mCoupon != null) {
                    mCoupon.isClosed = true;
                }
            }
        });

        getCouponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps, so one tap burst sends at most one claim request.
                if(FastClickDetectUtil.isFastClick()) {
                    return;
                }

                if(mCoupon != null) {
                    BusinessStoreWebHelper.userClaimWholesaleCoupon(mCoupon.coupontypeId, 0, new IModelResultListener<UserClaimCouponNetModel>(){
                        @Override
                        public boolean onGetResultModel(NetResultModel Myapi) {
                            // The popup is hidden, the coupon is marked closed and got, and the
                            // reply's message is shown here; the success and failure callbacks add
                            // nothing.
                            setVisibility(GONE);
                            mCoupon.isClosed = true;
                            mCoupon.gotIt = true;

                            Toast.makeText(getContext(), Myapi.message, Toast.LENGTH_LONG).show();
                            return false;
                        }

                        @Override
                        public void onSuccess(String message, UserClaimCouponNetModel resultModel, List<UserClaimCouponNetModel> listModels, String title, String url) {

                        }

                        @Override
                        public void onFail(String errorNo, String message, String url) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            }
        });
    }

    private void displayTimeLeft() {
        int sec;

        // Clamps the shown seconds to 1 to 5: 3400 ms shows 3, 7000 shows 5 and 800 shows 1.
        if(timeLeft > 5000) {
            sec = 5;
        } else if(timeLeft <= 1000) {
            sec = 1;
        } else {
            sec = timeLeft/1000;
        }
        String text = StringUtils.joinText(""+sec, "\u79d2\u540e\u81ea\u52a8\u5173\u95ed");
        countDownTv.setText(text);
    }

    /**
     * show the coupon. And set the coupon view a visibility.
     * If the coupon is closed or gotten, it will not be shown, and just return.
     * @param videoCoupon the coupon info
     * @param curPosition the play position indicate which time to start show.
     */
    public void show(ProviderVideoModel.VideoCoupon videoCoupon, int curPosition) {
        if(videoCoupon.gotIt) { // Already gotten this coupon
            return;
        }

        // A popup that is already visible is not replaced by a new coupon, and a coupon the user
        // closed is not shown again.
        if(getVisibility() == VISIBLE || videoCoupon.isClosed) {
            return;
        }

        mCoupon = videoCoupon;
        // Here curPosition counts from the start of the window, so position 2000 gives 5000 - 2000
        // + 1000 = 4000, shown as 4 seconds.
        timeLeft = 5000 - curPosition + 1000;
        valueTv.setText(videoCoupon.couponMsg==null ? "":videoCoupon.couponMsg);
        valueTextTv.setText(videoCoupon.couponTypeStr==null ? "":videoCoupon.couponTypeStr);
        titleTv.setText(videoCoupon.couponName==null ? "":videoCoupon.couponName);
        noteTv.setText(videoCoupon.note==null ? "":videoCoupon.note);
        displayTimeLeft();

        // Outside 0 to 5000 the texts and mCoupon are still set, but the view stays hidden.
        if(curPosition >= 0 && curPosition <= 5000) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Update the countdown, hide the coupon dialog once it leaves its 5 second window.
     * @param curPosition the current play position in milliseconds
     */
    public void update(int curPosition) {
        if(mCoupon == null) {
            return;
        }

        // Counts from the coupon's showTime in seconds. With showTime 10 and position 12500,
        // timeLeft is 5000 - 2500 + 1000 = 3500, shown as 3. At 16100 it drops to 900 and the view
        // hides. At 9000, before showTime, it is 7000, above 5000, so the view also hides.
        timeLeft = 5000 - (curPosition - mCoupon.showTime*1000) + 1000;
        displayTimeLeft();

        if(timeLeft < 1000 || timeLeft > 5000) {
            setVisibility(GONE);
        }
    }
}
