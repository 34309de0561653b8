package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 放弃申请售后的确认框: "继续填写"关闭弹框, "确定放弃"关闭弹框后执行确认动作.
 */
public class GiveupAftersaleDialog {

    public UniversalDialog dialog;
    public View.OnClickListener confirmListener;

    public GiveupAftersaleDialog(Context context) {
        dialog = new UniversalDialog(context);
        dialog.setTitle("温馨提示");
        dialog.setContent("确定放弃本次售后申请吗？已填写的内容将不会保存");
        dialog.addButton("继续填写", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog d, View clickView) {
                d.dismiss();
            }
        });
        dialog.addButton("确定放弃", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog d, View clickView) {
                d.dismiss();
                if (confirmListener != null)
                    confirmListener.onClick(clickView);
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void show() {
        dialog.show();
    }
}
