/*
 * Asks the user to confirm deleting an order. The cancel button only closes the dialog, and the
 * confirm button forwards the click to the listener given to setOnDeleteClickListener and then
 * closes.
 */
package pelrino.cn.yaocaigou.component.myorder.dialog;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

public class YCGMyorderDeleteDialog extends UniversalDialog {
    public View.OnClickListener deleteClickListener;

    public YCGMyorderDeleteDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {
        setTitle(getContext().getString(R.string.warm_title));
        setContent(getContext().getString(R.string.ycg_myorder_delete_tips));

        addButton(getContext().getString(R.string.cancel), 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dismiss();
            }
        });

        addButton(getContext().getString(R.string.confirm), 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // The listener receives the confirm button's view and runs before dismiss. If no
                // listener is set, confirm just closes the dialog.
                if (deleteClickListener != null) {
                    deleteClickListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    public void setOnDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }
}
