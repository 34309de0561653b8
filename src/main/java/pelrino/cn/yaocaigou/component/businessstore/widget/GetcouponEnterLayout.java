/*
 * Compact coupon entry strip. setCouponInfo clears the container and, when the model has coupons,
 * fills the label, title and optional description, then adds a horizontal RecyclerView of the
 * coupons.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaoshitong.widget.QuickAskListSpaceItemDecoration;
import pelrino.cn.yaocaigou.component.businessstore.adapter.YCGCouponAdapter;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class GetcouponEnterLayout extends LinearLayout {
    public LinearLayout ll_getcoupons;
    public LabelIconTextView mLabelIconTextView;
    public TextView tvDesc,tvDetail;
    public RecyclerView mRecyclerView;

    /**
     * Views are inflated and bound during construction, so setCouponInfo can be called right
     * after.
     */
    public GetcouponEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    private void initLayout() {
        // 加载布局并取出优惠券容器
        ll_getcoupons= (LinearLayout) StringUtils.inflateAndFindView(this, R.layout.ycg_getcoupon_enter_layout, this, R.id.ll_getcoupons);
        mLabelIconTextView = findViewById(R.id.coupon_label_icon);
        tvDesc=findViewById(R.id.tv_coupon_desc);
        tvDetail=findViewById(R.id.tv_coupon_detail);
    }

    // 优惠券
    private void setCouponView(final GetUnclaimedCouponsNetModel getUnclaimedCouponsNetModel) {
        // Errors while binding the text are caught and printed, so the coupon list below is still
        // built.
        try {
            mLabelIconTextView.setWholesaleListDefault();
            mLabelIconTextView.setText(getUnclaimedCouponsNetModel.word);
            mLabelIconTextView.setBgColor(getUnclaimedCouponsNetModel.bgColor);
            tvDesc.setText(getUnclaimedCouponsNetModel.title);
            if(CommonUtil.isStringEmpty(getUnclaimedCouponsNetModel.describe)){
                tvDetail.setVisibility(View.GONE);
            }else{
                tvDetail.setText(getUnclaimedCouponsNetModel.describe);
                tvDetail.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new RecyclerView is created on each call; setCouponInfo removes the previous one first
        // by emptying ll_getcoupons.
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Adds a 5 dp gap between items, converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new QuickAskListSpaceItemDecoration(DensityUtil
                .dip2px(getContext(), 5)));
        YCGCouponAdapter couponAdapter = new YCGCouponAdapter(getContext(), getUnclaimedCouponsNetModel.couponList);
        mRecyclerView.setAdapter(couponAdapter);
        ll_getcoupons.addView(mRecyclerView);
    }
    /**
     * An empty couponList leaves the container empty and the header texts unchanged.
     */
    public void setCouponInfo(GetUnclaimedCouponsNetModel model) {
        ll_getcoupons.removeAllViews();
        if (CollectionUtil.isCollectionEmpty(model.couponList)) {
            return;
        } else {
            setCouponView(model);
        }
    }
}
