/*
 * Base screen for after-sale detail pages. It fixes the creation order, holds a ViewHolder for the
 * shared layout's sections, and builds the process timeline. Subclasses read their arguments in
 * getIntentData, which runs before the layout exists. They then load and render data in fillData,
 * which runs after the views are bound and after the content, action button and progress area have
 * been hidden. setProcessInfos turns a list of process entries into one row each.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleApplyLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleBusinessContact;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleDetailStateLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleOrderInfoLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleProcessLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleRefundInfoLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleRefundProgressLayout;

public abstract class BaseASDetailActivity extends BaseActivity {
    public ViewHolder viewHolder;

    /**
     * Runs before setContentView, so implementations must not touch viewHolder or any view here.
     */
    public abstract void getIntentData();
    /**
     * Runs last in onCreate with viewHolder ready; ll_content stays hidden until an implementation
     * makes it visible.
     */
    public abstract void fillData();

    private void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.nav_detail.setDefaultColorBar();
        // Content, action button and progress area start hidden and are shown only by subclass
        // code once data is applied.
        viewHolder.ll_content.setVisibility(View.GONE);
        viewHolder.btn_detail.setVisibility(View.GONE);
        viewHolder.fl_progress.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传入数据
        getIntentData();

        setContentView(R.layout.ycg_aftersale_detail_activity);
        // initView must follow setContentView because ViewHolder looks up every section in the
        // inflated layout.
        initView();
        fillData();
    }

    public void setProcessInfos(List<AfterSaleDetailNetModel.AfterSaleDetailItem> processInfos) {
        // Clearing first makes repeated calls replace the timeline instead of appending to it; the
        // list must be non-null, and an empty list just leaves the timeline empty.
        viewHolder.ll_process.removeAllViews();
        for(AfterSaleDetailNetModel.AfterSaleDetailItem item : processInfos) {
            LinearLayout layout = null;
            // opFrom 0 gets the apply-style row and any other value gets the process-style row;
            // rows are added in list order.
            if (item.opFrom == 0) {
                layout = new AfterSaleApplyLayout(BaseASDetailActivity.this);
                ((AfterSaleApplyLayout)layout).init(item);
            } else {
                layout = new AfterSaleProcessLayout(BaseASDetailActivity.this);
                ((AfterSaleProcessLayout)layout).init(item);
            }
            viewHolder.ll_process.addView(layout);
        }
    }

    /**
     * Must be built after setContentView; any id missing from the layout leaves its field null.
     */
    class ViewHolder {
        public YSBNavigationBar nav_detail;
        public AfterSaleRefundProgressLayout fl_progress;
        public AfterSaleDetailStateLayout ll_state;
        public AfterSaleBusinessContact ll_contact;
        public AfterSaleRefundInfoLayout ll_refundinfo;
        public LinearLayout ll_process;
        public AfterSaleOrderInfoLayout ll_orderinfo;
        public Button btn_detail;
        public LinearLayout ll_content;

        public ViewHolder(Activity activity) {
            ll_content = (LinearLayout) activity.findViewById(R.id.ll_aftersale_detail_content);
            nav_detail = (YSBNavigationBar) activity.findViewById(R.id.nav_aftersale_detail);
            fl_progress = (AfterSaleRefundProgressLayout) activity.findViewById(R.id.aftersale_refund_progress);
            ll_state = (AfterSaleDetailStateLayout) activity.findViewById(R.id.ll_aftersale_detail_state);
            ll_contact = (AfterSaleBusinessContact) activity.findViewById(R.id.ll_aftersale_detail_contact);
            ll_refundinfo = (AfterSaleRefundInfoLayout) activity.findViewById(R.id.ll_aftersale_detail_refundinfo);
            ll_process = (LinearLayout) activity.findViewById(R.id.ll_aftersale_detail_process);
            ll_orderinfo = (AfterSaleOrderInfoLayout) activity.findViewById(R.id.ll_aftersale_detail_orderinfo);
            btn_detail = (Button) activity.findViewById(R.id.btn_aftersale_detail);
        }
    }
}
