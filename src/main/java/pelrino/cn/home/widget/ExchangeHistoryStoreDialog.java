package pelrino.cn.home.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 切换历史门店确认框：内容为 html 文本，点击“确定”回调 setOnSureListener 设置的监听
 */
public class ExchangeHistoryStoreDialog extends UniversalDialog {
    public View.OnClickListener onSureListener;

    public ExchangeHistoryStoreDialog(Context context) {
        super(context);
        setTitle("切换门店");
        addButton("取消", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                universalDialog.dismiss();
            }
        });
        addButton("确定", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                if (onSureListener != null)
                    onSureListener.onClick(view);
            }
        });
    }

    /**
     * 内容带有 font 标签，按 html 显示
     */
    public TextView setContent(String html) {
        return super.setContent(Html.fromHtml(html == null ? "" : html));
    }

    public void setOnSureListener(View.OnClickListener listener) {
        onSureListener = listener;
    }
}
