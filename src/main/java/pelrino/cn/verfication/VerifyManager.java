/*
 * Static entry points for the verification flows. Two launchers start PhoneVerifyActivity or
 * RealNameVerifyActivity for a result, passing an optional button label. getRealNameVerifyState
 * asks VerifyWebHelper for the current state and reports it to the caller's listener. Results of
 * the launched screens come back through the calling activity's onActivityResult with the request
 * code given here.
 */
package pelrino.cn.verfication;

import android.app.Activity;
import android.content.Intent;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.verfication.activity.PhoneVerifyActivity;
import pelrino.cn.verfication.activity.RealNameVerifyActivity;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class VerifyManager {

    /**
     * Shorthand for the full overload with no button label and autoFinish false.
     */
    public static void enterRealNameVerification(final Activity context, final int requestCode) {
        enterRealNameVerification(context, requestCode, null, false);
    }

    public interface OnGetRealNameVerifyStateListener {
        void onGetResult(String realName, int verifyState);
    }

    /**
     * Only onGetResultModel talks to the listener; the success, error and fail callbacks are
     * empty, so the listener hears nothing when the request does not reach that callback.
     */
    public static void getRealNameVerifyState(final OnGetRealNameVerifyStateListener listener) {
        VerifyWebHelper.getRealNameVerifyState(new IModelResultListener() {
            @Override
            public void onSuccess(String method, Object target, List modelResultLists, String rootJson, String message) {
            }

            @Override
            public void onError(String volleyError) {
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                if (listener == null) {
                    return false;
                }
                Map dt;
                Object data;
                // Data is kept only when the response code is "40001" and data is non-null; any
                // other code becomes null and leads to the (null, -1) report. model.code must be
                // non-null here.
                data = model.code.equals("40001") ? model.data != null ? model.data :
                        null : null;
                // A non-empty list is reduced to its first element. An empty list stays a List,
                // fails the Map cast below, and ends in the fallback report.
                if (data instanceof List) {
                    if (((List)data).size() > 0) {
                        data = ((List)model.data).get(0);
                    }
                }
                if (data != null) {
                    try {
                        dt = (Map) data;
                        // Concatenation turns a missing realname into the string "null" rather
                        // than null.
                        String name = "" + dt.get("realname");
                        Integer state = (Integer)dt.get("verifystate");
                        // A missing or non-Integer verifystate throws on the cast or on unboxing
                        // into the int parameter. That exception, or any exception thrown by the
                        // listener itself, is caught, and the listener is then called again with
                        // (null, -1).
                        listener.onGetResult(name, state);
                        return false;
                    } catch (Exception e) {

                    }
                }
                // -1 marks an unknown state and is outside the RealNameVerifyConstants values.
                listener.onGetResult(null, -1);
                return false;
            }

            @Override
            public void onFail(String code, String message, String rootJson) {
            }

        });
    }

    /**
     * @param page  来源页面，同时作为 requestCode
     */
    public static void enterPhoneVerify(Activity context, int page, String type, String title) {
        // page is used both as the "page" extra and as the request code. PhoneVerifyActivity puts
        // the entered code in its result only when page is 11.
        Intent intent = StringUtils.createIntent(context, PhoneVerifyActivity.class, "verifyCodeType", type);
        intent.putExtra("page", page);
        // A null or empty title leaves the extra out, so the next button keeps its layout text.
        if (title != null && !title.equals("")) {
            intent.putExtra("nextButtonString", title);
        }
        context.startActivityForResult(intent, page);
    }

    /**
     * 进入实名认证流程
     */
    public static void enterRealNameVerification(final Activity context, final int requestCode,
                                                 final String title, final boolean finishImmediately) {
        Intent intent = new Intent(context, RealNameVerifyActivity.class);
        // Read by RealNameVerifyActivity under "autoFinish"; the simple overload always passes
        // false.
        intent.putExtra("autoFinish", finishImmediately);
        if (title != null && !title.equals("")) {
            intent.putExtra("nextButtonString", title);
        }
        context.startActivityForResult(intent, requestCode);
    }
}
