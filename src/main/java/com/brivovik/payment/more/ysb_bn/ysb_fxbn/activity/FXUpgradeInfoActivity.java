/*
 * Shows a service-upgrade notice. Confirming with the button stores the isFXUpgradChecked flag and
 * finishes without setting a result. Leaving by the system back key or the bar's back button
 * returns RESULT_NOT_ACCEPTED. Both back paths go through onBackPressed, so they behave the same.
 * When a payment is in progress, backing out also closes any open FXBlankNotePaymentActivity.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvilio.method.g;
import com.eltetor.TITApplication;
import com.eltetor.baseview.TITActivity;
import com.eltetor.cache.SharedPreferencesHelper;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;


public class FXUpgradeInfoActivity extends TITActivity {

    public Button gotItBtn;
    public NavigationBar navigationBar;
    public static final int REQUEST_FX_UPGRADE_INFO = 9999;
    /**
     * Returned only from onBackPressed, so the caller can tell a declined notice apart from the
     * default canceled result of the button path.
     */
    public static final int RESULT_NOT_ACCEPTED = 69;

    @Override
    public void onBackPressed() {
        if (PaymentProcessManager.mInstance.getPayment() != null) {
            PaymentProcessManager.mInstance.getPaymentState();
            // Closes the payment screen so that declining the upgrade does not leave the user on
            // it.
            TITApplication.mInstance.finishParticularActivity(FXBlankNotePaymentActivity.class);
        }
        setResult(RESULT_NOT_ACCEPTED, new Intent());
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_note_fx_upgrade_info_activity);
        initViews();
        setViews();
    }

    private void initViews() {

        gotItBtn = (Button) findViewById(R.id.bn_fx_upgrade_info_btn);
        navigationBar = (NavigationBar) findViewById(R.id.navigationbar);

    }

    private void setViews() {
        navigationBar.setTitle("白条服务升级");
        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXUpgradeInfoActivity.class);
                onBackPressed();
                g.a.b(v, FXUpgradeInfoActivity.class);
            }
        });


        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FXUpgradeInfoActivity.class);
                // Whatever reads this flag must use the exact same key string, spelling included.
                SharedPreferencesHelper.setUserDefault("isFXUpgradChecked", true);
                finish();
                g.a.b(view, FXUpgradeInfoActivity.class);
            }
        });
    }
}
