/*
 * Opens the market search screens, setting operationtype "4" on the caller's own parameter model
 * before putting it in the intent. startSearch opens the input screen and enterSearchResult opens
 * the result screen.
 */
package pelrino.cn.yaocaigou.cmmarket.search;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.yaocaigou.cmmarket.search.activity.CMSearchActivity;
import pelrino.cn.yaocaigou.cmmarket.search.activity.CMSearchResultActivity;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;

/**
 * 功能：该类用于搜索的管理类
 */
public class CMSearchManager {

    public static void startSearch(Context context, CMSearchParamModel searchParamModel) {
        // A null model is passed on unchanged, so the target screen receives a null extra.
        if (searchParamModel != null) {
            searchParamModel.operationtype = "4";
        }
        Intent intent = new Intent(context, CMSearchActivity.class);
        intent.putExtra("param_model", searchParamModel);
        context.startActivity(intent);
    }

    public static void enterSearchResult(Context context, CMSearchParamModel searchParamModel) {
        if (searchParamModel != null) {
            searchParamModel.operationtype = "4";
        }
        // The application's finishParticularActivity is called for CMSearchResultActivity before a
        // new one is started with the new parameters.
        YaoShiBangApplication.getInstance().finishParticularActivity(CMSearchResultActivity.class);
        Intent intent = new Intent(context, CMSearchResultActivity.class);
        intent.putExtra(CMSearchResultActivity.INTENT_KEY_SEARCH_PARAM, searchParamModel);
        context.startActivity(intent);
    }
}
