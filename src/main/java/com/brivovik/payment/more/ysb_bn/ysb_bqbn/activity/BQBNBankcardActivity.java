/*
 * A screen where the user binds a repayment bank card. It fetches the user's name and ID number
 * (shown masked), lets the user pick a bank from a popup, enter a card number and phone, request a
 * verification code and submit. onCreate wires views, then listeners, then loads user info and the
 * bank list; listeners and the bank-list callback both rely on the popup built in initViews.
 * repayInfoModel is the shared request object: user info, the code button and isInputedOk fill it,
 * and the code response adds captchaId before submit sends it. A countdown thread posts ticks
 * through MyHandler to relabel the code button and re-enable it after sixty seconds.
 */
package com.brivovik.payment.more.ysb_bn.ysb_bqbn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.model.BQBankcardModel;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.model.BQVerifyCodeModel;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.net.IBQPaymentWebHelper;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.widget.BQBNChangeCardPopupWindow;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXGetUserInfoForCPModel;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;
import com.brivovik.payment.util.RegexUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public class BQBNBankcardActivity extends TITActivity {
    public NavigationBar navigationBar;
    public TextView userNameTv;
    public TextView idCardNoTv;
    public EditText bankCardEt;
    public EditText phoneEt;
    public Button getVerifyBtn;
    public Button submitBtn;
    public TextView fx_btn_choose_bank;
    public EditText verifyCodeEt;
    public LinearLayout llBank;

    public BQBNChangeCardPopupWindow popupWindow;
    /**
     * Request model shared by every step of the binding flow; fillData replaces it with a fresh
     * instance before any callback or later click writes to it.
     */
    public BQBankcardModel repayInfoModel;

    /**
     * Created in initViews on the main thread, so messages from the countdown thread are handled
     * on the UI thread.
     */
    public MyHandler myHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_note_fx_set_repay_card_activity);
        // initViews must run first, because setListeners registers on the popup and the loading
        // callbacks write into the views it looks up.
        initViews();
        setListeners();
        fillData();
        getBankCardList();
    }

    private void fillData() {
        repayInfoModel = new BQBankcardModel();
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(BQBNBankcardActivity.this);
        // The loading dialog is made cancelable so the screen is not blocked while user info
        // loads; onGetResultModel dismisses it when a response arrives.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().getDialog().setCancelable(true);
        IBQPaymentWebHelper getPaymentWebHelper = (IBQPaymentWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_BQ_BN_PAY);
        getPaymentWebHelper.getUserCardInfo(new IModelResultListener<FXGetUserInfoForCPModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                return true;
            }

            @Override
            public void onError(String errMsg) {
            }

            @Override
            public void onFail(String rtnCode, String rtnText, String kid) {
                showToast(rtnText);
            }

            @Override
            public void onSuccess(String rtnCode, FXGetUserInfoForCPModel model, List<FXGetUserInfoForCPModel> list, String rtnText, String kid) {
                // The name and raw ID number go into the request model, but only the masked ID is
                // displayed.
                repayInfoModel.idno = model.idNo;
                repayInfoModel.name = model.name;
                userNameTv.setText(model.name);
                // Keeps the first four and last four characters, with four asterisks between. For
                // example, an 18-character ID becomes 4 + 4 + 4 = 12 characters. substring needs
                // at least four characters here.
                String idNo = model.idNo.substring(0, 4)
                        + "****"
                        + model.idNo.substring(model.idNo.length() - 4, model.idNo.length());
                idCardNoTv.setText(idNo);
            }
        });
    }

    /**
     * Fills the bank picker. The list is read from result.data in onGetResultModel, not from
     * onSuccess, which is left empty.
     */
    public void getBankCardList() {

        IBQPaymentWebHelper getPaymentWebHelper = (IBQPaymentWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_BQ_BN_PAY);
        getPaymentWebHelper.getBQBankList(new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                try {
                    // A failed cast or popup update is only logged, and the bank picker keeps
                    // whatever it held.
                    ArrayList banks = (ArrayList) result.data;
                    popupWindow.setBankNameList(banks);
                } catch (Exception e) {
                    LogUtil.LogErr(BQBNBankcardActivity.class, "", e);
                }
                return false;
            }

            @Override
            public void onSuccess(String rtnCode, Object model, List list, String rtnText, String kid) {

            }

            @Override
            public void onFail(String rtnCode, String rtnText, String kid) {
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    private void initViews() {

        navigationBar = (NavigationBar) findViewById(R.id.fuxing_blank_note_bar);

        userNameTv = (TextView) findViewById(R.id.fx_bn_card_ussername_et);
        idCardNoTv = (TextView) findViewById(R.id.fx_bn_card_idcard_et);
        fx_btn_choose_bank = (TextView) findViewById(R.id.fx_btn_choose_bank);

        bankCardEt = (EditText) findViewById(R.id.fx_bn_card_bankcard_et);
        phoneEt = (EditText) findViewById(R.id.fx_bn_card_phone_et);
        verifyCodeEt = (EditText) findViewById(R.id.fx_bn_card_verify_code_et);

        getVerifyBtn = (Button) findViewById(R.id.fx_bn_card_get_verify_btn);
        submitBtn = (Button) findViewById(R.id.fx_bn_card_verify_submit_btn);
        llBank = (LinearLayout) findViewById(R.id.ll_bank);
        // The bank row is set visible in code, whatever the layout's default is.
        llBank.setVisibility(View.VISIBLE);

        myHandler = new MyHandler(this);
        // The popup is built here, before setListeners attaches its chosen-bank listener and
        // before the bank-list callback fills it.
        popupWindow = new BQBNChangeCardPopupWindow(this);
    }

    /**
     * Copies every form field into repayInfoModel, then checks them in a fixed order. It shows one
     * toast and returns false at the first failure: verify code, card number, bank name, empty
     * phone, then phone format via RegexUtils.isMobileNO. The model keeps the copied values even
     * when a check fails. The name is re-read from the name view filled by fillData.
     */
    private boolean isInputedOk() {
        repayInfoModel.name = userNameTv.getText().toString().trim();
        repayInfoModel.cardNo = StringUtils.getText(bankCardEt);
        repayInfoModel.phone = StringUtils.getText(phoneEt);
        repayInfoModel.bankName = fx_btn_choose_bank.getText().toString().trim();
        repayInfoModel.verifyCode = StringUtils.getText(verifyCodeEt);

        if (repayInfoModel.verifyCode.trim().isEmpty()) {
            showToast("");
            return false;
        }

        if (repayInfoModel.cardNo.trim().isEmpty()) {
            showToast("请输入银行卡号");
            return false;
        }

        if (repayInfoModel.bankName.trim().isEmpty()) {
            showToast("");
            return false;
        }

        if (repayInfoModel.phone.trim().isEmpty()) {
            showToast("银行卡预留手机号");
            return false;
        }

        if (!RegexUtils.isMobileNO(repayInfoModel.phone)) {
            showToast("请输入正确的手机号");
            return false;
        }

        return true;
    }

    private void setListeners() {
        navigationBar.setTitle("");
        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler calls g.a.a on entry and g.a.b on each exit path, including
                // early returns, so a new return path needs the same pairing.
                g.a.a(v, BQBNBankcardActivity.class);
                finish();
                g.a.b(v, BQBNBankcardActivity.class);
            }
        });

        getVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BQBNBankcardActivity.class);
                // The code request checks only that bank, card number and phone are non-empty; the
                // phone format is checked only at submit. It then copies these three fields into
                // repayInfoModel.
                if (fx_btn_choose_bank.getText().toString().trim().isEmpty()) {
                    showToast("");
                    g.a.b(v, BQBNBankcardActivity.class);
                    return;
                }
                if (bankCardEt.getText().toString().trim().isEmpty()) {
                    showToast("请输入银行卡号");
                    g.a.b(v, BQBNBankcardActivity.class);
                    return;
                }
                if (phoneEt.getText().toString().trim().isEmpty()) {
                    showToast("银行卡预留手机号");
                    g.a.b(v, BQBNBankcardActivity.class);
                    return;
                }

                repayInfoModel.bankName = fx_btn_choose_bank.getText().toString().trim();
                repayInfoModel.cardNo = bankCardEt.getText().toString().trim();
                repayInfoModel.phone = phoneEt.getText().toString().trim();

                // The button is disabled before the request goes out, and only the countdown's
                // final message re-enables it, so even a failed request keeps it locked for the
                // whole countdown.
                getVerifyBtn.setBackground(getResources().getDrawable(R.drawable.bg_corner_bt1));
                getVerifyBtn.setEnabled(false);
                startCountdown();

                IBQPaymentWebHelper getPaymentWebHelper = (IBQPaymentWebHelper) BlankNotePaymentHelper.
                        mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_BQ_BN_PAY);
                getPaymentWebHelper.getBQVerifyCode(repayInfoModel, new IModelResultListener<BQVerifyCodeModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String rtnCode, BQVerifyCodeModel model, List<BQVerifyCodeModel> list, String rtnText, String kid) {
                        if (model != null) {
                            // Storing captchaId on the shared model lets the later submit send it
                            // along; a null model leaves any previous captchaId in place.
                            repayInfoModel.captchaId = model.captchaId;
                        }
                    }

                    @Override
                    public void onFail(String rtnCode, String rtnText, String kid) {
                        showToast(rtnText);
                    }

                    @Override
                    public void onError(String errMsg) {
                    }
                });
                g.a.b(v, BQBNBankcardActivity.class);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BQBNBankcardActivity.class);
                // Rapid repeated taps are dropped before validation runs.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, BQBNBankcardActivity.class);
                    return;
                }

                if (!isInputedOk()) {
                    g.a.b(v, BQBNBankcardActivity.class);
                    return;
                }

                // The loading dialog appears only after validation passes and is dismissed in
                // onGetResultModel.
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(BQBNBankcardActivity.this);
                IBQPaymentWebHelper getPaymentWebHelper = (IBQPaymentWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_BQ_BN_PAY);
                getPaymentWebHelper.changeBaoCreditpayCard(repayInfoModel, new IModelResultListener() {
                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                        return true;
                    }

                    @Override
                    public void onSuccess(String rtnCode, Object mode, List list, String rtnText, String kid) {
                        // On success the server's message is shown and the screen closes.
                        showToast(rtnText);
                        finish();
                    }

                    @Override
                    public void onFail(String rtnCode, String rtnText, String kid) {
                        showToast(rtnText);
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
                g.a.b(v, BQBNBankcardActivity.class);
            }
        });
        fx_btn_choose_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BQBNBankcardActivity.class);
                if (popupWindow != null)
                    popupWindow.show();
                g.a.b(v, BQBNBankcardActivity.class);
            }
        });
        popupWindow.setOnBankChosenListener(new BQBNChangeCardPopupWindow.OnGetBank() {
            @Override
            public void onGetBank(String name) {
                // The bank field is filled and the popup closed only for a non-empty name.
                if (name != null && !TextUtils.isEmpty(name)) {
                    fx_btn_choose_bank.setText(name);
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 开启验证码倒计时
     */
    private void startCountdown() {
        // Counts down on a background thread. Each of the 60 passes decrements first and then
        // posts, so the button shows 59 down to 0 about one second apart. A what=1 message then
        // restores the label and enables the button.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int maxTime = 60;
                // 倒计时内，按钮点击无效
                while (maxTime > 0) {
                    maxTime--;
                    sendMSG(0, maxTime + "");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                sendMSG(1, "获取验证码");
            }
        });
        thread.start();
    }

    /**
     * 给HANDLER发送消息
     *
     * @param num 消息类型
     */
    public void sendMSG(int num, Object obj) {
        // what carries the message type (0 for a tick, 1 for the end) and obj carries the label.
        // The message can be sent from the countdown thread because the handler runs it on the
        // main thread.
        Message m = new Message();
        m.obj = obj;
        m.what = num;
        myHandler.sendMessage(m);
    }

    /**
     * Static and holding only a weak reference, so queued countdown messages do not keep the
     * activity alive. Each message sets the button text from obj; type 1 also enables the button
     * and restores its background.
     */
    private static class MyHandler extends Handler {
        public WeakReference<BQBNBankcardActivity> mActivity;

        public MyHandler(BQBNBankcardActivity activity) {
            mActivity = new WeakReference<BQBNBankcardActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BQBNBankcardActivity activity = mActivity.get();
            // Any exception here, including one raised when the activity reference has been
            // cleared, is caught and printed.
            try {
                String s = msg.obj + "";
                activity.getVerifyBtn.setText(s);
                if (msg.what == 1) {
                    activity.getVerifyBtn.setEnabled(true);
                    activity.getVerifyBtn.setBackground(activity.getResources().getDrawable(R.drawable.bg_corner_bt2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
