/*
 * Adds a title, two buttons and sizing to a UniversalDialog that asks the user to join a store.
 * Declining by button or back key notifies the optional cancel listener. Accepting closes the
 * dialog and starts JoinStoreActivity for a result through the host Activity, using the request
 * code given to the constructor.
 */
package pelrino.cn.joinstore_new.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.joinstore_new.JoinStoreActivity;

public class JoinStoreDialog extends UniversalDialog {
    private View.OnClickListener onCancelListener;
    /**
     * Stays -1 unless the two-argument constructor sets it, and startActivityForResult treats a
     * negative code like startActivity, so no result comes back then.
     */
    private int requestCode = -1;

    public JoinStoreDialog(Context context) {
        super(context);
        initJoinStoreDialog();
    }
    
    public JoinStoreDialog(Context context,int requestCode) {
        super(context);
        this.requestCode = requestCode;
        initJoinStoreDialog();
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * The listener runs before the dialog's own back handling and receives a null view, so
     * listeners must not depend on that argument.
     */
    @Override
    public void onBackPressed() {
        if (onCancelListener != null) {
            onCancelListener.onClick(null);
        }
        super.onBackPressed();
    }

    private void initJoinStoreDialog() {
        this.setCanceledOnTouchOutside(false);
        this.setProgressBarVisibility(false);

        rl_titleBar.setVisibility(View.VISIBLE);
        tv_title.setText("温馨提示");
        
        tv_title.setTextSize(16);
        tv_content.setTextSize(15);

        addButton("暂不加入", 6,new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View clickedview) {
                if (onCancelListener != null)
                    onCancelListener.onClick(clickedview);
                dialog.dismiss();
            }
        });

        addButton("马上加入", 7, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View clickedview) {
                dialog.dismiss();
                Intent intent = new Intent(JoinStoreDialog.this.mContext,
                        JoinStoreActivity.class);
                // With a context that is not an Activity, such as an application context, the
                // dialog just closes and nothing is launched.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent,
                            requestCode);
                }
            }
        });
        this.setButtonTextSize(16, false);
        this.setCutLineMargin(1, 0, 10, 0, 10, true);
        this.resizeMargin(20, 0);

    }
}
