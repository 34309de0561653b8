/*
 * Loads the pre-send data of the provider named by the provider_id extra and stores it as
 * IBHelper's current provider. The screen then shows the provider's names, an optional tip and its
 * certificate list. The send button opens the preview screen with the same request code, and is
 * disabled when no certificate is marked for sending. If the load fails or errors, a toast is
 * shown and the screen closes.
 */
package pelrino.cn.joinstore.initbusiness.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.initbusiness.IBHelper;
import pelrino.cn.joinstore.initbusiness.InitBusinessManager;
import pelrino.cn.joinstore.initbusiness.model.IBProviderDataModel;
import pelrino.cn.joinstore.initbusiness.net.IBWebHelper;
import pelrino.cn.joinstore.initbusiness.widget.IBCertificateListView;

/**
 * 商家初始化上传资质
 */
public class IBSendDocActivity extends BaseActivity {

    public static final String EXTRA_PROVIDER_ID = "provider_id";

    public YSBNavigationBar navBar;
    public TextView tvTip;
    public TextView tvStore;
    public TextView tvCertName;
    public IBCertificateListView IBList;
    public Button btnSend;

    /**
     * Used here only to forward to the preview screen.
     */
    public int requestCode;//页面请求传参requestCode
    public int providerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = IBSendDocActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ib_send_doc);
        initView();
        // Views are found and listeners set before getData, because the load callback writes into
        // those views.
        setView();
        getData();
        e.a.b(className);
    }

    private void getData() {
        try {
            requestCode = getIntent().getIntExtra(InitBusinessManager.IB_REQUEST_CODE, 0);
            // Both default to 0; if reading them throws, the exception is logged and the request
            // below still goes out with providerId 0.
            providerId = getIntent().getIntExtra(EXTRA_PROVIDER_ID, 0);
        } catch (Exception e) {
            logErr(e);
        }

        showLoadingView();
        IBWebHelper.getOpenAccInfoBeforeSend(providerId, new IModelResultListener<IBProviderDataModel>() {
            @Override
            public void onSuccess(String jsonResult, IBProviderDataModel model, List<IBProviderDataModel> list, String resultEx1, String resultEx2) {
                // Must run before setData, which reads the doc ids back from IBHelper.
                IBHelper.setCurrentProvider(model);
                setData(model);
            }

            @Override
            public void onError(String failMsg) {
                showToast(failMsg);
                // Without provider data the screen has nothing to show, so it closes.
                finish();
            }

            @Override
            public void onFail(String statusCode, String failMsg, String jsonResult) {
                showToast(failMsg);
                finish();
            }

            @Override
            public boolean onGetResultModel(NetResultModel cm) {
                hideLoadingView();
                return true;
            }
        });
    }

    private void initView() {
        navBar = findViewById(R.id.nav_ib_send);
        tvTip = findViewById(R.id.tv_ib_send_tip);
        tvStore = findViewById(R.id.tv_ib_send_store);
        tvCertName = findViewById(R.id.tv_ib_send_cert_name);
        IBList = findViewById(R.id.ib_cert_list);
        btnSend = findViewById(R.id.btn_ib_send);
    }

    private void setData(IBProviderDataModel dataModel) {
        tvStore.setText(dataModel.shortName);
        tvCertName.setText(dataModel.fulllName);
        // The tip is shown only for a non-empty message; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(dataModel.alreadySendMsg)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(dataModel.alreadySendMsg);
        }
        List<Integer> docIds = IBHelper.getDocIds();
        // Example: send flags false, false give an empty id list and a disabled button; a single
        // true leaves the button as laid out.
        if (CollectionUtil.isCollectionEmpty(docIds)) {
            btnSend.setEnabled(false);
        }
        IBList.setData(dataModel.beforeSendExChangeOfAccListInModels);
    }

    private void setView() {
        navBar.setTitle(getResources().getString(R.string.ib_send_doc));
        navBar.setDefaultColorBar();

        btnSend.setOnClickListener(v -> {
            if (FastClickDetectUtil.isFastClick()) {
                return;
            }
            // The preview screen reads the certificates from IBHelper, so only the request code is
            // forwarded.
            InitBusinessManager.enterIBPreview(IBSendDocActivity.this, requestCode);
        });
    }
}
