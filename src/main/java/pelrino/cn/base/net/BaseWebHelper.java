/*
 * Network base that adds common device and session fields to each post sent through its sendPost,
 * then decodes replies into model objects and reacts to codes other than success.
 * sendPostWithTranslate sends through sendPost, which fills the shared fields and drains
 * YSBExManager before handing the map to TITWebHelper. A reply with the success code becomes one
 * model or a list of models by reflection. Any other code goes to onFailAction, which maps it to a
 * dialog, a logout, a permission flow or a cart or stock prompt. General-dialog and popup-error
 * replies stop there; all others also reach the listener's onFail.
 */
package pelrino.cn.base.net;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.TITWebHelper;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.IM.YSBIMManager;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.YSBException;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.widget.AddStoreStatusHintDialog;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.joinstore.storepermission.activity.CaiGouAuthorityActivity;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.yaocaigou.component.confirmorder.activity.YCGConfirmOrderWholesaleActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.widgets.LicenseExceedRemindTransparentActivity;

public class BaseWebHelper extends TITWebHelper {
    /**
     * Reads the permission code from data, trying privCode first and privilegeCode second, and
     * runs the matching flow. data is treated as a Map. An empty code, or a code with no case here
     * such as RESULT_PRIVCODE_LOGIN "100", does nothing.
     */
    private void onNoPermissionAction(Activity activity, NetResultModel result, IModelResultListener listener) {
        String privCode = "";
        if (result.data != null && ((Map) result.data).get("privCode") != null) {
            privCode = ((Map) result.data).get("privCode").toString();
        } else if (result.data != null && ((Map) result.data).get("privilegeCode") != null) {
            privCode = ((Map) result.data).get("privilegeCode").toString();
        }
        switch (privCode) {
            case YSBNetConst.RESULT_PRIVCODE_ABNORMAL: //账号异常
                // Shows privTips from the reply when present, otherwise the default account-verify
                // text; the no-threesome dialog below uses the same fallback pattern.
                YSBAuthManager.openAccountVerifyActivity(activity, ((Map) result.data).get("privTips")!=null ? ((Map) result.data).get("privTips").toString() : activity.getString(R.string.hint_account_verify));
                break;
            case YSBNetConst.RESULT_PRIVCODE_NO_THREESOME: //未三证
                AddStoreStatusHintDialog dialog = new AddStoreStatusHintDialog(activity, new AddStoreStatusHintDialog.OnDismissListener() {
                    @Override
                    public void onOK() {

                    }
                });
                dialog.contentText(((Map) result.data).get("privTips") != null ? ((Map) result.data).get("privTips").toString() : activity.getString(R.string.hint_addstore));
                dialog.showDialog();
                break;
            case YSBNetConst.RESULT_PRIVCODE_THREESOME://已三证未采购
            case YSBNetConst.RESULT_PRIVCODE_THREESOMING://三证审核中
                // Codes "400" and "401" share one path. With no store added yet, the user is sent
                // to add one. Otherwise the purchase-authority screen opens, but only when
                // getActivity returns null for that class.
                if (!JoinStoreHelper.isAddStore()) {
                    JoinStoreHelper.addStore(activity);
                } else {
                    if (TITApplication.mInstance.getActivity(CaiGouAuthorityActivity.class) == null) {
                        JoinStoreHelper.enterCaiGouAuthorityActivity(activity);
                    }
                }
                break;
            case YSBNetConst.RESULT_PRIVCODE_UNKNOWN_STORE://未知门店
                //跳转到添加新门店页面
                JoinStoreHelper.addStore(activity);
                break;
            case YSBNetConst.RESULT_PRIVCODE_LICENSE_EXPIRED:
                LicenseExceedRemindTransparentActivity.showLicenseExceedRemindDialogInTransparentActivity(activity);
                break;
        }
    }


    /**
     * Maps the string reply code to a small index, then acts on the index. For example, "40042"
     * gives 0, which shows a one-button dialog with the server message and returns; "40020" gives
     * 4, which logs out and then calls onFail. A code not listed keeps -1, matches no case and
     * goes straight to onFail. resultListener must be non-null for every code that reaches the
     * last line.
     */
    public void onFailAction(NetResultModel m, IModelResultListener resultListener) {
        // All dialogs and screens opened below are built on the current top activity.
        final Activity act = TITApplication.mInstance.getTheTopActivity();
        int resultCodeWithCode = -1;
        String resultCode = m.code;
        switch (resultCode) {
            case YSBNetConst.RESULT_CODE_GENERAL_DIALOG:
                resultCodeWithCode = 0;
                break;
            case YSBNetConst.RESULT_CODE_INVALID_PERMISSION:
                resultCodeWithCode = 1;
                break;
            case YSBNetConst.RESULT_CODE_POPUP_ERROR:
                resultCodeWithCode = 2;
                break;
            case YSBNetConst.RESULT_CODE_CART_OVER:
                resultCodeWithCode = 3;
                break;
            case YSBNetConst.RESULT_CODE_NOT_LOGIN:
                resultCodeWithCode = 4;
                break;
            case YSBNetConst.RESULT_CODE_EXCEPTION:
                resultCodeWithCode = 5;
                break;
            case YSBNetConst.RESULT_CODE_UNKNOWN_ERROR:
                resultCodeWithCode = 6;
                break;
            case YSBNetConst.RESULT_CODE_INVALID_PARAM:
                resultCodeWithCode = 7;
                break;
            default:
                break;
        }
        switch (resultCodeWithCode) {
            case 0: {// GENERAL_DIALOG 普通对话框
                final UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(act);
                universalDialogV2.setTitleVisible(false);
                universalDialogV2.setContentText(m.message);
                universalDialogV2.addButton("我知道了", 2, new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        universalDialogV2.dismiss();
                    }
                });
                universalDialogV2.show();
            }
            // Returning here skips onFail, so the caller gets no callback for this code.
            return;
            case 1: {// INVALID_PERMISSION 权限问题
                // Hides any loading dialog before the permission flow opens its own screen or
                // dialog; the break then lets onFail run as well.
                LoadingDialogManager.mInstance.dismissDialog();
                onNoPermissionAction(act, m, resultListener);
            }
            break;
            case 2: //POPUP_ERROR 弹出错误
                onPopupAction(act, m, resultListener);
                // Returns like case 0, so onFail is not called even when errorCode matches nothing
                // in onPopupAction and no dialog appears at all.
                return;
            case 3: //CART_OVER 加入购物车失败
                onCartAction(act, m, resultListener);
                // onCartAction handles one subCode only; for any other, nothing is shown, but
                // onFail still runs.
                break;
            case 4: //NOT_LOGIN 用户未登录
                // 自动注销
                YSBAuthManager.logout();
                // After logout, the break still lets onFail report the code to the caller.
                break;
            case 5: //EXCEPTION 服务器异常
            case 6: //UNKNOWN_ERROR 未知错误
            case 7: //INVALID_PARAM 参数错误
                // These three codes take no extra action and reach onFail the same way as unlisted
                // codes.
                break;
        }
        resultListener.onFail(m.code, m.message, m.hint);
    }

    @Override
    public void sendPost(boolean anonetRedirect, final String method, Map<String, Object> dataDic, final IResultListener resultListener) {
        YSBIMManager.checkIMServer();
        dataDic.put("platform", "Android");
        dataDic.put("version", AppConfig.getVersionName());
        try {
            dataDic.put("ueDeviceId", AppConfig.getDeviceID());
            // The coordinate comes from the application object, so TITApplication.mInstance must
            // be a YaoShiBangApplication here. Otherwise the ClassCastException is caught, and
            // ueLat, ueLon and every later field are left out.
            dataDic.put("ueLat", ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().latitude);
            dataDic.put("ueLon", ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().longitude);

            // invokePath is sent only when a second-from-top activity name exists, and currentPath
            // only when a top activity exists.
            if(!TITApplication.mInstance.getSecondTopActivityName().equals("")){
                dataDic.put("invokePath", TITApplication.mInstance.getSecondTopActivityName());
            }
            if(TITApplication.mInstance.getTheTopActivity() !=null) {
                dataDic.put("currentPath", TITApplication.mInstance.getTheTopActivity().getClass().getName());
            }
            dataDic.put("modelName", Build.MODEL);
            dataDic.put("manufacturerName", Build.MANUFACTURER);
            dataDic.put("osVersion", String.valueOf(Build.VERSION.RELEASE));

            NetHelper mNetHelper = new NetHelper(TITApplication.mInstance.getBaseContext());
            dataDic.put("iW", mNetHelper.getNetWorkType());

            // imei is left out when it is empty.
            if (!AppConfig.getIMEI().equals("")) {
                dataDic.put("imei", AppConfig.getIMEI());
            }
            dataDic.put("iJ", AppConfig.isRoot());
            dataDic.put("als", TITApplication.mInstance.getActivityListSize());
            dataDic.put("build", AppConfig.getVersion());

            // The extra string is read and then cleared, so each pending value rides on the next
            // request only. If an earlier step in the try throws, reset is skipped and the value
            // waits for a later request.
            if(!YSBExManager.getInstance().getExString().equals("")) {
                dataDic.put("ex", YSBExManager.getInstance().getExString());
            }
            YSBExManager.getInstance().reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.sendPost(anonetRedirect, method, dataDic, resultListener);
    }


    private void onCartAction(Activity act, NetResultModel m, IModelResultListener resultListener) {
        // Switches on subCode from data, or on an empty string when data or subCode is missing;
        // only RESULT_ADD_CART_OVER has a case.
        switch (m.data != null && ((Map) m.data).get("subCode") != null ? ((Map) m.data).get("subCode").toString() : "") {
            case YSBNetConst.RESULT_ADD_CART_OVER:
                final UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(act);
                universalDialogV2.setTitleVisible(false);
                universalDialogV2.setContentText(m.message);
                universalDialogV2.addButton(act.getResources().getString(R.string.cancel), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        universalDialogV2.dismiss();
                    }
                });
                // The second button opens the clear-cart screen and then closes the dialog; the
                // first button only closes it.
                universalDialogV2.addButton(act.getResources().getString(R.string.text_shopping_cart_clear_deal_with), 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShoppingCartManager.enterClearShoppingCartActivity(act);
                        universalDialogV2.dismiss();
                    }
                });
                universalDialogV2.show();
                break;
        }

    }

    private void onPopupAction(final Activity act, NetResultModel m, IModelResultListener resultListener) {
        // Only errorCode RESULT_ERRORCODE_NOSTOCK shows a dialog. It cannot be cancelled, so its
        // single button is the way out.
        switch (m.data != null && ((Map) m.data).get("errorCode") != null ? ((Map) m.data).get("errorCode").toString() : "") {
            case YSBNetConst.RESULT_ERRORCODE_NOSTOCK:
                UniversalDialog universalDlg = new UniversalDialog(act);
                universalDlg.setContent(m.message);
                universalDlg.setCancelable(false);
                universalDlg.setTitleBarVisibility(false);
                universalDlg.addButton("进入购物车", 1, new UniversalDialog.OnClickListener() {
                    @Override
                    public void onClick(UniversalDialog dialog, View v) {
                        // Calls finishParticularActivity for ShoppingCartActivity before opening
                        // the cart again.
                        TITApplication.mInstance.finishParticularActivity(ShoppingCartActivity.class);
                        ShoppingCartManager.openShoppingCart(act);
                        dialog.dismiss();
                        try {
                            // A Handler made with no arguments binds to the looper of the thread
                            // handling the click. 100 ms later it finishes the quick payment and
                            // wholesale order-confirmation screens.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    TITApplication.mInstance.finishParticularActivity(QuickPaymentActivity.class);
                                    TITApplication.mInstance.finishParticularActivity(YCGConfirmOrderWholesaleActivity.class);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The loading dialog is dismissed at once, before the delayed finish runs.
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });
                universalDlg.show();
                break;

        }

    }

    @Override
    public void sendPost(String method, Map<String, Object> dic, IResultListener resultListener) {
        // Always passes true as anonetRedirect, so three-argument callers also go through the
        // overload that adds the shared fields.
        sendPost(true, method, dic, resultListener);
    }

    /**
     * baseRequestPost with result translated into the given type
     */
    @Override
    public <T extends BaseModel> void sendPostWithTranslate(final Class<T> modelClass, String method, Map<String, Object> dic, final IModelResultListener<T> resultListener) {
        sendPost(method, dic, new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn cfr) {
                try {
                    // A failed transport reply is logged and goes to onError with cfr.msg; a null
                    // listener gets nothing in either branch.
                    if (cfr.isOK) {
                        if (resultListener == null) {
                            return;
                        }

                        NetResultModel m = new NetResultModel();
                        // cfr.tag holds the raw reply text, parsed as JSON into code, message,
                        // hint and data.
                        m.setModelByJson("" + cfr.tag);

                        // Lets the listener inspect the raw reply first. Returning false stops all
                        // further handling, including onFailAction.
                        if (!resultListener.onGetResultModel(m)) {
                            return;
                        }

                        if (m.code.equals(YSBNetConst.RESULT_CODE_SUCCESS)) {
                            Object o = m.data;
                            // No data, or no model class, gives onSuccess with both the model and
                            // the list null.
                            if (o == null) {
                                resultListener.onSuccess(m.code, null, null, m.message, m.hint);
                            } else if (modelClass == null) {
                                resultListener.onSuccess(m.code, null, null, m.message, m.hint);
                            } else {
                                // Takes the first public constructor. With several,
                                // getConstructors returns them in no set order; a class with none
                                // throws here, and the catch reports it through onError.
                                Constructor constructor = modelClass.getConstructors()[0];
                                ArrayList<Object> parameters = new ArrayList<>();
                                // Builds one argument per constructor parameter: a value looked up
                                // in primitiveWrapperMap for a primitive type, and null for any
                                // other type.
                                for (Class<?> clazz : constructor.getParameterTypes()) {
                                    parameters.add((clazz.isPrimitive()) ? primitiveWrapperMap.get(clazz) : null);
                                }
                                // A Map gives one model, built with those arguments when the
                                // constructor has parameters, filled by both setModelByMap and
                                // setDataMap, and passed as the single-object argument. Data that
                                // is neither a Map nor a List gets no callback.
                                if (o instanceof Map) {
                                    T temp = (parameters.size() == 0) ? (T) constructor.newInstance() : (T) constructor.newInstance(parameters.toArray());
                                    temp.setModelByMap((Map) o);
                                    temp.setDataMap((Map) o);
                                    resultListener.onSuccess(m.code, temp, null, m.message, m.hint);
                                } else if (o instanceof List) {
                                    ArrayList<T> tempList = new ArrayList<>();
                                    for (Map subo : (List<Map>) o) {
                                        if (parameters.size() == 0) {
                                            T temp = (T) constructor.newInstance();
                                            temp.setModelByMap(subo);
                                            tempList.add(temp);
                                        } else {
                                            throw new YSBException(modelClass.getSimpleName() + "返回model需要有无参构造函数");
                                        }
                                    }
                                    resultListener.onSuccess(m.code, null, tempList, m.message, m.hint);
                                }
                            }
                        } else {
                            // Every non-success code goes through onFailAction, including those
                            // that end in a dialog without onFail.
                            onFailAction(m, resultListener);
                        }
                    } else if (resultListener != null) {
                        LogUtil.LogErr(getClass(), cfr.msg, null);
                        resultListener.onError(cfr.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultListener != null) {
                        resultListener.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
