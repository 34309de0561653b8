/*
 * Checks the typed keyword, records it in the search history and moves on to the market result
 * screen, closing this screen.
 */
package pelrino.cn.yaocaigou.cmmarket.search.activity;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.component.search.activity.YCGSearchActivity;

public class CMSearchActivity extends YCGSearchActivity {

    @Override
    protected void startSearch(String filterNameKeyWords) {
        // The keyword must be non-null; an empty one only shows a toast.
        if (filterNameKeyWords.equals("")) {
            showToast(getResources().getString(R.string.search_content_empty));
            return;
        } else if (!isSearchTextEmpty() && autoCompleteAdapter.isEmpty()) {
            showToast(getResources().getString(R.string.search_content_error));
            return;
        }
        searchHistoryManger.addHistory(filterNameKeyWords);
        searchParamModel.searchkey = filterNameKeyWords;
        // The cast needs the inherited searchParamModel to be a CMSearchParamModel.
        CMSearchManager.enterSearchResult(CMSearchActivity.this, (CMSearchParamModel) searchParamModel);
        finish();
    }
}
