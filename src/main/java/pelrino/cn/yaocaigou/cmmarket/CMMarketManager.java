/*
 * Static entry points into the market: opening its home screen after a provider check, testing
 * whether that screen is alive, and forwarding to product details.
 */
package pelrino.cn.yaocaigou.cmmarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.home.interfaces.OnHasProviderSuccessListener;
import pelrino.cn.home.util.CheckProviderHelper;
import pelrino.cn.yaocaigou.cmmarket.activity.CMMarketActivity;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.HasProvidersModel;

public class CMMarketManager {
	
	public static void enterCmMarketActivity(final Context context) {
		// The dialog hints are set on the shared helper first, so they are in place before the
		// check below runs.
		CheckProviderHelper.setDialogHint(context.getString(R.string.hint_login_to_ycg),context.getString(R.string.hint_joinstore));
		CheckProviderHelper.checkProvider(context, 1006, new OnHasProviderSuccessListener() {
			@Override
			public void onResult(HasProvidersModel model) {
				// The activity starts only from this callback, so nothing opens if the check never
				// reports a result.
				Intent intent = new Intent();
				intent.setClass(context, CMMarketActivity.class);
				// With CLEAR_TOP, an existing market activity in the task is brought forward and
				// the activities above it are closed, instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * CMMarketActivity是否已经开启成功
	 * @return true已经开启，false没有开启
	 */
	public static boolean isCMMHomeOpen(){
		// True while the application's activity lookup returns a CMMarketActivity instance.
		return YaoShiBangApplication.getInstance().getActivity(CMMarketActivity.class)!=null;
	}
	
	/**
	 * 跳转商品详情
	 */
	public static void enterCMMProductDetailActivity(Activity context, String productIdStr) {
		// Delegates to the shared product detail entry and passes -1 as the third argument.
		YCGProductDetailManager.enterProductDetails(context, productIdStr, -1);
	}
	
}
