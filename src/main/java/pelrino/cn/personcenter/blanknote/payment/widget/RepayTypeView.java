/*
 * Builds one row of the manual repayment screen: a title with a left icon and an optional
 * right-hand note, whose click behaviour depends on the repayment type. Each `setXxxStyle` method
 * reads a `RepayTypeModel` and picks its icon and click action from `canClick` or
 * `hasCreditpayLoans`. Balance repay asks the server for the available amount, shows a confirm
 * popup, then posts the repay request. Quick pay posts a repay request and opens the returned URL.
 * `activity` is set only by the `BaseActivity` constructor and must be assigned before any style
 * method, `getSpannable` or `showDialog` runs, since all of them use it.
 */
package pelrino.cn.personcenter.blanknote.payment.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.DecimalUtil;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.conponent.ysb_balancepay.model.BalancePaymentInfoModel;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.model.FosunWebRepayModel;
import pelrino.cn.personcenter.blanknote.model.RepayTypeListModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.webview.WebViewManager;

/**
 * 还款方式
 */
public class RepayTypeView extends LinearLayout {
    /**
     * Host screen used for dialogs, the loading view, toasts, fragment transactions and
     * `finish()`; the two XML constructors leave it null.
     */
    public BaseActivity activity;

    public TextView tvTitle;
    public TextView tvBalance;// 右侧描述

    public RepayTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public RepayTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public RepayTypeView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initLayout();
    }

    /**
     * Joins ids, each followed by a comma, so the list keeps a trailing comma: [12, 15] gives
     * "12,15," and an empty list gives "".
     */
    private String formatLoadIds(List<Integer> idList) {
        StringBuilder sb = new StringBuilder();
        for (Integer integer : idList) {
            sb.append(integer);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Builds a two-line title for disabled rows; an empty `outOfLimitTitle` is replaced with "" on
     * the model itself, so the text then ends in a bare newline and the spans cover only that
     * newline.
     */
    private Spannable getSpannable(RepayTypeListModel.RepayTypeModel model) {
        if (TextUtils.isEmpty(model.outOfLimitTitle)) {
            model.outOfLimitTitle = "";
        }
        String text = model.title + "\n" + model.outOfLimitTitle;
        Spannable spannable = new SpannableString(text);
        // The size span starts after the newline. The color span below starts at the newline. With
        // title "AB" and hint "CD", text is "AB\nCD" (length 5): size covers 3..5 and color covers
        // 2..5.
        spannable.setSpan(new RelativeSizeSpan(0.85f), model.title.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color._999999)), model.title.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Inflates the row layout into this view and caches the title and balance text views that
     * every style method writes to.
     */
    private void initLayout() {
        View layout = LinearLayout.inflate(getContext(), R.layout.blanknote_repay_type,
                this);
        tvTitle = layout.findViewById(R.id.tv_type_title);
        tvBalance = layout.findViewById(R.id.tv_type_balance);
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so its single button is the only
     * way out, and that button also finishes the host activity. This holds for every caller,
     * including the disabled-row and offline-tips messages.
     */
    final void showDialog(String msg) {
        UniversalDialog universalDialog = new UniversalDialog(activity);
        universalDialog.setCancelable(false);
        universalDialog.setTitle(getResources().getString(R.string.dialog_title));
        universalDialog.setContent(msg);
        universalDialog.addButton(getContext().getString(R.string.blanknote_manual_repay_dialog_confirm),
                1, (dialog1, which) -> {
                    dialog1.dismiss();
                    activity.finish();
                });
        universalDialog.show();
    }

    /**
     * 设置额度支付状态
     */
    public void setBalanceStyle(RepayTypeListModel.RepayTypeModel type, double totalPrice, List<Integer> repayLoanIdList) {
        // The right-hand note shows the model's limit as formatted money whether or not the row is
        // clickable.
        tvBalance.setVisibility(VISIBLE);
        tvBalance.setText(getContext().getString(R.string.blanknote_manual_repay_balance, DecimalUtil.FormatMoney(type.limit)));
        if (type.canClick) {
            setType(type.title, R.drawable.blanknote_balance);
            setOnClickListener(v -> {

                // Drops rapid repeat taps so one tap starts at most one balance request and popup.
                if (FastClickDetectUtil.isFastClick())
                    return;
                // 请求可用额度
                BlankNoteWebHelper.getUserAvailBalance(new IModelResultListener<NetResultModel>() {
                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail(String which, String code, String reason) {

                    }

                    @Override
                    public void onSuccess(String which, NetResultModel resultModel, List<NetResultModel> resultModelList, String code, String reason) {

                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        try {
                            BalancePaymentInfoModel availAmountModel = new BalancePaymentInfoModel();
                            // `availAmount` is read from the response map and cast to `Double`; a
                            // missing key or a non-`Double` value throws here, and the catch below
                            // logs it, so no popup appears.
                            availAmountModel.availAmount = (Double) ((Map) netResultModel.data).get("availAmount"); // 可用金额
                            availAmountModel.orderPrice = totalPrice; // 需支付总价
                            // Remaining amount after paying: available 500.00 and total 320.00
                            // give a balance of 180.00, and it goes negative when the total
                            // exceeds what is available.
                            availAmountModel.balance = availAmountModel.availAmount - availAmountModel.orderPrice; // 可用余额
                            BalanceRepayPopupWindow popupWindow = BalanceRepayPopupWindow.newInstance(availAmountModel);
                            popupWindow.setOnPayListener(() -> {
                                // The loading view is keyed by class name and times out after 120
                                // * 1000 ms, two minutes; on timeout only the popup is dismissed.
                                activity.showLoadingView(getClass().getName(), 120 * 1000L, new LoadingDialogManager.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onTimeout() {
                                        popupWindow.dismiss();
                                    }
                                });
                                // 请求还款接口
                                BlankNoteWebHelper.fosunBalanceRepay(repayLoanIdList, new IModelResultListener<NetResultModel>() {
                                    @Override
                                    public void onError(String msg) {
                                        activity.hideLoadingView();
                                        activity.showToast(msg);
                                    }

                                    @Override
                                    public void onFail(String which, String reason, String detail) {
                                        // Failure and success both end in the non-cancellable
                                        // dialog, so the screen closes once the user confirms
                                        // either outcome.
                                        showDialog(reason);
                                    }

                                    @Override
                                    public void onSuccess(String which, NetResultModel resultModel, List<NetResultModel> resultModelList, String reason, String detail) {
                                        showDialog(reason);
                                    }

                                    @Override
                                    public boolean onGetResultModel(NetResultModel netResultModel) {
                                        // Hides the loading view and closes the confirm popup as
                                        // soon as a result model arrives, before the success or
                                        // failure callbacks show the result dialog.
                                        activity.hideLoadingView();
                                        popupWindow.dismiss();
                                        return true;
                                    }
                                });
                            });
                            // The popup is shown only if building the model above did not throw.
                            popupWindow.show(activity.getSupportFragmentManager(), "balance_confirm");
                        } catch (Exception e) {
                            LogUtil.LogErr(getClass(), "", e);
                        }
                        // This listener always returns false here, whether or not the popup was
                        // shown.
                        return false;
                    }
                });
            });
        } else {
            // Disabled balance rows get the grey icon and grey note, and a tap only shows the
            // out-of-limit message.
            setType(type.title, R.drawable.blanknote_balance_disable);
            tvBalance.setTextColor(getContext().getResources().getColor(R.color._999999));
            setOnClickListener(v -> {
                showDialog(type.outOfLimitMessage);
            });
        }
    }

    /**
     * The note always reads "查看还款账户". A tap opens `forwardUrl` in a web view when the model
     * reports credit-pay loans, and otherwise shows the failure tip in the closing dialog.
     */
    public void setOfflineStyle(RepayTypeListModel.RepayTypeModel type) {
        setType(type.title, R.drawable.blanknote_offline);
        tvBalance.setVisibility(VISIBLE);
        tvBalance.setText("查看还款账户");
        setOnClickListener(v -> {
            if (type.hasCreditpayLoans)
                WebViewManager.enterWebView(getContext(), type.forwardUrl);
            else
                showDialog(type.hasCreditpayLoansFaileTips);
        });
    }

    /**
     * 设置现金支付状态
     */
    public void setPayStyle(RepayTypeListModel.RepayTypeModel type, int blankId, List<Integer> loanIds, int type1) {
        // When enabled, a tap opens manual repay confirmation with the loan ids joined as in
        // `formatLoadIds`, plus `blankId` and `type1` passed through. When disabled, no click
        // listener is set here, and the title carries the grey hint line.
        if (type.canClick) {
            setType(type.title, R.drawable.blanknote_pay_enable);
            setOnClickListener(v -> {
                BlankNoteManager manager = new BlankNoteManager();
                manager.enterManualRepayConfirm(activity, formatLoadIds(loanIds), blankId, type1);
            });
        } else {
            setType(getSpannable(type), R.drawable.blanknote_pay_disable);
        }
    }

    public void setQuickPayStyle(RepayTypeListModel.RepayTypeModel type, List<Integer> loanIds) {
        if (type.canClick){
            // Enabled quick-pay rows post all loan ids in one request.
            setType(type.title, R.drawable.blanknote_quickpay_enable);
            setOnClickListener(v -> {
                // The loading view is hidden in onGetResultModel, or in onError when the request
                // ends in a network error.
                activity.showLoadingView();
                BlankNoteWebHelper.fxRepayMulti(loanIds, new IModelResultListener<FosunWebRepayModel>() {
                    @Override
                    public void onError(String msg) {
                        activity.hideLoadingView();
                        activity.showToast(msg);
                    }

                    @Override
                    public void onFail(String which, String reason, String detail) {
                        activity.showToast(reason);
                    }

                    @Override
                    public void onSuccess(String which, FosunWebRepayModel repayModel, List<FosunWebRepayModel> resultModelList, String reason, String detail) {
                        // A model with `success` opens `jumpUrl` and finishes this screen; an
                        // unsuccessful model shows its own reason; a null model falls back to the
                        // callback's `reason`.
                        if (repayModel!=null) {
                            if (repayModel.success) {
                                WebViewManager.enterWebView(activity, repayModel.jumpUrl,true);
                                activity.finish();
                            } else
                                activity.showToast(repayModel.reason);
                        } else
                            activity.showToast(reason);
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        activity.hideLoadingView();
                        return true;
                    }
                });
            });
        } else
            setType(getSpannable(type), R.drawable.blanknote_quickpay_disable);
    }

    /**
     * 设置标题及左侧图标
     */
    public void setType(CharSequence title, int res) {
        // Any `CharSequence` is accepted, so both plain titles and the styled two-line text from
        // `getSpannable` go through here. The drawable is placed left of the title at its
        // intrinsic size.
        tvTitle.setText(title);
        Drawable drawable = getResources().getDrawable(res);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
