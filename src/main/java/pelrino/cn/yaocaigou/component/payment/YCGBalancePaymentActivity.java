/*
 * Screen that confirms and starts a payment from the account balance. onCreate reads a
 * PaymentParamModel from the launch intent and closes the screen if it is absent. The class fills
 * in BasePaymentActivity's hooks for layout, view lookup, listeners, initial data and creating the
 * payment manager, and registers this activity as the manager's payment listener. Tapping pay
 * disables the button and sends the request model and business type with the balance pay type. The
 * result arrives in onPaymentFinish, which passes it to YCGPaymentUtil and closes the screen.
 */
package pelrino.cn.yaocaigou.component.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;
import com.brivovik.payment.interfaces.IPaymentManager;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.model.PaymentType;

import pelrino.cn.R;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.payment.YSBProPaymentManager;
import pelrino.cn.base.payment.activity.BasePaymentActivity;
import pelrino.cn.base.payment.model.PaymentParamModel;
import pelrino.cn.config.AppConfig;

public class YCGBalancePaymentActivity extends BasePaymentActivity {
    protected ViewHolder viewHolder;

    /**
     * Extra key under which the launching code must put the PaymentParamModel.
     */
    public static final String INTENT_KEY_PARAMMODEL="param_model";
    private PaymentParamModel paymentParamModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set if the base class calls any
        // hooks during creation.
        paymentParamModel = (PaymentParamModel) getIntent().getExtras().get(INTENT_KEY_PARAMMODEL);
        if (paymentParamModel == null) {
            // super.onCreate must still run before finishing for a missing parameter.
            super.onCreate(savedInstanceState);
            // A new exception is logged only to record that the parameter was missing.
            LogUtil.LogErr(this.getClass(), new YSBException());
            this.finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPaymentFinish(GetPaymentStateModel stateModel) {
        YCGPaymentUtil.onPaymentFinish(this, stateModel);
        this.finish();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.ycg_balance_payment);
    }

    @Override
    protected IPaymentManager createPaymentService() {
        // This activity becomes the listener, which is how payment results reach onPaymentFinish.
        YSBProPaymentManager paymentService = new YSBProPaymentManager(this);
        paymentService.setOnPaymentListener(this);
        return paymentService;
    }


    @Override
    protected void fillData() {
        viewHolder.tvPaymentTitle.setText("温馨提示");
    }

    @Override
    protected void initListener() {
        viewHolder.ivPaymentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YCGBalancePaymentActivity.this.finish();
            }
        });

        viewHolder.btnPaymentPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that FastClickDetectUtil reports as too quick. The button is then
                // disabled so one press does not submit the same payment twice while the request
                // is pending.
                if (FastClickDetectUtil.isFastClick())
                    return;
                viewHolder.btnPaymentPay.setEnabled(false);
                paymentService.pay(paymentParamModel.getPaymentIdReqModel, paymentParamModel.businessType, PaymentType.PAY_TYPE_BALANCE);
            }
        });
    }

    @Override
    protected void initView() {
        viewHolder = new ViewHolder();
        viewHolder.rlPaymentRoot = (RelativeLayout) findViewById(R.id.rlPaymentRoot);
        viewHolder.llPaymentRoot = (LinearLayout) findViewById(R.id.llPaymentRoot);
        viewHolder.tvPaymentTitle = (TextView) findViewById(R.id.tvPaymentTitle);
        viewHolder.ivPaymentBack = (ImageView) findViewById(R.id.ivPaymentBack);
        viewHolder.llPaymentTips = (LinearLayout) findViewById(R.id.llPaymentTips);
        viewHolder.btnPaymentPay = (Button) findViewById(R.id.btnPaymentPay);

        drawView();
    }

    /**
     * Filled in initView; fillData and initListener read from it, so initView must run before
     * either of them.
     */
    protected class ViewHolder {
        public RelativeLayout rlPaymentRoot;
        public LinearLayout llPaymentRoot;
        public TextView tvPaymentTitle;
        public ImageView ivPaymentBack;
        public LinearLayout llPaymentTips;
        public Button btnPaymentPay;
    }

    /**
     * Scales the back icon and the pay button to a 640-unit-wide design, each size being
     * screenWidth * units / 640 with integer division. On a 1080-pixel screen the icon becomes
     * 1080*30/640 = 50 px square, and the button 1080*68/640 = 114 px high. Its margins become 33
     * px on the sides and bottom and 43 px on top.
     */
    private void drawView() {
        //返回
        int screenWidth = AppConfig.getScreenWidth();
        // The casts assume the icon's parent is a RelativeLayout and the button's parent a
        // LinearLayout; moving either to another parent type in the layout throws
        // ClassCastException here.
        RelativeLayout.LayoutParams rlBack = (RelativeLayout.LayoutParams) viewHolder.ivPaymentBack.getLayoutParams();
        rlBack.width = (screenWidth * 30) / 640;
        rlBack.height = (screenWidth * 30) / 640;
        viewHolder.ivPaymentBack.setLayoutParams(rlBack);

        //确认支付
        LinearLayout.LayoutParams llPay = (LinearLayout.LayoutParams) viewHolder.btnPaymentPay.getLayoutParams();
        llPay.height = (screenWidth * 68) / 640;
        llPay.setMargins(((screenWidth * 20) / 640), ((screenWidth * 26) / 640), ((screenWidth * 20) / 640), ((screenWidth * 20) / 640));
        viewHolder.btnPaymentPay.setLayoutParams(llPay);
    }
}
