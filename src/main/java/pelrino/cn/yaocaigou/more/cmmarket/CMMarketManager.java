/*
 * Gives static entry points into the market home screen. Opening it first sets the login and
 * join-store hint texts on CheckProviderHelper, then runs its provider check, and starts
 * CMMarketActivity only from the check's callback. The class also reports whether that activity is
 * currently held by the application and forwards product-detail requests.
 */
package pelrino.cn.yaocaigou.more.cmmarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;

import pelrino.cn.R;
import pelrino.cn.home.interfaces.OnHasProviderSuccessListener;
import pelrino.cn.home.util.CheckProviderHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.HasProvidersModel;
import pelrino.cn.yaocaigou.more.cmmarket.activity.CMMarketActivity;

/**
 * CMMarket 管理类，外部调用接口在此
 */
public class CMMarketManager {
    /**
     * 检查供应商后打开 CMMarket 首页
     */
    public static void enterCmMarketActivity(final Context context) {
        // Both hint strings go into static fields of CheckProviderHelper before checkProvider
        // runs, so any dialog shown during the check uses these texts. Being static, they keep
        // these values until some other caller overwrites them.
        String login = context.getString(R.string.hint_login_to_ycg);
        String join = context.getString(R.string.hint_joinstore);
        CheckProviderHelper.dialog_login_hint = login;
        CheckProviderHelper.dialog_hint_join_store = join;

        CheckProviderHelper.checkProvider(context, 1006, new OnHasProviderSuccessListener() {
            @Override
            public void onResult(HasProvidersModel model) {
                // When the callback receives a null model it returns without starting the market
                // activity.
                if (null == model) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, CMMarketActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // CMMarketActivity in the task instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }
    public static boolean isCMMHomeOpen(){
    	// Returns true only when the application instance holds a CMMarketActivity for that class.
    	return (TITApplication.mInstance.getActivity(CMMarketActivity.class)!=null);
    }
    
    /**
     * 进入商品详情
     * @param activity
     * @param productID 进入商品详情界面需要传入pID
     */
    public static void enterCMMProductDetailActivity(Activity activity, String productID){
        YCGProductDetailManager.enterProductDetails(activity, productID, -1);
    }
}
