/*
 * Handles the reply to the request that emails an order's invoices, which the invoice layout
 * starts from its email dialog. A reply whose success field is 0 calls StringUtils.showHint on the
 * layout, saves the address and dismisses the dialog. Any other success value shows the reply's
 * msg in a toast. A failed request shows its error text as a hint, and onError does nothing.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Dialog;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;

public class YCGOrderDetailInvoiceEmailListener implements IModelResultListener<DeleteWholesaleOrderModel> {

    private final YCGOrderDetailInvoiceLayout layout;
    private final String email;
    private final Dialog shareWithEmailDialog;

    public YCGOrderDetailInvoiceEmailListener(YCGOrderDetailInvoiceLayout layout, String email, Dialog shareWithEmailDialog) {
        this.layout = layout;
        this.email = email;
        this.shareWithEmailDialog = shareWithEmailDialog;
    }

    @Override
    public void onError(String tag) {

    }

    @Override
    public void onSuccess(String tag, DeleteWholesaleOrderModel model, List<DeleteWholesaleOrderModel> modelList, String originData, String tip) {
        // Only a success value of 0 takes this branch; any other value leaves the dialog open.
        if (model.success == 0) {
            StringUtils.showHint(layout, "", 0);
            // The address is saved under "myorder_share_email" only after the server accepts it,
            // so a rejected address is never stored.
            AppConfig.setUserDefault("myorder_share_email", email);
            shareWithEmailDialog.dismiss();
        } else {
            Toast.makeText(layout.getContext(), model.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(String tag, String errMsg, String originData) {
        StringUtils.showHint(layout, errMsg, 0);
    }

    @Override
    public boolean onGetResultModel(NetResultModel netResultModel) {
        return true;
    }
}
