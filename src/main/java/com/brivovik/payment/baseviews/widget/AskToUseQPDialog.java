package com.brivovik.payment.baseviews.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;
import com.brivovik.payment.model.PayModeModel;

/**
 * 询问是否改用快捷支付的弹窗：
 * 支付方式的 quickPayTip 为 2 时弹出，"使用快捷支付" 走 onGoQP，"继续支付" 走 onKeep。
 */
public class AskToUseQPDialog extends UniversalDialog {

    public interface OnButtonClickListener {
        /**
         * 选择使用快捷支付
         */
        void onGoQP(UniversalDialog dialog);

        /**
         * 保持当前选择的支付方式
         */
        void onKeep(UniversalDialog dialog);
    }

    public OnButtonClickListener onButtonClickListener;

    public AskToUseQPDialog(Context context) {
        super(context);
        addButton("继续支付", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onKeep(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        addButton("使用快捷支付", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onGoQP(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 标题和内容取自支付方式的快捷支付弹窗文案
     */
    public AskToUseQPDialog setData(PayModeModel model) {
        if (model != null) {
            if (!TextUtils.isEmpty(model.quickPayPopTitle)) {
                setTitle(model.quickPayPopTitle);
            } else {
                setTitleBarVisibility(false);
            }
            setContent(model.quickPayPopTip == null ? "" : model.quickPayPopTip);
        }
        return this;
    }

    public AskToUseQPDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
        return this;
    }
}
