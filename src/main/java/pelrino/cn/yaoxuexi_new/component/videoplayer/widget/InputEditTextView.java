package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;

public class InputEditTextView extends LinearLayout {

    public EditText submit_ed;
    public TextView num_indicator;
    public InputMethodManager imm;
    public TextView submit;

    public InputEditTextView(Context context) {
        super(context);
        init();
    }

    public InputEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    //为解决“ ”与’’的显示差距
    //  已转为double好理解
    // 中文等全角字符计1，ASCII字符计0.5，结果四舍五入
    private long calculateLength(CharSequence c) {
        double values = 0;
        for (int i = 0; i < c.length(); i++) {
            char tmp = c.charAt(i);
            // 字符是否为ASCII码字符
            if (tmp > '\u0000' && tmp < '\u007f') {
                //半角
                values += 0.5;
            } else {
                //全角
                values++;
            }
        }
        return Math.round(values);
    }

    private long getInputCount() {
        return calculateLength(submit_ed.getText().toString());
    }

    public static final int MAX_COUNT = 200;

    private void init() {
        LinearLayout ll = (LinearLayout) StringUtils.inflate(this, R.layout.input_edit_text_view, this);
        imm = (InputMethodManager) getContext().getSystemService("");
        submit_ed = (EditText) ll.findViewById(R.id.submit_ed);
        num_indicator = (TextView) ll.findViewById(R.id.num_indicator);
        submit = (TextView) ll.findViewById(R.id.submit);
        submit_ed.addTextChangedListener(mTextWatcher);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, InputEditTextView.class);
                if (!isPrepared()) {
                    g.a.b(v, InputEditTextView.class);
                    return;
                }
                String content = submit_ed.getText().toString();
                if (content.trim().isEmpty()) {
                    g.a.b(v, InputEditTextView.class);
                    return;
                }
                submitCallback.onSubmit(content);
                g.a.b(v, InputEditTextView.class);
            }
        });
        setNumIndicator();
    }

    public void clearText() {
        if (submit_ed != null) {
            submit_ed.setText("");
        }
    }

    private boolean isPrepared() {
        if (submit_ed == null) {
            return false;
        }
        String content = submit_ed.getText().toString();
        if (TextUtils.isEmpty(content)) {
            StringUtils.showToast(this, "", 0);
            return false;
        }
        return true;
    }

    public TextWatcher mTextWatcher = new TextWatcher() {

        public int editStart;
        public int editEnd;
        public void afterTextChanged(Editable s) {
            //光标左右的位置
            editStart = submit_ed.getSelectionStart();
            editEnd = submit_ed.getSelectionEnd();
            while (calculateLength(s.toString()) > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
            }
            submit_ed.setSelection(editStart);
            setNumIndicator();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            s.toString();
        }

    };

    private void setNumIndicator() {

        long input = getInputCount();

        num_indicator.setText( MAX_COUNT - getInputCount()+ "");
        if (input == 0) {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_gray_e1e1e1));
            submit.setTextColor(getResources().getColor(R.color.gray_1));
        } else if (input > 0) {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_orange_ff5a01));
            submit.setTextColor(getResources().getColor(R.color.white));
        }
        invalidate();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (getContext() != null && imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            submit_ed.clearFocus();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface SubmitCallback {
        void onSubmit(String content);
    }

    public SubmitCallback submitCallback;

    public void setSubmitCallback(SubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }
}
