/*
 * Static entry points into the purchasing screens. enterYCGHome either brings an open
 * YaoCaiGouActivity to the front and switches its tab, or unwinds to YSBHomeActivity, asks
 * CheckProviderHelper for the user's provider status, and then opens either one business store or
 * the purchasing activity. The other methods wrap a provider id or a search or label model into an
 * Intent extra and start the matching certificate, upload or search-result screen.
 * CheckProviderHelper's static hint fields are shared state, and enterYCGHome writes them before
 * each check.
 */
package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.home.interfaces.OnHasProviderSuccessListener;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.home.util.CheckProviderHelper;
import pelrino.cn.joinstore.storepermission.activity.CertificateActivity;
import pelrino.cn.joinstore.storepermission.activity.UploadCertActivity;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.model.HasProvidersModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class YCGManager {
    public static void enterYCGHome(Context context) {
        // Delegates with the activity's default tab, so callers that don't care which tab is shown
        // land on the same one.
        enterYCGHome(context, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
    }
    
    public static boolean isYCGHomeOpen() {
        return TITApplication.mInstance.getActivity(YaoCaiGouActivity.class)!=null;
    }

    public static void enterYCGHome(final Context context, final int tabIndexIn){
        // The loading dialog is shown only when the home activity is on top. In the code here it
        // is dismissed only in the callback's null-model branch.
        if(TITApplication.mInstance.getTheTopActivity() instanceof YSBHomeActivity)
            LoadingDialogManager.mInstance.showLoadingDialog(context);
        // When the purchasing screen is already in the stack, activities above it are finished and
        // only the tab is switched. No provider check is made on this path.
        if(TITApplication.mInstance.getActivity(YaoCaiGouActivity.class)!=null){
        	TITApplication.mInstance.finishToActivity(YaoCaiGouActivity.class);
        	TITApplication.mInstance.getActivity(YaoCaiGouActivity.class).goToTab(tabIndexIn);
        }
        else{
        	// With no purchasing screen open, the stack is first unwound to the home activity, and
        	// the screen reached through the provider check is then started from there.
        	TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
        	
        	String loginHint=context.getString(R.string.hint_login_to_ycg);
			String createHint=context.getString(R.string.hint_joinstore);
			// The hint strings are written into CheckProviderHelper's static fields before
			// checkProvider is called, so they are already set while the check runs.
			CheckProviderHelper.dialog_login_hint=loginHint;
			CheckProviderHelper.dialog_hint_join_store=createHint;
			CheckProviderHelper.checkProvider(context,1003,new OnHasProviderSuccessListener() {
	            @Override
	            public void onResult(HasProvidersModel hasProvidersModel) {
	                // A null model ends the flow here. The dialog is dismissed and nothing is
	                // started.
	                if (hasProvidersModel == null){
	                	LoadingDialogManager.mInstance.dismissDialog();
	                	return;
	                }
	                Intent intent = new Intent();
	                // If the user has providers but no dealers, that provider's store opens
	                // directly. A providerid that fails to parse as an int is printed and
	                // swallowed, so nothing opens from this branch.
	                if(hasProvidersModel.have_providers == 1 && hasProvidersModel.have_dealers == 0){
	                	try{
	                		int providerId=Integer.valueOf(hasProvidersModel.providerid);
		                	BusinessStoreManager.startBusinessStore(context, providerId);
	                	}catch(Exception e){e.printStackTrace();}
	                }
	                //先打开进货页，然后打开相应的Tab
	                else{
		                intent.setClass(context, YaoCaiGouActivity.class);
		                // CLEAR_TOP makes Android finish any activities above an existing
		                // YaoCaiGouActivity instead of stacking a second copy.
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                // The receiving activity reads the provider model and the starting tab
		                // under these two extra keys.
		                intent.putExtra("hasProvidersModel", hasProvidersModel);
		                intent.putExtra("tabIndexIn", tabIndexIn);
	                }
	                context.startActivity(intent);
	            }
	        });
        }
    }

    public static void enterCertificateSubmit(Context mContext,int providerId) {
        // Starts the certificate screen, passing the provider id under the "KEY_STORE_ID" extra.
        StringUtils.startActivityWithExtra(mContext, CertificateActivity.class, "KEY_STORE_ID", providerId);
    }

    public static void enterClassifyAndSearch(Activity mContext, YCGSearchParamModel searchParamModel){
        // The whole search model is handed to the result screen as the "param_model" extra.
        Intent intent = new Intent(mContext, YaoCaiGouSearchResultActivity.class);
        intent.putExtra("param_model", searchParamModel);
        mContext.startActivity(intent);
    }

    public static void enterLabelDetail(Context mContext,YCGLabelParamModel paramModel){
        // Converts the label model into a search model. Provider id and label are copied, and the
        // tag id becomes a string by concatenation, e.g. tagId 12 gives "12". paramModel.label
        // must be non-null here.
        YCGSearchParamModel searchParamModel=new YCGSearchParamModel();
        searchParamModel.provider_id=paramModel.providerId;
        searchParamModel.mLabel=paramModel;
        searchParamModel.tagId = paramModel.label.tagId + "";
        YCGSearchManager.enterSearchResult(mContext,searchParamModel);
    }

    public static void enterMailCertForm(Context mContext,int mProviderId){
        // Starts the upload screen with the provider id under the "providerid" extra.
        StringUtils.startActivityWithExtra(mContext, UploadCertActivity.class, "providerid", mProviderId);
    }
}
