/*
 * Shows qualification download details rendered from HTML, next to a copy button. The button puts
 * the rendered text on the clipboard and confirms with a toast. initLayout runs from every
 * constructor, and the copy action exists only after setDownloadDetail receives non-empty text.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;

public class QualifDownloadView extends LinearLayout {

    public ViewHolder viewHolder;

    public OnClickListener onReqClickListener;

    public QualifDownloadView(Context context) {
        super(context);
        initLayout();
    }

    public QualifDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public QualifDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_myorder_qualification_download_layout, this);

        viewHolder = new ViewHolder();
        viewHolder.tv_detail = (TextView) findViewById(R.id.tv_detail);
        viewHolder.tv_copy = (TextView) findViewById(R.id.tv_yaocaigou_myorder_qualification_download_copy);
        // The copy button background comes from nesting the StringUtils shape helpers: a white
        // fill inside a stroke in the line color.
        ShapeDrawable shapeDrawable = StringUtils.strokeShape(this, R.color.color_line,
                StringUtils.fillShape(this, R.color.white, StringUtils.createShape(0), 60, 2));
        viewHolder.tv_copy.setBackground(shapeDrawable);
    }

    public void setDownloadDetail(String detail) {
        // A null or empty detail leaves both the text and the copy button untouched, so the button
        // has no listener until a non-empty detail arrives.
        if (!TextUtils.isEmpty(detail)) {
            viewHolder.tv_detail.setText(Html.fromHtml(detail));
            viewHolder.tv_copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, QualifDownloadView.class);
                    // The view's context must be a BaseActivity, because the toast after copying
                    // casts it to one.
                    ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the plain text of the rendered HTML, not the markup.
                    cm.setText(viewHolder.tv_detail.getText().toString());
                    ((BaseActivity) v.getContext()).showToast("复制成功");
                    g.a.b(v, QualifDownloadView.class);
                }
            });
        }
    }

    public class ViewHolder {
        public TextView tv_detail, tv_copy;
    }

}
