/*
 * Abstract search bar that inflates base_search_bar into itself, keeps its child views in a
 * ViewHolder and routes every click, edit and search-key press to abstract hooks implemented by
 * subclasses. Each constructor runs the same sequence: inflate, look up views and hide the
 * optional icons, attach listeners, then call the setView hook. Text edits, the delete icon and
 * the keyboard search action all end in onSearchTextChange, and the delete icon is shown only
 * while the box holds text. On Android 6.0 and later it also recolours the hosting Activity's
 * status bar.
 */
package pelrino.cn.base.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.util.Timer;
import java.util.TimerTask;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;

/**
 * 通用搜索框
 * 使用：<pelrino.cn.base.search.widget.BaseSearchBar></pelrino.cn.base.search.widget.BaseSearchBar>
 */

abstract public class BaseSearchBar extends LinearLayout {
    /**
     * Filled by initView and null until then, so nothing may use it before initLayout has run.
     */
    public ViewHolder viewHolder;

    //<editor-fold defaultstate="collapsed" desc="初始化数据，布局，监听器">

    public BaseSearchBar(Context context) {
        super(context);
        // initLayout runs inside the constructor, so subclass overrides of initView, initListner
        // and setView execute before the subclass's own field initializers.
        initLayout();
    }

    public BaseSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BaseSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        // Inflating into this must come first, because the findViewById lookups in initView only
        // find inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.base_search_bar, this);
        initView(); //初始化View
        // Listeners are attached after initView because they are set on the ViewHolder fields it
        // fills.
        initListner();
        setView();
    }

    public void initView() {
        viewHolder = new ViewHolder();

        // Each lookup is cast to the expected type, so a layout whose ids point to other view
        // types fails here with ClassCastException.
        viewHolder.ivLeft = (ImageView) findViewById(R.id.ivSearchBarLeft);
        viewHolder.llBSSearch = (LinearLayout) findViewById(R.id.llBSSearch);
        viewHolder.etSearch = (EditText) findViewById(R.id.tvBSSearch);
        viewHolder.ivDelete = (ImageView) findViewById(R.id.ivSearchBarDelete);

        viewHolder.ivRight = (ImageView) findViewById(R.id.ivSearchBarRight);
        viewHolder.tvRight = (TextView) findViewById(R.id.tvSearchBarRight);

        //默认隐藏
        viewHolder.ivLeft.setVisibility(View.GONE);
        viewHolder.ivDelete.setVisibility(View.GONE);

        viewHolder.ivRight.setVisibility(View.GONE);
        viewHolder.tvRight.setVisibility(View.GONE);

        //背景
        ShapeDrawable searchLayoutDrawable = new ShapeDrawable.ShapeDrawableBuilder().setColor(Color.parseColor("#e6e6e6")).setCornerRadius(60).build();
        // The search area gets a grey rounded background, built once per instance.
        viewHolder.llBSSearch.setBackgroundDrawable(searchLayoutDrawable);

        //改变状态栏样式
        changeStatusBarStyle(R.color._fafafa, false);
    }

    /**
     * Hook run last during construction, after views and listeners exist; the default does
     * nothing, and subclasses can use it to show the hidden icons or set texts.
     */
    public void setView() {
    }

    public void initListner() {

        viewHolder.ivLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click listener here wraps its hook between g.a.a and g.a.b, passing the
                // same view and class.
                g.a.a(v, BaseSearchBar.class);
                onLeftImageClick();
                g.a.b(v, BaseSearchBar.class);
            }
        });

        viewHolder.llBSSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BaseSearchBar.class);
                onSearchLayoutClick();
                g.a.b(v, BaseSearchBar.class);
            }
        });

        // afterTextChanged also fires for programmatic changes, so setSearchText and the delete
        // icon reach onSearchTextChange as well.
        viewHolder.etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is updated before the hook, so the subclass sees view state that
                // matches the new text.
                checkSearchText();
                onSearchTextChange(viewHolder.etSearch.getText().toString());
            }
        });

        viewHolder.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewHolder.etSearch.getWindowToken(), 0);

                    // The search key reports through the same hook as typing, so the call alone
                    // does not tell subclasses which one happened.
                    onSearchTextChange(viewHolder.etSearch.getText().toString());
                    return true;
                }

                return false;
            }
        });

        viewHolder.ivDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BaseSearchBar.class);
                // setText("") already runs the TextWatcher, so when the box held text,
                // onSearchTextChange receives "" there and again below; subclasses must tolerate
                // the repeat.
                viewHolder.etSearch.setText("");
                checkSearchText();
                onSearchTextChange(viewHolder.etSearch.getText().toString());
                g.a.b(v, BaseSearchBar.class);
            }
        });

        viewHolder.tvRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BaseSearchBar.class);
                onRightTextClick();
                g.a.b(v, BaseSearchBar.class);
            }
        });

        viewHolder.ivRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BaseSearchBar.class);
                onRightImageClick();
                g.a.b(v, BaseSearchBar.class);
            }
        });
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="一堆内部方法">

    public class ViewHolder {
        /**
         * Views from base_search_bar; ivLeft, ivDelete, ivRight and tvRight start hidden until a
         * subclass shows them.
         */
        public LinearLayout llBSSearch;
        public EditText etSearch;
        public ImageView ivDelete;
        public ImageView ivRight, ivLeft;
        public TextView tvRight;
    }

    /**
     * Called on clicks on the llBSSearch container.
     */
    public abstract void onSearchLayoutClick();

    public abstract void onLeftImageClick();

    /**
     * Receives the full current text after each edit, after the delete icon is pressed and on the
     * keyboard search action.
     */
    public abstract void onSearchTextChange(String string);

    public abstract void onRightTextClick();

    public abstract void onRightImageClick();

    public String getSearchText() {
        return viewHolder.etSearch.getText().toString();
    }

    public void setSearchText(String string) {
        viewHolder.etSearch.setText(string);
        // string must not be null, because its length sets the cursor position; for "hello" the
        // cursor goes to index 5, after the last character.
        viewHolder.etSearch.setSelection(string.length());
    }

    public void setHintText(String hint) {
        viewHolder.etSearch.setHint(hint);
    }

    /**
     * Does nothing below API 23 or when the view's context is not itself an Activity.
     */
    public void changeStatusBarStyle(int color, boolean isLight) {
        if (Build.VERSION.SDK_INT >= 23 && getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            //android6.0以后设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // color is a resource id. With isLight false, the next line sets
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; with true it sets only
            // SYSTEM_UI_FLAG_LAYOUT_STABLE, which replaces the earlier flags and so drops the
            // light flag.
            window.setStatusBarColor(getResources().getColor(color));

            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(!isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void checkSearchText() {
        // Text that CommonUtil.isStringEmpty treats as empty hides the delete icon; any other text
        // shows it.
        if (CommonUtil.isStringEmpty(viewHolder.etSearch.getText().toString())) {
            viewHolder.ivDelete.setVisibility(View.GONE);
        } else {
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        }
    }

    //输入框获取焦点，唤起键盘
    public void showSoftInput() {
        viewHolder.etSearch.setFocusableInTouchMode(true);
        viewHolder.etSearch.setFocusable(true);
        // Focus is requested before the delayed call, so the keyboard is requested for a focused
        // field.
        viewHolder.etSearch.requestFocus();
        final Timer timer = new Timer();
        // The task runs once on the Timer's own background thread after 498 ms, then cancels the
        // timer so that thread ends; each call creates a new Timer.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(viewHolder.etSearch, 0);
                timer.cancel();
            }
        }, 498);
    }

    //</editor-fold>
}
