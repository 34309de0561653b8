/*
 * Shows the default tab of the coupon center. A NestedScrollView holds a coupon-grab layout, the
 * first-order, choiceness and recommended coupon views, and a provider coupon list in a
 * RecyclerView. The host must call setSourceData and setTimer before the view is created, because
 * onViewCreated passes both to setDatas, which reads the model's fields directly. setDatas fills
 * each section from a CouponCenterModel, and reFresh fetches the provider list again and runs
 * setDatas on the response. Tapping a provider coupon either sends a receive request, then marks
 * the item and redraws its row, or hands the item to CouponDispatcher.
 */
package pelrino.cn.yaocaigou.component.coupon.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.component.coupon.CouponDispatcher;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.component.coupon.adapter.ProviderCouponAdapter;
import pelrino.cn.yaocaigou.component.coupon.interfaces.TimeRefreshListener;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;
import pelrino.cn.yaocaigou.component.coupon.widget.ChoicenessCounponView;
import pelrino.cn.yaocaigou.component.coupon.widget.FirstOrderCounponView;
import pelrino.cn.yaocaigou.component.coupon.widget.RecommendCounponView;
import pelrino.cn.yaocaigou.component.coupon.widget.YCGRushCouponLayout;

public class DefaultFragment extends BaseFragment implements TimeRefreshListener {
    public RecyclerView recyclerView;
    public ImageView iv_back_to_the_top;
    public FirstOrderCounponView first_coupon;
    public ChoicenessCounponView choiceness_coupon;
    public RecommendCounponView ycg_couponcenter_recommendView;
    public LinearLayout flex_ll;
    public NestedScrollView coupon_scrollview;
    public ProviderCouponAdapter providerCouponAdapter;
    public YCGRushCouponLayout yRushCouponLayout;
    public CouponCenterModel sourceData;
    public BaseTimer timer;
    public CallBack onFragmentCallBack;

    public DefaultFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ycg_coupon_center_default_fra, null);
        yRushCouponLayout = (YCGRushCouponLayout)view.findViewById(R.id.yRushCouponLayout);
        recyclerView = (RecyclerView)view.findViewById(R.id.lv_ycg_coupon_center);
        flex_ll = (LinearLayout) view.findViewById(R.id.flex_ll);
        iv_back_to_the_top = (ImageView) view.findViewById(R.id.img_to_top);
        first_coupon= (FirstOrderCounponView)view.findViewById(R.id.first_coupon);
        choiceness_coupon= (ChoicenessCounponView)view.findViewById(R.id.choiceness_coupon);
        ycg_couponcenter_recommendView = (RecommendCounponView)view.findViewById(R.id.ycg_couponcenter_recommendView);
        coupon_scrollview = (NestedScrollView)view.findViewById(R.id.coupon_scrollview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The 5 dp spacing is converted to pixels once, in the decoration's constructor.
        PicItemDecoration decoration = new PicItemDecoration(getContext(), 5, 1);
        recyclerView.addItemDecoration(decoration);
        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView, and
        // that view's scroll listener drives the back-to-top button.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        providerCouponAdapter = new ProviderCouponAdapter(getContext());
        recyclerView.setAdapter(providerCouponAdapter);
        // Starts hidden. The scroll listener shows it once the page has scrolled far enough.
        iv_back_to_the_top.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached first. setDatas then needs sourceData to be non-null, otherwise
        // reading grapCouponInfoMap throws.
        initListener();
        setDatas(sourceData, timer);
    }

    public void setRecomendDatas(CouponCenterModel model) {
    }

    private void initListener() {
        first_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, DefaultFragment.class);
                if (null != onFragmentCallBack) {
                    onFragmentCallBack.onCheckMore("");
                }
                g.a.b(v, DefaultFragment.class);
            }
        });

        providerCouponAdapter.setmOnItemClickListener(new ProviderCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap that FastClickDetectUtil reports as fast is ignored, before any request or
                // dispatch.
                if (FastClickDetectUtil.isFastClick()){
                    return;
                }

                CouponCenterModel.ProviderCouponItem providerCouponItem = providerCouponAdapter.mCouponItems.get(position);
                // Status 0 logs the tap and then sends a receive request. Any other status is
                // routed to CouponDispatcher with the hosting activity. A successful receive sets
                // the status to 2, so a second tap on that row takes the dispatch path.
                if (providerCouponItem.status != 0) {
                    CouponDispatcher.onClickDispatch(providerCouponItem, getActivity());
                }else {
                    CouponTrackerHelper.newCouponCenterHome(providerCouponItem.couponTypeGroupId, "", false, position);
                    receiveCoupon(providerCouponItem, position);
                }
            }

            @Override
            public void onItemLongClick(int position) {}
        });

        coupon_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY is in pixels, so the 1800 threshold covers a different physical distance
                // on each screen density. The visibility change is posted to the view's queue
                // rather than applied inside the scroll callback.
                if (Math.abs(scrollY) >= 1800) {//滚动距离达到1800时显示，反之则隐藏
                    coupon_scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_back_to_the_top.setVisibility(View.VISIBLE);//显示回到顶部的图标
                        }
                    });
                } else {
                    coupon_scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_back_to_the_top.setVisibility(View.GONE);//不显示回到顶部的图标
                        }
                    });
                }
            }
        });

        iv_back_to_the_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, DefaultFragment.class);
                // The scroll back to the top is posted, so it runs after the click handling has
                // returned.
                iv_back_to_the_top.post(new Runnable() {
                    @Override
                    public void run() {
                        coupon_scrollview.smoothScrollTo(0, 0);
                    }
                });
                g.a.b(v, DefaultFragment.class);
            }
        });
    }

    /**
     * The loading view is shown through the activity, and onGetResultModel and onError hide it.
     * position is captured at tap time and used to redraw the row, so it must still point to the
     * same item when the reply arrives.
     */
    private void receiveCoupon(final CouponCenterModel.ProviderCouponItem itemData, final int position) {
        ((BaseActivity) getActivity()).showLoadingView();
        YCGCouponWebHelper.receiveAllGroupCoupons(itemData.couponTypeGroupId, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
            @Override
            public void onError(String strErrorMsg) {
                ((BaseActivity) getContext()).hideLoadingView();
                showToast(strErrorMsg);
            }

            @Override
            public void onFail(String originResultModel, String strMsg, String strErrorCode) {
                showToast(strMsg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                ((BaseActivity) getContext()).hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String originResultModel, ReceiveAllGroupCouponsModel responseModel, List<ReceiveAllGroupCouponsModel> listResponse, String strJsonBody, String strJsonType) {
                // Changes the shared item in mCouponItems in place. notifyItemChanged then rebinds
                // only that row.
                itemData.status = 2;
                showToast(responseModel.message);
                providerCouponAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Implements TimeRefreshListener. setDatas passes this fragment to the grab-coupon layout as
     * the listener. Reloads the provider coupons and re-renders every section through setDatas.
     */
    @Override
    public void reFresh() {
        loadProviderCoupons();
    }

    /**
     * Gives every row the same gap above and below, except at the outer edges of the list.
     */
    private class PicItemDecoration extends RecyclerView.ItemDecoration {
        public int space, column;

        public PicItemDecoration(Context context, int space, int column) {
            this.space = DensityUtil.dip2px(context, space);
            this.column = column;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base overload sets outRect to zero. The assignments below then replace top and
            // bottom, while left and right stay zero.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            getItemOffsets(outRect, position, parent);

            // Example with three rows and a 5 dp space: row 0 gets top 0 and bottom 5, row 1 gets
            // 5 and 5, and row 2 gets 5 and 0, so adjacent rows sit 10 dp apart. The last row is
            // found from the size of the adapter's list.
            int position1 = parent.getChildAdapterPosition(view);
            boolean isTopEdge = position1 == 0;
            boolean isBottomEdge = position1 == providerCouponAdapter.mCouponItems.size() - 1;
            outRect.top = space;
            outRect.bottom = space;
            if (isTopEdge) {
                outRect.top = 0;
            }
            if (isBottomEdge) {
                outRect.bottom = 0;
            }
        }
    }

    /**
     * A section is updated only when its data is present, so a null grab map or provider list
     * leaves that section as it was. The provider list is cleared and refilled in place, which
     * keeps the list object the adapter holds. The first-order and choiceness views always receive
     * the model. The recommended view is hidden whenever recommendedCouponList is null.
     */
    public void setDatas(CouponCenterModel sourceModel, BaseTimer timer) {
        //抢券
        if (sourceModel.grapCouponInfoMap != null) {
            yRushCouponLayout.setData(sourceModel.grapCouponInfoMap, timer, this);
        }
        //供应商券
        if (sourceModel.allTabCouponList != null){
            providerCouponAdapter.mCouponItems.clear();
            providerCouponAdapter.mCouponItems.addAll(sourceModel.allTabCouponList);
            providerCouponAdapter.notifyDataSetChanged();
        }

        first_coupon.setSourceModel(sourceModel);
        choiceness_coupon.setSourceModel(sourceModel);

        // On load-more, scrolls the page to the choiceness view's bottom edge, read when the
        // posted runnable runs.
        choiceness_coupon.setOnLoadMore(new ChoicenessCounponView.OnLoadMore() {
            @Override
            public void onLoad() {
                choiceness_coupon.post(new Runnable() {
                    @Override
                    public void run() {
                        coupon_scrollview.smoothScrollTo(0, choiceness_coupon.getBottom());
                    }
                });
            }
        });

        if (null != sourceModel.recommendedCouponList) {
            ycg_couponcenter_recommendView.setVisibility(View.VISIBLE);
            ycg_couponcenter_recommendView.setSourceModel(sourceModel);
        } else {
            ycg_couponcenter_recommendView.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set before onViewCreated, the only place this field is read.
     */
    public void setSourceData(CouponCenterModel sourceData) {
        this.sourceData = sourceData;
    }

    /**
     * Kept so that reloads through loadProviderCoupons pass the same timer to setDatas.
     */
    public void setTimer(BaseTimer timer) {
        this.timer = timer;
    }

    /**
     * When this is null, tapping the first-order view skips onCheckMore.
     */
    public void setOnFragmentCallBack(CallBack onFragmentCallBack) {
        this.onFragmentCallBack = onFragmentCallBack;
    }

    /**
     * 加载各供应商
     */
    private void loadProviderCoupons() {
        if(!LoadingDialogManager.mInstance.isShowing()){
            ((BaseActivity) getActivity()).showLoadingView();
        }

        YCGCouponWebHelper.getAllTabCouponList(new IModelResultListener<CouponCenterModel>() {
            @Override
            public void onError(String strErrorMsg) {
                ((BaseActivity) getContext()).hideLoadingView();
            }

            @Override
            public void onFail(String originResultModel, String strMsg, String strErrorCode) {
                showToast(strMsg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                ((BaseActivity) getContext()).hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String originResultModel, CouponCenterModel responseModel, List<CouponCenterModel> listResponse, String strJsonBody, String strJsonType) {
                setDatas(responseModel, timer);
            }
        });
    }

    /**
     * Uses the same loading guard and callbacks as loadProviderCoupons, but passes the response to
     * setRecomendDatas.
     */
    private void loadRecommendedCouponList() {

        if(!LoadingDialogManager.mInstance.isShowing()){
            ((BaseActivity) getActivity()).showLoadingView();
        }

        YCGCouponWebHelper.getRecommendedCouponList(new IModelResultListener<CouponCenterModel>() {
            @Override
            public void onError(String strErrorMsg) {
                ((BaseActivity) getContext()).hideLoadingView();
            }

            @Override
            public void onFail(String originResultModel, String strMsg, String strErrorCode) {
                showToast(strMsg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                ((BaseActivity) getContext()).hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String originResultModel, CouponCenterModel responseModel, List<CouponCenterModel> listResponse, String strJsonBody, String strJsonType) {
                setRecomendDatas(responseModel);
            }
        });
    }

    /**
     * Lets the host react when the first-order coupon view is tapped.
     */
    public interface CallBack {
        void onCheckMore(String url);
    }
}
