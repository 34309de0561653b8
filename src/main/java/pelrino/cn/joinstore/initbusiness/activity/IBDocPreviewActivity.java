/*
 * Shows the current provider's certificates that have hasCert set, taken from IBHelper, and sends
 * them after the user enters a verification code in a dialog. The reply is stored on the current
 * provider. On success the provider is dropped from the pending list, the screen that started the
 * flow is finished according to requestCode, and the success screen is opened. A rejected send
 * only shows its reason and keeps the user here.
 */
package pelrino.cn.joinstore.initbusiness.activity;

import android.os.Bundle;
import android.widget.Button;

import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.initbusiness.IBHelper;
import pelrino.cn.joinstore.initbusiness.InitBusinessManager;
import pelrino.cn.joinstore.initbusiness.adapter.PreviewAdapter;
import pelrino.cn.joinstore.initbusiness.model.IBSendAccInfo;
import pelrino.cn.joinstore.initbusiness.net.IBWebHelper;
import pelrino.cn.joinstore.initbusiness.widget.IBVerifyCodeDialog;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.payment.YaoCaiGouSuccessActivity;

/**
 * 商家初始化资质上传 - 资质预览页面
 */

public class IBDocPreviewActivity extends BaseActivity {

    public NoScrollListView lvDocPreview;
    public Button btnSend;

    public PreviewAdapter previewAdapter;

    public YSBNavigationBar navigationBar;

    /**
     * Stays 0 when the extra is absent; that value matches no case in next, so no earlier screen
     * is finished.
     */
    public int requestCode;//请求页面的code，依此决定成功后指向的页面,默认0

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = IBDocPreviewActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ib_doc_preview);
        getData();
        initView();
        setView();
        e.a.b(className);
    }

    private void getData() {
        try {
            requestCode = getIntent().getIntExtra(InitBusinessManager.IB_REQUEST_CODE, 0);
        } catch (Exception e) {
            logErr(e);
        }
    }

    private void initView() {
        navigationBar = findViewById(R.id.nav_ib_doc_preview);
        lvDocPreview = findViewById(R.id.lv_ib_doc_preview);
        btnSend = findViewById(R.id.btn_ib_preview_send);
    }

    private void setView() {
        navigationBar.setTitle(getResources().getString(R.string.ib_doc_preview));
        navigationBar.setDefaultColorBar();

        previewAdapter = new PreviewAdapter(IBDocPreviewActivity.this);
        lvDocPreview.setAdapter(previewAdapter);
        // Relies on the provider stored by the send screen's fetch; getCertList gives null when
        // none is set.
        previewAdapter.setData(IBHelper.getCertList());

        btnSend.setOnClickListener(v -> {
            // Repeated taps within the fast-click window are ignored, so a double tap does not
            // build a second dialog.
            if (FastClickDetectUtil.isFastClick()) {
                return;
            }

            //弹出验证码弹框
            IBVerifyCodeDialog IBVerifyCodeDialog = new IBVerifyCodeDialog(IBDocPreviewActivity.this, new IBVerifyCodeDialog.OnConfirmCallback() {
                @Override
                public void onSendCallback(String verifyCode) {
                    // The loading view shown here covers the whole request.
                    showLoadingView();
                    // hideLoadingView runs in onGetResultModel for every reply, and in onError,
                    // which a failed request reaches without a reply.
                    IBWebHelper.sendAccInfo(verifyCode, new IModelResultListener<IBSendAccInfo>() {
                        @Override
                        public void onSuccess(String jsonResult, IBSendAccInfo model, List<IBSendAccInfo> list, String resultEx1, String resultEx2) {
                            // Both accepted and rejected sends arrive here; next tells them apart
                            // by info.success.
                            next(model);
                        }

                        @Override
                        public void onError(String failMsg) {
                            logMsg(failMsg);
                            hideLoadingView();
                            showToast(failMsg);
                        }

                        @Override
                        public void onFail(String statusCode, String failMsg, String jsonResult) {
                            //验证码错误
                            showToast(failMsg);
                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel cm) {
                            hideLoadingView();
                            return true;
                        }
                    });
                }
            });
            // The dialog is given the logged-in user's phone number.
            IBVerifyCodeDialog.setData(YSBUserManager.getUserPhone());
        });
    }

    final void next(IBSendAccInfo info) {
        // Stored first so the success screen can read shortName and validSendCount through
        // IBHelper.getSendResult.
        IBHelper.updateCurrentProvider(info);
        if (info.success) {
            // Runs before the success screen opens, so its pending-provider list no longer holds
            // the provider just sent.
            IBHelper.sendSuccess();
            // Example: a flow started from the order list carries CODE_REQUEST_FROM_ORDER, so
            // YaoCaiGouMyOrderActivity is passed to finishContainActivity.
            switch (requestCode) {
                case InitBusinessManager.CODE_REQUEST_FROM_SUCCESS:
                    //从成功页面返回
                    TITApplication.mInstance.finishContainActivity(YaoCaiGouSuccessActivity.class);
                    break;
                case InitBusinessManager.CODE_REQUEST_FROM_ORDER:
                    //从订单页面返回
                    TITApplication.mInstance.finishContainActivity(YaoCaiGouMyOrderActivity.class);
                    break;
                case InitBusinessManager.CODE_REQUEST_FROM_ORDER_DETAIL:
                    //从订单详情页面返回
                    TITApplication.mInstance.finishContainActivity(YCGOrderDetailActivity.class);
                    break;
                case InitBusinessManager.CODE_REQUEST_AGAIN:
                    // In a repeated send, the earlier success screen is passed to
                    // finishContainActivity before a new one is opened below.
                    TITApplication.mInstance.finishContainActivity(IBSendSuccessActivity.class);
                    break;

            }
            InitBusinessManager.enterIBSuccess(this);
        } else {
            // The user stays on this screen and can try again.
            showToast(info.reason);
        }
    }


}
