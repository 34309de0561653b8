package pelrino.cn.yaomaimai.showbooking.saledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ConfirmList;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ConfirmList.ConfirmList;

/**
 * 销售审核view
 */
public class V_SalesConfirm extends FrameLayout {

    Context mContext;

    TextView tv_todayCount;
    TextView tv_monthSale;
    TextView tv_currentInSale;
    ListView lv_auditList;

    AuditListAdapter adapter;

    List<DBModel_ConfirmList.ConfirmList> confirmLists;

    public V_SalesConfirm(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * This constructor only stores the context; the layout and adapter are not set up, so setData
     * would fail on the null fields.
     */
    public V_SalesConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public V_SalesConfirm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.yaomaimai_showbooking_sale_details_view3, this);

        tv_todayCount = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view3_tv_todaycount);
        tv_monthSale = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view3_tv_month_sale);
        tv_currentInSale = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view3_tv_current);
        lv_auditList = (ListView) findViewById(R.id.yaomaimai_showbooking_sale_details_view3_lv);

        adapter = new AuditListAdapter();
        lv_auditList.setAdapter(adapter);

        // The counters start at "0" until setData supplies values.
        tv_todayCount.setText("0");
        tv_currentInSale.setText("0");
        tv_monthSale.setText("0");
    }

    public void setData(DBModel_ConfirmList m) {
        if (m == null) {
            return;
        }

        tv_todayCount.setText(m.daySales + "");
        tv_currentInSale.setText(m.leaveSales + "");
        tv_monthSale.setText(m.monthSales + "");

        // If m.list is null the earlier rows and the earlier confirmLists stay, even though the
        // counters are updated.
        Iterable list = m.list;
        if (list != null) {
            // A non-null list replaces confirmLists with a new list, so old rows are dropped.
            confirmLists = new ArrayList<ConfirmList>();
            for (Object obj : list) {
                ConfirmList confirmList = new ConfirmList();
                confirmList.setModelByMap((Map) obj);
                confirmLists.add(confirmList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    OnHandleListener listener;

    public interface OnHandleListener {
        /**
         * handle is the action code sent by the row buttons.
         */
        public void onHandle(String drugid, String outwareid, String handle);

        public void onShowTicketClick(List logoList);
    }

    public void setOnHandleListener(OnHandleListener listener) {
        this.listener = listener;
    }

    private class AuditListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return confirmLists != null ? confirmLists.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return confirmLists.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder;
            // A recycled row carries its ViewHolder in its tag, set when the row was first
            // inflated.
            if (arg1 != null) {
                holder = (ViewHolder) arg1.getTag();
            } else {
                holder = new ViewHolder();
                arg1 = LayoutInflater.from(mContext).inflate(
                        R.layout.yaomaimai_showbooking_sale_details_view3_cell, null);
                holder.tv_who = (TextView) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_tv_who);
                holder.tv_state = (TextView) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_tv_state);
                holder.tv_medicine = (TextView) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_tv_medicine);
                holder.tv_count = (TextView) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_tv_count);
                holder.tv_earning = (TextView) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_tv_earning);
                holder.tv_date = (TextView) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_tv_date);
                holder.btn_preview = (Button) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_btn_preview);
                holder.btn_refuse = (Button) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_btn_refuse);
                holder.btn_pass = (Button) arg1
                        .findViewById(R.id.yaomaimai_showbooking_sale_details_view3_cell_btn_pass);
                arg1.setTag(holder);
            }
            ConfirmList m = (ConfirmList) getItem(arg0);
            holder.tv_who.setText(m.username);
            // Only state 0 gets a label; every other value shows as "未知".
            holder.tv_state.setText("" + (m.state == 0 ? "待审核" : "未知"));
            holder.tv_medicine.setText(m.drugname + "");
            holder.tv_count.setText(m.amount + "");
            holder.tv_earning.setText(m.subsidized_fee + "");
            holder.tv_date.setText(m.scantime + "");
            // Listeners are set again each time the row is bound, so a recycled row's buttons act
            // on the current item m and not on the one it showed before.
            holder.btn_preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShowTicketClick(m.logos);
                    }
                }
            });
            // Refuse sends handle "1" and pass sends "0", each with the item's drugid and
            // outwareid as strings.
            holder.btn_refuse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHandle(m.drugid + "", m.outwareid + "", "1");
                    }
                }
            });
            holder.btn_pass.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHandle(m.drugid + "", m.outwareid + "", "0");
                    }
                }
            });
            return arg1;
        }

        class ViewHolder {
            TextView tv_who, tv_state, tv_medicine, tv_count, tv_earning, tv_date;
            Button btn_preview, btn_refuse, btn_pass;
        }
    }
}
