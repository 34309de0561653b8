package pelrino.cn.home.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 门店资质状态提示框（未三证等），只有一个确认按钮，点击后回调 onOK 并关闭
 */
public class AddStoreStatusHintDialog extends UniversalDialog {
    public Context context;

    public String content;

    public OnDismissListener onDismissListener;

    public AddStoreStatusHintDialog(Context context, OnDismissListener onDismissListener) {
        super(context);
        this.context = context;
        this.onDismissListener = onDismissListener;
    }

    public AddStoreStatusHintDialog contentText(String str) {
        content = str;
        return this;
    }

    /**
     * 与 LoginHintDialog 一样，在当前栈顶的 Activity 上弹出，点击外部不能关闭
     */
    public void showDialog() {
        UniversalDialog dialog = new UniversalDialog(TITApplication.mInstance.getTheTopActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("温馨提示");
        dialog.setContent(content);
        dialog.addButton("我知道了", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                if (onDismissListener != null)
                    onDismissListener.onOK();
                universalDialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface OnDismissListener {
        void onOK();
    }
}
