/*
 * A modal dialog with three action buttons and a close icon. Each action button sends the dialog
 * itself and a fixed type code (upload, wait or I-know) to one registered listener, and the close
 * icon only dismisses. The buttons are wired in onCreate, and the listener field is read at click
 * time, so setOnItemClickListener may be called before or after show. Clicks made while no
 * listener is set do nothing. The dialog never dismisses itself on an action; the listener must do
 * that.
 */
package pelrino.cn.joinstore.business_scope.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import pelrino.cn.R;

public class BusinessScopeGspSelectDialog extends Dialog {
    private Button mUploadButton;
    private Button mWaitButton;
    private Button mIKnowButton;
    private View mCloseView;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 去上传
     */
    public static final int TYPE_UPLOAD = 1;

    /**
     * Reported for the wait button; the codes 1 to 3 let one listener switch on which button was
     * pressed.
     */
    public static final int TYPE_WAIT = 2;

    /**
     * Reported for the button whose view id ends in no_has.
     */
    public static final int TYPE_I_KNOW = 3;

    public BusinessScopeGspSelectDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_Dialog);
    }

    /**
     * Called from onCreate, since the views only exist after setContentView inflates the layout.
     */
    private void initView() {
        setContentView(R.layout.business_scope_dialog_gsp_select);
        mUploadButton = findViewById(R.id.business_scope_dialog_gsp_bt_upload);
        mWaitButton = findViewById(R.id.business_scope_dialog_gsp_bt_wait);
        mIKnowButton = findViewById(R.id.business_scope_dialog_gsp_bt_no_has);
        mCloseView = findViewById(R.id.business_scope_dialog_gsp_iv_close);

        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BusinessScopeGspSelectDialog.this, TYPE_UPLOAD);
                }
            }
        });

        mWaitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BusinessScopeGspSelectDialog.this, TYPE_WAIT);
                }
            }
        });

        mIKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BusinessScopeGspSelectDialog.this, TYPE_I_KNOW);
                }
            }
        });

        // Closing goes around the listener, so no type code is reported.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside also cancels the dialog without any listener callback.
        setCanceledOnTouchOutside(true);
        initView();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 点击
         *
         * @param type TYPE_UPLOAD、TYPE_WAIT 或 TYPE_I_KNOW
         */
        void onItemClick(BusinessScopeGspSelectDialog dialog, int type);
    }
}
