package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;

/**
 * 运费说明弹框: 逐条列出各仓库的配送(运费)规则.
 */
public class FreightDialog extends Dialog {

    public LinearLayout llContent;

    public FreightDialog(Context context) {
        super(context, R.style.Theme_TranslucentDlg);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("运费说明");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(15), 0, dp(10));
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setPadding(dp(15), 0, dp(15), dp(10));
        scrollView.addView(llContent);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView btnOk = new TextView(context);
        btnOk.setText("我知道了");
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnOk.setTextColor(Color.parseColor("#ff6600"));
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setPadding(0, dp(12), 0, dp(12));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(btnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // 宽为屏幕的80%, 高不超过屏幕的一半
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            int height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
            window.setLayout(width, height);
        }
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置要显示的运费规则, 每条一行
     */
    public void setScrollContent(List<String> contents) {
        llContent.removeAllViews();
        if (contents == null)
            return;
        for (String content : contents) {
            TextView tv = new TextView(getContext());
            tv.setText(content);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setPadding(0, dp(5), 0, dp(5));
            llContent.addView(tv);
        }
    }
}
