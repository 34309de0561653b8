/*
 * Shows one staff member's monthly sales record: a month header, a sold total, and a list of days
 * where each day expands into one cell per submission. Clicking the month header opens a date
 * picker that starts on the month in currentDate. Picking a date updates currentDate, redraws the
 * header and passes the new date to the registered OnDateChangeListener; the view does not reload
 * its own list. setData turns the raw map lists inside a record into typed day objects, each with
 * a nested submission list, and swaps them into the adapter.
 */
package pelrino.cn.yaomaimai.showbooking.saledetail;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_SubmitRecord_Staff;

/**
 * 销售记录
 */
public class V_SaleRecord extends FrameLayout {
    /**
     * Context used both to inflate the layouts and to create the date picker dialog.
     */
    Context mContext;

    RelativeLayout rl_date;
    TextView tv_year;
    TextView tv_month;
    TextView tv_sold_number;
    ListView lv_list;

    RecordListAdapter listAdapter;

    /**
     * The month being shown. initView sets it to now and each picked date replaces it; only its
     * year and month are displayed.
     */
    Date currentDate;

    /**
     * Every constructor calls initView before setView, because setView reads the bound views and
     * currentDate that initView assigns.
     */
    public V_SaleRecord(Context context) {
        super(context);
        this.mContext = context;
        initView();
        setView();
    }

    /**
     * Used when the view is declared in a layout file; inflates the layout and shows the current
     * month, as the other constructors do.
     */
    public V_SaleRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        setView();
    }

    public V_SaleRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        setView();
    }

    /**
     * Inflates the layout into this frame and binds its child views. The adapter starts with null
     * data, so getCount returns 0 and the list stays empty until setData is called.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.yaomaimai_showbooking_sale_record, this);

        rl_date = (RelativeLayout) findViewById(R.id.yaomaimai_showbooking_sale_recordrl_datebox);
        tv_year = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_record_tv_year);
        tv_month = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_record_tv_month);
        tv_sold_number = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_record_sold_num);
        lv_list = (ListView) findViewById(R.id.yaomaimai_showbooking_sale_recordlv);

        listAdapter = new RecordListAdapter(null, mContext);

        lv_list.setAdapter(listAdapter);
        // Must be assigned before setView runs, since setCurrentDate passes it to
        // Calendar.setTime.
        currentDate = new Date();
    }

    private void setView() {
        setCurrentDate();
        rl_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker starts on the year and month of currentDate with day 1; the day is
                // only the initial selection.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int nyear, int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar holds the current time, and set changes only year,
                        // month and day, so the stored date keeps today's hour, minute and second.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(nyear, monthOfYear, dayOfMonth);
                        currentDate = calendar.getTime();
                        setCurrentDate();
                        if (listener != null) {
                            // The listener receives the same Date object that is now stored in
                            // currentDate.
                            listener.onDateChange(currentDate);
                        }
                    }
                }, year, month, 1);

                datePickerDialog.setTitle("请选择月份");
                DatePicker dp = datePickerDialog.getDatePicker();
                // Hiding the column relies on the picker's internal child order; if that tree
                // differs, the exception is printed and the dialog still opens with the day column
                // visible.
                if (dp != null) {
                    // hide the day column so only year and month can be picked
                    try {
                        ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                datePickerDialog.show();
            }
        });
    }

    /**
     * Calendar.MONTH is zero-based, so one is added: a date in March gives MONTH 2 and the header
     * shows 3 with the month suffix.
     */
    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        tv_year.setText(year + "年");
        tv_month.setText(month + "月");
    }

    /**
     * Null until setOnDateChangeListener is called; onDateSet checks it before each call.
     */
    OnDateChangeListener listener;

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDateChangeListener {
        public void onDateChange(Date date);
    }

    /**
     * A null record is logged and ignored, leaving the previous total and list on screen. Each
     * element of data.days is cast to Map and copied into a theDays via setModelByMap, then that
     * day's raw list is converted the same way into SubmitList objects. A null days list yields an
     * empty adapter list.
     */
    public void setData(DBModel_SubmitRecord_Staff data) {
        if (data == null) {
            System.out.println("empty data (yaomaimai_showbooking_SaleRecord)");
            return;
        }
        tv_sold_number.setText(data.sales + "");

        Iterable list = data.days;
        List<DBModel_SubmitRecord_Staff.theDays> dayList = new ArrayList<DBModel_SubmitRecord_Staff.theDays>();
        if (list != null) {
            for (Object obj : list) {
                DBModel_SubmitRecord_Staff.theDays submitData = new DBModel_SubmitRecord_Staff.theDays();
                submitData.setModelByMap((Map) obj);
                Iterable slist = submitData.list;
                // Always a new ArrayList, even when the raw list is null, so getView can cast it
                // to ArrayList and loop over it without a null check.
                submitData.submitListList = new ArrayList<DBModel_SubmitRecord_Staff.theDays.SubmitList>();
                if (slist != null) {
                    for (Object sobj : slist) {
                        DBModel_SubmitRecord_Staff.theDays.SubmitList submitList = new DBModel_SubmitRecord_Staff.theDays.SubmitList();
                        submitList.setModelByMap((Map) sobj);
                        submitData.submitListList.add(submitList);
                    }
                }
                dayList.add(submitData);
            }
        }
        // Replaces the adapter's list rather than appending, so each call shows only the given
        // record.
        listAdapter.data = dayList;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * One row per day; data holds the typed list built by setData.
     */
    class RecordListAdapter extends BaseAdapter {
        public List<DBModel_SubmitRecord_Staff.theDays> data;
        private Context context;

        public RecordListAdapter(List<DBModel_SubmitRecord_Staff.theDays> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.yaomaimai_showbooking_sale_record_listitem, null);
            LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.yaomaimaiSaleDetailsDayContentLayout);
            TextView dayLabel = (TextView) convertView.findViewById(R.id.yaomaimaiSaleDetailsDayLabel);

            DBModel_SubmitRecord_Staff.theDays saleRecord = data.get(position);
            dayLabel.setText(saleRecord.day + "");
            ArrayList<DBModel_SubmitRecord_Staff.theDays.SubmitList> list = (ArrayList<DBModel_SubmitRecord_Staff.theDays.SubmitList>) saleRecord.submitListList;
            // A recycled row still holds the cells of the day it showed before, so they are
            // removed first; without this, cells would pile up on scroll. Cells themselves are
            // inflated anew on each bind.
            contentLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.yaomaimai_showbooking_sale_record_listitem_cell, null);
                DBModel_SubmitRecord_Staff.theDays.SubmitList data = list.get(i);

                TextView tv_who = (TextView) v.findViewById(R.id.yaomaimai_showbooking_sale_record_salesperson);
                TextView tv_count = (TextView) v.findViewById(R.id.yaomaimai_showbooking_sale_record_salesstatus_num);
                TextView tv_earning = (TextView) v.findViewById(R.id.yaomaimai_showbooking_sale_record_profit_num);

                tv_who.setText(data.username);
                tv_count.setText(data.amount);
                // The subsidy amount is formatted by DecimalUtil.FormatMoney and followed by the
                // currency suffix.
                tv_earning.setText(DecimalUtil.FormatMoney(data.subsidized_fee) + "元");

                contentLayout.addView(v);
            }
            return convertView;
        }

    }
}
