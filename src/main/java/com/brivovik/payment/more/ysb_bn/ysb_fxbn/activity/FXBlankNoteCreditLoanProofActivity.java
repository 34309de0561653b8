/*
 * Shows a loan proof fetched as HTML and, when opened for a payment, lets the user confirm the
 * credit payment. onCreate binds the views with the submit button disabled, reads the intent,
 * starts the fetch and wires the listeners, then asks the application to finish
 * FXBlankNotePaymentActivity. In payment mode the intent carries a serialized Fcr whose sn is also
 * kept; otherwise only an sn string arrives and the submit button is hidden. The fetch fills
 * contentTv and enables the button only on response code 40001, and a submit tap sends the same
 * Fcr with the pay request.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.TITApplication;
import com.eltetor.baseview.TITActivity;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.conponent.blanknote_fx.model.FXBlankNoteGetPaymentInfoModel;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.List;

public class FXBlankNoteCreditLoanProofActivity extends TITActivity {

    /**
     * Intent keys. INTENT_FX_IS_PAYMENT picks the mode, INTENT_FX_FCR carries the serializable Fcr
     * in payment mode, and INTENT_FX_SN carries the sn string otherwise.
     */
    public static final String INTENT_FX_FCR = "intent_fcr";
    public static final String INTENT_FX_SN = "intent_sn";
    public static final String INTENT_FX_IS_PAYMENT = "intent_is_payment";

    public Button submitBtn;
    public TextView contentTv;
    public NavigationBar navigationBar;

    public FXBlankNoteGetPaymentInfoModel.Fcr fcr;
    /**
     * Holds the HTML from the last 40001 response; stays empty until then.
     */
    public String content = "";
    public boolean isPayment;
    public String sn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_note_fx_credit_loan_proof_activity);
        // initViews has to run before getIntentData, which hides submitBtn in non-payment mode,
        // and before loadData's callbacks write to contentTv.
        initViews();
        getIntentData();
        loadData();
        setViews();

        TITApplication.mInstance.finishParticularActivity(FXBlankNotePaymentActivity.class);
    }

    private void getIntentData() {
        // Exceptions while reading the extras are printed and swallowed, so loadData still runs
        // with whatever fields were set up to that point.
        try {
            this.isPayment = getIntent().getBooleanExtra(INTENT_FX_IS_PAYMENT,false);
            if(this.isPayment){
                fcr = new FXBlankNoteGetPaymentInfoModel.Fcr();
                fcr = (FXBlankNoteGetPaymentInfoModel.Fcr) getIntent().getSerializableExtra(INTENT_FX_FCR);
                sn = fcr.sn;
            }else {
                sn = "";
                sn = getIntent().getStringExtra(INTENT_FX_SN);
                submitBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Both branches register identical callbacks. They differ only in the argument: the whole
        // Fcr in payment mode, the sn string otherwise.
        if(this.isPayment){
            ((IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance
                    .getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT))
                    .getFosunCreditLoanProof(fcr, new IModelResultListener() {

                        @Override
                        public void onError(String s) {
                            finish();
                        }

                        @Override
                        public void onFail(String s, String s1, String s2) {
                            showToast(s1);
                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel modelResultModel) {
                            // Only code 40001 is handled: its data is rendered as HTML into
                            // contentTv and the submit button is enabled. Any other code leaves
                            // the page blank and the button disabled.
                            switch (modelResultModel.code) {
                                case "40001":
                                    content = modelResultModel.data.toString();
                                    contentTv.setText(Html.fromHtml(content));
                                    submitBtn.setEnabled(true);
                                    break;
                            }
                            return true;
                        }

                        @Override
                        public void onSuccess(String s, Object o, List list, String s1, String s2) {

                        }

                    });
        }else {
            ((IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance
                    .getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT))
                    .getFosunCreditLoanProof(sn, new IModelResultListener() {

                        @Override
                        public void onError(String s) {
                            // onError closes the screen, whereas onFail only shows its message and
                            // keeps the screen open.
                            finish();
                        }

                        @Override
                        public void onFail(String s, String s1, String s2) {
                            showToast(s1);
                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel modelResultModel) {
                            switch (modelResultModel.code) {
                                case "40001":
                                    content = modelResultModel.data.toString();
                                    contentTv.setText(Html.fromHtml(content));
                                    submitBtn.setEnabled(true);
                                    break;
                            }
                            return true;
                        }

                        @Override
                        public void onSuccess(String s, Object o, List list, String s1, String s2) {

                        }

                    });
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.fuxing_blank_note_bar);
        contentTv = (TextView) findViewById(R.id.fx_bn_credit_loan_proof_content_tv);
        submitBtn =  (Button) findViewById(R.id.fx_credit_loan_proof_submit_btn);
        // Disabled until a 40001 response arrives, so the user cannot submit before the proof is
        // shown.
        submitBtn.setEnabled(false);
    }

    private void setViews() {
        navigationBar.setTitle("贷款凭证");
        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteCreditLoanProofActivity.class);
                finish();
                g.a.b(v, FXBlankNoteCreditLoanProofActivity.class);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteCreditLoanProofActivity.class);

                // Disabled and greyed before the request to stop a second submission while one is
                // in flight. onError and onFail enable it again; a result handled by
                // onGetResultModel leaves it disabled.
                submitBtn.setEnabled(false);
                submitBtn.setBackground(getResources().getDrawable(
                        R.drawable.bg_corner_bt1));
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(FXBlankNoteCreditLoanProofActivity.this);
                ((IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance
                        .getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT))
                        .useFosunCreditPay(fcr, new IModelResultListener() {
                            @Override
                            public boolean onGetResultModel(NetResultModel modelResultModel) {

                                // The loading dialog is dismissed here and on error or failure.
                                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                                return true;
                            }

                            @Override
                            public void onError(String s) {
                                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                                submitBtn.setEnabled(true);
                            }

                            @Override
                            public void onFail(String s, String s1, String s2) {
                                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                                submitBtn.setEnabled(true);
                                showToast(s1);
                            }

                            @Override
                            public void onSuccess(String s, Object o, List list, String s1, String s2) {

                            }
                        });
                g.a.b(v, FXBlankNoteCreditLoanProofActivity.class);
            }
        });
    }
}
