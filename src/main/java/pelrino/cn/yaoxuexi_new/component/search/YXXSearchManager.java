/*
 * Routes the search flow to its two screens. startSearch opens the hot-word search page and passes
 * the parameters under paramModel. enterSearchResult opens the result list and passes them under
 * search_result_paramModel. The same model type therefore reaches the two screens under different
 * extra keys.
 */
package pelrino.cn.yaoxuexi_new.component.search;

import android.app.Activity;
import android.content.Intent;

import pelrino.cn.base.search.BaseSearchManager;
import pelrino.cn.base.search.model.SearchParamModel;
import pelrino.cn.yaoxuexi_new.component.search.activity.YXXSearchActivity;
import pelrino.cn.yaoxuexi_new.component.search.activity.YXXSearchResultActivity;

public class YXXSearchManager extends BaseSearchManager {

    @Override
    public void startSearch(Activity activity, SearchParamModel paramModel) {
        Intent intent = new Intent(activity, YXXSearchActivity.class);
        intent.putExtra("paramModel", paramModel);
        activity.startActivity(intent);
    }

    @Override
    public void enterSearchResult(Activity activity, SearchParamModel paramModel) {
        Intent intent = new Intent(activity, YXXSearchResultActivity.class);
        intent.putExtra("search_result_paramModel", paramModel);
        activity.startActivity(intent);
    }


}
