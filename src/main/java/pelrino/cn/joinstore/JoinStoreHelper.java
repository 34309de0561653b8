/*
 * Static helpers for the store-joining flows. They check the signed-in user's city and store
 * membership, show dialogs asking for supplementary information, and pack extras into intents for
 * the licence, authorization and real-name pages. Two entry points fetch a URL over the network
 * and open it in a web view, reporting failures as toasts. No state is held; each helper reads the
 * application singleton or the user manager at call time. Extra keys are plain strings, and the
 * target activities must read them with exactly the same spelling.
 */
package pelrino.cn.joinstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.model.GetChainStoreHistNetModel;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;
import pelrino.cn.joinstore.storepermission.activity.CaiGouAuthorityActivity;
import pelrino.cn.joinstore.storepermission.activity.LicenseExceedModifyActivity;
import pelrino.cn.joinstore.storepermission.activity.LicenseExceedUpdateActivity;
import pelrino.cn.joinstore.storepermission.activity.RealAuthenticationActivity;
import pelrino.cn.joinstore.storepermission.model.AuthorityCertificateModel;
import pelrino.cn.joinstore.storepermission.model.LicenseExceedUpdateModel;
import pelrino.cn.joinstore.widget.JoinStoreDialog;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;

/**
 * 入住门店相关的某些流程控制的抽取
 */
public class JoinStoreHelper {

    /**
     * finishWithCityChange sets this result extra to true, so the calling activity can tell a city
     * switch apart from other results.
     */
    public static final String INTENT_KEY_IS_CHANGE_CITY="is_change_city";
    /**
     * finish到首页
     */
    public static void finishToYSBHome() {
        // Finishes activities back to the home activity, then clears the cart helper's data.
        TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
        BaseCartHelper.clearData();
    }

    /**
     * 判断是否切换了城市
     */
    public static boolean isCityChange() {
        // The application instance must be YaoShiBangApplication for this cast to succeed. Any
        // difference between its current city and the user's stored city, including a difference
        // in case, counts as a change.
        return !((YaoShiBangApplication) TITApplication.mInstance).getCity().equals(YSBUserManager.getUserInfo().city);
    }

    /**
     * 判断用户是否已加入门店
     */
    public static boolean isAddStore() {
        // Only the exact string "1" means the user has joined. Any other value means not joined.
        return YSBUserManager.getUserInfo().isjoindrugstore.equals("1");
    }

    /**
     * 补充资料弹框,使用默认提示语
     */
    public static void addStore(Activity activity) {
        // Uses the resource hint text and the default request code 9008, which is passed on to
        // JoinStoreDialog.
        addStore(activity, activity.getResources().getString(R.string.hint_join_shop), 9008);
    }

    /**
     * 补充资料弹框,自定义弹框内容
     */
    public static void addStore(Activity activity, String content) {
        addStore(activity, content, 9008);
    }

    /**
     * 补充资料弹框,自定义弹框提示语和补充资料页面页面的请求码
     */
    public static void addStore(Activity activity, String msg, int requestCode) {
        // The request code is handed to the dialog unchanged, and the dialog is shown immediately.
        JoinStoreDialog joinStoreDialog = new JoinStoreDialog(activity, requestCode);
        joinStoreDialog.setContent(msg);
        joinStoreDialog.show();
    }

    /**
     * 补充资料弹框,自定义弹框提示语和补充资料页面页面的请求码,增加取消按钮的点击事件
     */
    public static void addStore(Activity activity, String msg, int requestCode, View.OnClickListener cancelListener) {
        JoinStoreDialog joinStoreDialog = new JoinStoreDialog(activity, requestCode);
        joinStoreDialog.setContent(msg);
        // Same as the overload above, with the extra step of passing the cancel listener to the
        // dialog before it is shown.
        joinStoreDialog.setOnCancelListener(cancelListener);
        joinStoreDialog.show();
    }

    /**
     * 进入采购授权委托书
     */
    public static void enterCaiGouAuthorityActivity(Context context) {
        // Launches without extras, unlike the overload below, which passes a certificate model.
        StringUtils.launch(context, CaiGouAuthorityActivity.class);
    }
    /**
     * 进入采购授权委托书
     *
     */
    public static void enterCaiGouAuthorityActivity(Context context,AuthorityCertificateModel authorityCertificateModel) {
        Intent intent = new Intent(context,CaiGouAuthorityActivity.class);
        intent.putExtra("EXTRA_AUTHORITY_CERTIFICATE",authorityCertificateModel);
        // REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
        // a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    /**
     * 进入加入连锁总部页面
     *
     * @param ctx
     */
    public static void enterJoinChainHeadoffice(final Context ctx) {
        // On success, opens the URL from the result model in a web view. Error and failure
        // messages are shown as short toasts. onGetResultModel returns true for every raw result,
        // and what that return value means is defined by the listener contract. ctx is final so
        // the callbacks can capture it.
        JoinStoreWebHelper.getChainStoreHist(new IModelResultListener<GetChainStoreHistNetModel>() {
            @Override
            public void onSuccess(String resultCode, GetChainStoreHistNetModel resultModel, List<GetChainStoreHistNetModel> resultList, String message, String tipMessage) {
                WebViewManager.enterWebView(ctx, resultModel.url, true);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String message) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String resultCode, String message, String tipMessage) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 进入加入平台路径
     *
     * @param ctx
     */
    public static void enterJoinYSB(final Context ctx) {
        // Issues the same request with the same handling as enterJoinChainHeadoffice. The two
        // methods differ only in name.
        JoinStoreWebHelper.getChainStoreHist(new IModelResultListener<GetChainStoreHistNetModel>() {
            @Override
            public void onSuccess(String resultCode, GetChainStoreHistNetModel resultModel, List<GetChainStoreHistNetModel> resultList, String message, String tipMessage) {
                WebViewManager.enterWebView(ctx, resultModel.url, true);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String message) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String resultCode, String message, String tipMessage) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 切换城市跳转逻辑
     *
     * @param activity
     */
    public static void finishWithCityChange(Activity activity) {
        // The intent carries only the city-change flag. RESULT_OK plus this extra lets the
        // caller's onActivityResult check INTENT_KEY_IS_CHANGE_CITY before this activity finishes.
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_IS_CHANGE_CITY, true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 打开证照到期更新界面
     */
    public static void enterLicenseExceedModifyActivity(Activity activity, LicenseExceedUpdateModel licenseExceedUpdateModel, int MODIFY_LICENSE_AUTH_TYPE, int MODIFY_LICENSE_AUTH_STATUS) {
        Intent intent = new Intent(activity, LicenseExceedModifyActivity.class);
        // The model goes under the same certificate extra key that the other launchers use. The
        // auth type and status follow as separate int extras.
        intent.putExtra("EXTRA_AUTHORITY_CERTIFICATE", licenseExceedUpdateModel);
        intent.putExtra("EXTRA_MODIFY_LICENSE_AUTH_TYPE", MODIFY_LICENSE_AUTH_TYPE);
        intent.putExtra("EXTRA_MODIFY_LICENSE_AUTH_STATUS", MODIFY_LICENSE_AUTH_STATUS);
        // Started for a result with LicenseExceedModifyActivity.REQUEST_FOR_MODIFY, so the calling
        // activity must match that code in onActivityResult.
        activity.startActivityForResult(intent, LicenseExceedModifyActivity.REQUEST_FOR_MODIFY);
    }

    /**
     * 打开证照到期提醒页面
     */
    public static void enterLicenseExceedUpdateActivity(Context context, boolean fromDialog) {
        Intent intent = new Intent(context, LicenseExceedUpdateActivity.class);
        // fromDialog is passed as a boolean extra, so the reminder page can tell how it was
        // entered.
        intent.putExtra("EXTRA_DIALOG_ENTER_SOURCE", fromDialog);
        context.startActivity(intent);
    }
    /**
     * 打开实名认证页面
     */
    public static  void  enterRealAuthenticationActivity(Context context,int threeMetaStatus,String threeMetaWaitToast,String threeMetaFailToast,String threeMetaExplainText,String fourMetaExplainText,boolean allowFourMetaCheck,boolean fourMetaFirst,String fourMetaFailToast,String fourMetaBottomText,AuthorityCertificateModel authorityCertificateModel){
        // Forwards each argument as its own extra named after its parameter, with the certificate
        // model under EXTRA_AUTHORITY_CERTIFICATE. The page is started without requesting a
        // result.
        Intent intent = new Intent(context, RealAuthenticationActivity.class);
        intent.putExtra("EXTRA_AUTHORITY_CERTIFICATE", authorityCertificateModel);
        intent.putExtra("threeMetaStatus", threeMetaStatus);
        intent.putExtra("threeMetaWaitToast", threeMetaWaitToast);
        intent.putExtra("threeMetaFailToast", threeMetaFailToast);
        intent.putExtra("threeMetaExplainText", threeMetaExplainText);
        intent.putExtra("fourMetaExplainText", fourMetaExplainText);
        intent.putExtra("allowFourMetaCheck ", allowFourMetaCheck);
        intent.putExtra("fourMetaFirst", fourMetaFirst);
        intent.putExtra("fourMetaFailToast", fourMetaFailToast);
        intent.putExtra("fourMetaBottomText", fourMetaBottomText);
        context.startActivity(intent);
    }
}
