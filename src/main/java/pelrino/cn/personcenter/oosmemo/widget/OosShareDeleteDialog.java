/*
 * Confirmation dialog for removing a share member. setUserinfo fills the message; confirm calls
 * the caller's listener and then dismisses, while cancel only dismisses.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

public class OosShareDeleteDialog extends UniversalDialog {
    public OnClickListener okListener;

    public OosShareDeleteDialog(Context context) {
        super(context);
        initDeleteDialog();
    }

    private void initDeleteDialog() {
        setTitle("");

        addButton(getContext().getString(R.string.cancel), 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dismiss();
            }
        });

        addButton(getContext().getString(R.string.confirm), 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // The listener runs first; dismiss follows whether or not one is set.
                if (null != okListener) {//调用界面提供的点击事件方法
                    okListener.onClick(dialog, view);
                }
                dismiss();
            }
        });
    }

    public void setUserinfo(String name, String spec){
        // name and spec are placed into the HTML as given, with name starting the orange font
        // span, and Html.fromHtml turns the result into styled content.
        setContent(Html.fromHtml("确定与<font color='#FD5C03'>" + name + "(" + spec + ""));
    }

    /**
     * 提供ok按钮的监听方法，由外部传入
     */
    public void setOkClickListener(OnClickListener listener) {
        okListener = listener;
    }
}
