/*
 * Builds a titled dialog that offers to join a store: one button dismisses it and notifies an
 * optional cancel callback, and the other dismisses it and opens JoinStoreActivity for a result
 * under the stored request code. The back key also reaches the cancel callback.
 */
package pelrino.cn.joinstore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.joinstore.activity.JoinStoreActivity;

public class JoinStoreDialog extends UniversalDialog {
    /**
     * Stays -1 with the one-argument constructor, and a negative request code makes
     * startActivityForResult act like a plain launch that delivers no result.
     */
    public int requestCode = -1;
    public View.OnClickListener onCancelListener;

    public JoinStoreDialog(Context context) {
        super(context);
        initJoinStoreDialog();
    }

    public JoinStoreDialog(Context context, int requestCode) {
        super(context);
        this.requestCode = requestCode;
        initJoinStoreDialog();
    }

    private void initJoinStoreDialog() {
        // Touching outside cannot close it, so only the two buttons or the back key dismiss the
        // dialog.
        setCanceledOnTouchOutside(false);
        rl_titleBar.setVisibility(View.VISIBLE);
        tv_title.setText("温馨提示");
        addButton("暂不加入", 2, new OnClickListener() {
            @Override
            public void onClick(final UniversalDialog dialog, View view) {
                if (onCancelListener != null)
                    onCancelListener.onClick(view);
                dialog.dismiss();
            }
        });
        addButton("马上加入", 1, new OnClickListener() {
            @Override
            public void onClick(final UniversalDialog dialog, View view) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, JoinStoreActivity.class);
                // Launching needs an Activity context; with any other Context the dialog just
                // closes and nothing starts.
                if (mContext instanceof android.app.Activity)
                    ((Activity)mContext).startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Receives null instead of a view here, so listeners must not rely on the argument.
        if (onCancelListener != null)
            onCancelListener.onClick(null);
        super.onBackPressed();
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }
}
