/*
 * Binds or changes the repayment bank card. onCreate reads the is_sign extra and finds the views,
 * then starts three requests: user info (name and masked id number), a switch value that decides
 * whether the bank chooser row shows, and the supported bank list for the popup. When the switch
 * is on, the verify button validates the form and pre-signs the card, then sends the message if
 * pre-sign succeeds or falls back to the old SMS call; with the switch off it uses the old call
 * directly. Both paths start a 60-second countdown thread that posts to MyHandler. Submit
 * validates the form and calls doSign when isFirstSign is set, otherwise changeCard. The load,
 * pre-sign and send callbacks all fill in repayInfoModel.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBankCardRepayInfoModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXGetUserInfoForCPModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXPreSignModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXSendMSGModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.widget.FXBlankNoteSetRepayCardChooseBankPopupWindow;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;
import com.brivovik.payment.util.RegexUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

/**
* @ClassName:FXBlankNoteSetRepayCardActivity
* @Description:绑定/修改还款卡
*/
public class FXBlankNoteSetRepayCardActivity extends TITActivity {

    /**
     * Intent extra key for a boolean: true routes submit to doSign, while false (also the default
     * when absent) routes it to changeCard.
     */
    public static final String INTENT_FLAG_IS_SIGN = "is_sign";

    public NavigationBar navigationBar;
    public TextView userNameTv;        //用户名
    public TextView idCardNoTv;        //证件号
    public TextView fx_btn_choose_bank;        //银行名称
    public EditText bankCardEt;        //设置银行卡号
    public EditText phoneEt;           //设置手机号
    public EditText verifyCodeEt;      //输入的验证码
    public Button getVerifyBtn;        //获取验证码
    public Button submitBtn;           //提交
    /**
     * Bank chooser. getFosumSupportedBankCardList fills its list, and a chosen name is written
     * into fx_btn_choose_bank, where initRequireModel reads it back as bankName.
     */
    public FXBlankNoteSetRepayCardChooseBankPopupWindow popupWindow;

    /**
     * Receives countdown text that the worker thread sends through sendMSG and applies it to
     * getVerifyBtn on the thread that created the handler, the UI thread in onCreate.
     */
    public MyHandler myHandler;
    /**
     * Request model shared by every flow. initRequireModel copies the form into it, loadData sets
     * name and idno, pre-sign sets bankType, and the send callback sets applyId and applyPayType.
     * doSign and changeCard then send the whole model.
     */
    public FXBankCardRepayInfoModel repayInfoModel;
    public boolean isFirstSign;
    /**
     * Becomes true only when the switch request returns "1". It selects the pre-sign SMS flow and
     * makes the bank name a required field.
     */
    public boolean isFXSwitchOpened = false;
    /**
     * Generation counter for countdown threads. Each start or stop increments it, and a thread
     * keeps counting only while its captured value still matches. It is volatile so the worker
     * thread reads the latest value.
     */
    private volatile int countdownSeq;

    /**
     * 更换绑定银行卡
     */
    private void changeCard(){
        // onError dismisses the dialog itself, and onGetResultModel also dismisses it. Success
        // toasts the server message and closes the screen, while failure only toasts so the user
        // can correct the input and submit again.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
        IFXBlankNoteWebHelper fxPinganCustomerWebHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        fxPinganCustomerWebHelper.changeFosunBankCard(repayInfoModel, new IModelResultListener() {
            @Override
            public void onError(String err) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                showToast(err);
            }

            @Override
            public void onFail(String errCode, String errString, String moudlePlus) {
                showToast(errString);
            }

            @Override
            public void onSuccess(String code, Object data, List moduleList, String message, String moudlePlus) {
                showToast(message);
                finish();
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                return true;
            }
        });
    }

    /**
     * 签约预绑卡
     */
    private void doPreSign(String bankName, String cardNo, String idNo, String name, String phoneNo, final IModelResultListener<FXPreSignModel> preSignListener) {
        // Opens the loading dialog and forwards the fields. The caller's listener must close the
        // dialog, which fxMSGVerify's listener does in onError, onFail and onGetResultModel.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
        IFXBlankNoteWebHelper fxPinganCustomerWebHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        fxPinganCustomerWebHelper.preSign(bankName, cardNo, idNo, name, phoneNo, preSignListener);
    }

    /**
     * 签约还款卡
     */
    private void doSign(){
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
        IFXBlankNoteWebHelper fxPinganCustomerWebHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        // onFail and onSuccess do nothing here. The outcome is handled in onGetResultModel, which
        // closes the dialog, toasts the server message and finishes the screen whatever that
        // result was.
        fxPinganCustomerWebHelper.signFosunCredit(repayInfoModel, new IModelResultListener() {
            @Override
            public void onError(String err) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                showToast(err);
            }

            @Override
            public void onFail(String errCode, String errString, String moudlePlus) {

            }

            @Override
            public void onSuccess(String code, Object data, List moduleList, String message, String moudlePlus) {
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                showToast(model.message);
                finish();

                return true;
            }
        });
    }

    /**
     * 获取复兴开关
     */
    private void getFXSwitch(){
        IFXBlankNoteWebHelper pinganCustomerWebHelper
                = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);

        pinganCustomerWebHelper.getFuxing_Customer_Contract_Content(new StringResultListener() {
            @Override
            public void onResult(final String fxSwitchStatus) {
                // A null or empty value hides the bank row and leaves isFXSwitchOpened as it was,
                // false unless an earlier call set it.
                if (TextUtils.isEmpty(fxSwitchStatus)) {
                    setViewStyle(false);
                    return;
                }
                if (fxSwitchStatus.equals("")) {
                    isFXSwitchOpened = false;
                } else if (fxSwitchStatus.equals("1")) {
                    isFXSwitchOpened = true;
                    setViewStyle(true);
                } else {
                    setViewStyle(isFXSwitchOpened);
                    return;
                }
            }
        });
    }

    private void getFosumSupportedBankCardList() {
        IFXBlankNoteWebHelper fxPinganCustomerWebHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        fxPinganCustomerWebHelper.newFosumSupportBankList(new IModelResultListener() {
            // Errors and failures are ignored, so the popup keeps whatever bank list it already
            // had.
            @Override
            public void onError(String err) {

            }

            @Override
            public void onFail(String errCode, String errString, String moudlePlus) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // The result model's data is cast to ArrayList and handed straight to the popup.
                ArrayList list = (ArrayList) model.data;
                popupWindow.setBankNameList(list);
                return false;
            }

            @Override
            public void onSuccess(String code, Object data, List moduleList, String message, String moudlePlus) {

            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(){
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
        // The dialog is made cancelable so the user can back out of it while user info loads.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().getDialog().setCancelable(true);
        IFXBlankNoteWebHelper fxPinganCustomerWebHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        fxPinganCustomerWebHelper.getUserInfoForCreditPay(new IModelResultListener<FXGetUserInfoForCPModel>() {
            @Override
            public void onError(String err) {

            }

            @Override
            public void onFail(String errCode, String errString, String moudlePlus) {
                showToast(errString);
            }

            @Override
            public void onSuccess(String code, FXGetUserInfoForCPModel model, List<FXGetUserInfoForCPModel> moduleList, String message, String moudlePlus) {
                userNameTv.setText(model.name);
                // Name and idno are stored for the later pre-sign and send requests;
                // initRequireModel later overwrites name with the text shown in userNameTv.
                repayInfoModel.name = model.name;
                repayInfoModel.idno = model.idNo;

                // Keeps the first four and last four characters around a fixed mask. For example,
                // an 18-character id number becomes 4 + "****" + 4 = 12 characters.
                String temp = model.idNo.substring(0,4) + "****" + model.idNo.substring(model.idNo.length() - 4,model.idNo.length());
                idCardNoTv.setText(temp);
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                return true;
            }
        });
    }

    /**
     * 老流程验证短信
     */
    private void oldMSGVerify(){
        // This path checks only that the phone field is non-empty. The countdown starts before the
        // request, and the SMS result is ignored, so the button stays in countdown even if sending
        // fails.
        if (phoneEt.getText().toString().trim().isEmpty()){
            showToast("银行卡预留手机号");
            return;
        }

        getVerifyBtn.setBackground(getResources().getDrawable(R.drawable.bg_corner_bt1));
        getVerifyBtn.setEnabled(false);


        startCountdown();

        IFXBlankNoteWebHelper fxPinganCustomerWebHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        fxPinganCustomerWebHelper.getVerifySM(StringUtils.getText(phoneEt),13, new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn ret) {


            }
        });
    }

    /**
     * 发送复兴消息
     */
    private void sendfuxingMsg(String bankName, String cardNo, String idNo, String name, String phoneNo, final IModelResultListener<FXSendMSGModel> httpListener){
        // Like doPreSign, this opens the dialog and relies on the caller's listener to close it.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
        IFXBlankNoteWebHelper fxPinganCustomerWebHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        fxPinganCustomerWebHelper.fosumSendMessageUsingPOST(bankName, cardNo, idNo, name, phoneNo, httpListener);
    }

    /**
     * 新流程验证短信
     */
    private void fxMSGVerify() {
        //1、非空验证
        //1.1 是否选择了银行
        //1.2 判断银行卡号是否为空
        //1.3 判断手机号是否为空
        //2、手机号判断
        //3、调用签约预绑卡

        initRequireModel();


        // A bank name is required only when the switch is open. The checks run in order, so the
        // user sees one prompt at a time.
        if (isFXSwitchOpened && repayInfoModel.bankName.trim().isEmpty()){
            showToast("请选择银行");
            return;
        }

        if (repayInfoModel.cardNo.trim().isEmpty()){
            showToast("请输入银行卡号");
            return;
        }

        if (repayInfoModel.phone.trim().isEmpty()){
            showToast("银行卡预留手机号");
            return;
        }

        if (!RegexUtils.isMobileNO(repayInfoModel.phone)){
            showToast("请输入正确的手机号");
            return;
        }


        //预绑卡成功后再发送短信，否则走老流程
        doPreSign(repayInfoModel.bankName, repayInfoModel.cardNo, repayInfoModel.idno, repayInfoModel.name, repayInfoModel.phone, new IModelResultListener<FXPreSignModel>() {
            @Override
            public void onError(String err) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                showToast(err);
            }

            @Override
            public void onFail(String errCode, String errString, String moudlePlus) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                showToast(errString);
            }

            @Override
            public void onSuccess(String code, FXPreSignModel model, List<FXPreSignModel> moduleList, String message, String moudlePlus) {
                // On success the returned bankType is stored and then passed as the first argument
                // of the send request in place of the chosen bank name.
                if (model.preSignResult){
                    /**
                     * 预绑卡成功：获取验证码按钮改为读秒，并调用新的发送短信接口
                     */
                    repayInfoModel.bankType = model.bankType;
                    getVerifyBtn.setBackground(getResources().getDrawable(R.drawable.bg_corner_bt1));
                    getVerifyBtn.setEnabled(false);
                    // The countdown starts before the send request. onError and onFail call
                    // stopCountdown, which cancels this countdown and restores the button
                    // immediately.
                    startCountdown();
                    sendfuxingMsg(repayInfoModel.bankType, repayInfoModel.cardNo, repayInfoModel.idno, repayInfoModel.name, repayInfoModel.phone, new IModelResultListener<FXSendMSGModel>() {
                        @Override
                        public void onError(String err) {
                            BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                            showToast(err);
                            stopCountdown();
                        }

                        @Override
                        public void onFail(String errCode, String errString, String moudlePlus) {

                            BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                            showToast(errString);
                            stopCountdown();
                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel model) {
                            BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                            return true;
                        }

                        @Override
                        public void onSuccess(String code, FXSendMSGModel model, List<FXSendMSGModel> moduleList, String message, String moudlePlus) {
                            // applyId and applyPayType stay on the model so the later doSign or
                            // changeCard request carries them.
                            if (model != null){
                                repayInfoModel.applyId = model.applyId;
                                repayInfoModel.applyPayType = model.applyPayType;
                            }
                        }
                    });
                }
                else{
                    // Pre-sign refused: use the old SMS request. Its phone check has already
                    // passed above.
                    oldMSGVerify();
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                return true;
            }
        });
    }

    private void getIntentData() {
        // A missing extra leaves isFirstSign false, which sends submit down the changeCard path.
        try {
            Intent intent = getIntent();
            isFirstSign = intent.getBooleanExtra(INTENT_FLAG_IS_SIGN, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called before each validation so the model mirrors the form. The name comes from the label
     * text set by loadData.
     */
    private void initRequireModel() {
        repayInfoModel.name = userNameTv.getText().toString().trim();
        repayInfoModel.cardNo = StringUtils.getText(bankCardEt);
        repayInfoModel.phone = StringUtils.getText(phoneEt);
        repayInfoModel.bankName = fx_btn_choose_bank.getText().toString().trim();
        repayInfoModel.verifyCode = StringUtils.getText(verifyCodeEt);
    }

    private void initViews(){
        navigationBar = findViewById(R.id.fuxing_blank_note_bar);
        userNameTv = findViewById(R.id.fx_bn_card_ussername_et);
        idCardNoTv = findViewById(R.id.fx_bn_card_idcard_et);
        fx_btn_choose_bank = findViewById(R.id.fx_btn_choose_bank);
        bankCardEt = findViewById(R.id.fx_bn_card_bankcard_et);
        phoneEt = findViewById(R.id.fx_bn_card_phone_et);
        verifyCodeEt = findViewById(R.id.fx_bn_card_verify_code_et);
        getVerifyBtn = findViewById(R.id.fx_bn_card_get_verify_btn);
        submitBtn = findViewById(R.id.fx_bn_card_verify_submit_btn);

        // Each screen starts with an empty model; the request callbacks and initRequireModel fill
        // it in later.
        repayInfoModel = new FXBankCardRepayInfoModel();

        // Created here on the UI thread, so countdown messages are handled there.
        myHandler = new MyHandler(this);

        //初始化选择银行卡
        popupWindow = new FXBlankNoteSetRepayCardChooseBankPopupWindow(this);
    }

    /**
     * Runs the same checks as fxMSGVerify plus a required verification code. The order decides
     * which single toast appears: for example, an empty code together with an empty card number
     * shows only the code prompt.
     */
    private boolean isInputedOk(){
        if (repayInfoModel.verifyCode.trim().isEmpty()){
            showToast("请输入验证码");
            return false;
        }
        if (repayInfoModel.cardNo.trim().isEmpty()){
            showToast("请输入银行卡号");
            return false;
        }

        if (isFXSwitchOpened && repayInfoModel.bankName.trim().isEmpty()){
            showToast("请选择银行");
            return false;
        }

        if (repayInfoModel.phone.trim().isEmpty()){
            showToast("银行卡预留手机号");
            return false;
        }

        if (!RegexUtils.isMobileNO(repayInfoModel.phone)){
            showToast("请输入正确的手机号");
            return false;
        }

        return true;
    }

    /**
     * Shows or hides the bank chooser row and its divider together.
     */
    private void setViewStyle(boolean isFXOpened) {
        if (isFXOpened) {
            findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_bank).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_bank).setVisibility(View.GONE);
            findViewById(R.id.v_line_bank).setVisibility(View.GONE);
        }
    }

    private void setViews(){
        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteSetRepayCardActivity.class);
                finish();
                g.a.b(v, FXBlankNoteSetRepayCardActivity.class);
            }
        });
        navigationBar.setTitle("绑定还款卡");

        getVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteSetRepayCardActivity.class);

                // The switch state chosen by getFXSwitch decides which SMS flow runs; before that
                // request returns, the old flow is used.
                if (isFXSwitchOpened) {
                    fxMSGVerify();
                } else {
                    oldMSGVerify();
                }
                g.a.b(v, FXBlankNoteSetRepayCardActivity.class);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteSetRepayCardActivity.class);
                // The form is copied before the fast-click check, so even a dropped tap refreshes
                // the model.
                initRequireModel();
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, FXBlankNoteSetRepayCardActivity.class);
                    return;
                }
                //先判断是不是空。为空就不用进入此流程
                if (!isInputedOk()){
                    g.a.b(v, FXBlankNoteSetRepayCardActivity.class);
                    return;
                }
                // Both branches of the conditional yield isFirstSign, so the switch state does not
                // affect this choice.
                if (isFXSwitchOpened ? isFirstSign : isFirstSign) {
                    doSign();
                } else {
                    changeCard();
                }
                g.a.b(v, FXBlankNoteSetRepayCardActivity.class);
            }
        });

        fx_btn_choose_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteSetRepayCardActivity.class);
                if (popupWindow != null){
                    popupWindow.show();
                }
                g.a.b(v, FXBlankNoteSetRepayCardActivity.class);
            }
        });

        popupWindow.setOnBankChoosedListener(new FXBlankNoteSetRepayCardChooseBankPopupWindow.OnGetBank() {
            @Override
            public void onGetBank(String bankName) {
                // Null or empty names are ignored and the popup stays open.
                if (bankName == null || TextUtils.isEmpty(bankName))
                    return;

                fx_btn_choose_bank.setText(bankName);
                popupWindow.dismiss();
            }
        });
    }

    private void stopCountdown() {
        // Incrementing makes the running thread's captured seq stale, so that thread stops and
        // sends no final message; the button is reset here instead.
        countdownSeq++;
        sendMSG(1, "获取验证码");
    }

    //开启一个线程的方法
    private void startCountdown(){
        //倒计时六十秒
        final int seq = ++countdownSeq;

        // Each call starts a new thread. An older thread notices the changed counter within one
        // sleep of about a second and exits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts 59 down to 0 at one message per second, then sends what=1 to re-enable
                // the button. A newer countdown or a stop ends an older thread without it
                // re-enabling the button.
                int time = 60;
                while (time > 0 && seq == countdownSeq) {
                    time--;
                    sendMSG(0, time + "秒后重发");
                    try {
                        // An interrupt only cuts one wait short; the loop goes on counting.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (seq == countdownSeq) {
                    sendMSG(1, "获取验证码");
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_note_fx_set_repay_card_activity);

        // Order matters: the views, the model, the handler and the popup must exist before
        // setViews attaches listeners and before the request callbacks write to them.
        getIntentData();
        initViews();
        setViews();
        loadData();
        getFXSwitch();
        getFosumSupportedBankCardList();
    }

    /**
     * Static, and holds the activity only through a weak reference, so queued countdown messages
     * do not keep a closed screen alive. If the activity has been collected, get() returns null
     * and the resulting exception is caught and printed.
     */
    private static class MyHandler extends Handler
    {

        public WeakReference<FXBlankNoteSetRepayCardActivity> mActivity;

        public MyHandler(FXBlankNoteSetRepayCardActivity activity)
        {
            mActivity = new WeakReference<FXBlankNoteSetRepayCardActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FXBlankNoteSetRepayCardActivity activity = mActivity.get();
            try{
                // what 0 only updates the button text during the countdown. what 1 also re-enables
                // the button and restores its normal background.
                String obj = "" + msg.obj;
                activity.getVerifyBtn.setText(obj);

                if(msg.what == 1)
                {
                    activity.getVerifyBtn.setEnabled(true);
                    activity.getVerifyBtn.setBackground(activity.getResources().getDrawable(R.drawable.bg_corner_bt2));
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Can be called from any thread because delivery goes through myHandler. initViews must have
     * run first, since myHandler is created there.
     */
    public void sendMSG(int which,Object obj)
    {
        Message mmsg = new Message();
        mmsg.obj = obj;
        mmsg.what = which;
        myHandler.sendMessage(mmsg);
    }
}
