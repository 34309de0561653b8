/*
 * Shows a form where the user enters or confirms name, ID number and bank card number for LianLian
 * auth pay. The form is prefilled from the payment model passed in the launching intent. On
 * submit, the inputs are written back into that same model, checked for emptiness in order, and
 * sent through the web helper registered on LianLianAuthPayHelper. A successful reply carries
 * HTML, which goes to the web view activity before this screen closes. The order in onCreate
 * matters: the model must be read and the views bound before setViews uses both.
 */
package com.brivovik.payment.conponent.lianlian_authpay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.TITActivity;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.conponent.lianlian_authpay.LianLianAuthPayHelper;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayGetPaymentInfoModel;
import com.brivovik.payment.conponent.lianlian_authpay.model.LLAuthPayModel;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.List;

import unnamed.StringUtils;

public class LLAuthPayBankCardActivity extends TITActivity {

    public static final String INTENT_PAYMENT_INFO = "payment_info";

    public LLAuthPayGetPaymentInfoModel mPaymentInfoModel;

    public NavigationBar navigationBar;
    public EditText nameEt;
    public EditText idEt;
    public EditText cardEt;
    public Button submitBtn;
    public ImageView bankcardListIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.llauthpay_bankcard_activity);

        getIntentData();
        initViews();
        setViews();

    }

    private void getIntentData() {

        try {

            Bundle bundle = getIntent().getExtras();
            // If the extras are missing or hold another type, the exception is only printed and
            // mPaymentInfoModel stays null.
            mPaymentInfoModel = (LLAuthPayGetPaymentInfoModel) bundle.getSerializable(INTENT_PAYMENT_INFO);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void initViews() {

        navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        nameEt = (EditText) findViewById(R.id.llauthpay_card_ussername_et);
        idEt = (EditText) findViewById(R.id.llauthpay_card_idcard_et);
        cardEt = (EditText) findViewById(R.id.llaythpay_card_bankcard_et);
        submitBtn = (Button) findViewById(R.id.llauthpay_backcard_submit_btn);
        bankcardListIv = (ImageView) findViewById(R.id.llauthpay_card_bank_list_iv);

    }

    private void setViews() {

        navigationBar.setTitle("连连支付");

        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Only non-null, non-empty values overwrite a field, so each field otherwise keeps its
        // layout content.
        if (mPaymentInfoModel.bankCardName != null && !mPaymentInfoModel.bankCardName.isEmpty())
            nameEt.setText(mPaymentInfoModel.bankCardName);

        if (mPaymentInfoModel.identity != null && !mPaymentInfoModel.identity.isEmpty())
            idEt.setText(mPaymentInfoModel.identity);

        if (mPaymentInfoModel.bankCardNo != null && !mPaymentInfoModel.bankCardNo.isEmpty())
            cardEt.setText(mPaymentInfoModel.bankCardNo);

        // The bank list picture is loaded by URL through Universal Image Loader, which needs to be
        // initialised by the app before getInstance is used.
        ImageLoader.getInstance().displayImage(mPaymentInfoModel.bankListOfLlAuthPay, bankcardListIv);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goNext();
            }
        });
    }

    private void goNext() {

        // The inputs overwrite the model before validation, so a rejected submit still leaves the
        // typed values in the model.
        mPaymentInfoModel.bankCardName = StringUtils.getText(nameEt);
        mPaymentInfoModel.identity = StringUtils.getText(idEt);
        mPaymentInfoModel.bankCardNo = StringUtils.getText(cardEt);

        // Checks run in the order name, ID, then card and stop at the first empty field. With all
        // three blank, only "please enter name" is shown.
        if (mPaymentInfoModel.bankCardName.isEmpty()) {

            showToast("请输入姓名");
            return;

        } else if (mPaymentInfoModel.identity.isEmpty()) {

            showToast("请输入身份证号");
            return;
        } else if (mPaymentInfoModel.bankCardNo.isEmpty()) {

            showToast("请输入银行卡号");
            return;
        }

        // getWelHelper returns whatever setWebHelper stored. If none was stored, this call throws
        // a NullPointerException.
        LianLianAuthPayHelper.getInstance().getWelHelper().authPay(mPaymentInfoModel, new IModelResultListener<LLAuthPayModel>() {
            @Override
            public void onSuccess(String extra1, LLAuthPayModel obj1, List<LLAuthPayModel> list, String successMsg, String totalNum) {

                // The returned payHtml is handed to the web view, and this form finishes, so going
                // back from the payment page does not return to it.
                LianLianAuthPayHelper.goToLianLianPay(LLAuthPayBankCardActivity.this, obj1.payHtml);
                finish();
            }

            @Override
            public void onFail(String extra1, String failMsg, String extra2) {

                showToast(failMsg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String TAG) {

                // Errors close the form with no message. onFail, by contrast, keeps the form open
                // and shows the server's message.
                finish();
            }
        });
    }

}
