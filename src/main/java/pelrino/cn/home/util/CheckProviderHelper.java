package pelrino.cn.home.util;

import android.app.Activity;
import android.content.Context;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.home.interfaces.OnHasProviderSuccessListener;
import pelrino.cn.home.widget.LoginHintDialog;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.yaocaigou.model.HasProvidersModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * 进入采购类页面前的检查：先要求登录，再要求已加入门店，最后查询用户可采购的供应商。
 * 检查通过时回调 HasProvidersModel，任何一步不通过都回调 null。
 */
public class CheckProviderHelper {
    /**
     * 未登录时提示框的内容
     */
    public static String dialog_login_hint = "";
    /**
     * 未加入门店时提示框的内容
     */
    public static String dialog_hint_join_store = "";

    public static void setDialogHint(String loginHint, String joinStoreHint) {
        dialog_login_hint = loginHint;
        dialog_hint_join_store = joinStoreHint;
    }

    /**
     * @param context     发起检查的页面
     * @param requestCode 登录页、补充资料页的请求码，页面返回后调用方据此再次进入
     * @param listener    检查结果
     */
    public static void checkProvider(final Context context, final int requestCode, final OnHasProviderSuccessListener listener) {
        final Activity activity = context instanceof Activity ? (Activity) context : TITApplication.mInstance.getTheTopActivity();

        //未登录：提示登录
        if (!YSBAuthManager.isLogin()) {
            new LoginHintDialog(activity).contentText(dialog_login_hint)
                    .setOnDismissListener(new LoginHintDialog.OnDismissListener() {
                        @Override
                        public void onNotLogin() {
                        }

                        @Override
                        public void onLogin() {
                            YSBAuthManager.enterLogin(activity, requestCode);
                        }
                    }).showDialog();
            listener.onResult(null);
            return;
        }

        //未加入门店：提示补充资料
        if (!JoinStoreHelper.isAddStore()) {
            JoinStoreHelper.addStore(activity, dialog_hint_join_store, requestCode);
            listener.onResult(null);
            return;
        }

        CaiGouWebHelper.hasProviders(new IModelResultListener<HasProvidersModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String action, HasProvidersModel model, List<HasProvidersModel> listInfo, String asyncId, String message) {
                listener.onResult(model);
            }

            @Override
            public void onError(String action) {
                listener.onResult(null);
            }

            @Override
            public void onFail(String action, String errorMsg, String errorCode) {
                listener.onResult(null);
            }
        });
    }
}
