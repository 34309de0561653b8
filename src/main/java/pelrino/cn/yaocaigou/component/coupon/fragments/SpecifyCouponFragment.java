/*
 * Shows the coupon center's special-product coupon list, built from VarietyCouponModel rows, and
 * lets the user claim or open each coupon. The lazy-load hook calls getPageDatas, which copies
 * varietyCouponList into the adapter and attaches the empty view. A tap on an unclaimed row calls
 * receiveCoupon. A tap on any other row copies a few fields into a new ProviderCouponItem, because
 * CouponDispatcher takes that type. A successful claim sets the row's status and redraws the list.
 * A back-to-top button appears after ten rows of scrolling.
 */
package pelrino.cn.yaocaigou.component.coupon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.coupon.CouponDispatcher;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.component.coupon.adapter.SpecifyCouponAdapter;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;
import pelrino.cn.yaocaigou.fragments.BaseLazyLoadFragment;

/**
 * Description: 领券中心 - 专品券
 */
public class SpecifyCouponFragment extends BaseLazyLoadFragment {
    /**
     * Starts as an empty model instead of null; each successful load replaces it through
     * setSourceData.
     */
    public CouponCenterModel sourceData = new CouponCenterModel();
    public ListView specify_couponListView;
    public SpecifyCouponAdapter adapter;
    public ImageView iv_back_to_the_top;
    public View ll_ycg_coupon_center_empty;
    @Override
    public void onLazyLoad() {
        getPageDatas();
    }

    public SpecifyCouponFragment() {
    }

    public static SpecifyCouponFragment newInstance(int sectionNumber) {
        SpecifyCouponFragment fragment = new SpecifyCouponFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        specify_couponListView = (ListView) rootView.findViewById(R.id.specify_couponListView);
        // This layout uses its own empty view id, bound in getPageDatas once data arrives.
        ll_ycg_coupon_center_empty = rootView.findViewById(R.id.ll_ycg_coupon_center_empty);
        adapter = new SpecifyCouponAdapter(getActivity());
        iv_back_to_the_top = (ImageView) rootView.findViewById(R.id.img_to_top);
        specify_couponListView.setAdapter(adapter);
        specify_couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                g.a.c(view, SpecifyCouponFragment.class);
                // Fast repeat taps are dropped; both the early return and the normal path call
                // g.a.d after g.a.c.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, SpecifyCouponFragment.class);
                    return;
                }
                CouponCenterModel.VarietyCouponModel variety_couponItem = adapter.getItem(i);
                // Status 0 leads to a claim; any other value, including the 2 set after a
                // successful claim, opens the coupon.
                if (variety_couponItem.status != 0) { //已领取
                    // CouponDispatcher takes a ProviderCouponItem, so a fresh one is filled with
                    // the coupon name as tagName, its tag id and the fixed group type 22; every
                    // other field keeps its default.
                    CouponCenterModel.ProviderCouponItem couponItem = new CouponCenterModel.ProviderCouponItem();
                    couponItem.tagName = variety_couponItem.couponName;
                    couponItem.tagId = variety_couponItem.couponTagId;
                    couponItem.couponTypeGroupType = 22;
                    CouponDispatcher.onClickDispatch(couponItem, getActivity());
                } else{ //立即领取
                    // Sends the group id, this page's fixed label and the tapped row index to the
                    // tracker before claiming.
                    CouponTrackerHelper.trackerGroupCoupon(variety_couponItem.couponTypeGroupId, "领券中心-专品券", i);
                    receiveCoupon(variety_couponItem);
                }
                g.a.d(view, SpecifyCouponFragment.class);
            }
        });

        specify_couponListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int j, int m) {

                // Ten is the threshold: firstVisibleItem 10 shows the button and 9 hides it, and
                // this is checked on every scroll callback.
                if (firstVisibleItem >= 10) {
                    iv_back_to_the_top.setVisibility(View.VISIBLE);
                } else {
                    iv_back_to_the_top.setVisibility(View.GONE);
                }
            }
        });

        iv_back_to_the_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SpecifyCouponFragment.class);
                // Jumps to row 0, after which the next onScroll hides the button.
                specify_couponListView.setSelection(0);
                g.a.b(v, SpecifyCouponFragment.class);
            }
        });

        return rootView;
    }

    private void getPageDatas() {
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        // The loading dialog is dismissed in onError, onFail and onGetResultModel; onSuccess makes
        // no dismissDialog call.
        YCGCouponWebHelper.getVatietyCouponList(new IModelResultListener<CouponCenterModel>() {
            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String status, String statusdesc, String callbackdata) {
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onSuccess(String status, CouponCenterModel resultModel, List<CouponCenterModel> results, String statusdesc, String callbackdata) {
                setSourceData(resultModel);
                // Clearing first makes a reload replace the list; a null varietyCouponList leaves
                // it empty.
                adapter.data.clear();
                if (sourceData.varietyCouponList != null) {
                    adapter.data.addAll(sourceData.varietyCouponList);
                }
                // The empty view is attached only after a response, so it stays hidden while the
                // first request is pending; from then on the ListView shows it whenever there are
                // no rows.
                specify_couponListView.setEmptyView(ll_ycg_coupon_center_empty);
                adapter.notifyDataSetChanged();
                // Only a successful load sets this flag.
                setFragmentDataBound(true);
            }

            @Override
            public boolean onGetResultModel(NetResultModel originalModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }
        });
    }

    /**
     * Claims all coupons in the row's group by couponTypeGroupId; couponItem is the adapter's own
     * object, so changes to it show up directly in the list.
     */
    private void receiveCoupon(final CouponCenterModel.VarietyCouponModel couponItem) {
        LoadingDialogManager.mInstance.showLoadingDialog(getActivity());
        YCGCouponWebHelper.receiveAllGroupCoupons(couponItem.couponTypeGroupId, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                // An error redraws the rows before showing its message; onFail only shows the
                // status description.
                adapter.notifyDataSetChanged();
                showToast(errorMsg);
            }

            @Override
            public void onFail(String status, String statusdesc, String callbackdata) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(statusdesc);
            }

            @Override
            public void onSuccess(String status, ReceiveAllGroupCouponsModel resultModel, List<ReceiveAllGroupCouponsModel> results, String statusdesc, String callbackdata) {
                // After status 2 is set, the next tap on this row goes to CouponDispatcher, not to
                // another claim.
                couponItem.status = 2;
                showToast(resultModel.message);
                // Redraws every row, since this method gets no row position.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onGetResultModel(NetResultModel originalModel) {
                // Dismisses the dialog and returns true.
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }
        });
    }

    public void setSourceData(CouponCenterModel data) {
        sourceData = data;
    }
}
