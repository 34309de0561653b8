/*
 * Handles the server reply to sharing an order by phone number, showing toasts in the context of
 * the share dialog it was built with.
 */
package pelrino.cn.yaocaigou.component.myorder.dialog;

import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;

public class PushOrderResultListener implements IModelResultListener<DeleteWholesaleOrderModel> {

    private final YCGMyorderShareDialog dialog;

    public PushOrderResultListener(YCGMyorderShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String s, DeleteWholesaleOrderModel deleteWholesaleOrderModel, List<DeleteWholesaleOrderModel> list, String s1, String s2) {
        // A success value of 0 shows the fixed success text; any other value shows the message the
        // server returned.
        Toast.makeText(dialog.context, deleteWholesaleOrderModel.success == 0 ? "分享成功" : deleteWholesaleOrderModel.msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(String content, String s, String s1) {
    }

    @Override
    public boolean onGetResultModel(NetResultModel netResultModel) {
        return true;
    }

    @Override
    public void onError(String s) {
        Toast.makeText(dialog.context, s, Toast.LENGTH_SHORT).show();
    }
}
