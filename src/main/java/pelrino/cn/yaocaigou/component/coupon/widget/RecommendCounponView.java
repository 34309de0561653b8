/*
 * Shows recommended coupons in a list that does not scroll, filled through setSourceModel. A model
 * that is null or has no recommendedCouponList entries hides the view. Otherwise the list goes to
 * setDatas, which replaces the adapter contents. A tap on a row either hands the row's coupon to
 * CouponDispatcher or, for status 0, tracks and claims it through receiveCoupon. After a
 * successful claim, that coupon's status becomes 2 and only its row is refreshed. The context is
 * cast to BaseActivity and Activity.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.yaocaigou.component.coupon.CouponDispatcher;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.component.coupon.adapter.RecommendAdapter;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;

/**
 * 推荐的优惠券
 */
public class RecommendCounponView extends LinearLayout {
    public RecommendAdapter adapter;

    public RecommendCounponView(Context context) {
        super(context);
        initView();
    }

    public RecommendCounponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendCounponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public NoScrollListView ycg_couponcenter_recommend_lv;
    /**
     * Holds the last model passed to setSourceModel, including null.
     */
    public CouponCenterModel sourceModel;

    private void initView () {
        ycg_couponcenter_recommend_lv = (NoScrollListView) StringUtils.inflateAndFind(this,R.layout.ycg_coupon_center_recommonend_widget,this,R.id.ycg_couponcenter_recommend_lv);
        adapter = new RecommendAdapter(getContext());
        ycg_couponcenter_recommend_lv.setAdapter(adapter);
        ycg_couponcenter_recommend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Quick repeated taps are ignored, so one tap cannot start two claims.
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                CouponCenterModel.RecommendedCoupon data = adapter.getItem(position);
                CouponCenterModel.ProviderCouponItem  providerCouponGroupInfo = data.providerCouponGroupInfo;
                // Rows without a provider coupon do nothing when tapped.
                if (providerCouponGroupInfo == null) {
                    return;
                }
                if (providerCouponGroupInfo.status!=0) {
                    // Before dispatch, the shared coupon object is changed in place: its group
                    // type is set to 0 and it takes the row's providerId. The adapter's item keeps
                    // these values afterwards.
                    data.providerCouponGroupInfo.couponTypeGroupType = 0;
                    data.providerCouponGroupInfo.providerId = data.providerId;
                    CouponDispatcher.onClickDispatch(data.providerCouponGroupInfo,(Activity)getContext());
                } else {
                    CouponTrackerHelper.newCouponCenterHome(providerCouponGroupInfo.couponTypeGroupId,"",false,position);
                    receiveCoupon(data.providerCouponGroupInfo, position);
                }
            }
        });
    }

    /**
     * Shows the loading view, requests the claim for the coupon's group id, and reports the
     * outcome by toast. The loading view is hidden in onGetResultModel or onError.
     */
    private void receiveCoupon(final CouponCenterModel.ProviderCouponItem data, final int position) {
        ((BaseActivity) getContext()).showLoadingView();
        YCGCouponWebHelper.receiveAllGroupCoupons(data.couponTypeGroupId, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
            @Override
            public void onSuccess(String action, ReceiveAllGroupCouponsModel model, List<ReceiveAllGroupCouponsModel> lstData, String message, String other) {
                // The coupon object is the one held by the adapter's row, so setting status 2
                // changes what that row shows when refreshed.
                data.status = 2;
                ((BaseActivity) getContext()).showToast(model.message);
                // Only the tapped row is redrawn, using the list view and position.
                adapter.notifyItemChanged(ycg_couponcenter_recommend_lv, position);
            }

            @Override
            public boolean onGetResultModel(NetResultModel otherModel) {
                ((BaseActivity) getContext()).hideLoadingView();
                return true;
            }

            @Override
            public void onFail(String action, String message, String other) {
                ((BaseActivity) getContext()).showToast(message);
            }

            @Override
            public void onError(String iError) {
                ((BaseActivity) getContext()).hideLoadingView();
                ((BaseActivity) getContext()).showToast(iError);
            }
        });
    }
    /**
     * null returns without changing visibility or contents, and an empty list hides the view.
     * Otherwise the view is shown and the adapter contents are fully replaced.
     */
    private void setDatas (List<CouponCenterModel.RecommendedCoupon> dataSource) {
        if (dataSource == null) {
            return;
        }
        if (dataSource.size()<=0){
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.addAll(dataSource);
        adapter.notifyDataSetChanged();
    }

    public void setSourceModel(CouponCenterModel dataSource) {
        sourceModel = dataSource;
        // Only a non-empty list reaches setDatas; every other case hides the view here.
        if (sourceModel!=null && sourceModel.recommendedCouponList != null  && sourceModel.recommendedCouponList.size()!=0) {
            setDatas (sourceModel.recommendedCouponList);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}
