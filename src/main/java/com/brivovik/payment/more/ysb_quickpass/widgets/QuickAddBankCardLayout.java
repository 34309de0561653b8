/*
 * A bank-card entry screen body with a card-number field, an OCR camera button, a limits link, a
 * recommendation line and a Next button. Each constructor calls init to inflate
 * quick_add_bankcard_layout and bind the views, then set to attach listeners. set needs the views
 * that init binds. A TextWatcher inserts spaces as the user types or OCR fills the field.
 * getCardNumberInput strips the spaces and caches the result in cardNumberInput. Next validates
 * that stripped number before it forwards the click to the listener given to
 * setOnNextBtnClickListener.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.ui.DispatchManager;
import com.baidu.ocr.ui.interfaces.OnOCRResultListener;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.activity.BankCardTrasferLimitationActivity;

/**
 * 快捷支付，添加银行卡的基础页面
 *
 */

public class QuickAddBankCardLayout extends FrameLayout {

    public TextView tv_bankLimit;
    public EditText edt_bankcardNo;
    /**
     * Card number with spaces removed. It is refreshed by getCardNumberInput, setCardNumberInput
     * and each non-null OCR result.
     */
    public String cardNumberInput;
    public ImageView iv_camera;
    public TextView tv_recommend;
    public Button btn_next;

    /**
     * Called only after the Next button's checks pass.
     */
    public View.OnClickListener _clickListener;

    public QuickAddBankCardLayout(@NonNull Context context) {
        super(context);
        init();
        set();
    }

    public QuickAddBankCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        set();
    }

    public QuickAddBankCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        set();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuickAddBankCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        set();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.quick_add_bankcard_layout, this);
        tv_bankLimit = (TextView) findViewById(R.id.quick_add_bankcard_layout_tv_bank_limit);
        edt_bankcardNo = (EditText) findViewById(R.id.quick_add_bankcard_layout_edt_card_number);
        iv_camera = (ImageView) findViewById(R.id.quick_add_bankcard_layout_iv_camera);
        tv_recommend = (TextView) findViewById(R.id.quick_add_bankcard_layout_tv_recommend);
        btn_next = (Button) findViewById(R.id.quick_add_bankcard_layout_btn_next);

        cardNumberInput = "";

    }

    private void set() {
        // Opens BankCardTrasferLimitationActivity from this view's context.
        tv_bankLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BankCardTrasferLimitationActivity.class);
                getContext().startActivity(intent);
            }
        });

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null OCR result replaces the cached number. On null, the field is reset to
                // the previous cached value. Either way setText runs the TextWatcher, which
                // reformats the digits.
                DispatchManager.OCR(getContext(), new OnOCRResultListener() {
                    @Override
                    public void onOCRResult(String str) {
                        if (str != null) {
                            cardNumberInput = str;
                        }
                        edt_bankcardNo.setText(cardNumberInput);
                    }
                });
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i1 is the number of replaced characters and i2 the number inserted. The method
                // returns unless the text grew, so deleting never triggers reformatting.
                if (i1 >= i2 || charSequence == null || charSequence.length() == 0) {
                    return;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    char stub = ' ';
                    // All spaces are dropped except one at index 4. Whenever the rebuilt text
                    // reaches length 5, 10, 15 or 20 and its last character is not a space, a
                    // space is inserted before that character. Typing "12345" gives "1234" and
                    // then "12345", which becomes "1234 5".
                    for (int j = 0; j < charSequence.length(); j++) {
                        if ((j == 4 ||
                                (j != 4 && charSequence.charAt(j) != stub))) {
                            stringBuilder.append(charSequence.charAt(j));
                            if ((stringBuilder.length() == 5 || stringBuilder.length() == 10 || stringBuilder.length() == 15 || stringBuilder.length() == 20)) {
                                if (stringBuilder.charAt(stringBuilder.length() - 1) == stub) {
                                    continue;
                                }
                                stringBuilder.insert(stringBuilder.length() - 1, stub);
                            }

                        }
                    }
                    // The text is rewritten only when it differs. setText re-enters onTextChanged,
                    // and the second pass rebuilds the same string, which stops the recursion.
                    if (!stringBuilder.toString().equals(charSequence.toString())) {
                        int index = i;
                        if (index < stringBuilder.length() && stringBuilder.charAt(index) == stub) {
                        }
                        String str = stringBuilder.toString();
                        edt_bankcardNo.setText(str);
                        // The caret is moved to the end after each rewrite, even if the edit was
                        // made mid-text.
                        edt_bankcardNo.setSelection(stringBuilder.toString().length());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        edt_bankcardNo.addTextChangedListener(textWatcher);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the stripped number, so "6222 0212 3456" is checked as 12 digits and
                // passes the 8 to 30 length range.
                String cardNumberInput = getCardNumberInput();
                if (TextUtils.isEmpty(cardNumberInput)) {
                    Toast.makeText(getContext(), "请输入银行卡信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(cardNumberInput)) {
                    if (cardNumberInput.length() < 8
                            || cardNumberInput.length() > 30) {
                        Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (_clickListener != null) {
                    _clickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Toggles the recommendation line's parent, so the parent must be a View and everything inside
     * it is shown or hidden together.
     */
    public void setRecommendVisibility(int visibility) {
        ((View) tv_recommend.getParent()).setVisibility(visibility);
    }

    /**
     * 返回去掉空格后的银行卡号
     */
    public String getCardNumberInput() {
        // Only plain spaces are removed. The cached field is refreshed on every call.
        cardNumberInput = edt_bankcardNo.getText().toString().replaceAll(" ", "");
        return cardNumberInput;
    }

    public void setCardNumberInput(CharSequence input) {
        // setText runs the TextWatcher first, so the cached value is taken from the formatted text
        // with its spaces stripped.
        edt_bankcardNo.setText(input);
        cardNumberInput = edt_bankcardNo.getText().toString().replaceAll(" ", "");
    }

    public void setRecommendText(CharSequence input) {
        tv_recommend.setText(input);
    }

    public void setOnNextBtnClickListener(OnClickListener clickListener) {
        this._clickListener = clickListener;
    }
}
