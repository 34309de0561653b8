/*
 * Static helpers that each build an Intent carrying the given search parameter model under the
 * shared "param_model" key and start one screen: the search result screen, the search input screen
 * or the barcode scan screen. enterSearchResult first has the application finish any open instance
 * of the result activity before starting it again.
 */
package pelrino.cn.yaocaigou.component.search;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.yaocaigou.activity.YaoCaiGouClassifyAndSearchActivity;
import pelrino.cn.yaocaigou.component.search.activity.YCGScanForSearchActivityV3;
import pelrino.cn.yaocaigou.component.search.activity.YCGSearchActivity;
import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;

public class YCGSearchManager {
	/** 进入搜索结果 */
	public static void enterSearchResult(Context context, YCGSearchParamModel paramModel) {
		// Closing the existing result screen first means the new one opens with the new parameters
		// instead of stacking on top of an old one.
		YaoShiBangApplication.getInstance().finishParticularActivity(YaoCaiGouClassifyAndSearchActivity.class);
		Intent intent = new Intent(context, YaoCaiGouClassifyAndSearchActivity.class);
		intent.putExtra(YCGScanForSearchActivityV3.INTENT_KEY_param_model, paramModel);
		context.startActivity(intent);
	}
	/** 进入搜索页面 */
	public static void enterSearch(Context context, YCGSearchParamModel paramModel) {
		Intent intent = new Intent(context, YCGSearchActivity.class);
		intent.putExtra(YCGScanForSearchActivityV3.INTENT_KEY_param_model, paramModel);
		context.startActivity(intent);
	}
	/** 进入扫条形码二维码页面 */
	public static void enterScanForSearch(Context context, YCGSearchParamModel paramModel) {
		Intent intent = new Intent(context, YCGScanForSearchActivityV3.class);
		intent.putExtra(YCGScanForSearchActivityV3.INTENT_KEY_param_model, paramModel);
		context.startActivity(intent);
	}
}
