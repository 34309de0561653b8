/*
 * Refund detail screen built on BaseASDetailActivity. It reads a refund id from the launching
 * Intent and shows a loading dialog while AfterSaleWebHelper fetches the detail. On success it
 * fills the shared detail layout with the refund progress, contact, refund, order and process
 * sections. Failures only show the returned message as a toast and leave the content hidden.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.view.View;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;

/**
 * Refund Detail Activity
 */
@Deprecated
public class RefundDetailActivity extends BaseASDetailActivity {
    /**
     * The same key is read twice, once as an int extra and once as a string extra holding a
     * number.
     */
    public static final String INTENT_KEY_refundId = "refundId";
    public int refundId;

    @Override
    public void getIntentData() {
        try {
            refundId = getIntent().getIntExtra(INTENT_KEY_refundId, 0);
            // The string form overrides the int one. If the string extra is absent, parseLong
            // throws, the exception is caught and the int value is kept, defaulting to 0. The long
            // is narrowed to int, so ids beyond the int range wrap.
            refundId = (int) Long.parseLong(getIntent().getStringExtra(INTENT_KEY_refundId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillData() {
        getRefundDetailInfo(refundId);
    }

    private void getRefundDetailInfo(int refundId) {
        // Cancelling the 30000 ms dialog closes the screen; its timeout callback does nothing.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                RefundDetailActivity.this.finish();
            }

            @Override
            public void onTimeout() {

            }
        });
        AfterSaleWebHelper.getRefundDetailInfo(refundId, new IModelResultListener<AfterSaleDetailNetModel>() {
            @Override
            public void onSuccess(String message, AfterSaleDetailNetModel data, List<AfterSaleDetailNetModel> datas, String helpInfo, String other) {
                // Dismissal runs after setView, including when data is null and setView returns
                // early.
                setView(data);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String errorCode, String message, String helpInfo) {
                showToast(message);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String message) {
                showToast(message);
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    private void setView(AfterSaleDetailNetModel data) {
        // A null model leaves the page as initView set it, with the content hidden.
        if(data == null) {
            return;
        }
        // orderInfo is dereferenced without a check here and below, so the model must carry it.
        viewHolder.nav_detail.setTitle(data.orderInfo.buttonName);
        viewHolder.ll_state.setVisibility(View.GONE);
        // Refund pages show the progress area in place of the state section.
        viewHolder.fl_progress.setVisibility(View.VISIBLE);
        viewHolder.fl_progress.fill(data);
        viewHolder.ll_contact.init(data.orderInfo);
        viewHolder.ll_refundinfo.init(data.refundDetailInfo);
        viewHolder.ll_orderinfo.init(data.orderInfo, data.orderInfo.orderId);
        // The timeline is built only when afterSaleInfo exists and its list is non-empty;
        // otherwise ll_process keeps whatever it already held.
        if(data.afterSaleInfo != null && CollectionUtil.isCollectionNotEmpty(data.afterSaleInfo.afterSaleDetailList)) {
            setProcessInfos(data.afterSaleInfo.afterSaleDetailList);
        }
        viewHolder.btn_detail.setVisibility(View.GONE);
        viewHolder.ll_content.setVisibility(View.VISIBLE);
    }
}
