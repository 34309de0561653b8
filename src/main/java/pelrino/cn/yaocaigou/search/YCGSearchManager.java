/*
 * Static entry points that open the scan screen, the search screen or the search results screen,
 * each passing an optional YCGSearchParamModel as the "param_model" extra. enterScan is
 * enterScanForSearch with no model. enterSearchResult first calls finishParticularActivity on the
 * application instance with the results activity class, then starts a fresh results activity.
 */
package pelrino.cn.yaocaigou.search;

import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.search.activity.YCGScanForSearchActivityV3;
import pelrino.cn.yaocaigou.search.activity.YCGSearchActivity;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class YCGSearchManager {
    /**
     * 进入扫描界面
     */
    public static void enterScan(Context activity) {
        // A null model is allowed: the scan activity's getIntentData replaces a missing extra with
        // an empty YCGSearchParamModel.
        enterScanForSearch(activity, null);
    }

    /**
     * 进入搜索扫描界面
     */
    public static void enterScanForSearch(Context activity, YCGSearchParamModel searchParamModel) {
        StringUtils.startWithParam(activity, YCGScanForSearchActivityV3.class, YCGScanForSearchActivityV3.INTENT_KEY_param_model, searchParamModel);
    }

    /**
     * 进入搜索界面
     */
    public static void enterSearch(Context activity, YCGSearchParamModel searchParamModel) {
        // This literal matches YCGScanForSearchActivityV3.INTENT_KEY_param_model.
        StringUtils.startWithParam(activity, YCGSearchActivity.class, "param_model", searchParamModel);

    }

    /**
     * 启动搜索结果页
     */
    public static void enterSearchResult(Context activity, YCGSearchParamModel searchParamModel) {
        // 关闭已有
        TITApplication.mInstance.finishParticularActivity(YaoCaiGouSearchResultActivity.class);
        // 启动新的
        Intent i = new Intent(activity, YaoCaiGouSearchResultActivity.class);
        // Same key the scan screen uses when it opens results itself in onResultAction.
        i.putExtra("param_model", searchParamModel);
        activity.startActivity(i);
    }
}
