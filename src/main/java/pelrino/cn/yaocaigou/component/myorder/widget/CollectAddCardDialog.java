/*
 * A dialog with two optional message rows, an optional failure row, and a confirm button that
 * closes it. Each constructor inflates the layout and binds the views through init, so set can be
 * called on any instance. set hides any message row whose text is null or empty, shows or hides
 * the failure row from its flag, and wires the button to dismiss.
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

/**
 * 收款状态 列表界面对话框工具
 */
public class CollectAddCardDialog extends Dialog {

    public CollectAddCardDialog(Context context) {

        this(context, R.style.Theme_TranslucentDlg);

        init();
    }

    public CollectAddCardDialog(Context context, int theme) {
        super(context, theme);

        init();
    }

    protected CollectAddCardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        init();
    }

    private FrameLayout fl_content;
    private RelativeLayout rl_ok;
    private RelativeLayout rl_delete;
    private RelativeLayout rl_business_fail;
    private TextView tv_ok;
    private TextView tv_delete;
    private Button btn_confirm;

    /**
     * Must run before set, because set changes the views cached here. setContentView has to come
     * first, because every findViewById looks inside the layout it inflates.
     */
    private void init() {
        setContentView(R.layout.dialog_yaocaigou_collect_add_card);

        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_business_fail = (RelativeLayout) findViewById(R.id.rl_business_fail);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * 空内容对应的行会被隐藏；showDel 控制失败提示行是否显示
     */
    public void set(String okcontent, String delcontent, boolean showDel) {
        // Message rows are only ever hidden here and never made visible again, so calling set a
        // second time with text for a row hidden earlier leaves that row hidden.
        if (okcontent != null && !okcontent.equals(""))
            tv_ok.setText(okcontent);
        else
            rl_ok.setVisibility(View.GONE);

        if (delcontent != null && !delcontent.equals(""))
            tv_delete.setText(delcontent);
        else
            rl_delete.setVisibility(View.GONE);

        if (showDel)
            rl_business_fail.setVisibility(View.VISIBLE);
        else
            rl_business_fail.setVisibility(View.GONE);

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollectAddCardDialog.this.dismiss();
            }
        });
    }
}
