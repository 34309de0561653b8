/*
 * Shows the coupon center's first-order coupon list and lets the user claim or open each coupon.
 * The base class's lazy-load hook calls getPageDatas, which fetches the list, replaces the
 * adapter's rows and attaches the empty view. onCreateView must run before any response arrives,
 * because every callback uses the adapter and list view it creates. A tap on a row claims the
 * coupon through receiveCoupon, which marks that same item as received on success, or passes an
 * item already handled to CouponDispatcher. A back-to-top button shows once the list has scrolled
 * ten rows down.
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
import pelrino.cn.yaocaigou.component.coupon.adapter.FirstFragAdapter;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;
import pelrino.cn.yaocaigou.fragments.BaseLazyLoadFragment;

/**
 * Description: 领券中心 - 首单券
 */
public class FirstOrderFragment extends BaseLazyLoadFragment {

    /**
     * Model from the latest successful load; stays null until getPageDatas succeeds.
     */
    public CouponCenterModel sourceData;
    public ListView specify_couponListView;
    public FirstFragAdapter adapter;
    public ImageView iv_back_to_the_top;
    public View ll_emptyView;

    @Override
    public void onLazyLoad() {
        getPageDatas();
    }

    public FirstOrderFragment() {

    }

    public static FirstOrderFragment newInstance(int sectionNumber) {
        FirstOrderFragment fragment = new FirstOrderFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_first_order, container, false);

        specify_couponListView = (ListView) rootView.findViewById(R.id.specify_couponListView);
        adapter = new FirstFragAdapter(getActivity());
        iv_back_to_the_top = (ImageView) rootView.findViewById(R.id.img_to_top);
        // The adapter starts empty; rows appear only after getPageDatas fills adapter.data.
        specify_couponListView.setAdapter(adapter);
        ll_emptyView = rootView.findViewById(R.id.empty);

        specify_couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                g.a.c(view, FirstOrderFragment.class);
                // Taps inside the fast-click window are dropped; both the early return and the
                // normal path call g.a.d after the g.a.c above.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, FirstOrderFragment.class);
                    return;
                }
                CouponCenterModel.ProviderCouponItem couponItem = adapter.getItem(i);
                // Status 0 is the only claimable state and goes to receiveCoupon; any other value,
                // including the 2 written after a successful claim, sends the tap to
                // CouponDispatcher, so a second tap never claims the same coupon twice.
                if (couponItem.status != 0) {
                    CouponDispatcher.onClickDispatch(couponItem, getActivity());
                } else {
                    // Records the claim with the group id, a fixed page label and the tapped row
                    // index before the request is sent.
                    CouponTrackerHelper.trackerGroupCoupon(couponItem.couponTypeGroupId, "领券中心-首单券", i);
                    receiveCoupon(couponItem, i);
                }
                g.a.d(view, FirstOrderFragment.class);
            }
        });

        specify_couponListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int j, int m) {
                // The threshold is ten rows: with firstVisibleItem 9 the button is hidden, at 10
                // it shows; this runs on every scroll callback, so the button hides again on the
                // way back up.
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
                g.a.a(v, FirstOrderFragment.class);
                // Jumps straight to row 0; the next onScroll then reports firstVisibleItem 0 and
                // hides the button.
                specify_couponListView.setSelection(0);
                g.a.b(v, FirstOrderFragment.class);
            }
        });

        return rootView;
    }

    private void getPageDatas(){
        // Each of the four callbacks below dismisses this dialog.
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        YCGCouponWebHelper.getFirstOrder(new IModelResultListener<CouponCenterModel>() {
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
                // Clearing first makes a reload replace the rows rather than add to them; a null
                // firstOrderCouponList leaves the list empty.
                adapter.data.clear();

                if (sourceData.firstOrderCouponList != null)
                    adapter.data.addAll(sourceData.firstOrderCouponList);

                // The empty view is attached only here, so it can't appear while the first request
                // is still pending; from now on the ListView shows it whenever the adapter has no
                // rows.
                specify_couponListView.setEmptyView(ll_emptyView);
                adapter.notifyDataSetChanged();
                // Set only on success, so error and failure paths leave the flag unset.
                setFragmentDataBound(true);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel originalModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                // Forces the empty view visible whatever the list holds, then returns true.
                ll_emptyView.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    /**
     * Claims all coupons in the item's group by couponTypeGroupId; position is the tapped row and
     * is used to redraw only that row on success.
     */
    private void receiveCoupon(final CouponCenterModel.ProviderCouponItem couponItem, final int position) {
        LoadingDialogManager.mInstance.showLoadingDialog(getActivity());
        YCGCouponWebHelper.receiveAllGroupCoupons(couponItem.couponTypeGroupId, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                // Redraws the list after an error, while onFail only shows the server's status
                // description.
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
                // Changes the same object the adapter holds, so the redraw below shows the new
                // state without reloading the list.
                couponItem.status = 2; // 已领取
                showToast(resultModel.message);
                // Refreshes only the row at position, not the whole list.
                adapter.notifyItemChanged(specify_couponListView, position);
            }

            @Override
            public boolean onGetResultModel(NetResultModel originalModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }
        });
    }

    public void setSourceData(CouponCenterModel data) {
        sourceData = data;
    }
}
