/*
 * Shows a paged list of previously paid drug entries, filtered by search text and a set of
 * provider ids, with an empty state, a provider picker, an add-to-cart popup and links to product
 * detail and search. onCreate reads an optional provider id from the intent, init builds the
 * views, and set wires every listener and then starts loading, so the first request already
 * carries that provider. Paging is driven by the list: onLoadMoreItems increments page and calls
 * loadData, whose callback appends items and tells the list whether more may follow. Search text,
 * provider choice and retry all reset page and the adapter before loading again. A broadcast
 * receiver refreshes shown wholesale rows in place and is unregistered in onDestroy.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.myorder.activity.impl.OnEnterProductDetailListener;
import pelrino.cn.yaocaigou.component.myorder.activity.impl.OnEnterSearchListener;
import pelrino.cn.yaocaigou.component.myorder.adapter.PaidDrugsAdapter;
import pelrino.cn.yaocaigou.component.myorder.model.GetPaidDrugsModel;
import pelrino.cn.yaocaigou.component.myorder.model.GetPaidProvidersModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.PaidProvidersNavRightLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.PaidProvidersPopupWindow;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

public class PaidDrugsActivity extends BaseActivity
{
    /**
     * Intent key for an int provider id; 0 or a missing extra means no id is added to the filter.
     */
    public static final String EXTRA_PROVIDER_ID = "providerId";
    public YSBNavigationBar ysbNavigationBar;
    public PaidProvidersNavRightLayout navOftenProviderRight; //常购供应商下拉框
    public PageListView mList;
    public RelativeLayout rl_purchase_history_search;
    public EditText et_purchase_history_search;
    public LinearLayout empty;
    public ImageView iv_empty_purchase_history;
    public ImageView iv_delete;
    public TextView tv_empty_purchase_history;
    public PaidDrugsAdapter paidDrugsAdapter;
    public KeyboardRelativeLayout keyboardRelativeLayout;
    /**
     * Kept as a field so the same instance registered at the end of set() can be unregistered in
     * onDestroy.
     */
    public BroadcastReceiver broadcastReceiver;

    public PaidProvidersPopupWindow paidProvidersPopupWindow;//常购供应商弹窗
    /**
     * page holds the last requested page; it is reset to 0 and incremented before each request, so
     * the first request after a reset asks for page 1. pageSize also decides whether more pages
     * may follow.
     */
    public int page = 0, pageSize = 10;
    /**
     * Search text sent with each request; it is copied from the field only in reLoadList, so the
     * retry path reuses the last copied value.
     */
    public String searchkey = "";
    /**
     * Provider ids sent with each request; starts empty and gains the intent's id if one was
     * passed. The popup's confirm callback replaces this reference.
     */
    public List<Integer> providerIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(PaidDrugsActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Must run before set(), which sets the badge count from providerIds and starts the first
        // load.
        getParentIntent();
        init();
        set();

        e.a.b(PaidDrugsActivity.class.getName());
    }

    private void getParentIntent() {
        try {
            int providerId = getIntent().getIntExtra(EXTRA_PROVIDER_ID, 0);
            // Zero is the default for a missing extra, so it is treated as no provider rather than
            // added as an id.
            if (providerId != 0) {
                providerIds.add(providerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // The root is inflated by hand and kept so set() can attach the keyboard show/hide
        // listener to it.
        keyboardRelativeLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.yaocaigou_myorder_purchase_history, null);
        setContentView(keyboardRelativeLayout);

        ysbNavigationBar = (YSBNavigationBar)findViewById(R.id.ysbNavigationBar);
        navOftenProviderRight = (PaidProvidersNavRightLayout) findViewById(R.id.navOftenProviderRight);

        rl_purchase_history_search = (RelativeLayout) findViewById(R.id.rl_purchase_history_search);
        et_purchase_history_search = (EditText) findViewById(R.id.et_purchase_history_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

        mList = (PageListView) findViewById(R.id.mList);
        // Converts 10 dp to pixels for the current density, e.g. 20 px on a 2x screen.
        mList.setDividerHeight(DensityUtil.dip2px(this, 10));
        empty = (LinearLayout) findViewById(R.id.empty_purchase_history);
        iv_empty_purchase_history = (ImageView) findViewById(R.id.iv_empty_purchase_history);
        tv_empty_purchase_history = (TextView) findViewById(R.id.tv_empty_purchase_history);

        ysbNavigationBar.setTitle(getString(R.string.title_purchase_history));
        ysbNavigationBar.setDefaultColorBar();

        paidDrugsAdapter = new PaidDrugsAdapter(this);
        mList.setAdapter(paidDrugsAdapter);

        // Badge starts at 0 here; set() updates it to the size of providerIds, which is 1 when an
        // id came from the intent.
        navOftenProviderRight.setCircleNum(0);
        paidProvidersPopupWindow = new PaidProvidersPopupWindow(this);
    }

    /**
     * Sends one page request with the current page, pageSize, searchkey and providerIds; results
     * are appended, so callers must clear the adapter first when starting over.
     */
    private void loadData(){
        // Hides any previous empty state while the request runs.
        empty.setVisibility(View.GONE);
        YCGMyorderWebHelper.getPaidDrugs(page, pageSize, searchkey, providerIds, new IModelResultListener<GetPaidDrugsModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String msg) {
                // false tells the list nothing more will load, then a retry view is shown.
                mList.finishLoading(false);
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, PaidDrugsActivity.class);
                        // Retry starts over from page 0 with a cleared adapter but keeps the
                        // current searchkey and providerIds.
                        page = 0;
                        paidDrugsAdapter.getData().clear();
                        paidDrugsAdapter.notifyDataSetChanged();
                        mList.startLoad();
                        g.a.b(v, PaidDrugsActivity.class);
                    }
                });
            }

            @Override
            public void onFail(String code, String msg, String url) {
                mList.finishLoading(false);
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, PaidDrugsActivity.class);
                        page = 0;
                        paidDrugsAdapter.getData().clear();
                        paidDrugsAdapter.notifyDataSetChanged();
                        mList.startLoad();
                        g.a.b(v, PaidDrugsActivity.class);
                    }
                });
            }

            @Override
            public void onSuccess(String code, GetPaidDrugsModel obj, List<GetPaidDrugsModel>lstObj,
                                  String msg, String url) {
                if(CollectionUtil.isListNotEmpty(lstObj)){
                    paidDrugsAdapter.addAll(lstObj);
                    paidDrugsAdapter.notifyDataSetChanged();
                    // A full page means more may follow: with pageSize 10, 10 items keeps paging
                    // on, 7 items stops it.
                    mList.finishLoading(pageSize == lstObj.size());
                } else {
                    mList.finishLoading(false);
                }

                // Reads the live field text, not searchkey. An empty result for a non-empty search
                // shows the empty view and hides the provider picker; otherwise both are reset.
                if(paidDrugsAdapter.getCount() == 0 && !et_purchase_history_search.getText().toString().equals("")){
                    empty.setVisibility(View.VISIBLE);
                    navOftenProviderRight.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.GONE);
                    navOftenProviderRight.setVisibility(View.VISIBLE);
                }

                // Page 1 with no search text and no items means nothing was bought at all, so the
                // no-history image and text are shown and the search bar is hidden too; this
                // overrides the branch above.
                if(page == 1 && et_purchase_history_search.getText().toString().equals("") && paidDrugsAdapter.getCount() == 0) {
                    iv_empty_purchase_history.setImageResource(R.drawable.purchase_history);
                    tv_empty_purchase_history.setText("还没有购买记录哦~");
                    empty.setVisibility(View.VISIBLE);
                    navOftenProviderRight.setVisibility(View.GONE);
                    rl_purchase_history_search.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts over: page back to 0, searchkey taken from the field, adapter cleared, then the list
     * is asked to load again.
     */
    private void reLoadList() {
        page = 0;
        searchkey = et_purchase_history_search.getText().toString();
        paidDrugsAdapter.getData().clear();
        paidDrugsAdapter.notifyDataSetChanged();
        mList.startLoad();
    }

    /**
     * Wires every listener against views built by init() and ends by registering the receiver and
     * starting the first load, so it must run after init().
     */
    private void set()
    {
        navOftenProviderRight.setOnClickListener(v -> {
            // The provider list is fetched only while the popup has no data; otherwise the stored
            // data is shown directly.
            if(!paidProvidersPopupWindow.isExistedData()) {//获取供应商列表
                showLoadingView();
                YCGMyorderWebHelper.getPaidProviders(new IModelResultListener<GetPaidProvidersModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        // On error or failure only the loading view is hidden; the popup is not
                        // shown and the next click fetches again.
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String code, String msg, String url) {
                        hideLoadingView();
                    }

                    @Override
                    public void onSuccess(String code, GetPaidProvidersModel obj, List<GetPaidProvidersModel> lstObj, String msg, String url) {
                        hideLoadingView();
                        paidProvidersPopupWindow.setData(lstObj);
                        paidProvidersPopupWindow.show(v, providerIds);
                    }
                });
            } else {
                paidProvidersPopupWindow.show(v, providerIds);
            }
        });

        paidProvidersPopupWindow.setOnConfirmListener(new PaidProvidersPopupWindow.OnConfirmListener() {
            @Override
            public void onResult(List<Integer> providerIds) {
                // Replaces the field with the popup's list, then reloads from page 0 and updates
                // the badge to the number of chosen providers.
                PaidDrugsActivity.this.providerIds = providerIds;
                reLoadList();

                navOftenProviderRight.setCircleNum(providerIds.size());
            }
        });

        navOftenProviderRight.setCircleNum(providerIds.size());
        ysbNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PaidDrugsActivity.class);
                finish();
                g.a.b(v, PaidDrugsActivity.class);
            }
        });

        // 购买窗口初始化
        final BuyPopupWindow buyPopupWindow = new BuyPopupWindow(this);

        // 点击"+"修改事件
        paidDrugsAdapter.setAddCartListener(new AddCartListener() {
            @Override
            public void result(final WholesalesModel dbModel) {
                // Only entries with avaliable equal to 1 react; any other value ignores the tap.
                if (dbModel.avaliable == 1) {
                    buyPopupWindow.setJoinCarMap(dbModel.wholesaleid + "", dbModel.joinCarMap);
                    // One popup is shared by all rows, so its confirm listener is replaced on
                    // every tap to capture this row's dbModel.
                    buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                        @Override
                        public void onMakeSureClick(String tempProductIds, int mCount) {
                            showLoadingView();
                            // Adds mCount of tempProductIds from the row's provider, with
                            // analytics properties built from the same count and model; the
                            // loading view is hidden on a message or on finish.
                            BaseCartHelper.addToCart(SensorTrackerHelper
                                            .getAdd2CartSaProps(mCount, dbModel, PaidDrugsActivity.class.getSimpleName(), null),
                                    PaidDrugsActivity.this, dbModel.providerId, tempProductIds, mCount, new BaseCartHelper.OnFinishLoadingListener() {
                                        @Override
                                        public void getMessage(String msg) {
                                            showToast(msg);
                                            hideLoadingView();
                                        }
                                        @Override
                                        public void onFinish(boolean isSuccess) {
                                            try {
                                                hideLoadingView();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        });

        //点击查看药品详情
        paidDrugsAdapter.setOnEnterProductDetailOnClickListener(new OnEnterProductDetailListener() {
            @Override
            public void onclick(WholesalesModel wholesalesModel) {
                YCGProductDetailManager.enterProductDetails(PaidDrugsActivity.this, wholesalesModel.wholesaleid + "", -1);
            }
        });

        //点击进入搜索页面
        paidDrugsAdapter.setOnEnterSearchListener(new OnEnterSearchListener() {
            @Override
            public void onclick(GetPaidDrugsModel model) {
                // A nonzero otherWholesales opens search by drugId and records an analytics event;
                // zero opens search with the drug name as keyword and records nothing.
                if(0 != model.otherWholesales) {//传drugId
                    YCGSearchParamModel paramModel = new YCGSearchParamModel();
                    paramModel.drugId = model.drugId;
                    YCGManager.enterClassifyAndSearch(PaidDrugsActivity.this, paramModel);//这里就直接进入了搜索页面
                                //记录event
                    YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                            .addProperties("drugId", model.drugId)
                            .setAction("我的采购单-常购商品页面")
                            .setCategory("getPaidDrugs")
                            .build());
                } else {//搜索别家供应商的该种商品，传searchKey
                    YCGSearchParamModel paramModel = new YCGSearchParamModel();
                    paramModel.searchkey = model.drugName;
                    YCGManager.enterClassifyAndSearch(PaidDrugsActivity.this, paramModel);//这里就直接进入了搜索页面
                }
            }
        });

        mList.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                // The only place loadData runs: page is incremented first, so after reLoadList
                // sets it to 0 the request asks for page 1.
                page ++;
                loadData();
            }
        });

        keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                // When the keyboard hides, focus is cleared and the buy popup's button is shown
                // again; while the keyboard is up the button is hidden.
                if (status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
                    keyboardRelativeLayout.clearFocus();
                    buyPopupWindow.showButton();
                } else {
                    buyPopupWindow.hideButton();
                }
            }
        });

        //获取键盘事件
        et_purchase_history_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the search action is consumed; other actions return false so default
                    // handling continues.
                    case EditorInfo.IME_ACTION_SEARCH:
                        reLoadList();
                        return true;
                }
                return false;
            }
        });

        //隐藏键盘的触发事件
        View.OnTouchListener hideSoftInput = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Hides the soft keyboard for whichever view has focus; returning false leaves
                    // the touch unconsumed.
                    if (getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    logErr(e);
                }

                return false;
            }
        };

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PaidDrugsActivity.class);
                // Clearing the text also fires the text watcher below.
                et_purchase_history_search.setText("");
                reLoadList();
                g.a.b(v, PaidDrugsActivity.class);
            }
        });

        et_purchase_history_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // INVISIBLE keeps the delete icon's space in the layout while the field is
                    // empty.
                    if (!editable.toString().equals("")) {
                        iv_delete.setVisibility(View.VISIBLE);
                    } else {
                        iv_delete.setVisibility(View.INVISIBLE);
                    }

                    // Every text change restarts the list from page 0 with the new text.
                    reLoadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Initial state, since the watcher only runs once the text changes.
        iv_delete.setVisibility(View.INVISIBLE);
        // Touches on the decor view hide the keyboard through the listener above.
        getWindow().getDecorView().setOnTouchListener(hideSoftInput);//软键盘的监听事件

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each loaded entry's wholesales list is refreshed from the intent, then one
                // notify redraws the list.
                for (GetPaidDrugsModel getPaidDrugsModel : paidDrugsAdapter.getData()) {
                    YCGListBroadcastHelper.reFreshListData(getPaidDrugsModel.wholesales, intent);
                }
                paidDrugsAdapter.notifyDataSetChanged();
            }
        };
        YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
        mList.startLoad();//开始加载
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so onDestroy skips unregistering when set() never created the receiver.
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
        }
    }
}
