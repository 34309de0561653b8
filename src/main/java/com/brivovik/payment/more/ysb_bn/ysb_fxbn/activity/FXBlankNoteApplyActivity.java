/*
 * Collects a name, ID card number, debit card number, phone number and SMS code for a credit-pay
 * application, checks them, and hands them to a transition page. onCreate inflates the layout,
 * binds the widgets in initView, wires the listeners in initListener, and then getData fetches the
 * supported-bank model into spportBankModel. The three agreement links do nothing until that model
 * arrives. Focus-loss listeners give early hints, and vertifyFactors repeats the full checks in a
 * fixed order before building FXBlankNoteParamsModel. The get-code button starts a 60-second
 * TimeCount, and each way out of the screen sets result code 15 with a status extra of 0 or 1.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.bumptech.glide.Glide;
import com.eltetor.baseview.TITActivity;
import com.eltetor.common.CommonUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.CreditSpportBankModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBlankNoteParamsModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;
import com.brivovik.payment.util.RegexUtils;

import java.util.List;

import org.json.JSONObject;

public class FXBlankNoteApplyActivity extends TITActivity {
    public CheckBox cbYsbPayContract;
    public CheckBox cbFosunContract;
    public CheckBox cbShangmengContract;
    public NavigationBar navigationBar;
    public ImageView ivSpportBank;
    public EditText userName;
    public EditText idCardNum;
    public EditText bankCardNum;
    public EditText phoneNum;
    public EditText codeNum;

    /**
     * Null until getData's onSuccess stores the server response. The agreement link handlers check
     * for null, so taps made before the load, or after a failed load, are ignored.
     */
    public CreditSpportBankModel spportBankModel;
    public TextView ysbPayContract;
    public TextView shangmengContract;
    public TextView fosunContract;
    public TextView nextStep;
    public TextView tvGetCode;

    /**
     * Key of the int extra returned with result code 15. It is 0 when the user backs out by the
     * toolbar arrow or the system back key, and 1 when onActivityResult sees request 11 with
     * result 12.
     */
    public static final String EXTRA_STATUS_TYPE = "status_type";

    /**
     * Countdown for the get-code button, kept so onDestroy can cancel it. getCodeNumber replaces
     * it with a new instance on each tap made while the phone field is non-empty.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fuxing_blank_note_apply);

        initView();

        initListener();

        // Runs after initView because its response callback loads the bank image into
        // ivSpportBank.
        getData();
    }

    private void initView() {

        this.navigationBar = (NavigationBar) this.findViewById(R.id.fuxing_blank_note_bar);

        this.userName = (EditText) this.findViewById(R.id.fuxing_blank_note_input_name);
        this.idCardNum = (EditText) this.findViewById(R.id.fuxing_blank_note_input_creditcard_number);
        this.bankCardNum = (EditText) this.findViewById(R.id.fuxing_blank_note_input_card_number);
        this.phoneNum = (EditText) this.findViewById(R.id.fuxing_blank_note_input_phone_number);
        this.codeNum = (EditText) this.findViewById(R.id.fuxing_blank_note_input_code_number);

        this.ysbPayContract = (TextView) this.findViewById(R.id.fuxing_blank_note_ysb_pay_contract);
        this.shangmengContract = (TextView) this.findViewById(R.id.fuxing_blank_note_shangment_contract);
        this.fosunContract = (TextView) this.findViewById(R.id.fuxing_blank_note_self_contract);

        this.nextStep = (TextView) this.findViewById(R.id.fuxing_blank_note_next_step);
        this.tvGetCode = (TextView) this.findViewById(R.id.fuxing_blank_note_get_code);

        //	是否同意信用付款协议
        this.cbYsbPayContract = (CheckBox) this.findViewById(R.id.checkbox_ysb_pay);
        //	是否同意复星个人贷款合同
        this.cbFosunContract = (CheckBox) this.findViewById(R.id.checkbox_fosun_self);
        //	是否同意商盟支付代扣协议
        this.cbShangmengContract = (CheckBox) this.findViewById(R.id.checkbox_shangmen);

        this.ivSpportBank = (ImageView) this.findViewById(R.id.iv_fuxing_blank_note_support_bank);

        this.navigationBar.setTitle("康源白条支付");

        //设置信用卡号为身份证号
        this.idCardNum.setInputType(InputType.TYPE_CLASS_TEXT);

        this.bankCardNum.setInputType(InputType.TYPE_CLASS_PHONE);
        this.phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
        this.codeNum.setInputType(InputType.TYPE_CLASS_PHONE);

        // The first agreement starts checked. The other two must be ticked by the user, or
        // vertifyFactors stops with a toast.
        cbYsbPayContract.setChecked(true);
    }

    /**
     * Loads the supported-bank image only when the URL is non-null and non-empty. Otherwise
     * ivSpportBank keeps what the layout gave it.
     */
    private void setView(CreditSpportBankModel spportBankModel) {

        if (spportBankModel.fosunCreditSupportedBankUrl != null && spportBankModel.fosunCreditSupportedBankUrl.length() != 0) {
            Glide.with(this).load(spportBankModel.fosunCreditSupportedBankUrl).into(ivSpportBank);
        }
    }

    private void initListener() {

        // Reports status 0 under result code 15 before finishing, the same result onBackPressed
        // sends. The caller therefore sees one outcome for both the arrow and the system back key.
        this.navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FXBlankNoteApplyActivity.class);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_STATUS_TYPE, 0);
                setResult(15, intent);
                finish();
                g.a.b(view, FXBlankNoteApplyActivity.class);
            }
        });

        // The focus-loss checks only show a toast for non-empty, invalid input. They never block
        // typing or clear the field, and empty fields are left to vertifyFactors.
        this.userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    String userNameTxt = FXBlankNoteApplyActivity.this.userName.getText().toString().trim();

                    if (CommonUtil.isStringNotEmpty(userNameTxt)) {
                        if (!RegexUtils.isChineseName(userNameTxt)) {
                            showToast("请输入正确姓名");
                        }
                    }
                }
            }
        });

        this.idCardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    String idCard = FXBlankNoteApplyActivity.this.idCardNum.getText().toString().trim();

                    if (CommonUtil.isStringNotEmpty(idCard)) {
                        if (!RegexUtils.isIDCardNoV2(idCard)) {
                            showToast("请输入正确身份证号码");
                        }
                    }
                }
            }
        });

        this.bankCardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    String creditCardNum = FXBlankNoteApplyActivity.this.bankCardNum.getText().toString().trim();

                    if (CommonUtil.isStringNotEmpty(creditCardNum)) {
                        // The bound is 8 to 30 characters inclusive: 7 or 31 characters trigger
                        // the toast, while 8 and 30 pass. Only the length is tested.
                        if (creditCardNum.length() < 8 || creditCardNum.length() > 30) {
                            showToast("请输入正确银行卡号");
                        }
                    }
                }
            }
        });

        this.phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    String phone = FXBlankNoteApplyActivity.this.phoneNum.getText().toString().trim();

                    if (CommonUtil.isStringNotEmpty(phone)) {
                        if (!RegexUtils.isMobileNO(phone)) {
                            showToast("请输入正确手机号码");
                        }
                    }
                }
            }
        });

        // Each agreement link adds the user token to its URL from spportBankModel and opens the
        // result in the blank-note web view. The three handlers differ only in which URL field
        // they read.
        this.ysbPayContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FXBlankNoteApplyActivity.class);
                if (spportBankModel != null) {
                    String url = BlankNotePaymentHelper.urlAddUserToken(spportBankModel.ysbCreditUrl);
                    BlankNotePaymentHelper.enterBlankNoteWebViewActivity(FXBlankNoteApplyActivity.this, url);
                }
                g.a.b(view, FXBlankNoteApplyActivity.class);
            }
        });

        this.shangmengContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FXBlankNoteApplyActivity.class);
                if (spportBankModel != null) {
                    String url = BlankNotePaymentHelper.urlAddUserToken(spportBankModel.shangmengCreditUrl);
                    BlankNotePaymentHelper.enterBlankNoteWebViewActivity(FXBlankNoteApplyActivity.this, url);
                }
                g.a.b(view, FXBlankNoteApplyActivity.class);
            }
        });

        this.fosunContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FXBlankNoteApplyActivity.class);
                if (spportBankModel != null) {
                    String url = BlankNotePaymentHelper.urlAddUserToken(spportBankModel.fosunCreditUrl);
                    BlankNotePaymentHelper.enterBlankNoteWebViewActivity(FXBlankNoteApplyActivity.this, url);
                }
                g.a.b(view, FXBlankNoteApplyActivity.class);
            }
        });

        this.tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FXBlankNoteApplyActivity.class);
                getCodeNumber();
                g.a.b(view, FXBlankNoteApplyActivity.class);
            }
        });

        // This button only starts validation. Navigation happens inside vertifyFactors once every
        // check has passed.
        this.nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FXBlankNoteApplyActivity.class);
                vertifyFactors();
                g.a.b(view, FXBlankNoteApplyActivity.class);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancelling stops later onTick calls from touching tvGetCode after the screen is gone.
        // time is still null if a code was never requested.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STATUS_TYPE, 0);
        // setResult has to come before super.onBackPressed, because that call finishes the
        // activity.
        setResult(15, intent);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return with request 11 and result 12 becomes status 1 under result code 15, and this
        // screen closes too. Any other returned result leaves the form open.
        if (requestCode == 11 && resultCode == 12) {

            Intent intentResult = new Intent();
            intentResult.putExtra(EXTRA_STATUS_TYPE, 1);
            setResult(15, intentResult);
            finish();
        }

    }

    /**
     * Validates in a fixed order and stops at the first failure with a single toast. First come
     * empty checks on all five fields, then name, ID and phone format, then card length, and last
     * the three agreement boxes.
     */
    private void vertifyFactors() {
        if (CommonUtil.isStringEmpty(userName.getText().toString().trim())) {
            showToast("姓名不能为空");
            return;
        }

        if (!RegexUtils.isChineseName(this.userName.getText().toString())) {
            showToast("请输入正确姓名");
            return;
        }

        if (CommonUtil.isStringEmpty(idCardNum.getText().toString().trim())) {
            showToast("身份证号码不能为空");
            return;
        }

        if (CommonUtil.isStringEmpty(bankCardNum.getText().toString().trim())) {
            showToast("借记卡号不能为空");
            return;
        }

        if (CommonUtil.isStringEmpty(phoneNum.getText().toString().trim())) {
            showToast("手机号码不能为空");
            return;
        }

        if (CommonUtil.isStringEmpty(codeNum.getText().toString().trim())) {
            showToast("验证码不能为空");
            return;
        }

        if (!RegexUtils.isIDCardNoV2(this.idCardNum.getText().toString())) {
            showToast("请输入正确身份证号码");
            return;
        }

        if (!RegexUtils.isMobileNO(this.phoneNum.getText().toString())) {
            showToast("请输入正确手机号码");
            return;
        }

        // Same 8-to-30 inclusive length bound as the focus-loss listener on the card field.
        if (this.bankCardNum.getText().toString().length() < 8 || this.bankCardNum.getText().toString().length() > 30) {
            showToast("请输入正确的银行卡号");
            return;
        }

        if (!cbYsbPayContract.isChecked()) {
            showToast("请同意康源信用付款协议");
            return;
        }

        if (!cbFosunContract.isChecked()) {
            showToast("请同意复星个人贷款合同");
            return;
        }

        if (!cbShangmengContract.isChecked()) {
            showToast("请同意商盟支付代扣协议");
            return;
        }

        //	跳转到过渡页面
        FXBlankNoteParamsModel fxBlankNoteParamsModel = new FXBlankNoteParamsModel();
        // Emptiness was tested on trimmed text, but the values copied into the model are the field
        // text as typed. The transition page opened next receives this model.
        fxBlankNoteParamsModel.name = this.userName.getText().toString();
        fxBlankNoteParamsModel.idCardNo = this.idCardNum.getText().toString();
        fxBlankNoteParamsModel.creditCardNo = this.bankCardNum.getText().toString();
        fxBlankNoteParamsModel.phoneNo = this.phoneNum.getText().toString();
        fxBlankNoteParamsModel.verifyCode = this.codeNum.getText().toString();

        BlankNotePaymentHelper.enterFXBlankNoteTransitionPage(this, fxBlankNoteParamsModel);
    }

    private void getData() {

        // The loading dialog shown here is dismissed in onError, onFail and onSuccess;
        // onGetResultModel leaves it showing.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);

        // The helper registered for PAY_TYPE_FX_CREDIT is cast to IFXBlankNoteWebHelper. Both
        // requests in this class go through it.
        IFXBlankNoteWebHelper helper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);

        helper.getCreditSupportBank(new IModelResultListener<CreditSpportBankModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel modelResultModel) {

                return true;
            }

            @Override
            public void onError(String s) {

                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
            }

            @Override
            public void onFail(String s, String s1, String s2) {

                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();

                showToast(s1);
            }

            @Override
            public void onSuccess(String s, CreditSpportBankModel spportBankModel, List<CreditSpportBankModel> list, String s1, String s2) {

                // Stored before setView, so the agreement links can use the model from this point
                // on.
                FXBlankNoteApplyActivity.this.spportBankModel = spportBankModel;

                setView(spportBankModel);

                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
            }
        });
    }

    /**
     * Only the emptiness of the phone field is checked here, not its format. The countdown starts
     * before the request is sent, so the button stays disabled even if the request fails.
     */
    private void getCodeNumber() {

        //  获取验证码
        if (CommonUtil.isStringEmpty(phoneNum.getText().toString().trim())) {
            showToast("手机号码不能为空");
            return;
        }

        //  开始倒计时
        time = new TimeCount(60000, 1000);
        time.start();

        IFXBlankNoteWebHelper helper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);

        helper.getVerifySM(phoneNum.getText().toString(), 13, new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn funcReturn) {

                // Only an OK result is read: its tag is parsed as a JSON string and the message
                // field is shown. A missing message or code key throws, the exception is caught
                // and printed, and no toast appears. Non-OK results show nothing.
                if (funcReturn.isOK) {
                    try {

                        JSONObject jsonObject = new JSONObject((String) funcReturn.tag);

                        String message = jsonObject.getString("message");
                        jsonObject.getString("code");

                        showToast(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Inner, non-static class so it can reach tvGetCode. onTick keeps the button disabled and grey
     * while showing the remaining seconds; onFinish restores the enabled orange state and the
     * original label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
            tvGetCode.setBackgroundResource(R.drawable.bg_stroke_orange_corner_5dp);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvGetCode.setEnabled(false);
            tvGetCode.setText(millisUntilFinished / 1000 + "s后重发");
            tvGetCode.setBackgroundResource(R.drawable.bg_stroke_gray_corner_5dp);
        }
    }

}
