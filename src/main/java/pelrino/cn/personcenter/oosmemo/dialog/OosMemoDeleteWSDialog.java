/*
 * Builds a confirmation dialog with the warm_title heading and two buttons. Cancel only closes the
 * dialog. Confirm runs the caller's okListener and then closes. It sets no content text of its
 * own.
 */
package pelrino.cn.personcenter.oosmemo.dialog;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;

public class OosMemoDeleteWSDialog extends UniversalDialog {

    /**
     * The confirm handler reads this when the button is tapped, so it can be assigned at any time
     * before then. When it is null, confirm just closes the dialog.
     */
    public View.OnClickListener okListener;

    public OosMemoDeleteWSDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {

        setTitle(getContext().getResources().getString(R.string.warm_title));

        addButton(getContext().getResources().getString(R.string.cancel), 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View which) {
                OosMemoDeleteWSDialog.this.dismiss();
            }
        });

        addButton(getContext().getResources().getString(R.string.confirm), 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View which) {
                // A fast repeat tap returns here before dismiss, so the dialog stays open and the
                // listener is skipped for that tap.
                if (FastClickDetectUtil.isFastClick())
                    return;
                if (okListener != null)
                    okListener.onClick(which);
                // Dismiss comes after the listener call, so the listener runs while the dialog is
                // still showing.
                OosMemoDeleteWSDialog.this.dismiss();
            }
        });

    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
}
