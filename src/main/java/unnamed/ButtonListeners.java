package unnamed;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 弹框按钮常用回调
 */
public final class ButtonListeners {

    private ButtonListeners() {
    }

    /**
     * 点击后关闭弹框
     */
    public static final UniversalDialog.OnClickListener DISMISS = new UniversalDialog.OnClickListener() {
        @Override
        public void onClick(UniversalDialog dialog, android.view.View view) {
            dialog.dismiss();
        }
    };
}
