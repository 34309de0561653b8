/*
 * Builds the action buttons shown on wholesale order list items and runs what those buttons start.
 * Each button-creating method gets a gray styled Button from createDefaultBtn, may recolor it
 * orange, and attaches a click listener. That listener first drops fast repeated clicks, then
 * hands off to another manager, to the adapter's callback, or to this class's own dialogs.
 * Cancelling runs showCancelDialog, then CaiGouWebHelper.orderCancel, then a list refresh. Buying
 * again runs rebuy, then purchaseAgain, then showJumpShoppingCartDialog. The class holds no state;
 * every method is static and the listeners capture the caller's Context and order data.
 */
package pelrino.cn.yaocaigou.component.myorder.factory;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.initbusiness.InitBusinessManager;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.confirmreceiving.ConfirmReceivingManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.adapter.YCGMyorderAdapter;
import pelrino.cn.yaocaigou.component.myorder.model.PurchaseAgainModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * 说明：订单列表显示部分按钮的帮助类
 */
public class YCGMyorderListBtnHelper {

    /**
     * "取消订单"按钮
     *
     * @param ctx
     * @param orderId
     * @return
     */
    public static View createCancelBtn(final Context ctx, final String orderId) {
        // The cancel button keeps the default gray style from createDefaultBtn and only adds a
        // click handler.
        Button btn = createDefaultBtn(ctx, "取消订单");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickDetectUtil drops a click that comes too soon after the previous one, so
                // one tap cannot open two cancel dialogs.
                if (FastClickDetectUtil.isFastClick())
                    return;
                showCancelDialog(ctx, orderId);
            }
        });
        return btn;
    }

    /**
     * "立即付款"按钮
     *
     * @param ctx
     * @param item
     * @return
     */
    public static View createTopayBtn(final Context ctx, final WholesaleOrdersModel.OrderItem item) {
        Button btn = createDefaultBtn(ctx, "立即付款");
        // These two lines replace the gray text color and background that createDefaultBtn set, so
        // they must run after it.
        btn.setTextColor(ctx.getResources().getColor(R.color._fd5c02));
        btn.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;

                // The business type depends on whether item.isSeckill equals 1. The amount is
                // parsed out of the display string totalCost. The numeric orderId is turned into a
                // String by concatenating it with an empty string.
                YCGPaymentManager.startPay(ctx,
                        YCGMyorderFactory.getBusinessType(item.isSeckill == 1),
                        getNeedPayMoney(item.totalCost),
                        "" + item.orderId);
            }
        });
        return btn;
    }

    /**
     * 从待付金额字符串中提取金额数值
     * 订单列表中的待付金额字段为例："含优惠券，待付￥23.00元"
     *
     * @param totalCost 带待付金额字符串
     * @return
     */
    public static double getNeedPayMoney(String totalCost) {
        // Matches digits, a dot, then digits. For "含优惠券，待付￥23.00元" the first match is "23.00",
        // giving 23.0. An amount written without a decimal part, such as "待付￥23元", does not match
        // at all and the method returns 0.
        Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+");
        Matcher matcher = pattern.matcher(totalCost);
        // find() stops at the first match, so if the string held an earlier decimal number, that
        // number would be returned instead of the amount due.
        if (matcher.find()) {
            String money = matcher.group();
            try {
                // The matched text is always digits with one dot, so a parse failure is unlikely;
                // any exception is printed and execution falls through to return 0.
                return Double.valueOf(money);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 0 is the result both when nothing matches and when parsing fails, so callers cannot tell
        // a missing amount from a real zero.
        return 0;
    }

    /**
     * "再次购买"按钮
     *
     * @param ctx
     * @param orderId
     * @return
     */
    public static View createRebuyBtn(final Context ctx, final String orderId) {
        Button btn = createDefaultBtn(ctx, "再次购买");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebuy click passes 1500 as the fast-click interval, unlike the other
                // buttons, which use the default interval. The click starts a network request and
                // shows a loading dialog.
                if (FastClickDetectUtil.isFastClick(1500))
                    return;
                rebuy(ctx, orderId);
            }
        });
        return btn;
    }

    /**
     * "发送电子资料"按钮
     *
     * @param ctx
     * @param toStoreId
     * @return
     */
    public static View createSendInfoBtn(final Context ctx, final int toStoreId) {
        Button btn = createDefaultBtn(ctx, "发送电子资料");
        btn.setTextColor(ctx.getResources().getColor(R.color._fe5c02));
        btn.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                // Passes the order's target store id together with the constant 2003 to the
                // send-documents screen.
                InitBusinessManager.enterIBSendDoc(ctx, toStoreId, 2003);
            }
        });
        return btn;
    }

    /**
     * "删除订单"按钮
     *
     * @param ctx
     * @param onClickListener
     * @param item
     * @return
     */
    public static View createDeleteBtn(final Context ctx, final YCGMyorderAdapter.OnBtnClickListener onClickListener, final WholesaleOrdersModel.OrderItem item) {
        Button btn = createDefaultBtn(ctx, "删除订单");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                // Deletion is handed back to the adapter's listener with the whole order item.
                // With a null listener the button does nothing after the fast-click check.
                if (onClickListener != null)
                    onClickListener.onClick(item);
            }
        });
        return btn;
    }

    /**
     * "邮寄地址"按钮
     *
     * @param ctx
     * @param detailUrl
     * @return
     */
    public static View createMailDetailBtn(final Context ctx, final String detailUrl) {
        Button btn = createDefaultBtn(ctx, "邮寄地址");
        btn.setTextColor(ctx.getResources().getColor(R.color._fe5c02));
        btn.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                // The detailUrl comes from the caller and opens unchanged in the app's web view.
                WebViewManager.enterWebView(ctx, detailUrl);
            }
        });
        return btn;
    }

    /**
     * "邮寄凭证"按钮
     *
     * @param ctx
     * @param orderId
     * @return
     */
    public static View createMailCertBtn(final Context ctx, final int orderId) {
        Button btn = createDefaultBtn(ctx, "邮寄凭证");
        btn.setTextColor(ctx.getResources().getColor(R.color._fe5c02));
        btn.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                YCGManager.enterMailCertForm(ctx, orderId);
            }
        });
        return btn;
    }

    /**
     * "查看配送"按钮
     *
     * @param ctx
     * @param item
     * @return
     */
    public static View createDeliveryBtn(final Context ctx, final WholesaleOrdersModel.OrderItem item) {
        Button btn = createDefaultBtn(ctx, "查看配送");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                // The delivery screen opens first. A tracking event then records the order id, its
                // status and a fixed source label naming the list button.
                YCGMyorderManager.enterDeliveryInfo(ctx, item);
                // 发送神策事件
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                        .addProperties("orderId", item.orderId)
                        .addProperties("status", item.status)
                        .addProperties("source", "订单列表按钮")
                        .setAction("查看配送")
                        .setCategory("getOrderDeliveryInfo")
                        .build());
            }
        });
        return btn;
    }

    /**
     * "确认收货"按钮
     *
     * @param ctx
     * @param orderId
     * @return
     */
    public static View createConfirmReceiveBtn(final Context ctx, final String orderId) {
        Button btn = createDefaultBtn(ctx, "确认收货");
        btn.setTextColor(ctx.getResources().getColor(R.color._fd5c02));
        btn.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                ConfirmReceivingManager.enterConfirmReceive(ctx, orderId);
            }
        });
        return btn;
    }

    /**
     * "评价"按钮
     *
     * @param ctx
     * @param orderId
     * @return
     */
    public static View createEvaluteBtn(final Context ctx, final String orderId) {
        Button btn = createDefaultBtn(ctx, "评价");
        btn.setTextColor(ctx.getResources().getColor(R.color._fd5c02));
        btn.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                ConfirmReceivingManager.enterComment(ctx, orderId);
            }
        });
        return btn;
    }

    /**
     * "上传证件"按钮
     *
     * @param ctx
     * @return
     */
    public static View createAddCertBtn(final Context ctx) {
        Button btn = createDefaultBtn(ctx, "上传证件");
        btn.setTextColor(ctx.getResources().getColor(R.color._fe5c02));
        btn.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick())
                    return;
                // The certificate upload uses the logged-in user's own store id, not a store taken
                // from the order.
                int storeId = YSBUserManager.getUserStoreId();
                YCGManager.enterCertificateSubmit(ctx, storeId);
            }
        });
        return btn;
    }

    /**
     * 再次购买
     *
     * @param ctx
     * @param orderId
     */
    public static void rebuy(final Context ctx, final String orderId) {
        // The loading dialog opens before the request. It is closed in onGetResultModel or in
        // onError.
        LoadingDialogManager.mInstance.showLoadingDialog(ctx);
        // orderId must be a decimal integer string, because Integer.valueOf parses it before the
        // request is sent.
        YCGMyorderWebHelper.purchaseAgain(Integer.valueOf(orderId), new IModelResultListener<PurchaseAgainModel>() {
            @Override
            public void onSuccess(String code, PurchaseAgainModel model, List<PurchaseAgainModel> modelList, String desc, String respondString) {
                // The server's isJoined flag chooses where the dialog's confirm button leads. The
                // server's desc is shown unchanged as the dialog text.
                showJumpShoppingCartDialog(ctx, model.isJoined, desc);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Closes the loading dialog as soon as a result model arrives, whatever its
                // outcome, and returns true to the web helper.
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onFail(String code, String desc, String respondString) {
                // A failure code of "40041" is handled silently. Any other failure code shows the
                // server's desc in a toast.
                if (!code.equals("40041")) {
                    Toast.makeText(ctx, desc, Toast.LENGTH_SHORT).show();
                }
            }

            // Errors close the loading dialog and tell the user the network request failed.
            @Override
            public void onError(String error) {
                LoadingDialogManager.mInstance.dismissDialog();
                Toast.makeText(ctx, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建给的内容和风格的按钮
     *
     * @param ctx
     * @param text
     * @return
     */
    public static Button createDefaultBtn(Context ctx, String text) {
        // Base style for every button here: centered text at size 13, dark gray text and a gray
        // stroked background. Callers that want the orange style override the color and background
        // afterwards.
        Button btn = new Button(ctx);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(13);
        btn.setTextColor(ctx.getResources().getColor(R.color._333333));
        btn.setText(text);
        btn.setBackgroundResource(R.drawable.pressed_solid_white_f4f4f4_stroke_gray_coner);
        return btn;
    }

    /**
     * 取消订单
     *
     * @param ctx
     * @param orderId
     */
    public static void showCancelDialog(final Context ctx, final String orderId) {
        UniversalDialog dialog = new UniversalDialog(ctx);
        dialog.setTitle("温馨提示");
        dialog.setContent("确认取消订单？");
        dialog.setContentSize(16, false);
        // The "取消" choice only closes the dialog, and no request is made.
        dialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View button) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确认", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View button) {
                // The loading dialog is given 30 * 1000L = 30000 as its limit. onTimeout does
                // nothing, while onCancel closes the loading dialog.
                LoadingDialogManager.mInstance.showLoadingDialog(ctx, 30 * 1000L, new LoadingDialogManager.OnCancelListener() {
                    @Override
                    public void onTimeout() {
                    }

                    @Override
                    public void onCancel() {
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });
                // 取消订单网络请求
                CaiGouWebHelper.orderCancel(orderId, new IResultListener() {
                    @Override
                    public void onResult(CoreFuncReturn result) {
                        // isOK covers only whether the request itself got through. The response
                        // JSON in result.tag is parsed into DBModel_httprequest, and its code
                        // decides the outcome: "40001" shows success and asks YCGMyorderManager to
                        // refresh the order list, while any other code shows a failure toast.
                        if (result.isOK) {
                            String orderCancelResult = (String) result.tag;
                            DBModel_httprequest httpModel = new DBModel_httprequest();
                            httpModel.setModelByJson(orderCancelResult);
                            if (httpModel.code.equals("40001")) {
                                Toast.makeText(ctx, "取消订单成功", Toast.LENGTH_SHORT).show();
                                YCGMyorderManager.notifyRefreshMyorderList(ctx);
                            } else
                                Toast.makeText(ctx, "取消订单失败", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(ctx, "网络连接失败", Toast.LENGTH_SHORT).show();
                        // Reached on the success, failure and network-error paths alike, so the
                        // loading dialog always closes once a result arrives.
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });

                // The confirm dialog closes right after the request is sent, without waiting for
                // the response. From then on the loading dialog is the only thing on screen.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 根据服务端的返回结果显示然后接下来跳转到购物车的对话框
     *
     * @param ctx
     * @param isJoined 订单商品是否已加入购物车
     * @param desc     服务端传回的描述字符串
     */
    public static void showJumpShoppingCartDialog(final Context ctx, final boolean isJoined, String desc) {
        UniversalDialog dialog = new UniversalDialog(ctx);
        dialog.setTitle("温馨提示");
        dialog.setContent(desc);
        dialog.setContentSize(16, false);

        // The confirm label reads "进入购物车" when the items were joined to the cart and "去看看"
        // otherwise, matching the two paths below.
        String buttonText = isJoined ? "进入购物车" : "去看看";
        dialog.addButton("暂不跳转", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View button) {
                dialog.dismiss();
            }
        });
        dialog.addButton(buttonText, 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View button) {
                // The dialog is dismissed before any navigation, so it does not stay attached to
                // an activity that is about to be finished.
                dialog.dismiss();
                Intent intent;
                // Joined items open ShoppingCartActivity on top of the current screen. Otherwise
                // the back stack is unwound instead of a new screen being started.
                if (isJoined) {
                    intent = new Intent(ctx, ShoppingCartActivity.class);
                    ctx.startActivity(intent);
                } else {
                    // Checks are made in order. If YaoCaiGouActivity is in the stack, activities
                    // are finished back to it. Otherwise, if YCGBusinesStoreActivity exists, they
                    // are finished back to that. Failing both, they are finished back to
                    // YSBHomeActivity.
                    if (TITApplication.mInstance.getActivity(YaoCaiGouActivity.class) != null) {
                        TITApplication.mInstance.finishToActivity(YaoCaiGouActivity.class);
                    } else if (TITApplication.mInstance.getActivity(YCGBusinesStoreActivity.class) != null) {
                        TITApplication.mInstance.finishToActivity(YCGBusinesStoreActivity.class);
                    } else {
                        TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
                    }
                }
            }
        });
        dialog.show();
    }
}
