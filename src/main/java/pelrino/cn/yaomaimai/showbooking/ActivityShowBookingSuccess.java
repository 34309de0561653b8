/*
 * Shows the reward from a finished booking, read as a double from the "sum" extra, and sends every
 * way out through the application's finishToActivity with ActivityShowBookingHome. The continue
 * button makes the same call and then starts ActivityIWantShowBooking from whatever activity the
 * application reports on top.
 */
package pelrino.cn.yaomaimai.showbooking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.ActivityIWantShowBooking;

/**
 * 晒单结束页
 */
public class ActivityShowBookingSuccess extends BaseActivity {

    Button btn_continue;
    Button btn_go;
    TextView tv_gain;
    protected YSBNavigationBar nav_showbooking_success;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaomaimai_showbooking_success_v2);
        initViews();
        setViews();
    }

    private void initViews() {
        nav_showbooking_success = (YSBNavigationBar)findViewById(R.id.nav_showbooking_success);
        btn_continue = (Button)findViewById(R.id.yaomaimai_showbooking_success_btn_continue);
        tv_gain = (TextView) findViewById(R.id.yaomaimai_showbooking_success_tv_gain);
        
        DecimalFormat df = new DecimalFormat("#0.00");
        // A missing extra gives 0.0; "#0.00" prints two decimals and at least one integer digit,
        // so 3.5 shows as "3.50" and 0.0 as "0.00".
        double sum = getIntent().getDoubleExtra("sum", 0.0);
        tv_gain.setText(Html.fromHtml("本次可获得晒单奖励：<font color='#fe6a19'>" + df.format(sum) + "元</font>"));
    }

    private void setViews() {
        nav_showbooking_success.setTitle("晒单成功");
        
        nav_showbooking_success.setLeftListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The navigation bar's left button does the same as the system back key below.
                YaoShiBangApplication.getInstance().finishToActivity(ActivityShowBookingHome.class);
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YaoShiBangApplication.getInstance().finishToActivity(
                        ActivityShowBookingHome.class);
                // The new activity is started with getTheTopActivity() as its context, read after
                // finishToActivity has already run.
                startActivity(new Intent(YaoShiBangApplication.getInstance()
                        .getTheTopActivity(),
                        ActivityIWantShowBooking.class));
            }
        });
    }
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed() is not called, so the default finish of this screen does not
    	// happen; leaving depends on finishToActivity.
    	YaoShiBangApplication.getInstance().finishToActivity(ActivityShowBookingHome.class);
    }

}
