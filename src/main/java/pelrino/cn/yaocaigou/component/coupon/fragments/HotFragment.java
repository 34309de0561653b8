/*
 * Shows the coupon center's hot coupon list and lets the user claim or open each coupon. The
 * lazy-load hook calls getPageDatas, which fills the adapter from hotCouponList and attaches the
 * empty view. The listeners set up in onCreateView send a tap on an unclaimed coupon to
 * receiveCoupon and any other tap to CouponDispatcher. On a successful claim, receiveCoupon sets
 * the item's status and redraws the whole list. A back-to-top button tracks how far the list has
 * scrolled.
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
import pelrino.cn.yaocaigou.component.coupon.adapter.CouponHotAdapter;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;
import pelrino.cn.yaocaigou.fragments.BaseLazyLoadFragment;

/**
 * Description: 领券中心 - 热门券
 */
public class HotFragment extends BaseLazyLoadFragment {
    /**
     * Hot-coupon model from the latest successful load; null before the first one.
     */
    public CouponCenterModel sourceData;
    public ListView specify_couponListView;
    public CouponHotAdapter adapter;
    public ImageView iv_back_to_the_top;
    public View emptyView;

    @Override
    public void onLazyLoad() {
        getPageDatas();
    }

    public HotFragment() {

    }

    public static HotFragment newInstance(int sectionNumber) {
        HotFragment fragment = new HotFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        specify_couponListView = (ListView) rootView.findViewById(R.id.specify_couponListView);
        adapter = new CouponHotAdapter(getActivity());
        // The adapter is empty until getPageDatas copies in hotCouponList.
        specify_couponListView.setAdapter(adapter);
        iv_back_to_the_top = (ImageView) rootView.findViewById(R.id.img_to_top);
        emptyView = rootView.findViewById(R.id.empty);

        specify_couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                g.a.c(view, HotFragment.class);
                // Fast repeat taps are ignored; both the early return and the normal path call
                // g.a.d after g.a.c.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, HotFragment.class);
                    return;
                }
                CouponCenterModel.ProviderCouponItem couponItem = adapter.getItem(i);
                // Only status 0 leads to a claim; any other value, such as the 2 set after a
                // successful claim, opens the coupon through CouponDispatcher.
                if (couponItem.status != 0) { //已领取
                    CouponDispatcher.onClickDispatch(couponItem, getActivity());
                } else{ //立即领取
                    // Sends the group id, this page's fixed label and the row index to the tracker
                    // before claiming.
                    CouponTrackerHelper.trackerGroupCoupon(couponItem.couponTypeGroupId, "领券中心-热门券", i);
                    receiveCoupon(couponItem);
                }
                g.a.d(view, HotFragment.class);
            }
        });

        specify_couponListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int j, int m) {
                // With the first visible row at 10 or beyond the button shows; at 9 or less it is
                // hidden, so scrolling back up hides it again.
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
                g.a.a(v, HotFragment.class);
                // Jumps to row 0; the following onScroll hides the button.
                specify_couponListView.setSelection(0);
                g.a.b(v, HotFragment.class);
            }
        });

        return rootView;
    }

    private void getPageDatas() {
        // onError, onFail and onGetResultModel each dismiss this dialog; onSuccess itself does not
        // call dismissDialog.
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        YCGCouponWebHelper.getHotCoupons(new IModelResultListener<CouponCenterModel>() {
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
                // Clearing before adding makes each reload replace the rows; a null or empty
                // hotCouponList leaves the list empty.
                adapter.data.clear();
                if (sourceData.hotCouponList != null && sourceData.hotCouponList.size() > 0) {
                    adapter.data.addAll(sourceData.hotCouponList);
                }
                // Attaching the empty view only after the first response keeps it hidden while
                // loading; after that the ListView shows it whenever the adapter is empty.
                specify_couponListView.setEmptyView(emptyView);
                adapter.notifyDataSetChanged();
                // Set only after a successful response; the error and failure paths never set it.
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
     * Takes no row position, so a successful claim redraws every row instead of one.
     */
    private void receiveCoupon(final CouponCenterModel.ProviderCouponItem couponItem) {
        LoadingDialogManager.mInstance.showLoadingDialog(getActivity());
        YCGCouponWebHelper.receiveAllGroupCoupons(couponItem.couponTypeGroupId, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                // An error redraws the rows and shows the error text; onFail only shows the status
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
                // Written on the adapter's own item, so the redraw shows it as received and later
                // taps go to CouponDispatcher.
                couponItem.status = 2;
                showToast(resultModel.message);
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
