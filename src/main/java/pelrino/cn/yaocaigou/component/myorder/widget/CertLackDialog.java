/*
 * Builds a message dialog from a UserCertLackModel that the user can only close with its single
 * button. The text is HTML: certLackMsg, then any provider account-opening tips, then the
 * order-detail tip, each joined with "<br/>". Pressing the button dismisses the dialog and saves a
 * "cert_lack_msg" entry made from the user id, the record's add time and its order id. A layout
 * listener limits the scroll area once the dialog grows too tall.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.myorder.model.UserCertLackModel;

public class CertLackDialog extends UniversalDialog {

    public CertLackDialog(Context context, final UserCertLackModel resultModel) {
        super(context);
        init(resultModel);
    }

    private void init(final UserCertLackModel resultModel) {
        setTitleBarVisibility(false);
        setCancelable(false);
        setContentVisibility(false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
        // Content gets 30 dp margins on the left and right and 10 dp at the bottom.
        layoutParams.setMargins(DensityUtil.dip2px(getContext(), 30f), 0, DensityUtil.dip2px(getContext(), 30f), DensityUtil.dip2px(getContext(), 10f));
        ll_content.setLayoutParams(layoutParams);
        TextView textView = new TextView(getContext());
        textView.setTextColor(getContext().getResources().getColor(R.color._333333));
        textView.setTextSize(15f);
        textView.setPadding(0, DensityUtil.dip2px(getContext(), 15f), 0, 0);
        StringBuilder sb = new StringBuilder();
        List<String> providerOpenAcctTips = resultModel.providerOpenAcctTips;
        // An extra leading break adds a blank line before the tips, e.g. tips A and B give
        // "<br/><br/>A<br/>B".
        if (providerOpenAcctTips != null && providerOpenAcctTips.size() > 0) {
            sb.append("<br/>");
            for (String tip : resultModel.providerOpenAcctTips) {
                sb.append("<br/>");
                sb.append(tip);
            }
        }
        if (CommonUtil.isStringNotEmpty(resultModel.openAcctTipsForOrderDetail)) {
            sb.append("<br/>");
            sb.append(resultModel.openAcctTipsForOrderDetail);
        }
        textView.setText(Html.fromHtml(resultModel.certLackMsg + sb.toString()));
        addViewToScrollContent(textView);
        addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View v) {
                dialog.dismiss();
                // The saved value is joined with underscores, e.g. user 7, add time 123 and order
                // 9 give "7_123_9".
                AppConfig.setUserDefault("cert_lack_msg", YSBUserManager.getUserID() + "_" + resultModel.addTime + "_" + resultModel.orderId);
            }
        });
        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only when the height passes dip2px(464) is the scroll area capped at 420 and the
                // listener removed; shorter layouts keep it attached, so it checks again on every
                // layout pass.
                if (dialogView.getHeight() > dip2px(464f)) {
                    setScrollContentMaxHeight(420);
                    dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
