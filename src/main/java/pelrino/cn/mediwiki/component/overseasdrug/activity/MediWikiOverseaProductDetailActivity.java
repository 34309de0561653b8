/*
 * Shows one overseas drug: its name in the navigation bar, a web page of details, and a chat
 * button. onCreate reads the product name and id from the intent, binds the views, and sets the
 * title and click handler. It then fetches a system config entry; the entry's
 * OVERSEA_DRUG_DETAIL_URL, with the id appended, becomes the page URL. The chat button fetches
 * supplier data for the product and opens a chat with that supplier that carries a product
 * message. The web view is destroyed in onDestroy.
 */
package pelrino.cn.mediwiki.component.overseasdrug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseaDrugMsgModel;
import pelrino.cn.mediwiki.component.overseasdrug.net.OverseasDrugWebHelper;
import pelrino.cn.webview.widget.YSBWebView;
import pelrino.cn.yaoshitong.ChatActivity;
import pelrino.cn.yaoshitong.YaoShiTongManager;

/**
 * 海外药品详情页面
 */
public class MediWikiOverseaProductDetailActivity extends BaseActivity {

    /**
     * These keys are shared with OverseasDrugManager, which stores the id as a long.
     */
    public static final String EXTRA_OVERSEA_PRODUCT_NAME = "product_name";
    public static final String EXTRA_OVERSEA_PRODUCT_ID = "product_id";
    public YSBWebView webview;
    public RelativeLayout chatBtn;
    public YSBNavigationBar navbar;
    /**
     * The empty default is overwritten by getStringExtra, which returns null when the extra is
     * absent.
     */
    public String productName = "";
    public long productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String SimpleName = MediWikiOverseaProductDetailActivity.class.getName();
        e.a.a(SimpleName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediwiki_oversea_productdetail_activity);
        // getIntentData must run first, because setViews uses productName and loadData and the
        // chat request use productId. initViews must come before setViews, which uses the bound
        // views.
        getIntentData();
        initViews();
        setViews();
        loadData();
        e.a.b(SimpleName);
    }

    private void getIntentData() {
        try {
            Intent intent = this.getIntent();
            productName = intent.getStringExtra(EXTRA_OVERSEA_PRODUCT_NAME);
            // A missing id falls back to 0.
            productId = intent.getLongExtra(EXTRA_OVERSEA_PRODUCT_ID,0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        chatBtn = (RelativeLayout) findViewById(R.id.mediwiki_oversea_productdetail_button);
        navbar = (YSBNavigationBar) findViewById(R.id.mediwiki_oversea_productdetail_navbar);
        webview = (YSBWebView) findViewById(R.id.mediwiki_oversea_productdetail_webview);
    }

    private void loadData() {
        GetSysConfHelper.getSysConf("OVERSEA_DRUG_DETAIL_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(String tag, BaseSysConfigModel model, List<BaseSysConfigModel> modelList, String rowCount, String pargamAllCount) {
                // For example, a configured URL u with productId 42 loads u?drugId=42. A long
                // needs no URL encoding.
                webview.loadUrl(model.OVERSEA_DRUG_DETAIL_URL+"?drugId="+productId);
            }

            // Config errors and failures leave the web view blank and show no message.
            @Override
            public void onError(String errString) {

            }

            @Override
            public void onFail(String failId, String failInfo, String errString) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }
        });
    }

    private void setViews() {
        navbar.changeStyle(2);
        navbar.setTitle(productName);

        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, MediWikiOverseaProductDetailActivity.class);
                showLoadingView();
                // The long id is narrowed to int for this request and for the chat message below.
                OverseasDrugWebHelper.getOverseaDrugMsg((int)productId, new IModelResultListener<OverseaDrugMsgModel>() {
                    @Override
                    public void onSuccess(String tag, OverseaDrugMsgModel model, List<OverseaDrugMsgModel> modelList, String rowCount, String pargamAllCount) {
                        // 拉起药信通
                        ChatActivity ChatActivity = TITApplication.mInstance
                                .getActivity(pelrino.cn.yaoshitong.ChatActivity.class);
                        // If the application already holds a ChatActivity instance, this page
                        // finishes itself first. enterChat then opens a chat with a contact built
                        // from the supplier id, full name, name and logo, with the literal 3 as
                        // the second argument. The chat also carries a product message built from
                        // the id and the model.
                        if (ChatActivity != null) {
                            finish();
                        }
                        //供应商推送过来的消息：商品信息
                        YaoShiTongManager.enterChat(YaoShiTongManager.createContact(
                                model.providerId,
                                3, model.fullName,
                                model.name,
                                model.logoUrl),
                                YaoShiTongManager.createOverseaMsg((int)productId,model));
                        // The loading view is hidden only after enterChat returns.
                        hideLoadingView();
                    }

                    @Override
                    public void onError(String errString) {
                        // Errors hide the loading view without a message, whereas failures below
                        // also show failInfo in a toast.
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String failId, String failInfo, String errString) {
                        showToast(failInfo);
                        hideLoadingView();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        return true;
                    }
                });
                g.a.b(v, MediWikiOverseaProductDetailActivity.class);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy. The null check covers the case where
        // webview was never bound.
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}
