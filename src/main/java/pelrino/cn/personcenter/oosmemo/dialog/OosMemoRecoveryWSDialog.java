/*
 * Builds the same two-button confirmation as the delete dialog, but also sets the
 * oosmemo_recovery_ws_confirm message as content. Cancel only closes the dialog; confirm runs
 * okListener and then closes it.
 */
package pelrino.cn.personcenter.oosmemo.dialog;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;

public class OosMemoRecoveryWSDialog extends UniversalDialog {

    /**
     * Read at tap time. It may be set directly or through setOkListener, and when it is null,
     * confirm simply closes the dialog.
     */
    public View.OnClickListener okListener;

    public OosMemoRecoveryWSDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {

        setTitle(getContext().getResources().getString(R.string.warm_title));

        setContent(getContext().getResources().getString(R.string.oosmemo_recovery_ws_confirm));

        addButton(getContext().getResources().getString(R.string.cancel), 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View which) {
                OosMemoRecoveryWSDialog.this.dismiss();
            }
        });

        addButton(getContext().getResources().getString(R.string.confirm), 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View which) {
                // A fast tap returns before dismiss, leaving the dialog open with the listener
                // skipped.
                if (FastClickDetectUtil.isFastClick())
                    return;
                if (okListener != null)
                    okListener.onClick(which);
                OosMemoRecoveryWSDialog.this.dismiss();
            }
        });

    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
}
