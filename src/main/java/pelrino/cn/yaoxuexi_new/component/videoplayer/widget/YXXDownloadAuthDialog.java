/*
 * A confirmation dialog that asks the user to buy before downloading. It adds two buttons: one
 * only dismisses the dialog, and the other calls the listener's onBuy and then dismisses. The
 * title and the message text are set once, in the constructor.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

public class YXXDownloadAuthDialog extends UniversalDialog {
    public interface authDialogListener {
        void onBuy();
    }

    public authDialogListener listener;

    public YXXDownloadAuthDialog(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        initView();
        setView();
    }

    private void initView() {
        addButton("稍后再来", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View button) {
                dialog.dismiss();
            }
        });

        addButton("马上购买", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View button) {
                // onBuy is called without a null check, so setListener must run before this button
                // can be pressed. The dialog is dismissed only after the callback returns.
                listener.onBuy();
                dialog.dismiss();
            }
        });

    }

    private void setView() {
        setTitle("温馨提示");
        setContent("购买后可下载观看，更流畅、更省流量哦！");
    }

    public void setListener(authDialogListener listener) {
        this.listener = listener;
    }

}
