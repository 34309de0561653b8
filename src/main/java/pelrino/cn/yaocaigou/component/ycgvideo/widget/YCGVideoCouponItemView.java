/*
 * Coupon row shown under a video. setData fills the texts from the video's VideoCoupon, or hides
 * the row when there is none. The first click claims the coupon through BusinessStoreWebHelper.
 * After a successful claim isCouponChecked is set, and later clicks hand the coupon to
 * CouponDispatcher and log leaving through VideoTracker. A failed claim clears canTouch, after
 * which onTouchEvent consumes every touch before the click listener can fire.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.businessstore.model.UserClaimCouponNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.coupon.CouponDispatcher;
import pelrino.cn.yaocaigou.component.ycgvideo.analytics.VideoTracker;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;

public class YCGVideoCouponItemView extends TITLinearLayout {

    public TextView couponValueTv, couponTextTv,couponNoteTv, couponTitleTv, couponBtnTv;
    /**
     * Cleared only by a failed claim and never set back in this view.
     */
    public boolean canTouch = true;
    /**
     * Set after a successful claim; it switches the click action from claiming to dispatching.
     */
    public boolean isCouponChecked = false;

    public YCGVideoCouponItemView(@NonNull Context context) {
        super(context);
    }

    public YCGVideoCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.ycg_video_coupon_item_view);
        couponValueTv = findViewById(R.id.ycg_video_coupon_item_value_tv);
        couponTextTv = findViewById(R.id.ycg_video_coupon_item_value_text_tv);
        couponNoteTv = findViewById(R.id.ycg_video_coupon_item_note);
        couponTitleTv = findViewById(R.id.ycg_video_coupon_item_title);
        couponBtnTv = findViewById(R.id.ycg_video_coupon_item_btn);
    }

    @Override
    public void setViews() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When canTouch is false this returns true at once without calling super, so the click set
        // in setData no longer fires. Otherwise the default handling decides.
        return !canTouch|| super.onTouchEvent(event);
    }

    private void getCoupon(final ProviderVideoModel.VideoCoupon videoCoupon) {
        // Claims by the coupon's type id, passing 0 as the second argument.
        BusinessStoreWebHelper.userClaimWholesaleCoupon(videoCoupon.coupontypeId, 0, new IModelResultListener<UserClaimCouponNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String message, UserClaimCouponNetModel resultModel, List<UserClaimCouponNetModel> listModels, String title, String url) {
                // Marking the coupon as claimed makes the next click in setData dispatch instead
                // of claiming again. The toast shows the title from the reply.
                isCouponChecked = true;
                StringUtils.showToast(YCGVideoCouponItemView.this, title,0);
                couponBtnTv.setText("");
            }

            @Override
            public void onFail(String errorNo, String message, String url) {
                // After a failure, touches are blocked and the button gets the grey background.
                // The error message from the reply is shown as a toast.
                canTouch = false;
                StringUtils.showToast(YCGVideoCouponItemView.this, message,0);
                couponBtnTv.setBackground(getContext().getResources().getDrawable(R.drawable.bg_corner_gray));
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    public void setData(final ProviderVideoModel video) {
        ProviderVideoModel.VideoCoupon videoCoupon = video.videoCoupon;
        // A null coupon only hides the row; the texts and click listener are left as they were.
        if(videoCoupon == null) {
            setVisibility(GONE);
        } else {
            couponValueTv.setText(videoCoupon.couponMsg);
            couponTextTv.setText(videoCoupon.couponTypeStr);
            couponTitleTv.setText(videoCoupon.couponName);
            couponNoteTv.setText(videoCoupon.note);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCouponChecked){
                        // Copies tagName and tagId into the couponTag fields before dispatch. The
                        // context is cast to Activity, so the row must live in one.
                        videoCoupon.couponTagName = videoCoupon.tagName;
                        videoCoupon.couponTagId = videoCoupon.tagId;
                        CouponDispatcher.onclickDispatch((Activity) getContext(),videoCoupon);
                        VideoTracker.leave(video, "");
                    }else{
                        getCoupon(videoCoupon);
                    }
                }
            });
        }
    }
}
