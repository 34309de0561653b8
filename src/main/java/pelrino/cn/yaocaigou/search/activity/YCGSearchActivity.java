/*
 * Runs the search entry screen: it reads a YCGSearchParamModel from the intent, inflates the
 * layout, binds views, wires listeners, then loads search history and a label strip. Typing is
 * debounced. Each change stamps lastInputTime, and a check posted 500 ms later switches between
 * the history/label panel (ffl_content) and the autocomplete panel, whose paging callback calls
 * autoComplete. Selecting a history row, a suggestion, a label or submitting the query leads to a
 * store page, the paid-drugs list or the result screen, and each of these paths finishes this
 * activity. searchParamModel is the shared state that every path mutates and forwards.
 */
package pelrino.cn.yaocaigou.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalrivia.xfyun.IatPopupWindow;
import cn.jalrivia.xfyun.interfaces.OnIatResultListener;
import cn.jalrivia.xfyun.widget.EnterXfLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.libs.widget.PullFrameLayout;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.adapter.YaoCaiGouSearchAdapter;
import pelrino.cn.yaocaigou.search.model.AutoCompleteNetModel;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.search.net.YCGSearchWebHelper;
import pelrino.cn.yaocaigou.search.util.YCGSearchHistoryManger;
import pelrino.cn.yaocaigou.widgets.YaoCaiGouLabel;

/**
 * 搜索
 */
public class YCGSearchActivity extends BaseActivity {
// =============================================== 介入相关代码 =========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String lifecycleClassname = this.getClass().getName();
        e.a.a(lifecycleClassname);
        super.onCreate(savedInstanceState);

        // The root is inflated by hand so the KeyboardRelativeLayout instance is kept in a field;
        // initListener later registers the keyboard show/hide listener on it.
        keyboardRelativeLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.yaocaigou_home_search,null);
        setContentView(keyboardRelativeLayout);

        // Order matters. getIntentData must come first because initListener reads
        // searchParamModel.operationtype and fillData reads searchkey and provider_id. initView
        // must precede both, since they use the views, adapters and labelResultListener it
        // creates.
        getIntentData();          //getIntent
        initView();                 //initView
        initListener();             //initLister
        fillData();                 //fillData
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘置于顶部，防止被遮挡
        changeStatusBarStyle(R.color._fafafa,false);

        // Runs after fillData, so saProps starts from reset values on each creation. The click
        // handlers and autoComplete fill its fields in later, before the model is forwarded.
        searchParamModel.resetSaProps();

        String afteronCreateClassname = this.getClass().getName();
        e.a.b(afteronCreateClassname);
    }

    @Override
    public void onResume() {
        String lifecycleClassname = this.getClass().getName();
        e.a.e(lifecycleClassname);
        super.onResume();
        eventTracker(gaModuleName);

        String lifecycleClassname1 = this.getClass().getName();
        e.a.f(lifecycleClassname1);
    }
// =============================================== 介入相关代码 =========================================================
    


    public static final String INTENT_KEY_param_model = "param_model";



    /**
     * Millisecond timestamp of the latest text change. Each delayed check in afterTextChanged
     * compares against it, so only the check posted after the final keystroke sees a gap of at
     * least 500 ms.
     */
    public long lastInputTime;
    //====== View ======
    public KeyboardRelativeLayout keyboardRelativeLayout;
    public RelativeLayout headerLayout;
    public ImageView iv_back;
    public ImageView iv_search_scan;
    public TextView tv_search;
    public RelativeLayout rl_ediText;
    public EditText et_search;
    public ImageView iv_delete;
    public View divider;
    /**
     * Holds the label strip and the history list. It is visible while the query is empty and
     * hidden while the autocomplete panel is shown.
     */
    public PullFrameLayout ffl_content;
    public YaoCaiGouLabel lb_label;
    public ListView lvHistorySearch;
    public EnterXfLayout enter_xf;
    public PageListView lv_search_autocomplete;
    public LinearLayout ll_search_autocomplete;
    public TextView tv_search_autocomplete_empty;

    /**
     * Comes from the intent extra, or is a new instance when none is present. startSearch, the
     * label clicks and autoComplete mutate it, and it is passed to the result, scan and store
     * screens.
     */
    public YCGSearchParamModel searchParamModel;
    public YCGSearchHistoryManger searchHistoryManger;

    //历史搜索列表适配器和自动补全的适配器
    public YaoCaiGouSearchAdapter historySearchAdapter;
    /**
     * Same adapter class as the history list. showHistorySearchKeys and autoComplete set different
     * state values on their own adapter before filling it.
     */
    public YaoCaiGouSearchAdapter autoCompleteAdapter;

    //『标签』监听器
    public IModelResultListener<Label> labelResultListener;

    /**
     * Binds views and attaches both adapters with their empty views. It hides the autocomplete
     * panel and the labels until needed, creates the history manager used by fillData, requests
     * the keyboard, and builds the label listener shared by the provider and global label
     * requests.
     */
    public void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search_scan = (ImageView) findViewById(R.id.iv_search_scan);
        rl_ediText = (RelativeLayout) findViewById(R.id.rl_ediText);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_search = (TextView) findViewById(R.id.tv_search);
        divider =  findViewById(R.id.divider);

        ffl_content = (PullFrameLayout) findViewById(R.id.ffl_content);
        lb_label = (YaoCaiGouLabel) findViewById(R.id.lb_label);
        lvHistorySearch = (ListView) findViewById(R.id.lv_searchContent);
        enter_xf = (EnterXfLayout) findViewById(R.id.enter_xf);

        ll_search_autocomplete = (LinearLayout) findViewById(R.id.ll_search_autocomplete);
        lv_search_autocomplete = (PageListView) findViewById(R.id.lv_search_autocomplete);
        tv_search_autocomplete_empty = (TextView) findViewById(R.id.tv_search_autocomplete_empty);

        historySearchAdapter = new YaoCaiGouSearchAdapter(this);
        lvHistorySearch.setAdapter(historySearchAdapter);
        lvHistorySearch.setEmptyView(findViewById(R.id.tv_nohistory_search_empty));
        autoCompleteAdapter = new YaoCaiGouSearchAdapter(this);
        lv_search_autocomplete.setAdapter(autoCompleteAdapter);
        lv_search_autocomplete.setEmptyView(tv_search_autocomplete_empty);

        ll_search_autocomplete.setVisibility(View.GONE);
        lb_label.setVisibility(View.GONE);

        searchHistoryManger = new YCGSearchHistoryManger();

        requestSoftKeyboard();

        // Errors and failures are ignored, so on a failed request lb_label simply stays hidden.
        labelResultListener = new IModelResultListener<Label>() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(String requestKey, String msg, String errorno) {

            }

            @Override
            public void onSuccess(String requestKey, Label resultModel, List<Label> resultModelList, String msg, String errno) {
                // An empty or missing label list leaves lb_label GONE, as set earlier in initView.
                if(CollectionUtil.isCollectionNotEmpty(resultModelList)){
                    lb_label.setLabels(resultModelList);
                    lb_label.setVisibility(View.VISIBLE);
                    ffl_content.setPullDownEnable(true);
                    ffl_content.setVerticalNestScrollView(lvHistorySearch);
                    ffl_content.setExtraViewSizeChangeListener(new PullFrameLayout.ExtraViewSizeChangeListener() {
                        @Override
                        public int onSizeChanged(int height, int oldWidth, int oldHeight, int computedFinalHeight) {

                            // Accepts the layout's own computed height unchanged.
                            return computedFinalHeight;
                        }
                    });
                    //延时操作
                    ffl_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //附加布局显示
                            ffl_content.showExtraView(1);
                        }
                    },50);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // Returns true unconditionally, unlike the autoComplete listener, which returns
                // false once the box has been emptied.
                return true;
            }
        };
    }

    /**
     * 请求软键盘显示
     */
    private void requestSoftKeyboard() {
        // Focus is set synchronously, but the keyboard is shown 498 ms later. Besides initView,
        // this method is also called when the voice popup closes, and it reapplies setDefaultBar
        // each time.
        et_search.setFocusableInTouchMode(true);
        et_search.setFocusable(true);
        et_search.requestFocus();
        // java.util.Timer runs the task on its own background thread. The cancel() inside the task
        // ends that thread after this single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
                timer.cancel();
            }
        }, 498);

        setDefaultBar();
    }

    public String gaModuleName = "";

    public void eventTracker(String pageName) {
        TextUtils.isEmpty(pageName);
    }

    /**
     * Needs searchParamModel to be set already, because the last step reads operationtype to
     * decide whether the scan icon gets a click handler.
     */
    public void initListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGSearchActivity.class);
                finish();
                g.a.b(view, YCGSearchActivity.class);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGSearchActivity.class);
                // Clearing the text also fires the text watcher, which hides the delete icon and
                // restores ffl_content after 500 ms. showExtraView(1) reopens the label area right
                // away.
                et_search.setText("");
                ffl_content.showExtraView(1);
                g.a.b(view, YCGSearchActivity.class);
            }
        });

        // autoComplete is reached only through this paging callback. The debounced watcher calls
        // startLoad on the list instead of calling autoComplete directly.
        lv_search_autocomplete.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                autoComplete(et_search.getText().toString().trim());
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastInputTime = System.currentTimeMillis();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: keystrokes at 0 ms and 300 ms post checks that run at 500 ms and 800
                // ms. At 500 ms the gap is 200, so nothing happens; at 800 ms the gap is 500 and
                // the check proceeds. new Handler() binds to the calling thread's looper, the UI
                // thread here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(System.currentTimeMillis() - lastInputTime >= 500) {
                            // 长时间没动了，可以调用联想词搜索

                            if (isSearchTextEmpty()) {
                                iv_delete.setVisibility(View.GONE);
                                ffl_content.setVisibility(View.VISIBLE);
                                ll_search_autocomplete.setVisibility(View.GONE);
                            } else {
                                iv_delete.setVisibility(View.VISIBLE);
                                ffl_content.setVisibility(View.GONE);
                                ll_search_autocomplete.setVisibility(View.VISIBLE);

                                // Old suggestions are cleared before the new load, so they do not
                                // stay visible under a changed query.
                                autoCompleteAdapter.clear();
                                lv_search_autocomplete.startLoad();
                            }
                        }
                    }
                }, 500);
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGSearchActivity.class);
                // The raw, untrimmed text is passed on; startSearch does its own trimmed empty
                // check.
                String searchWord = et_search.getText().toString();
                startSearch(searchWord);
                g.a.b(view, YCGSearchActivity.class);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Other actions return false so default
                // editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);//隐藏软键盘
                    String searchWord = v.getText().toString();

                    startSearch(searchWord);
                    return true;
                }
                return false;
            }
        });
        lvHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each early return below repeats the g.a.d call that ends the normal path, so any
                // new exit should keep that pairing.
                g.a.c(view, YCGSearchActivity.class);

                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, YCGSearchActivity.class);
                    return;
                }

                if(!(historySearchAdapter.getCount() >= position && historySearchAdapter.getCount() > 0)) {
                    g.a.d(view, YCGSearchActivity.class);
                    return;
                }

                // Set before the item lookup, so the flag stays on searchParamModel even if the
                // null check below returns.
                searchParamModel.saProps.isHistoryWord = true;

                AutoCompleteNetModel.ProviderItem item = historySearchAdapter.getItem(position);
                if(item == null) {
                    g.a.d(view, YCGSearchActivity.class);
                    return;
                }

                // For a store entry (providerId above 0), history is saved here with the whole
                // item, because startSearch, which records plain keywords, is not called on this
                // path.
                if (item.providerId > 0){
                    //进入商家
                    searchHistoryManger.addYCGHistory(item);
                    BusinessStoreManager.startBusinessStore(YCGSearchActivity.this, item.providerId,"全局搜索页历史词");//跳转
                    finish();


                }else{
                    //进入搜索结果页
                    startSearch(item.name);
                }

                // On both paths the box is filled with the chosen name after navigation starts.
                // This also fires the text watcher.
                et_search.setText(item.name);
                et_search.setSelection(et_search.getText().length());
                g.a.d(view, YCGSearchActivity.class);
            }
        });

        lv_search_autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, YCGSearchActivity.class);

                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, YCGSearchActivity.class);
                    return;
                }

                if(!(autoCompleteAdapter.getCount() >= position)) {
                    g.a.d(view, YCGSearchActivity.class);
                    return;
                }

                // associateWordNum records the zero-based row position of the clicked suggestion.
                searchParamModel.saProps.isAssociateWord = true;
                searchParamModel.saProps.associateWordNum = position;


                AutoCompleteNetModel.ProviderItem item = autoCompleteAdapter.getItem(position);
                if(item == null) {
                    g.a.d(view, YCGSearchActivity.class);
                    return;
                }

                // Same routing as for history rows, but with a different source string passed to
                // the store page.
                if (item.providerId > 0){
                    //进入商家
                    searchHistoryManger.addYCGHistory(item);
                    BusinessStoreManager.startBusinessStore(YCGSearchActivity.this, item.providerId,"全局搜索页新搜索");//跳转
                    finish();


                }else{
                    //进入搜索结果页
                    startSearch(item.name);
                }

                et_search.setText(item.name);
                et_search.setSelection(et_search.getText().length());
                g.a.d(view, YCGSearchActivity.class);
            }
        });

        lb_label.setOnLabelClickListener(new YaoCaiGouLabel.OnLabelClickListener() {
            @Override
            public void onLabelClick(View labelView, Label label) {
                // tagId 0 opens the paid-drugs list for the current provider_id. Any other tag
                // wraps the label and provider into a YCGLabelParamModel, stores tagId as a string
                // and opens the results. Both branches finish this screen.
                if(label.tagId == 0){
                    //跳转已购买药品
                    YCGMyorderManager.enterPaidDrugsActivity(YCGSearchActivity.this, searchParamModel.provider_id);
                }else{
                    YCGLabelParamModel filterModel = new YCGLabelParamModel();
                    filterModel.label = label;
                    filterModel.providerId = searchParamModel.provider_id;
                    searchParamModel.provider_id = filterModel.providerId;
                    searchParamModel.mLabel = filterModel;
                    searchParamModel.tagId = String.valueOf(filterModel.label.tagId);
                    YCGSearchManager.enterSearchResult(YCGSearchActivity.this, searchParamModel);
                }
                finish();
            }
        });

        // Hides the keyboard on any touch but returns false, so the event still reaches the view's
        // own handling, such as scrolling and item clicks.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // 隐藏键盘
                    if (YCGSearchActivity.this.getCurrentFocus() != null) {
                        InputMethodManager mInputMethodManager = (InputMethodManager) YCGSearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        mInputMethodManager.hideSoftInputFromWindow(YCGSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    logErr(e);
                }
                return false;
            }
        };

        ffl_content.setOnTouchListener(onTouchListener);
        lvHistorySearch.setOnTouchListener(onTouchListener);
        lv_search_autocomplete.setOnTouchListener(onTouchListener);

        // For operationtype "4" or "5", the scan icon is replaced by the search drawable and gets
        // no click handler.
        if(searchParamModel.operationtype.equals("4") || searchParamModel.operationtype.equals("5")){
            iv_search_scan.setImageDrawable(getResources().getDrawable(R.drawable.search));
        }else {
            iv_search_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, YCGSearchActivity.class);
                    Intent intent = new Intent(YCGSearchActivity.this, YCGScanForSearchActivityV3.class);
                    // The scan screen receives the same model under the same intent key this
                    // activity reads.
                    intent.putExtra(INTENT_KEY_param_model, searchParamModel);
                    startActivity(intent);
                    g.a.b(v, YCGSearchActivity.class);
                }
            });
        }


        //语音输入
        enter_xf.setOnEnterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YCGSearchActivity.class);
                // Without record permission nothing else happens, and the popup is not created.
                if (!PermissionChecker.checkRecordPermissionAndRequest(v.getContext())) {
                    g.a.b(v, YCGSearchActivity.class);
                    return;
                }
                IatPopupWindow popupWindow = new IatPopupWindow(YCGSearchActivity.this);
                popupWindow.show();
                // When the popup closes, requestSoftKeyboard refocuses the box and shows the
                // keyboard again.
                popupWindow.setOnDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, YCGSearchActivity.class);
                        requestSoftKeyboard();
                        g.a.b(v, YCGSearchActivity.class);
                    }
                });
                popupWindow.setOnIatResultListener(new OnIatResultListener() {
                    @Override
                    public void onResult(String result) {
                        // setText fires the text watcher, so a voice result reaches autocomplete
                        // through the same 500 ms debounce as typed text.
                        et_search.setText(result);
                        et_search.setSelection(result.length());
                    }
                });

                // 隐藏键盘
                if (YCGSearchActivity.this.getCurrentFocus() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) YCGSearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(YCGSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                g.a.b(v, YCGSearchActivity.class);
            }
        });

        keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus keyboardStatus) {
                // The voice entry is visible only while the keyboard is shown. On hide, focus is
                // also cleared from the layout.
                if(keyboardStatus.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)){
                    keyboardRelativeLayout.clearFocus();//隐藏了输入键盘的话，取消焦点，
                    enter_xf.setVisibility(View.GONE);
                }else{
                    enter_xf.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 设置默认的状态栏布局
     */
    public void setDefaultBar() {

        headerLayout.setBackgroundColor(getResources().getColor(R.color._fafafa));
        iv_back.setImageResource(R.drawable.nav_header_back_orange);
        rl_ediText.setBackgroundResource(R.drawable.bg_solid_e6e6e6_corner);
        StringUtils.setTextColor(this,R.color._fe5c02,tv_search);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * 判断搜索框是否为空
     */
    public boolean isSearchTextEmpty(){
        // Trimming makes a whitespace-only query count as empty.
        return et_search.getText().toString().trim().isEmpty();
    }


    /**
     * 接收传入的参数
     */
    private void getIntentData() {
        // When the extra is missing, a fresh model is used. Exceptions from reading or casting the
        // extra are printed and swallowed.
        try {

            if (getIntent() != null) {
                searchParamModel = (YCGSearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_param_model);
                if (null == searchParamModel) {
                    searchParamModel = new YCGSearchParamModel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据填充
     */
    public void fillData() {
        try {
            // A non-empty preset searchkey is written into the box, which fires the text watcher,
            // so it reaches the autocomplete panel after 500 ms like typed input.
            showHistorySearchKeys();

            //展示默认的值
            if(CommonUtil.isStringNotEmpty(searchParamModel.searchkey)){
                et_search.setText(searchParamModel.searchkey);
                et_search.setSelection(et_search.getText().length());
            }

            // A nonzero provider_id switches to the provider hint and provider-specific labels;
            // otherwise the global labels load. Both requests report to labelResultListener.
            if(searchParamModel.provider_id != 0){
                et_search.setHint(getString(R.string.search_provider_hint));
                //设置该商家的标签
                CaiGouWebHelper.getUserProviderLabels(searchParamModel.provider_id,labelResultListener);

            }else{
                et_search.setHint(getString(R.string.ycg_search_hint));
                //设置通用的标签
                setLabelDisplay();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全局搜索标签的加载
     */
    public void setLabelDisplay() {

        CaiGouWebHelper.getGlobalLabel(labelResultListener);
    }

    /**
     * 历史关键字加载
     */
    public void showHistorySearchKeys() {
        // 历史搜索模式
        historySearchAdapter.state = 7;
        historySearchAdapter.clear();
        // The history manager receives true when provider_id is above 0, so the list it returns
        // depends on whether the screen is provider-scoped.
        historySearchAdapter.addAll(searchHistoryManger.getYCGHistory(searchParamModel.provider_id > 0 ? true : false));
    }

    /**
     * 关键字自动联想
     * @param key
     */
    public void autoComplete(String key) {
        // 自动补全模式
        autoCompleteAdapter.state = 6;
        autoCompleteAdapter.clear();

        searchParamModel.saProps.input = key;

        YCGSearchWebHelper.autoComplete(key, searchParamModel.provider_id, searchParamModel.operationtype,new IModelResultListener<AutoCompleteNetModel>() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(String requestKey, String msg, String errorno) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // Ends the list's loading state for each response that reaches this hook. The
                // return value reports whether the box still holds text.
                lv_search_autocomplete.finishLoading(false);
                return !isSearchTextEmpty();
            }

            @Override
            public void onSuccess(String requestKey, final AutoCompleteNetModel resultModel, List<AutoCompleteNetModel> resultModelList, String msg, String errno) {
                // Drops results that arrive after the user has emptied the box, which would
                // otherwise refill the hidden panel.
                if(!isSearchTextEmpty()) {

                    autoCompleteAdapter.clear();
                    // Providers come first, then each plain key becomes an item with only its name
                    // set. Example: providers [A, B] and keys ["x"] give the rows A, B, x.
                    List<AutoCompleteNetModel.ProviderItem> providerItems = new ArrayList<>();
                    if (CollectionUtil.isCollectionNotEmpty(resultModel.providers)) {
                        providerItems.addAll(resultModel.providers);
                    }
                    if (CollectionUtil.isCollectionNotEmpty(resultModel.keys)){
                        for (String key:resultModel.keys){
                            AutoCompleteNetModel.ProviderItem item = new AutoCompleteNetModel.ProviderItem();
                            item.name = key;
                            providerItems.add(item);
                        }
                    }

                    autoCompleteAdapter.addAll(providerItems);
                }
            }
        });
    }

    /**
     * 触发搜索
     */
    public void startSearch(String key) {

        //如果搜索内容为空，则不执行搜索
        if(key.trim().isEmpty()){
            // An empty or whitespace-only key shows a toast and stops before history or
            // navigation.
            showToast(getResources().getString(R.string.search_content_empty));
            return;
        }

        //如果当前自动补全显示无数据，且输入框内容是数字，则不执行搜索
        if(!isSearchTextEmpty() && autoCompleteAdapter.isEmpty() && key.matches("[0-9]+")){
            showToast(getResources().getString(R.string.search_content_error));
            return;
        }

        //保存关键词到历史记录
        searchHistoryManger.addHistory(key);

        searchParamModel.searchkey = key;

        if (searchParamModel != null) {
            // Drug filter parameters are reset on every new search, so filters from a previous
            // result screen are not carried over.
            searchParamModel.clearDrugFilterParams();
        }

        // Only when no label is set and the search is provider-scoped are the classification and
        // filter list also cleared before opening the results.
        if (searchParamModel.mLabel == null && searchParamModel.provider_id != 0) {
            searchParamModel.classify_id = "";
            searchParamModel.classifyName = "";
            searchParamModel.filterList.clear();
        }

        YCGSearchManager.enterSearchResult(this, searchParamModel);
        finish();
    }
}
