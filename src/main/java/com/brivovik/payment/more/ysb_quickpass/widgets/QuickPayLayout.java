/*
 * A quick-pay panel that either takes a new bank card number or pays with a bound card chosen from
 * a list. initLayout inflates the views, hides the new-card area, the bound-card area and the
 * tips, and then wires the click and text handlers. The caller picks an area with
 * setIsFisrtBindCard, fills the tips with setDatas and supplies the models for the card picker and
 * pay button with setCardData. Typed digits are grouped in fours by textWatcher. The next button
 * checks the length and queries the card from the server, passing the result to
 * OnQuickpayCallback, while the pay button hands the selected card id to PaymentProcessManager
 * through bankcardPay.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.core.ORCInitUtils;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.ui.DispatchManager;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.activity.BankCardTrasferLimitationActivity;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.payment.util.StringFormatUtils;

import java.util.HashMap;
import java.util.List;

import unnamed.StringUtils;

/**
 *  快捷支付视图
 */
public class QuickPayLayout extends LinearLayout {
    /**
     * Receives the card-query result from the next button; while it is null the query still runs
     * but its result is dropped.
     */
    public OnQuickpayCallback onQuickpayCallback;

    public QuickPayLayout(Context context) {
        super(context);
        initLayout();
    }

    public QuickPayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public QuickPayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public LinearLayout new_quickpay_area;
    public LinearLayout ll_help;
    public LinearLayout ll_quickpay_layou;
    public LinearLayout ycg_payment_activity_pay_tips_content_ll;
    public TextView ycg_payment_activity_pay_tips_tv;
    public ImageView imgv_addCardNumBy_camera;
    public EditText addBankCardNumEt;
    public QuickpassBankCardInfoWidgets cardInfoWidgets;
    public Button btn_next;
    public Button btn_pay;
    /**
     * Set by setCardData and changed in place by the bank picker, so the caller's model object
     * sees the selected card.
     */
    public QuickPayReqModel quickPayReqModel;
    /**
     * Payment switch config that the card popup shows; when it is null, setCardData stores the
     * models but leaves the widget without listeners.
     */
    public GetPaySwitchConfigModelV4 loadedSwithModel;


    private void fillData() {
    }

    /**
     * Inflates with this view as root, so the layout's children become this LinearLayout's
     * children and each findViewById below searches them.
     */
    private void initLayout() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.libs_payment_quickpay_layout, this);
        new_quickpay_area = (LinearLayout) layout.findViewById(R.id.new_quickpay_area);
        ll_help = (LinearLayout) layout.findViewById(R.id.ll_help);
        ll_quickpay_layou = (LinearLayout) layout.findViewById(R.id.ll_quickpay_layou);
        ycg_payment_activity_pay_tips_content_ll = (LinearLayout) layout.findViewById(R.id.ycg_payment_activity_pay_tips_content_ll);
        ycg_payment_activity_pay_tips_tv = (TextView) layout.findViewById(R.id.ycg_payment_activity_pay_tips_tv);
        imgv_addCardNumBy_camera = (ImageView) layout.findViewById(R.id.imgv_addCardNumBy_camera);
        addBankCardNumEt = (EditText) layout.findViewById(R.id.yct_payment_add_bankcard_num_et);
        cardInfoWidgets = (QuickpassBankCardInfoWidgets) layout.findViewById(R.id.cardInfoWidgets);
        btn_next = (Button) layout.findViewById(R.id.btn_next);
        btn_pay = (Button) layout.findViewById(R.id.btn_pay);

        // All three areas start hidden; setIsFisrtBindCard makes one of the two card areas visible
        // and setDatas shows the tips only when there is text.
        new_quickpay_area.setVisibility(View.GONE);
        ll_quickpay_layou.setVisibility(View.GONE);
        ycg_payment_activity_pay_tips_content_ll.setVisibility(View.GONE);

        // Runs after every view is bound, because the handlers read these fields.
        setListener();
    }

    /**
     * 初始化支付切换控件
     */
    private void initQuickPayView() {
        // On each pick, the chosen bank's fields are copied into quickPayReqModel.cardModel and
        // setModel redraws the widget; cardModel must already be non-null.
        cardInfoWidgets.setOnBankSelectedListener(new PayApproachesWindow.OnBankSelectedListener() {
            @Override
            public void onSelected(GetPaySwitchConfigModel.BankModel bankModel) {
                quickPayReqModel.cardModel.cardId = bankModel.cardId;
                quickPayReqModel.cardModel.banklogo = bankModel.bankLogo;
                quickPayReqModel.cardModel.bankname = bankModel.bankName;
                quickPayReqModel.cardModel.bankcardno = bankModel.bankCardNo;
                quickPayReqModel.cardModel.cardType = bankModel.backCardWord;
                quickPayReqModel.cardModel.card_owner = bankModel.bankCardName;
                quickPayReqModel.cardModel.quotaSpecification = bankModel.quotaSpecification;
                quickPayReqModel.cardModel.hasBindBaoFoo = bankModel.hasBindBaoFoo;
                quickPayReqModel.cardModel.phone = bankModel.phone;
                quickPayReqModel.cardModel.cardTypeInt = bankModel.bankCardType;

                cardInfoWidgets.setModel(quickPayReqModel);
            }
        });

        // loadedSwithModel is read when the switch is clicked, so a later setCardData changes what
        // the popup shows.
        cardInfoWidgets.setShowPaymenSwitchLisener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cardInfoWidgets.showPopwindow(loadedSwithModel, false, true);
            }
        });
    }

    private void setListener() {
        imgv_addCardNumBy_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // OCR is initialised on each tap, and the card-scanning screen opens only after a
                // successful init.
                DispatchManager.initOCR(getContext(), new ORCInitUtils.OnOCRInitListener() {
                    @Override
                    public void onError(final OCRError error) {
                        // A null error or a null message shows nothing.
                        if (error == null || error.getMessage() == null) {
                            return;
                        }
                        // post runs the toast on this view's UI thread, whichever thread delivers
                        // the error.
                        QuickPayLayout.this.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onSuccess() {
                        DispatchManager.enterBankCardActivity(getContext());
                    }

                });
            }
        });

        addBankCardNumEt.addTextChangedListener(textWatcher);
        btn_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免快速点击
                if (FastClickDetectUtil.isFastClick(1500)) {
                    return;
                }
                // bankcardPay shows the same dialog again and also stops it closing on an outside
                // touch.
                LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
                if (loadingDialogManager != null) {
                    loadingDialogManager.showLoadingDialog(getContext());
                }
                // The card id comes from the widget's model, which setCardData and the bank picker
                // fill.
                bankcardPay(cardInfoWidgets.model.cardId);
            }
        });
        btn_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = addBankCardNumEt.getText().toString().trim();
                if (trim.isEmpty()) {
                    StringUtils.showToast(QuickPayLayout.this, "", Toast.LENGTH_SHORT);
                } else {
                    // Strips the spaces added by textWatcher; for example "6222 0212 3456" becomes
                    // "622202123456", 12 digits, which lies inside the accepted 8 to 30 range.
                    final String finalStr = trim.replaceAll(" ", "");
                    if (TextUtils.isEmpty(finalStr) || finalStr.length() < 8 || finalStr.length() > 30) {
                        StringUtils.showToast(QuickPayLayout.this, "", Toast.LENGTH_SHORT);
                    } else {
                        YSBQuickPassWebHelper.queryBankCard(finalStr.replace(" ", ""), new IModelResultListener<BankCardQueryResponseModel>() {

                            @Override
                            public boolean onGetResultModel(NetResultModel netResultModel) {
                                String code = netResultModel.code;
                                // Only code "40001" returns true; any other code shows the server
                                // message as a toast and returns false.
                                if (!code.equals("40001")) {
                                    Toast.makeText(QuickPayLayout.this.getContext(), netResultModel.message, Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onFail(String s, String s1, String s2) {

                            }

                            @Override
                            public void onSuccess(String s, BankCardQueryResponseModel bankCardQueryResponseModel, List<BankCardQueryResponseModel> list, String s1, String s2) {

                                // The callback gets the space-free number, not the grouped text
                                // shown in the field.
                                if (onQuickpayCallback != null) {
                                    onQuickpayCallback.onBankResult(bankCardQueryResponseModel, finalStr);
                                }
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                    }

                }
            }
        });

        ll_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BankCardTrasferLimitationActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Exactly one of the two areas ends up visible: the new-card entry when true, the bound-card
     * area when false.
     */
    public void setIsFisrtBindCard(boolean isFisrtBindCard) {
        if (isFisrtBindCard) {
            new_quickpay_area.setVisibility(View.VISIBLE);
            ll_quickpay_layou.setVisibility(View.GONE);
        } else {
            new_quickpay_area.setVisibility(View.GONE);
            ll_quickpay_layou.setVisibility(View.VISIBLE);
        }
    }

    public void setDatas(String noticeStr) {
        if (!TextUtils.isEmpty(noticeStr)) {
            ycg_payment_activity_pay_tips_content_ll.setVisibility(View.VISIBLE);
            ycg_payment_activity_pay_tips_tv.setText(noticeStr);
        } else {
            ycg_payment_activity_pay_tips_content_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Both models are stored even when the switch model is null, but the widget setup and picker
     * listeners run only when it is non-null.
     */
    public void setCardData(GetPaySwitchConfigModelV4 loadedSwithModel, QuickPayReqModel quickPayReqModel) {
        this.quickPayReqModel = quickPayReqModel;
        this.loadedSwithModel = loadedSwithModel;
        if (this.loadedSwithModel == null){
            return;
        }
        // isPaying is set before setModel so that the model is drawn in that mode.
        cardInfoWidgets.isPaying = true;
        cardInfoWidgets.setModel(this.quickPayReqModel);
        initQuickPayView();
    }

    public void setSN(String creditNum) {
        // 防止循环调用
        addBankCardNumEt.removeTextChangedListener(textWatcher);

        // The watcher is detached at this point, so the grouping comes from splitBankCardString
        // and not from onTextChanged.
        creditNum = StringFormatUtils.splitBankCardString(creditNum);
        addBankCardNumEt.setText(creditNum);
        // 把光标放到最后
        addBankCardNumEt.setSelection(creditNum.length());
        addBankCardNumEt.requestFocus();

        // 重新监听
        addBankCardNumEt.addTextChangedListener(textWatcher);
    }


    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
            // arg2 counts the replaced characters and arg3 the new ones; if nothing net is added,
            // as in a deletion, the text is left alone so spaces can be erased.
            if (arg2 >= arg3) { // 删除
                return;
            }
            // Rebuilds the text in groups of four, separated by single spaces.
            if (null != charSequence && 0 != charSequence.length()) {
                int tempNum = 0;

                StringBuilder temp = new StringBuilder();
                while (tempNum < charSequence.length()) {
                    // Spaces are dropped except at index 4, where a separator typed after the
                    // first group is kept and not doubled.
                    if (tempNum == 4 || charSequence.charAt(tempNum) != 32) {
                        temp.append(charSequence.charAt(tempNum));
                        // When the builder reaches 5, 10, 15 or 20 characters and the last one is
                        // not a space, a space goes in before it; for example appending '5' to
                        // "1234" gives "1234 5".
                        if ((temp.length() == 5 || temp.length() == 10 || temp.length() == 15 || temp.length() == 20) && temp.charAt(temp.length() - 1) != 32) {
                            temp.insert(temp.length() - 1, ' ');
                        }
                    }
                    tempNum++;
                }
                // setText fires this watcher again, with the whole old text replaced by the longer
                // new one, but that pass rebuilds the same string and stops here.
                if (!temp.toString().equals(charSequence.toString())) {
                    if (arg1 < temp.length()) {
                        temp.charAt(arg1);
                    }
                    String s = temp.toString();
                    addBankCardNumEt.setText(s);
                    // The cursor moves to the end, so an edit in the middle sends the cursor to
                    // the end.
                    addBankCardNumEt.setSelection(s.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Posts format, user token and card id to PaymentProcessManager while a loading dialog that an
     * outside touch cannot close is shown.
     */
    public void bankcardPay(int cardId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("format", "json");
        param.put("usertoken", YSBQuickPassManager.getConfig().getUsertoken());
        param.put("bankCardId", cardId);
        LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
        if (loadingDialogManager != null) {
            loadingDialogManager.showLoadingDialog(getContext());
            loadingDialogManager.getDialog().setCanceledOnTouchOutside(false);
        }
        // The view's context must be an Activity, or the cast throws ClassCastException.
        PaymentProcessManager.mInstance.getPaymentInfo(param, (Activity) getContext());
    }

    /**
     * Implemented by the host to act on a successful card lookup together with the digits that
     * were queried.
     */
    public interface OnQuickpayCallback{
        void onBankResult(BankCardQueryResponseModel bankCardQueryResponseModel, String cardNo);
    }

    public void setOnQuickpayCallback(OnQuickpayCallback onQuickpayCallback) {
        this.onQuickpayCallback = onQuickpayCallback;
    }
}
