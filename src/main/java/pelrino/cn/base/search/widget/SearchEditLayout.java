/*
 * Concrete search input view that inflates base_search_edit_layout, keeps direct references to its
 * field and icons, and reports to an optional OnSearchKeyChangeListener instead of abstract hooks.
 * Typing sends onTextChange with the full text, while the keyboard search action hides the
 * keyboard and sends onSearchClick. The clear icon empties the field and is shown only while the
 * field holds text, checked at construction and after each edit. Setters adjust the inflated
 * root's background, the left icon's margins, the clear icon's padding and the field's layout
 * weight.
 */
package pelrino.cn.base.search.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;

/**
 * 搜索输入框
 */

public class SearchEditLayout extends LinearLayout {
    public ImageView ivClear;
    public ImageView ivLeft;
    public EditText etSearchKey;
    public LinearLayout ll_search_edit_root;
    /**
     * May stay null; each callback site checks it first, so the view works without a listener.
     */
    public OnSearchKeyChangeListener _listener = null;

    //<editor-fold defaultstate="collapsed" desc="初始化数据，布局，监听器">

    public SearchEditLayout(Context context) {
        super(context);
        initLayout();
    }

    public SearchEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // The returned root is kept so setBackgroundResource can target it, and the findViewById
        // lookups below rely on this inflation having run.
        ll_search_edit_root = (LinearLayout) StringUtils.findInflatedView(this, R.layout.base_search_edit_layout, this, R.id.ll_search_edit_root);
        ivLeft = (ImageView) findViewById(R.id.iv_search_edit_left);
        ivClear = (ImageView) findViewById(R.id.iv_search_edit_right);
        etSearchKey = (EditText) findViewById(R.id.et_search_edit);
        // Listeners are attached only after the lookups, because they are set on the fields just
        // assigned.
        initListener();
    }



    //初始化监听
    private void initListener() {
        etSearchKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SearchEditLayout.class);
                // Tapping the field focuses it and shows the keyboard after the delay in
                // showSoftInput.
                showSoftInput();
                g.a.b(v, SearchEditLayout.class);
            }
        });

        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typing and for every setText, including setSearchText and the clear
                // icon.
                updateClearBtn();

                if (null != _listener)
                    _listener.onTextChange(etSearchKey.getText().toString());
            }
        });

        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchKey.getWindowToken(), 0);

                    // A submitted search goes to onSearchClick, separate from onTextChange, so a
                    // listener can tell it apart from typing.
                    if (null != _listener)
                        _listener.onSearchClick(etSearchKey.getText().toString());
                    return true;
                }

                return false;
            }
        });

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SearchEditLayout.class);
                // setText("") reports the change through the TextWatcher, so onTextChange
                // receives "" once.
                etSearchKey.setText("");
                updateClearBtn();
                g.a.b(v, SearchEditLayout.class);
            }
        });

        // Sets the starting clear-icon state, hidden when the field begins empty.
        updateClearBtn();
    }

//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="一堆内部方法">

    public void setBackgroundResource(int resid) {
        // Overrides the LinearLayout method so the background goes to the inflated root instead of
        // this outer view.
        ll_search_edit_root.setBackgroundResource(resid);
    }

    public void setIvLeftMargin(int start, int top, int end, int bottom) {
        // The cast requires ivLeft's parent to be a LinearLayout; the four values go to setMargins
        // as left, top, right and bottom, in pixels.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) ivLeft.getLayoutParams();
        ll.setMargins(start, top, end, bottom);
        // Setting the params again makes the new margins take effect in layout.
        ivLeft.setLayoutParams(ll);
    }

    public void setIvClearPadding(int start, int top, int end, int bottom) {
        ivClear.setPadding(start, top, end, bottom);
    }


    public void setHintWeight(int weight) {
        // Applied as LinearLayout weight on the text field, so the field shares free space in its
        // row according to this value.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) etSearchKey.getLayoutParams();
        ll.weight = weight;
        etSearchKey.setLayoutParams(ll);
    }

    public void setIvClearListener(OnClickListener listener) {
        // Replaces the built-in clear listener, so the field is no longer emptied and the icon no
        // longer updated unless the new listener does it.
        ivClear.setOnClickListener(listener);
    }

    private void updateClearBtn() {
        // Text that CommonUtil.isStringEmpty treats as empty hides the clear icon; any other text
        // shows it.
        if (CommonUtil.isStringEmpty(etSearchKey.getText().toString())) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
    }

    public String getSearchText() {
        return StringUtils.getText(etSearchKey);
    }

    public void setSearchText(String string) {
        // This fires the TextWatcher, so the listener gets onTextChange with the new text. string
        // must not be null, because its length puts the cursor at the end.
        etSearchKey.setText(string);
        etSearchKey.setSelection(string.length());
    }

    public void setHintText(String hint) {
        etSearchKey.setHint(hint);
    }

    //输入框获取焦点，唤起键盘
    public void showSoftInput() {
        etSearchKey.setFocusableInTouchMode(true);
        etSearchKey.setFocusable(true);
        // Focus comes first, so the keyboard is requested for a focused field. The task then runs
        // once on the Timer's background thread after 498 ms and cancels the timer so that thread
        // ends.
        etSearchKey.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearchKey, 0);
                timer.cancel();
            }
        }, 498);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="回调函数">

    public void setChangeListener(OnSearchKeyChangeListener listener) {
        // Replaces any earlier listener; passing null turns the callbacks off.
        _listener = listener;
    }

    public interface OnSearchKeyChangeListener {
        /**
         * Called with the current text when the keyboard search action is pressed.
         */
        void onSearchClick(String key);
        /**
         * Called with the full text after every change, including programmatic ones.
         */
        void onTextChange(String key);
    }

    //</editor-fold>
}
