/*
 * Fetches invite-code data through PersonWebHelper.getMyInviteCode and passes it to one
 * GetMyInviteCodeListener. On success a MyInviteCode is filled from the response's data map,
 * stored in data and handed to complete. Every other outcome shows a toast and calls exception.
 * The listener must be set before the response arrives.
 */
package pelrino.cn.personcenter.network;

import android.content.Context;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.Map;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.personcenter.modules.MyInviteCode;

public class RequestMyInviteCode {
    public GetMyInviteCodeListener listener;

    public MyInviteCode data = null;

    public interface GetMyInviteCodeListener {
        void complete(MyInviteCode data);

        void exception(String errorMsg);
    }

    public void setGetMyInviteCodeListener(GetMyInviteCodeListener listener) {
        this.listener = listener;
    }

    /**
     * context must be a BaseActivity, since it is cast for the loading view and the toasts; the
     * loading view is hidden after every branch.
     */
    public void getInviteCode(final Context context) {
        ((BaseActivity) context).showLoadingView("正在获取邀请码信息", 0);
        PersonWebHelper.getMyInviteCode(new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn cfr) {
                if (cfr.isOK) {
                    // complete is called inside the try, so an exception thrown by the listener's
                    // own handler is caught and reported through exception as well.
                    try {
                        String responseString = cfr.tag + "";
                        NetResultModel<Map> model = new NetResultModel<>();
                        model.setModelByJson(responseString);
                        // Only code 40001 counts as success; a null code throws here and lands in
                        // the catch.
                        if (model.code.equals("40001")) {
                            data = new MyInviteCode();
                            data.setModelByMap(model.data);
                            listener.complete(data);
                        } else {
                            ((BaseActivity) context).showToast("抱歉,获取邀请码失败！");
                            listener.exception(cfr.msg);
                        }
                    } catch (Exception e) {
                        ((BaseActivity) context).showToast("抱歉,获取邀请码失败！");
                        listener.exception(cfr.msg);
                    }
                } else {
                    ((BaseActivity) context).showToast("抱歉,获取邀请码失败!");
                    listener.exception(cfr.msg);

                }
                ((BaseActivity) context).hideLoadingView();
            }
        });
    }
}
