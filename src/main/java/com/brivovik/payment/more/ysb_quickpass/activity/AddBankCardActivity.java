/*
 * Collects a card holder's name, card number, ID number, phone and verification code, and submits
 * them through YSBQuickPassWebHelper.addCard once local checks pass. onCreate finds the views,
 * wires the listeners, then sets the title, and that order matters because the listeners attach to
 * views found first. The card number can be typed, in which case a TextWatcher regroups it into
 * blocks of four. It can also be filled from a camera result in onActivityResult, which writes it
 * with the watcher detached. bankInfoInvalidator fills the string fields that the confirm handler
 * then sends.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.core.ORCInitUtils;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.ui.DispatchManager;
import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.InvalidatorHelper;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;
import com.brivovik.payment.util.StringFormatUtils;

import java.util.List;

import unnamed.StringUtils;

public class AddBankCardActivity extends TITActivity {

    public NavigationBar quickpay_addbankcard_nav;
    public EditText ed_bankcardowner, ed_cardnum, ed_idcardnum, ed_phone, ed_verifycode;
    /**
     * This field and cardnum, idcardnum, phone and verifycode are assigned by bankInfoInvalidator
     * and read by the confirm handler's addCard call. They hold nothing until a validation has
     * run.
     */
    public String bankcardowner;
    public String cardnum;
    public String idcardnum;
    public String phone;
    public String bankname;
    public String verifycode;
    public TextView tv_check_transfer_limitation;
    public Button bt_addbankcard_confirm;
    public ImageView imgv_addCardNumBy_camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
        setListeners();
        setDatas();
    }

    private void initView() {
        quickpay_addbankcard_nav = (NavigationBar) findViewById(R.id.quickpay_addbankcard_nav);
        ed_bankcardowner = (EditText) findViewById(R.id.ed_bankcardowner);
        ed_cardnum = (EditText) findViewById(R.id.ed_cardnum);
        ed_idcardnum = (EditText) findViewById(R.id.ed_idcardnum);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tv_check_transfer_limitation = (TextView) findViewById(R.id.tv_check_transfer_limitation);
        ed_verifycode = (EditText) findViewById(R.id.ed_verifycode);
        bt_addbankcard_confirm = (Button) findViewById(R.id.bt_addbankcard_confirm);
        imgv_addCardNumBy_camera = (ImageView) findViewById(R.id.imgv_addCardNumBy_camera);

    }


    private void setDatas() {
        quickpay_addbankcard_nav.setTitle("添加银行卡");
    }


    private void setListeners() {
        quickpay_addbankcard_nav.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AddBankCardActivity.class);
                AddBankCardActivity.this.finish();
                g.a.b(v, AddBankCardActivity.class);
            }
        });
        imgv_addCardNumBy_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AddBankCardActivity.class);
                // The camera icon first initialises OCR through DispatchManager and opens the bank
                // card scanning screen only from the success callback.
                DispatchManager.initOCR(AddBankCardActivity.this, new ORCInitUtils.OnOCRInitListener() {
                    @Override
                    public void onError(final OCRError error) {
                        // Errors with no message are dropped silently. Otherwise the message is
                        // posted through runOnUiThread, so the toast is shown on the main thread
                        // whichever thread makes the callback.
                        if (error == null || error.getMessage() == null) {
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddBankCardActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {

                        DispatchManager.enterBankCardActivity(AddBankCardActivity.this);


                    }
                });

                g.a.b(v, AddBankCardActivity.class);
            }
        });
        // The same watcher instance is removed and re-added in onActivityResult, so it must stay
        // in this field rather than be created inline.
        ed_cardnum.addTextChangedListener(textWatcher);
        bt_addbankcard_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AddBankCardActivity.class);
                // A click that FastClickDetectUtil reports as too fast is dropped, and the early
                // return still makes the closing g.a.b call, as the normal path does at the end.
                // Otherwise bankInfoInvalidator must run before addCard, because it both checks
                // the inputs and assigns the fields that addCard receives.
                if (FastClickDetectUtil.isFastClick() == true) {
                    g.a.b(v, AddBankCardActivity.class);
                    return;
                }
                //校验
                if (bankInfoInvalidator()) {
                    //保存
                    YSBQuickPassWebHelper.addCard(bankcardowner, cardnum, idcardnum, phone, verifycode, new IModelResultListener() {
                        @Override
                        public boolean onGetResultModel(NetResultModel netResultModel) {
                            final NetResultModel resultModel = netResultModel;
                            // Every result's message is toasted. Only when the code string equals
                            // "40001" is the activity also finished, two seconds later through
                            // postDelayed on the confirm button, so the screen stays open for that
                            // time after the toast appears.
                            if (resultModel.code.equals("40001")) {
                                bt_addbankcard_confirm.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AddBankCardActivity.this.finish();
                                    }
                                }, 2000);
                            }
                            showToast(resultModel.message);

                            return false;
                        }

                        @Override
                        public void onSuccess(String successMsg, Object o, List list, String code, String venuscode) {

                        }

                        @Override
                        public void onFail(String failmsg, String failcode, String venuscode) {
                        }

                        @Override
                        public void onError(String s) {

                        }
                    });
                }
                g.a.b(v, AddBankCardActivity.class);
            }
        });
        tv_check_transfer_limitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, AddBankCardActivity.class);
                Intent intent = new Intent(AddBankCardActivity.this, BankCardTrasferLimitationActivity.class);
                startActivity(intent);
                g.a.b(view, AddBankCardActivity.class);
            }
        });
    }

    /**
     * Returns true only when all five field views exist, owner, card number, ID number and phone
     * are all non-empty, and InvalidatorHelper.checkValidation accepts the owner with selector 3
     * and the phone with selector 1. Each failure shows exactly one toast and returns false.
     */
    private boolean bankInfoInvalidator() {
        if (ed_bankcardowner == null || ed_cardnum == null || ed_idcardnum == null || ed_phone == null || ed_verifycode == null) {
            return false;
        }

        bankcardowner = StringUtils.getText(ed_bankcardowner);
        cardnum = StringUtils.getText(ed_cardnum);
        // All spaces are stripped so the grouping added by textWatcher is not sent; for example
        // "1234 5678 9" becomes "123456789".
        cardnum = cardnum.replaceAll(" ", "");
        idcardnum = StringUtils.getText(ed_idcardnum);
        phone = StringUtils.getText(ed_phone);
        verifycode = StringUtils.getText(ed_verifycode);

        String tipstr = "";
        // Only the first empty field, in the order owner, card, ID, phone, is reported. For
        // example, an empty card number and an empty phone together produce only the card-number
        // message.
        if (TextUtils.isEmpty(bankcardowner) || TextUtils.isEmpty(cardnum) || TextUtils.isEmpty(idcardnum) || TextUtils.isEmpty(phone)) {
            tipstr = "";
            if (TextUtils.isEmpty(bankcardowner)) {
                tipstr = "请输入正确姓名";
            } else if (TextUtils.isEmpty(cardnum)) {
                tipstr = "请输入银行卡卡号";
            } else if (TextUtils.isEmpty(idcardnum)) {
                tipstr = "请输入身份证号码";
            } else if (TextUtils.isEmpty(phone)) {
                tipstr = "请输入手机号";
            }
            Toast.makeText(this, tipstr, Toast.LENGTH_SHORT).show();

            return false;
        } else {
            // The format checks run only after all four fields are present, with the name checked
            // before the phone, so a rejected name hides a rejected phone.
            boolean bool = InvalidatorHelper.checkValidation(3, bankcardowner);
            if (bool == false) {
                tipstr = "请输入正确姓名";
                Toast.makeText(this, tipstr, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                bool = InvalidatorHelper.checkValidation(1, phone);
                if (bool == false) {
                    tipstr = "请输入正确手机号码";
                    Toast.makeText(this, tipstr, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * All the work happens in onTextChanged. After reformatting, it calls setText on ed_cardnum,
     * which calls this watcher again with the new text, and that second pass finds nothing left to
     * change.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 仅在新增字符时按四位一组重新插入空格
            if (before < count) {
                // Empty or null text has nothing to group.
                if (s == null || s.length() == 0) return;

                // Trace of typing the fifth digit of "12345": the first four digits reach length
                // 4, then appending '5' makes length 5 with a non-space last char, so a space goes
                // in before it, giving "1234 5". A later pass over "1234 56" keeps the space at
                // index 4, reaches length 5 on that space, and inserts nothing.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // 除第 5 位外丢弃原有空格
                    if (i != 4 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        // 这里可能会出现连续两个空格，所以后面还要判断最后一位是不是空格
                        if ((sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

                // Text is written back only when the rebuilt string differs. Because setText
                // re-enters this method, this equality test is what ends the recursion. The cursor
                // is then moved to the end, whatever position was being edited.
                if (!sb.toString().equals(s.toString())) {
                    if (start < sb.length() && sb.charAt(start) == ' ') {

                    }

                    ed_cardnum.setText(sb.toString());
                    ed_cardnum.setSelection(sb.toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 51, RESULT_OK and a non-null extras bundle are used. The
        // number read from the "SN" extra goes through StringFormatUtils.splitBankCardString
        // before display.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // The watcher is detached around setText so the text written here is not
                // reformatted by it. It is reattached afterwards so that later typing is grouped
                // again.
                ed_cardnum.removeTextChangedListener(textWatcher);
                String cardNum = data.getExtras().getString("SN");
                cardNum = StringFormatUtils.splitBankCardString(cardNum);
                ed_cardnum.setText(cardNum);
                ed_cardnum.setSelection(cardNum.length());
                ed_cardnum.requestFocus();
                ed_cardnum.addTextChangedListener(textWatcher);
            }
        }
    }
}
