/*
 * Shows a single-select list of course coupons inside the base coupon dialog and passes the chosen
 * coupons to the dialog's listener. The constructor builds the list, shows a loading dialog and
 * starts the list loading. Each page the list asks for through onLoadMoreItems runs loadCoupon,
 * which works out the next page number from how many items the adapter already holds. The loading
 * dialog is dismissed in onGetResultModel. A selection comes back either through the confirm
 * button or through onBack, which asks for confirmation when coupons are selected and reports a
 * fresh result model if the user declines.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.coupon;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.TitPageListLayout;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.coupon.activity.BaseCouponDialog;
import pelrino.cn.base.coupon.model.CouponHelpType;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.CouponResultModel;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.base.coupon.widget.CouponConfirmDialog;
import pelrino.cn.base.coupon.widget.CouponListLayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.YXXCouponAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

public class YXXCouponDialog extends BaseCouponDialog {
    public YXXCouponParamModel _yxxCouponParamModel;
    public CouponListLayout couponListLayout;

    public YXXCouponDialog(Context context, YXXCouponParamModel yxxCouponParam) {
        super(context);
        _yxxCouponParamModel = yxxCouponParam;
        //头部
        viewHolder.navCouponSelect.setTitle("选择优惠券");

        // initCouponContent has to run before startLoad below, because it creates couponListLayout
        // and registers the page listener that fetches data.
        initCouponContent();
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        couponListLayout.lvCoupon.startLoad();
    }

    private void initCouponContent() {
        couponListLayout = new CouponListLayout(getContext());
        YXXCouponAdapter yxxCouponAdapter = new YXXCouponAdapter(getContext());
        couponListLayout.setCouponAdapter(yxxCouponAdapter);
        couponListLayout.setSelectType(SelectType.SINGLE);
        // Preselects the coupons passed in through the parameter model.
        couponListLayout.setSelectCoupons(_yxxCouponParamModel.couponSelect);

        couponListLayout.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YXXCouponDialog.class);
                CouponResultModel couponResultModel = new CouponResultModel();
                couponResultModel.couponList = couponListLayout.getSelectCoupons();
                // With no listener set, the selection is dropped and the dialog stays open.
                if (_listener != null) {
                    _listener.onResult(couponResultModel);
                    dismiss();
                }
                g.a.b(v, YXXCouponDialog.class);
            }
        });

        couponListLayout.lvCoupon.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadCoupon();
            }
        });

        // Replaces whatever the base dialog put in its content area with the coupon list.
        viewHolder.llCouponContent.removeAllViews();
        viewHolder.llCouponContent.addView(couponListLayout);

        ScreenUtil.changeStatusBarStyle(getWindow(),getContext().getResources().getColor(R.color._fafafa),false);
    }

    @Override
    public CouponHelpType getCouponHelpType() {
        return CouponHelpType.COURSE;
    }

    public void loadCoupon() {
        final GetCourseCouponsNetReqModel requestModel=new GetCourseCouponsNetReqModel();
        // The next page comes from the items already loaded. For example, with 20 items in the
        // adapter and a page size of 10, 20/10+1 requests page 3.
        requestModel.page=couponListLayout.couponAdapter.getCount()/couponListLayout.lvCoupon.getPageSize()+1;
        requestModel.pageSize=couponListLayout.lvCoupon.getPageSize();
        // Sends every course ID in the parameter set; because it is a set, each ID appears only
        // once.
        requestModel.courseIdList.addAll(_yxxCouponParamModel.courseSet);
        YXXCourseWebHelper.getUserCourseCouponsList(requestModel, new IModelResultListener<CouponItem>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // Closes the loading dialog that the constructor opened.
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String s) {
                couponListLayout.lvCoupon.finishLoading(false);
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                // Shows the second argument of onFail as a toast, then marks the load as finished
                // without success.
                Toast.makeText(getContext(), s1, Toast.LENGTH_SHORT).show();
                couponListLayout.lvCoupon.finishLoading(false);
            }

            @Override
            public void onSuccess(String s, CouponItem couponPointItem, List<CouponItem> couponItemList, String s1, String s2) {
                if (CollectionUtil.isCollectionNotEmpty(couponItemList)) {
                    couponListLayout.couponAdapter.addAll(couponItemList);
                    // Passes true only when exactly pageSize items came back. Any shorter page
                    // passes false, the same as an empty or null result does below.
                    couponListLayout.lvCoupon.finishLoading(couponListLayout.lvCoupon.getPageSize() == couponItemList.size());
                } else {
                    couponListLayout.lvCoupon.finishLoading(false);
                }
            }
        });
    }

    @Override
    public void onBack() {
        // If the list layout was never created, couponList keeps the result model's default.
        final CouponResultModel resultModel = new CouponResultModel();
        if (couponListLayout != null){
            resultModel.couponList = couponListLayout.getSelectCoupons();
        }
        // With nothing selected, the result is reported and the dialog closes at once. Otherwise
        // CouponConfirmDialog asks whether to keep the selection.
        if (CollectionUtil.isCollectionEmpty(resultModel.couponList)) {
            _listener.onResult(resultModel);
            YXXCouponDialog.this.dismiss();
        } else {
            CouponConfirmDialog dialog = new CouponConfirmDialog(getContext());
            dialog.setCouponResult(resultModel);
            dialog.setListener(new CouponConfirmDialog.CallbackListener() {
                @Override
                public void onResult(boolean isConfirm) {
                    if (isConfirm) {
                        _listener.onResult(resultModel);
                    } else {
                        // Declining reports a new CouponResultModel instead of the current
                        // selection.
                        _listener.onResult(new CouponResultModel());
                    }
                    YXXCouponDialog.this.dismiss();
                }
            });
            dialog.show();
        }
    }
}
