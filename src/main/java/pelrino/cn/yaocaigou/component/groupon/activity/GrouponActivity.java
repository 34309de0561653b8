/*
 * Runs a group-buy screen that lists wholesale items page by page, with a category bar, a
 * horizontal recommendation strip inside a pull-down layout, and a search mode that offers
 * autocomplete suggestions. onCreate calls init (views, the shared timer, both adapters, the
 * default category), then set (listeners), then requests categories and recommendations, then
 * starts the list loading. One YSBPageListView serves both modes: normal mode shows
 * normalWholesalesList from a per-category cache in classifyDataMap, and search mode swaps in
 * searchListAdapter over searchWholesalesList. The load-more callback sends paging to loadData or
 * loadWholesaleBySearchKey according to the mode field, and a one-second timer tick refreshes
 * whichever adapter reports changed timing data.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PullFrameLayout;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IModelResultListenerWithTag;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.groupon.adapter.GrouponListAdapter;
import pelrino.cn.yaocaigou.component.groupon.adapter.GrouponRecommendListAdapter;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponClassifyModel;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponRecommendModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponClassifyBarView;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponSearchResultLayout;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.model.AutoCompleteNetModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.search.net.YCGSearchWebHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;

/**
 * Subscribes itself to the TickTimer created in init, so onTick runs on every tick for the
 * lifetime of that timer.
 */
public class GrouponActivity extends BaseActivity implements TimerInterface
{
    /**
     * Sent as the page size of every list request and used in both hasMore checks: a page with
     * fewer than 10 items ends paging even when totalPage is higher.
     */
    public int pageSize = 10;
    
    /**
     * View fields are filled in init, so they stay null until onCreate has called it.
     */
    public YSBNavigationBar nav_yaocaigou_groupon;
    public PullFrameLayout pfl_content;
    public RecyclerView rv_recommend;
    /**
     * Supplies the selected category and the ids used as the classify filter for both normal and
     * search requests.
     */
    public GrouponClassifyBarView cbv_classify;
    /**
     * Shown while the category window is open and swallows every touch through consumeTouch.
     */
    public View v_cover;
    public YSBPageListView list_groupon;
    public LinearLayout ll_search_root;
    public EditText et_search_input;
    public ImageView iv_delete;
    public TextView tv_cancel;
    public GrouponSearchResultLayout groupon_search_result_layout;
    /**
     * Detached from its layout parent in init and then handed to the list as its empty view.
     */
    public View emptyView; 
    public TextView tv_common_empty_hint;
    
    //搜索到的关键字，如果为false的话，走联想, 如果是true,就不走
    public boolean selectToSearch = false;
    
    //分类的的选择
    public List<GrouponClassifyModel> classifyModels;
    
    //全部数据,用于普通展示
    public List<WholesalesModel> normalWholesalesList = new ArrayList<>();
    //当前页码，用于分页
    public int currentPageInNormalMode = 0;
    //存放各个分类的数据
    public Map<GrouponClassifyModel, NormalModeData> classifyDataMap = new HashMap<>();
    
    //搜索到的数据
    public List<WholesalesModel> searchWholesalesList = new ArrayList<>();
    //当前页码，用于分页
    public int currentPageInSearchMode = 0;
    
    //适配器
    public GrouponListAdapter normalListAdapter;
    /**
     * Shares the same timer instance as normalListAdapter, and both are checked on every tick
     * regardless of which one is attached.
     */
    public GrouponListAdapter searchListAdapter;
    
    /** 界面模式 **/
    //普通模式, 即搜索不点击的情况下
    public static final int MODE_NORMAL = 0;
    //搜索模式, 即搜索点击了的情况下
    public static final int MODE_SEARCH = 1;
    
    /**
     * Read by the load-more callback to choose the request, and switched only by setSearchMode and
     * cancelSearchMode.
     */
    public int mode = MODE_NORMAL;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        e.a.a(GrouponActivity.class.getName());
        super.onCreate(savedInstanceState);
        // init must run before set and before the loads, because set attaches listeners to views
        // found in init and the classify callback appends to the classifyModels list that init
        // creates.
        init();
        set();
        loadClassifyAndRecommend();
        // Mode is still MODE_NORMAL here, so the first page is loaded for the default category.
        list_groupon.startLoad();
        e.a.b(GrouponActivity.class.getName());
    }
    
    
    /**
     * Sends two independent requests. Only the category callbacks dismiss the loading dialog; the
     * recommendation callbacks never touch it, and their failures are silently ignored.
     */
    private void loadClassifyAndRecommend()
    {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        //加载分类信息
        GrouponWebHelper.getGrouponClassifyList(new IModelResultListener<GrouponClassifyModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel model)
            {
                return true;
            }

            @Override
            public void onSuccess(String method, GrouponClassifyModel t, List<GrouponClassifyModel> list, String attach, String rawJson)
            {
                if(list != null && list.size() > 0)
                {
                    // The server categories are appended after the locally built default entry, so
                    // index 0 always stays that default.
                    classifyModels.addAll(list);
                }
                //设置分类信息
                cbv_classify.setData(classifyModels);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String status, String message, String rawJson)
            {
                cbv_classify.setData(classifyModels);
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(message);
            }

            @Override
            public void onError(String message)
            {
                cbv_classify.setData(classifyModels);
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(message);
            }
        });
        
        //加载推荐信息
        GrouponWebHelper.getGrouponRecommendList(new IModelResultListener<GrouponRecommendModel>() {
            
            @Override
            public boolean onGetResultModel(NetResultModel model)
            {
                return true;
            }

            @Override
            public void onSuccess(String method, GrouponRecommendModel t, List<GrouponRecommendModel> list, String attach, String rawJson)
            {
                   // Pull-down and the strip are enabled only when at least one recommended item
                   // came back; on an empty or failed result the layout is left as it was.
                   if(t != null && t.wholesales != null && t.wholesales.size() > 0)
                   {
                       //如果有数据，才打开下拉控制取消锁定
                       pfl_content.setPullDownEnable(true);
                       pfl_content.showExtraView(1);
                       GrouponRecommendListAdapter adapter = new GrouponRecommendListAdapter(GrouponActivity.this, t.wholesales);
                       rv_recommend.setAdapter(adapter);
                       // Horizontal layout, so the recommended items scroll sideways inside the
                       // pull-down area.
                       rv_recommend.setLayoutManager(new LinearLayoutManager(GrouponActivity.this, LinearLayoutManager.HORIZONTAL, false));
                   }
            }

            @Override
            public void onFail(String status, String message, String rawJson)
            {
            }

            @Override
            public void onError(String message)
            {
            }
        });
    }

    private void init()
    {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.yaocaigou_groupon);
        nav_yaocaigou_groupon = (YSBNavigationBar) findViewById(R.id.nav_yaocaigou_groupon);
        list_groupon = (YSBPageListView) findViewById(R.id.list_groupon);
        ll_search_root = (LinearLayout) findViewById(R.id.ll_yaocaigou_groupon_search_root);
        et_search_input = (EditText) findViewById(R.id.et_yaocaigou_groupon_search_input);
        iv_delete = (ImageView) findViewById(R.id.iv_yaocaigou_groupon_search_delete);
        tv_cancel = (TextView) findViewById(R.id.tv_yaocaigou_groupon_search_cancel);
        groupon_search_result_layout = (GrouponSearchResultLayout) findViewById(R.id.groupon_search_layout);
        // Removed from its parent right after lookup and before it is passed to setEmptyView
        // below.
        emptyView = findViewById(R.id.groupon_common_empty_view);
        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        
        nav_yaocaigou_groupon.setDefaultColorBar();
        // One timer is shared by both adapters and by this activity's onTick; it is started here
        // and never stopped in the code shown.
        BaseTimer baseTimer=new TickTimer(1000);//创建一个1秒心跳的Timer
        baseTimer.addTicker(this);//自己实现了TimerInterface接口，订阅自己
        baseTimer.start();//开启timer
        normalListAdapter = new GrouponListAdapter(this,normalWholesalesList,baseTimer);
        searchListAdapter = new GrouponListAdapter(this, searchWholesalesList, baseTimer);
        
        // Normal adapter first; resetSearchList and switchGroponList later swap adapters on this
        // same list.
        list_groupon.setAdapter(normalListAdapter);
        list_groupon.setPageSize(pageSize);
        list_groupon.setEmptyView(emptyView);
        list_groupon.setPageHintVisible(false);
        tv_common_empty_hint = (TextView) findViewById(R.id.tv_common_empty_hint);
        tv_common_empty_hint.setText(R.string.text_ycg_group_home_empty_hint);
        
        pfl_content = (PullFrameLayout) findViewById(R.id.groupon_pfl_content);
        rv_recommend = (RecyclerView) findViewById(R.id.groupon_rv_recommend);
        cbv_classify = (GrouponClassifyBarView) findViewById(R.id.groupon_cbv_classify);
        v_cover = findViewById(R.id.groupon_v_cover);
        // Built here with a locally created first entry; loadData and cancelSearchMode fall back
        // to classifyModels.get(0) when the bar has no selection.
        classifyModels = new ArrayList<>();
        //构造精选推荐
        GrouponClassifyModel classifyModel = new GrouponClassifyModel();
        classifyModel.name = "精选推荐";
        classifyModels.add(classifyModel);
    }
    
    private void set()
    {
        nav_yaocaigou_groupon.setTitle("药惠拼");
        createRightView();
        
        //点击每个item的监听
        list_groupon.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                g.a.c(view, GrouponActivity.class);
                // Taps that FastClickDetectUtil reports as too fast are dropped, so a double tap
                // opens the detail screen only once.
                if(FastClickDetectUtil.isFastClick())
                {
                    g.a.d(view, GrouponActivity.class);
                    return;
                }
                // Reads the item from whichever adapter is currently attached, so the same
                // listener works in normal and in search mode.
                WholesalesModel model = (WholesalesModel)parent.getAdapter().getItem(position);
                YCGGrouponManager.enterProductDetailActivity(GrouponActivity.this, model.wholesaleid);
                g.a.d(view, GrouponActivity.class);
            }
        });
        
        list_groupon.setOnPageListener(new IPageList.OnPageListener()
        {   
            @Override
            public void onLoadMoreItems()
            {
                // Normal mode pages the cached category list; every other mode value pages the
                // search results.
                if(mode == GrouponActivity.MODE_NORMAL)
                {
                    loadData();
                }
                else
                {
                    loadWholesaleBySearchKey();
                }
            }
        });
        
        //搜索框的监听
        et_search_input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty input hides the delete icon and uses the grey hint color; any text shows
                // the icon and the darker color.
                if(s.toString().isEmpty())
                {
                    iv_delete.setVisibility(View.GONE);
                    et_search_input.setTextColor(getResources().getColor(R.color._999999));
                }
                else
                {
                    iv_delete.setVisibility(View.VISIBLE);
                    et_search_input.setTextColor(getResources().getColor(R.color._333333));
                }
                
                // The flag is set when a suggestion is picked, so the text change caused by that
                // pick starts a fresh search from page 1 instead of asking for suggestions. The
                // flag is cleared only when the search request finishes, so typing before that
                // also searches.
                if(selectToSearch)
                {
                    resetSearchList();
                    list_groupon.startLoad();
                    return;
                }
                
                // Every edit asks the server for suggestions, including the empty string after a
                // clear.
                loadSearchKeyWords(et_search_input.getText().toString());
            }
        });
        
        
        et_search_input.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {   
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Regaining focus refreshes the suggestions for whatever text is already in the
                // box.
                if(hasFocus)
                {
                    loadSearchKeyWords(et_search_input.getText().toString());
                }
            }
        });
        
      //删除搜索栏数据
        iv_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting empty text fires afterTextChanged, which hides this icon and requests
                // suggestions for the empty string.
                et_search_input.setText("");
            }
        });
        
        //设置自动搜索列表的监听
        groupon_search_result_layout.setOnSelectItemListener(new GrouponSearchResultLayout.OnSelectItemListener()
        {
            
            @Override
            public void onSeletcItem(String item)
            {
                InputMethodManager imm1 = (InputMethodManager) GrouponActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(et_search_input.getWindowToken(), 0);
                
                // Must be set before setText below, because setText calls the TextWatcher
                // synchronously and the watcher reads this flag.
                selectToSearch = true;
                groupon_search_result_layout.setVisibility(View.GONE);
                et_search_input.setText(item);
                // Puts the caret after the chosen text; item.length() is always within the new
                // text.
                et_search_input.setSelection(item.length());
                et_search_input.clearFocus();
            }
        });
        
        //监听搜索栏的搜索
        et_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard search action is handled; any other action returns false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) 
                {
                    // An empty box shows a hint toast and consumes the action without sending a
                    // request.
                    if(et_search_input.getText().toString().isEmpty())
                    {
                        showToast("请输入要搜索的商品名");
                        return true;
                    }
                    
                    String searchKey = et_search_input.getText().toString();
                    //保存搜索历史
                    groupon_search_result_layout.saveSearchHistory(searchKey);
                    et_search_input.clearFocus();
                    InputMethodManager imm = (InputMethodManager) GrouponActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search_input.getWindowToken(), 0);
                    // Reset before starting so the page counter is 0 and the first request asks
                    // for page 1 of the new key.
                    resetSearchList();
                    list_groupon.startLoad();
                    return true;
                }
                return false;
            }
        });
        
        //设置取消
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelSearchMode();
             }
        });
        
        // Links the pull layout to the list's inner list view so their vertical scrolling is
        // coordinated.
        pfl_content.setVerticalNestScrollView(list_groupon.getListView());
        //防止透视做出的点击
        v_cover.setOnTouchListener(GrouponActivity::consumeTouch);
        
        //设置分类点击事件
        cbv_classify.setOnClassificationSelectListener(new GrouponClassifyBarView.OnClassificationSelectListener()
        {
            @Override
            public void onClassifyWindowShow()
            {
                // Opening the category window collapses the recommendation strip and shows the
                // touch-blocking cover.
                pfl_content.hideExtraView(true);
                v_cover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClassifyWindowDismiss()
            {
                v_cover.setVisibility(View.GONE);
            }

            // In normal mode the list switches to the cached data of the chosen category; in
            // search mode the search restarts from page 1, and loadWholesaleBySearchKey then reads
            // the new filter from the bar.
            @Override
            public void onClassificationSelected(GrouponClassifyModel model)
            {
                //切换分类
                if(mode == GrouponActivity.MODE_NORMAL)
                    switchGroponList(model);
                else
                    resetSearchList();
                
                // Called in both modes. In normal mode loadData pre-increments the restored page,
                // so a category cached at page 2 next asks for page 3.
                list_groupon.startLoad();
            }
        });
    }
    
    /**
     * Restores a category from classifyDataMap into the shared normal list. A category seen for
     * the first time gets an empty entry with page 0, hasMoreData true and totalPage 0.
     */
    private void switchGroponList(GrouponClassifyModel model)
    {
        GrouponClassifyModel realModel= model;
        NormalModeData modeData = classifyDataMap.get(realModel);
        
        if(modeData == null)
        {
            modeData = new NormalModeData();
            modeData.currentPage = 0;
            classifyDataMap.put(realModel, modeData);
        }
        
        //首先清空已有的数据
        normalWholesalesList.clear();
        // Items are copied from the cache into the displayed list, so clearing the displayed list
        // later leaves the cache intact.
        normalWholesalesList.addAll(modeData.wholesalesModelList);
        currentPageInNormalMode = modeData.currentPage;
        normalListAdapter.notifyDataSetChanged();
        list_groupon.setAdapter(normalListAdapter);
        // Restores paging state along with the items so the list pages from where this category
        // stopped.
        list_groupon.setHaveMoreData(modeData.hasMoreData);
        list_groupon.setTotalPage(modeData.totalPage);
        list_groupon.finishLoading(modeData.hasMoreData);
    }


    private void loadData()
    {
        //没有选中的分类时，显示精选推荐
         GrouponClassifyModel classifyModel = cbv_classify.getSelectItem();
         // With nothing selected the request and the cache use the default category at index 0.
         if(classifyModel == null)
         {
             classifyModel = classifyModels.get(0);
         }
         
         NormalModeData modeData = classifyDataMap.get(classifyModel);
         if(modeData == null)
         {
             modeData = new NormalModeData();
             classifyDataMap.put(classifyModel, modeData);
         }
         
         YCGSearchParamModel paramModel = new YCGSearchParamModel();
         // Pre-increment: a counter of 0 sends page "1" and leaves the counter at 1, even if the
         // request later fails.
         paramModel.page = ++currentPageInNormalMode + "";
         paramModel.pagesize = pageSize + "";
         paramModel.operationtype = "6";
         // The filter is set only when the bar returns ids; otherwise the model's default value is
         // sent.
         if(cbv_classify.getSelectItemIds() != null)
         paramModel.classifyFilter = cbv_classify.getSelectItemIds();
         
         final YCGSearchParamModel ycgSearchParamModel = paramModel;
         // The callbacks look up the cache by their tag, which is expected to be this category, so
         // a late response is stored under the category that requested it.
         final GrouponClassifyModel normalModeData = classifyModel;
                 
         //请求数据
         GrouponWebHelper.getWholesaleList(normalModeData, paramModel, new IModelResultListenerWithTag<GetWholesaleListByTypeNetModel>()
        {
            @Override
            public boolean onGetResultModel(Object tag, NetResultModel model)
            {
                return true;
            }

            @Override
            public void onSuccess(Object tag, String method, GetWholesaleListByTypeNetModel t, List<GetWholesaleListByTypeNetModel> list, String routeArgs, String attach)
            {
                // The page is taken from the sent parameters, not from currentPageInNormalMode,
                // because the user may have switched categories while the request was in flight.
                NormalModeData modeData = classifyDataMap.get(tag);
                modeData.currentPage = Integer.valueOf(ycgSearchParamModel.page);
                modeData.wholesalesModelList.addAll(t.wholesales);
                modeData.totalPage = t.totalPage;
                // Example with pageSize 10: page 2 of totalPage 3 with 10 items gives true; page 3
                // of 3 gives false; page 2 of 3 with only 7 items also gives false.
                boolean hasMore = modeData.currentPage < modeData.totalPage && t.wholesales.size() >= pageSize;
                modeData.hasMoreData = hasMore;
                // Compared by reference. A response for a category that is no longer selected only
                // fills its cache; the visible list is left alone.
                if(cbv_classify.getSelectItem() == null || tag == cbv_classify.getSelectItem())
                {
                    // The shown list is rebuilt from the whole cache rather than appended to, so
                    // it always matches the category's stored pages.
                    normalWholesalesList.clear();
                    normalWholesalesList.addAll(modeData.wholesalesModelList);
                    list_groupon.finishLoading(hasMore);
                    list_groupon.setTotalPage(t.totalPage);
                    normalListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Object tag, String method, String status, String message)
            {
                // Failures that belong to a category no longer shown leave the list's loading
                // state alone.
                if(cbv_classify.getSelectItem() == null || tag == cbv_classify.getSelectItem())
                list_groupon.finishLoading(false);
            }

            @Override
            public void onError(Object tag, String message)
            {
                if(cbv_classify.getSelectItem() == null || tag == cbv_classify.getSelectItem())
                list_groupon.finishLoading(false);
            }
        });
    }
    
    /**
     * The key is captured when the request is made, so the suggestions are shown with the text
     * they were asked for.
     */
    private void loadSearchKeyWords(final String searchKey)
    {
        int suggestType = 0; //AutoComplete类型
        String operationtype = "6"; 
        
        YCGSearchWebHelper.autoComplete(searchKey, suggestType, operationtype, new IModelResultListener<AutoCompleteNetModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel model)
            {
                return true;
            }

            @Override
            public void onSuccess(String method, AutoCompleteNetModel t, List<AutoCompleteNetModel> list, String attach, String rawJson)
            {
                // Suggestions are handed to the panel together with the key that produced them.
                groupon_search_result_layout.setSearchResultData(searchKey, t.keys);
            }

            @Override
            public void onFail(String status, String message, String rawJson)
            {
                // A failure shows the server message; an error below is ignored without notice.
                showToast(message);
            }

            @Override
            public void onError(String message)
            {
            }
        });
    }
    
    /**
     * Builds the navigation bar's right side: search icon first, then the text that opens the
     * user's groups.
     */
    private void createRightView()
    {
        ImageView search = new ImageView(this);
        search.setImageResource(R.drawable.search);
        // 5dp padding on every side of the icon.
        search.setPadding(AppConfig.dip2px(this, 5), AppConfig.dip2px(this, 5), AppConfig.dip2px(this, 5), AppConfig.dip2px(this, 5));
        
        TextView myGroup = new TextView(this);
        myGroup.setText("我的团");
        myGroup.setTextColor(ContextCompat.getColor(this, R.color._fe5c02));
        myGroup.setTextSize(14);
        myGroup.setPadding(AppConfig.dip2px(this, 10), 0, 0, 0);
        
        //设置监听
        search.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                setSearchMode();
            }

        });
        
        myGroup.setOnClickListener(new View.OnClickListener()
        {   
            @Override
            public void onClick(View v)
            {
                YCGGrouponManager.enterGroupBuyActivity(GrouponActivity.this);
            }
        });
       
        // Clearing first guarantees the search icon is child 0, which setSearchMode and
        // cancelSearchMode rely on when they cast getChildAt(0) to ImageView.
        nav_yaocaigou_groupon.getRightLayout().removeAllViews();
        nav_yaocaigou_groupon.addViewToRightLayout(search);
        nav_yaocaigou_groupon.addViewToRightLayout(myGroup);
    }
    
    /**
     * Per-category cache of loaded items and paging state, keyed in classifyDataMap by the
     * category model.
     */
    class NormalModeData
    {
        //分类的数据信息，用于分页和缓存数据
        public List<WholesalesModel> wholesalesModelList = new ArrayList<>();
        
        //页码
        public int currentPage;
        
        //是否还有数据
        public boolean hasMoreData = true;
        
        /**
         * Stays 0 until the first successful response for the category.
         */
        public int totalPage;
    }
    
    /** 重置搜索列表 **/
    private void resetSearchList()
    {
        // Clears the results, attaches searchListAdapter and allows paging again; the next load
        // then requests page 1.
        currentPageInSearchMode = 0;
        searchWholesalesList.clear();
        searchListAdapter.notifyDataSetChanged();
        list_groupon.setAdapter(searchListAdapter);
        list_groupon.setHaveMoreData(true);
        list_groupon.setTotalPage(0);
    }
    
    /**
     * Reads the current input on every call, so a later page is fetched for whatever text the box
     * holds at that time.
     */
    private void loadWholesaleBySearchKey()
    {
        String operationtype = "6";
        final String searchKey = et_search_input.getText().toString();
        
        // Emptying the normal list here is what makes cancelSearchMode rebuild it from the
        // category cache.
        if(normalWholesalesList.size() > 0)
        {
            normalWholesalesList.clear();
        }
        
        // Pre-increment: after a reset the first request asks for page 1.
        GrouponWebHelper.getWholesaleListBySearchKey(searchKey, cbv_classify.getSelectItemIds(), ++currentPageInSearchMode, pageSize, operationtype, new IModelResultListener<GetWholesaleListByTypeNetModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel model)
            {
                return true;
            }

            @Override
            public void onSuccess(String method, GetWholesaleListByTypeNetModel t, List<GetWholesaleListByTypeNetModel> list, String attach, String rawJson)
            {
                // Hides the suggestion panel once results are shown.
                groupon_search_result_layout.setVisibility(View.GONE);
                searchWholesalesList.addAll(t.wholesales);
                searchListAdapter.notifyDataSetChanged();
                // Clears the flag so the next edit goes back to asking for suggestions.
                selectToSearch = false;
                // Example with pageSize 10: totalPage 4 at page 1 with 10 items gives true; page 4
                // of 4, or any page with fewer than 10 items, gives false.
                boolean hasMore = t.totalPage > currentPageInSearchMode && t.wholesales.size() >= pageSize;
                list_groupon.finishLoading(hasMore);
                list_groupon.setTotalPage(t.totalPage);
            }

            @Override
            public void onFail(String status, String message, String rawJson)
            {
                // The flag is cleared on failure and on error too, so a failed search never leaves
                // the input stuck in search-on-edit mode.
                selectToSearch = false;
                list_groupon.finishLoading(false);
                showToast(message);
            }

            @Override
            public void onError(String message)
            {
                selectToSearch = false;
                list_groupon.finishLoading(false);
            }
        });
    }
    
    /** 进入到搜索界面 **/
    private void setSearchMode()
    {
        // Enters search mode: hides the search icon and the recommendation strip, locks pull-down,
        // shows the search bar and suggestion panel, and switches the list to the empty search
        // adapter.
        mode = MODE_SEARCH;
        ((ImageView) nav_yaocaigou_groupon.getRightLayout().getChildAt(0)).setVisibility(View.GONE);
        pfl_content.hideExtraView();
        pfl_content.setPullDownEnable(false);
        ll_search_root.setVisibility(View.VISIBLE);
        groupon_search_result_layout.setVisibility(View.VISIBLE);
        groupon_search_result_layout.resetLayout();
        // Fires the TextWatcher; with selectToSearch false it requests suggestions for the empty
        // string.
        et_search_input.setText("");
        
        tv_common_empty_hint.setText(getResources().getString(R.string.text_ycg_group_home_no_goods_hint));
        resetSearchList();
    }
    
    /** 取消搜索界面 **/
    private void cancelSearchMode()
    {
        // Returns to normal mode, hides the search widgets and restores the normal empty hint.
        mode = MODE_NORMAL;
        groupon_search_result_layout.setVisibility(View.GONE);
        ll_search_root.setVisibility(View.GONE);
        tv_common_empty_hint.setText(R.string.text_ycg_group_home_empty_hint);
        
        // The keyboard is hidden only while the input is attached to a window.
        if(et_search_input.getWindowToken() != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_search_input.getWindowToken(), 0);
        }
        
        ((ImageView) nav_yaocaigou_groupon.getRightLayout().getChildAt(0)).setVisibility(View.VISIBLE);
        // The strip and pull-down return only if the recommendation adapter holds items, the same
        // condition used when they were first enabled.
        if(rv_recommend.getAdapter() != null && rv_recommend.getAdapter().getItemCount() > 0)
        {
            //如果有数据，才打开下拉控制取消锁定
            pfl_content.showExtraView(1);
            pfl_content.setPullDownEnable(true);
        }
        
        // A search load clears normalWholesalesList, so in that case the list is rebuilt from the
        // cache of the selected category or the default one; otherwise only the normal adapter is
        // attached again.
        if(normalWholesalesList.size() == 0)
        {
            GrouponClassifyModel selected = cbv_classify.getSelectItem();
            switchGroponList(selected != null ? selected : classifyModels.get(0));
        }
        else
        {
            list_groupon.setAdapter(normalListAdapter);
        }
    }
    
    /**
     * Used as an OnTouchListener through a method reference; returning true consumes every touch
     * on the cover.
     */
    public static boolean consumeTouch(View view, MotionEvent event)
    {
        return true;
    }


    /**
     * Runs on every tick of the shared timer. Each adapter's timing data is passed to
     * PreferenceTimerControl, and only an adapter for which it returns true is redrawn.
     */
    @Override
    public void onTick()
    {
        boolean normalIsTimerNotifyChanged = YaoCaiGouHomeHelper.PreferenceTimerControl(normalListAdapter.getLeaveTimeData());
        boolean searchIsTimerNotifyChanged = YaoCaiGouHomeHelper.PreferenceTimerControl(searchListAdapter.getLeaveTimeData());
        if(normalIsTimerNotifyChanged)
            normalListAdapter.notifyDataSetChanged();
        if(searchIsTimerNotifyChanged)
            searchListAdapter.notifyDataSetChanged();
    }
}
