package pelrino.cn.home.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 通知权限提示弹窗：“去开启”回调 setOnNotificationPermissionClickListener 设置的监听，“以后再说”关闭
 */
public class CheckNotificationPermissionDialog extends UniversalDialog {
    public View.OnClickListener onNotificationPermissionClickListener;

    public CheckNotificationPermissionDialog(Context context) {
        super(context);
        setTitle("开启通知");
        setContent("您还没有开启通知权限，开启后才能及时收到订单、物流和消息提醒");
        addButton("以后再说", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                universalDialog.dismiss();
            }
        });
        addButton("去开启", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                if (onNotificationPermissionClickListener != null)
                    onNotificationPermissionClickListener.onClick(view);
                else
                    universalDialog.dismiss();
            }
        });
    }

    public void setOnNotificationPermissionClickListener(View.OnClickListener listener) {
        onNotificationPermissionClickListener = listener;
    }
}
