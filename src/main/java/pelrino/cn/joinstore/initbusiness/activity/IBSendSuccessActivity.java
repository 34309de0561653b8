/*
 * Reports the last send result stored in IBHelper. When other qualified providers are still
 * pending, it lists them so the user can send certificates to the next one. Each way out goes
 * through backToMyOrder, which resets IBHelper and opens the order list: the navigation bar's left
 * button, the back key, and both back controls.
 */
package pelrino.cn.joinstore.initbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.initbusiness.IBHelper;
import pelrino.cn.joinstore.initbusiness.InitBusinessManager;
import pelrino.cn.joinstore.initbusiness.adapter.IBProviderAdapter;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

/**
 * 商家初始化资质上传成功页
 */

public class IBSendSuccessActivity extends BaseActivity {

    public YSBNavigationBar navigationBar;
    public TextView tvProvider;//配送商
    public TextView tvCertCount;//资质数量
    public TextView tvBack;//返回我的订单
    public Button btnBack;
    public NoScrollListView providerList;
    public LinearLayout llSendAgain;


    public IBProviderAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        String className = IBSendSuccessActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ib_send_success);
        initView();
        setView();
        e.a.b(className);
    }

    private void initView() {
        navigationBar = findViewById(R.id.nav_ib_success);
        tvProvider = findViewById(R.id.tv_ib_send_success_provider);
        tvCertCount = findViewById(R.id.tv_ib_send_success_quantity);
        tvBack = findViewById(R.id.tv_ib_send_success_back);
        btnBack = findViewById(R.id.btn_ib_send_success_back);
        providerList = findViewById(R.id.nslv_ib_send_list);
        llSendAgain = findViewById(R.id.ll_ib_send_again);
    }

    private void setView() {
        navigationBar.setTitle(getResources().getString(R.string.ib_send_doc));
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(v -> backToMyOrder());

        tvProvider.setText(getResources().getString(R.string.ib_send_success_provider, IBHelper.getSendResult().shortName));
        tvCertCount.setText(getResources().getString(R.string.ib_send_success_quantity, IBHelper.getSendResult().validSendCount + ""));

        //有其他配送商的上传资质，显示
        if (!CollectionUtil.isCollectionEmpty(IBHelper.getProviderList())) {
            llSendAgain.setVisibility(View.VISIBLE);
            // With the list shown, tvBack takes over the single back button's role.
            btnBack.setVisibility(View.GONE);
            adapter = new IBProviderAdapter(this);
            adapter.setData(IBHelper.getProviderList());
            adapter.setOnSendClickListener(new IBProviderAdapter.OnSendClickListener() {
                @Override
                public void onSendClick(int providerId) {
                    //继续为下一个配送商上传资质
                    IBHelper.clearCurrentProvider();
                    InitBusinessManager.enterIBSendDoc(IBSendSuccessActivity.this, providerId, InitBusinessManager.CODE_REQUEST_AGAIN);
                }
            });
            providerList.setAdapter(adapter);
            tvBack.setOnClickListener(v -> {
                backToMyOrder();
            });
        } else {
            btnBack.setOnClickListener(v -> backToMyOrder());
        }
    }


    private void backToMyOrder() {
        // Guards against a double tap opening the order list twice.
        if (FastClickDetectUtil.isFastClick()) {
            return;
        }
        // Leaves providerList null; IBHelper.setProviderList creates a new one in the next flow.
        IBHelper.clearData();//开启新的上传流程，之前所有状态重置
        YCGMyorderManager.enterMyorder(this);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        backToMyOrder();
    }
}
