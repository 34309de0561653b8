/*
 * Opens the account-opening web page for one provider. It shows a loading dialog, then asks
 * GetSysConfHelper for the PROVIDER_OPEN_ACCOUNT_PROCESS_URL config value. On success it appends
 * providerId as a query parameter and opens the URL in a web view. On failure or error it shows a
 * short toast with the message. Each of onSuccess, onFail and onError dismisses the dialog, so the
 * dialog shown at the start closes whichever way the request ends.
 */
package pelrino.cn.joinstore.initaccount;

import android.content.Context;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.webview.util.WebViewHelper;

public class InitAccountManager {

    public static void enterInitAccountWebActivity(final Context context, final int providerId){
        LoadingDialogManager.mInstance.showLoadingDialog(context);
        GetSysConfHelper.getSysConf("PROVIDER_OPEN_ACCOUNT_PROCESS_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
            @Override
            public void onSuccess(String tag, BaseSysConfigModel resultModel, List<BaseSysConfigModel> resultModelList, String rawData, String message) {
                // The int is turned into a string first: providerId 12 is added as "12" under the
                // key providerId.
                String url = WebViewHelper.urlAddParam(resultModel.PROVIDER_OPEN_ACCOUNT_PROCESS_URL,"providerId",providerId+"");
                WebViewManager.enterWebView(context, url, false);
                // The dialog is dismissed only after the web view has been asked to open.
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public void onFail(String errorCode, String errorMessage, String rawData) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
            }
            @Override
            public void onError(String errmsg) {
                Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }
}
