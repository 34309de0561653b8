/*
 * Provides the hot-word search screen on top of BaseSearchActivity by supplying the pieces the
 * base class asks for: search manager, adapter, history store and header bar. Text typed in the
 * header is forwarded to the base class's onSearchTextChange. Keyword suggestions are fetched in
 * autoComplete and shown in the adapter as related entries. A submitted search passes the shared
 * paramModel to the manager, which opens the result screen. Each getSearchManager call builds a
 * new YXXSearchManager, so no manager state carries over between calls.
 */
package pelrino.cn.yaoxuexi_new.component.search.activity;

import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.search.Adapter.BaseSearchAdapter;
import pelrino.cn.base.search.BaseSearchManager;
import pelrino.cn.base.search.activity.BaseSearchActivity;
import pelrino.cn.base.search.model.SearchHistoryPrefix;
import pelrino.cn.base.search.util.SearchHistoryManager;
import pelrino.cn.base.search.widget.BaseSearchBar;
import pelrino.cn.yaoxuexi_new.component.search.YXXSearchManager;
import pelrino.cn.yaoxuexi_new.component.search.adapter.YXXSearchAdapter;
import pelrino.cn.yaoxuexi_new.component.search.model.AutoCompleteByKeyWordNetModel;
import pelrino.cn.yaoxuexi_new.component.search.net.YXXSearchWebHelper;
import pelrino.cn.yaoxuexi_new.component.search.widget.YXXSearchHeader;

/**
 * 要学习 搜索热词页面
 */

public class YXXSearchActivity extends BaseSearchActivity {

    @Override
    public BaseSearchManager getSearchManager() {
        return new YXXSearchManager();
    }

    @Override
    public void setView() {
        super.setView();
        searchHeader.setHintText("搜索你想要的课程");
    }

    @Override
    public void onSearchSubmit(String text) {
        // The base class handles the submission before this class decides whether to open the
        // result screen.
        super.onSearchSubmit(text);
        if (CommonUtil.isStringEmpty(text)) {
            // paramModel is inherited from the base activity; the text is written into it before
            // enterSearchResult so that it travels in the result screen's intent extra.
            paramModel.searchText = text;
            getSearchManager().enterSearchResult(this, paramModel);
        }
    }

    @Override
    public void autoComplete(String keyWord) {
        YXXSearchWebHelper webHelper = new YXXSearchWebHelper();
        webHelper.autoCompleteByKeyWord(keyWord, 50, new IModelResultListener<AutoCompleteByKeyWordNetModel>() {

            @Override
            public void onSuccess(String code,
                                  AutoCompleteByKeyWordNetModel model,
                                  List<AutoCompleteByKeyWordNetModel> extraModels,
                                  String tips,
                                  String extra) {
                // The adapter is switched into its related-suggestion mode before its items are
                // replaced with the returned keys, so the suggestions take the place of whatever
                // was listed before.
                adapter.setRelateType(BaseSearchAdapter.RelateType.RELATE);
                adapter.setDataItems(model.keys);
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                // Failure and error only show a toast when there is a message; the list keeps what
                // it showed before.
                if (CommonUtil.isStringNotEmpty(msg)) {
                    Toast.makeText(YXXSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                if (CommonUtil.isStringNotEmpty(msg)) {
                    Toast.makeText(YXXSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }
        });
    }

    @Override
    public BaseSearchAdapter getSearchAdapter() {
        // The adapter starts with an empty list and gets a history manager tied to the YAOXUEXI
        // prefix; autoComplete and the base class fill it later.
        return new YXXSearchAdapter(this, new ArrayList<>(), getSearcHistoryhManager());
    }

    @Override
    public SearchHistoryManager getSearcHistoryhManager() {
        // Each call builds a new manager for the YAOXUEXI prefix, which keeps this screen's
        // history apart from histories stored under other prefixes.
        return new SearchHistoryManager(SearchHistoryPrefix.YAOXUEXI);
    }

    @Override
    public BaseSearchBar createHeaderBar() {
        final YXXSearchHeader header = new YXXSearchHeader(this);
        // The header holds no search logic of its own: it reports text changes back to the
        // activity, and its cancel action finishes the activity.
        header.init(new YXXSearchHeader.OnCallBackListener() {
            @Override
            public void onSearchTextChange(String text) {
                YXXSearchActivity.this.onSearchTextChange(text);
            }

            @Override
            public void onCancel() {
                YXXSearchActivity.this.finish();
            }
        });
        return header;
    }
}
