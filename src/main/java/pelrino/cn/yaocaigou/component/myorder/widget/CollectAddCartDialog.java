/*
 * Dialog that inflates the collect-to-cart result layout, with a translucent theme in the
 * one-argument constructor. Every constructor inflates the layout and looks up the views, so set
 * can be called right after construction. set decides which result rows appear and wires the
 * confirm button to dismiss the dialog.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class CollectAddCartDialog extends Dialog {

    public FrameLayout fl_content;
    public RelativeLayout rl_ok;
    public RelativeLayout rl_delete;
    public RelativeLayout rl_business_fail;
    public TextView tv_ok;
    public TextView tv_delete;
    public Button btn_confirm;

    public CollectAddCartDialog(Context context) {
        super(context, R.style.Theme_TranslucentDlg);
        init();
        init();
    }

    public CollectAddCartDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public CollectAddCartDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * The view fields are only valid after setContentView; each lookup returns null if the layout
     * has no view with that id.
     */
    private void init() {
        this.setContentView(R.layout.yaocaigou_collect_add_card_dialog);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_business_fail = (RelativeLayout) findViewById(R.id.rl_business_fail);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

    }

    /**
     * An ok or delete text that is null or empty hides its row; otherwise the text is shown. These
     * rows are only ever hidden here, never made visible again, so a later call with text cannot
     * bring back a hidden row. The business-failure row is switched both ways according to the
     * flag.
     */
    public void set(String ok, String delete, boolean hasBusinessFail) {
        if (ok == null || ok.equals("")) {
            rl_ok.setVisibility(View.GONE);
        } else {
            tv_ok.setText(ok);
        }

        if (delete == null || delete.equals("")) {
            rl_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setText(delete);
        }

        if (hasBusinessFail) {
            rl_business_fail.setVisibility(View.VISIBLE);
        } else {
            rl_business_fail.setVisibility(View.GONE);
        }

        // Each call replaces the previous click listener; confirming only closes the dialog.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
