/*
 * Lists providers that match a search key for one note and lets the user select some and send them
 * a quote request. The note arrives as a Serializable intent extra. Without it the screen finishes
 * before any layout is set. Search edits clear the adapter and restart the paged list, whose page
 * listener calls reloadProviders with the current search text. Selection changes in the adapter
 * toggle the submit button. Submitting first asks the server whether the user already has a
 * pending purchase form and, if so, asks for confirmation in a dialog. It then posts the selected
 * providers and opens the result screen with the note title.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringBuilderFactory;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.search.widget.SearchEditLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.oosmemo.OosMemoManager;
import pelrino.cn.personcenter.oosmemo.adpter.OosMemoQuoteAdapter;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.ProvidersForWsNoteModel;
import pelrino.cn.personcenter.oosmemo.model.checkUserHasPurchaseform;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.widget.OosQuoteComfirmDialog;

/**
 * 缺货登记表询价页面,输入商家搜索关键字,勾选搜索结果联系商家
 * 注意:有两个很像的页面OosMemoQuoteActivity和OosMemoQuoteResultActivity :) :(
 */
public class OosMemoQuoteActivity extends BaseActivity {

    /**
     * The caller passes the GetWsNoteListModel as a Serializable under this key. getIntentData
     * reads it, and onCreate stops early when it is absent.
     */
    public static final String INTENT_KEY_WS_NOTE = "ws_note_model";
    public YSBNavigationBar nav_oosmeno_quote;
    public SearchEditLayout ll_oosmeno_quote_search;
    public PageListView lv_oosmeno_quote;
    public TextView tv_oosmeno_quote_cancel, tv_oosmeno_view_quote;
    /**
     * Set once in getIntentData. initView and the submit path read its title and wsNoteId, so all
     * code after the null check in onCreate can treat it as non-null.
     */
    public GetWsNoteListModel wsNoteModel;
    /**
     * Created in initView and referenced by the listeners in initListener, so initView has to run
     * first.
     */
    public OosMemoQuoteAdapter quoteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(OosMemoQuoteActivity.class.getName());
        super.onCreate(savedInstanceState);
        getIntentData();
        // getIntentData has already called finish in this case. Returning here skips
        // setContentView, so no view field is assigned and no listener is registered.
        if (wsNoteModel == null) {
            e.a.b(OosMemoQuoteActivity.class.getName());
            return;
        }
        setContentView(R.layout.oosmemo_quote_activity);
        // initView must precede initListener, which dereferences the views and quoteAdapter that
        // initView assigns. Both must run before fillData starts the first load.
        initView();
        initListener();
        fillData();
        e.a.b(OosMemoQuoteActivity.class.getName());
    }

    private void fillData() {
        // Starting the paged list is how the first provider request is triggered. The list's page
        // listener, set in initListener, is the only caller of reloadProviders here.
        lv_oosmeno_quote.startLoad();
    }

    private void getIntentData() {
        try {
            // getSerializableExtra returns null when the extra is missing, and an extra of the
            // wrong type fails the cast with ClassCastException. Both cases end in the catch
            // block.
            wsNoteModel = (GetWsNoteListModel) getIntent().getSerializableExtra(INTENT_KEY_WS_NOTE);
            if (wsNoteModel != null) return;
            // Throwing sends the missing-extra case into the same catch, so both absence and a bad
            // cast finish the activity.
            throw new YSBException("");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initListener() {
        tv_oosmeno_quote_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, OosMemoQuoteActivity.class);
                finish();
                g.a.b(v, OosMemoQuoteActivity.class);
            }
        });

        tv_oosmeno_view_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, OosMemoQuoteActivity.class);
                checkMyPurchaseForm();
                g.a.b(v, OosMemoQuoteActivity.class);
            }
        });

        ll_oosmeno_quote_search.setChangeListener(new SearchEditLayout.OnSearchKeyChangeListener() {
            @Override
            public void onTextChange(String searchKey) {
                // Clearing before the reload keeps rows for the old key off screen while the new
                // search runs. onSearchClick is empty, so only text changes drive searching.
                quoteAdapter.clear();
                lv_oosmeno_quote.startLoad();
            }

            @Override
            public void onSearchClick(String searchKey) { }
        });

        quoteAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, OosMemoQuoteActivity.class);
                // The submit button is enabled only while at least one provider is selected.
                // initView starts it disabled.
                tv_oosmeno_view_quote.setEnabled(CollectionUtil.isCollectionNotEmpty(quoteAdapter.getSelProviders()));
                g.a.b(v, OosMemoQuoteActivity.class);
            }
        });

        lv_oosmeno_quote.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                // Each page request reads the search box's current text instead of a stored key.
                reloadProviders(ll_oosmeno_quote_search.getSearchText());
            }
        });
    }

    /**
     * 提交待处理项建立询价
     */
    private void getMyPurchaseForm() {
        showLoadingView();
        String selProviderIds = "";
        for (int i = 0; i < quoteAdapter.getSelProviders().size(); i++) {
            StringBuilder builder;
            if (i == 0) {
                builder = new StringBuilder();
            } else {
                builder = StringBuilderFactory.create(selProviderIds);
                selProviderIds = "";
            }
            selProviderIds = builder.append(selProviderIds).append(quoteAdapter.getSelProviders()).append("").toString();
        }
        // On success the result screen opens with the note title and this activity finishes, so it
        // is removed from the back stack.
        OosMemoWebHelper.getMyPurchaseForm(wsNoteModel.wsNoteId, quoteAdapter.getSelProviders(), new IModelResultListener<BaseModel>() {
            @Override
            public void onSuccess(String apiname, BaseModel data, List<BaseModel> dataArray, String resultCode, String parserKey) {
                OosMemoManager.enterQuoteResultActivity(OosMemoQuoteActivity.this, wsNoteModel.title);
                finish();
            }
            @Override
            public void onFail(String apiname, String msg, String resultCode) {
                // On failure the server message is shown and the screen stays open with the
                // selection intact. onError shows nothing.
                showToast(msg);
            }
            @Override
            public void onError(String apiname) { }
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // The loading view shown at the start of this method is hidden here, not in
                // onSuccess or onFail.
                hideLoadingView();
                return true;
            }
        });
    }

    /**
     * 一键询价时,先检查用户是否有待处理项,有则需要警告用户
     */
    private void checkMyPurchaseForm() {
        showLoadingView();
        OosMemoWebHelper.checkUserHasPurchaseform(new IModelResultListener<checkUserHasPurchaseform>() {
            @Override
            public void onSuccess(String apiname, checkUserHasPurchaseform checkingModel, List<checkUserHasPurchaseform> dataArray, String resultCode, String parserKey) {
                // When the user already has a pending form, the request is sent only after the OK
                // button in the dialog is pressed. Otherwise it is sent at once.
                if (checkingModel.userHasPurchaseForm) {
                    OosQuoteComfirmDialog quoteComfirmDialog = new OosQuoteComfirmDialog(OosMemoQuoteActivity.this);
                    quoteComfirmDialog.setOkClickListener(new UniversalDialog.OnClickListener() {
                        @Override
                        public void onClick(UniversalDialog dialog, View clickView) {
                            getMyPurchaseForm();
                        }
                    });
                    quoteComfirmDialog.show();
                } else {
                    getMyPurchaseForm();
                }
            }
            @Override
            public void onFail(String apiname, String msg, String resultCode) {
                showToast(msg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Hides the loading view that checkMyPurchaseForm showed. getMyPurchaseForm shows
                // its own loading view when it runs.
                hideLoadingView();
                return true;
            }

            @Override
            public void onError(String apiname) { }
        });
    }

    private void initView() {
        nav_oosmeno_quote = (YSBNavigationBar) findViewById(R.id.nav_oosmeno_quote);
        ll_oosmeno_quote_search = (SearchEditLayout) findViewById(R.id.ll_oosmeno_quote_search);
        lv_oosmeno_quote = (PageListView) findViewById(R.id.lv_oosmeno_quote);
        tv_oosmeno_quote_cancel = (TextView) findViewById(R.id.tv_oosmeno_quote_cancel);
        tv_oosmeno_view_quote = (TextView) findViewById(R.id.tv_oosmeno_view_quote);
        quoteAdapter = new OosMemoQuoteAdapter(OosMemoQuoteActivity.this);
        lv_oosmeno_quote.setAdapter(quoteAdapter);
        ll_oosmeno_quote_search.setBackgroundResource(R.drawable.bg_solid_white_stroke_l1_corner);
        nav_oosmeno_quote.changeStyle(2);
        // Reads wsNoteModel, which is why initView only runs after the null check in onCreate.
        nav_oosmeno_quote.setTitle(wsNoteModel.title);
        ll_oosmeno_quote_search.setHintText("\u641c\u7d22\u5546\u5bb6\u540d\u79f0");
        // Stays disabled until the adapter's click listener reports a non-empty selection.
        tv_oosmeno_view_quote.setEnabled(false);
    }

    /**
     * 联网获取商家等信息
     * @param providerNameKey
     */
    private void reloadProviders(String providerNameKey) {
        OosMemoWebHelper.getProvidersForWsNote(providerNameKey, new IModelResultListener<ProvidersForWsNoteModel>() {
            @Override
            public void onSuccess(String apiname, ProvidersForWsNoteModel data, List<ProvidersForWsNoteModel> dataArray, String resultCode, String parserKey) {
                // Each response replaces the whole list rather than appending to it, so the
                // adapter shows only the latest result for providerNameKey. No page index is sent,
                // only the key.
                quoteAdapter.clear();
                quoteAdapter.addAll(dataArray);
            }
            @Override
            public void onFail(String apiname, String msg, String resultCode) { }
            @Override
            public void onError(String apiname) { }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Always passes false, unlike OosMemoRecycleActivity.loadData, which passes true
                // when a full page arrives.
                lv_oosmeno_quote.finishLoading(false);
                return true;
            }
        });
    }
}
