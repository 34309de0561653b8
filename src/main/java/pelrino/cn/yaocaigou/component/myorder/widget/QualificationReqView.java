/*
 * Shows a requirement line and a buyer message, using "无" when either one is empty. The
 * requirement text becomes clickable through the listener passed to setOnReqClickListener, and
 * setReq removes that listener when the requirement is empty.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class QualificationReqView extends LinearLayout {
    public ViewHolder viewHolder;
    public OnClickListener onReqClickListener;

    public QualificationReqView(Context context) {
        super(context);
        initLayout();
    }

    public QualificationReqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public QualificationReqView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_myorder_qualificationreq_layout, this);

        viewHolder = new ViewHolder();
        viewHolder.tv_detail = (TextView) findViewById(R.id.tv_detail);
        viewHolder.tv_leaveMSG = (TextView) findViewById(R.id.tv_leaveMSG);
    }

    public void setLeaveMSG(String leaveMSG){
        // A null or empty message is shown as "无".
        if(TextUtils.isEmpty(leaveMSG))
             leaveMSG = "无";
        viewHolder.tv_leaveMSG.setText(leaveMSG);
    }

    public void setOnReqClickListener(OnClickListener l) {
        onReqClickListener = l;
        viewHolder.tv_detail.setOnClickListener(l);
    }

    public void setReq(String cycle) {
        // An empty requirement also drops the compound drawables and the click listener. A later
        // setOnReqClickListener call is then needed to make it clickable again. A non-empty value
        // keeps whatever listener is set.
        if (TextUtils.isEmpty(cycle)) {
            cycle = "无";
            viewHolder.tv_detail.setCompoundDrawables(null, null, null, null);
            onReqClickListener = null;
            viewHolder.tv_detail.setOnClickListener(null);
        }

        viewHolder.tv_detail.setText(cycle);
    }

    public class ViewHolder {
        public TextView tv_detail, tv_leaveMSG;
    }
}
