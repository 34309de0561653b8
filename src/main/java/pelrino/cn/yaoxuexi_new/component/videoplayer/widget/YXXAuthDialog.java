/*
 * Builds a fixed-text dialog saying the trial viewing time is over, with a cancel button that only
 * dismisses and a buy button that calls the listener's onBuy and then dismisses.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

public class YXXAuthDialog extends UniversalDialog {
    public YXXAuthDialog(Context context) {
        super(context);
        // Buttons, title and message are added once, when the dialog is constructed.
        initLayout();
    }

    private void initLayout() {
        initView();
        setView();
    }

    private void initView() {
        addButton("取消", 2, new UniversalDialog.OnClickListener() {

            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        // setListener must be called before buy is tapped; a null listener makes onBuy throw a
        // NullPointerException.
        addButton("购买", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                listener.onBuy();
                dialog.dismiss();
            }
        });
    }

    private void setView() {
        setTitle("温馨提示");
        setContent("您的试听时间已经到了，如果您喜欢本课程，请购买后继续观看哦");
    }


    public interface authDialogListener {
        void onBuy();
    }


    public void setListener(authDialogListener listener) {
        this.listener = listener;
    }


    public authDialogListener listener;
}
