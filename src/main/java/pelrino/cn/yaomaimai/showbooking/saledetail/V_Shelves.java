/*
 * Shows a monthly shelving record: a month header, the total count shelved, and one row per entry
 * with user, scan time and count. Clicking the month header opens a date picker that starts on the
 * month in currentDate. Choosing a date updates currentDate, redraws the header and passes the
 * date to the OnDateChangeListener; the view does not reload its own list. setData converts the
 * raw map list of a record into DataList objects and swaps them into the adapter.
 */
package pelrino.cn.yaomaimai.showbooking.saledetail;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_SubmitRecord;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_SubmitRecord.DataList;

/**
 * 上架记录
 */
public class V_Shelves extends FrameLayout {
    Context mContext;
    RelativeLayout rl_date;
    TextView tv_year;
    TextView tv_month;
    TextView tv_count;
    ListView lv_list;

    RecordListAdapter listAdapter;

    /**
     * The month being shown. initView sets it to now and each picked date replaces it; only its
     * year and month are displayed.
     */
    Date currentDate;

    /**
     * initView must run before setView, which reads rl_date, the text views and currentDate.
     */
    public V_Shelves(Context context) {
        super(context);
        this.mContext = context;
        initView();
        setView();
    }

    /**
     * Inflates the layout and then shows the current month, as the other constructors do.
     */
    public V_Shelves(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        setView();
    }

    public V_Shelves(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        setView();
    }

    /**
     * The adapter starts with null data, so getCount returns 0 until setData supplies a list.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.yaomaimai_showbooking_sale_details_view1, this);
        rl_date = (RelativeLayout) findViewById(R.id.yaomaimai_showbooking_sale_details_view1_rl_datebox);
        tv_year = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view1_tv_year);
        tv_month = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view1_tv_month);
        tv_count = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view1_tv_upcount);
        lv_list = (ListView) findViewById(R.id.yaomaimai_showbooking_sale_details_view1_lv);

        listAdapter = new RecordListAdapter(null, mContext);

        lv_list.setAdapter(listAdapter);

        currentDate = new Date();
    }

    private void setView() {
        setCurrentDate();
        rl_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker starts on the year and month of currentDate with day 1 as the initial
                // selection.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int nyear, int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar holds the current time, and set changes only the date
                        // fields, so the stored date keeps today's time of day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(nyear, monthOfYear, dayOfMonth);
                        currentDate = calendar.getTime();
                        setCurrentDate();
                        if (listener != null) {
                            listener.onDateChange(currentDate);
                        }
                    }
                }, year, month, 1);

                datePickerDialog.setTitle("请选择月份");
                DatePicker dp = datePickerDialog.getDatePicker();
                if (dp != null) {
                    // hide the day column so only year and month can be picked
                    View c0 = dp.getChildAt(0);
                    // Each level is checked for type and child count, so on a picker whose view
                    // tree differs nothing is hidden and no exception is raised.
                    if (c0 instanceof ViewGroup) {
                        View c1 = ((ViewGroup) c0).getChildAt(0);
                        if (c1 instanceof ViewGroup && ((ViewGroup) c1).getChildCount() > 2) {
                            ((ViewGroup) c1).getChildAt(2).setVisibility(View.GONE);
                        }
                    }
                }
                datePickerDialog.show();
            }
        });
    }

    /**
     * Calendar.MONTH is zero-based: a date in December gives 11 and the header shows 12 with the
     * month suffix.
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
     * Null until setOnDateChangeListener is called; onDateSet skips the callback while it is null.
     */
    OnDateChangeListener listener;

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDateChangeListener {
        public void onDateChange(Date date);
    }

    /**
     * A null record is ignored, leaving the previous contents shown. Each element of data.list is
     * cast to Map and copied into a DataList via setModelByMap; a null list yields an empty
     * adapter list.
     */
    public void setData(DBModel_SubmitRecord data) {
        if (data == null) {
            return;
        }
        tv_count.setText(data.upTotal + "");
        Iterable list = data.list;
        List<DataList> dataLists = new ArrayList<DataList>();
        if (list != null) {
            for (Object obj : list) {
                DataList dl = new DataList();
                dl.setModelByMap((Map) obj);
                dataLists.add(dl);
            }
        }
        // Replaces the previous entries rather than appending to them.
        listAdapter.data = dataLists;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * One row per DataList, with no nested cells, so recycled rows need only their three text
     * fields rebound.
     */
    class RecordListAdapter extends BaseAdapter {
        public List<DBModel_SubmitRecord.DataList> data;
        private Context context;

        public RecordListAdapter(List<DBModel_SubmitRecord.DataList> data, Context context) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.yaomaimai_showbooking_shelve_item, null);
            TextView username = (TextView)convertView.findViewById(R.id.yaomaimaiShowBookingShelveItemName);
            TextView date = (TextView)convertView.findViewById(R.id.yaomaimaiShowBookingShelveItemDate);
            TextView count = (TextView)convertView.findViewById(R.id.yaomaimaiShowBookingShelveItemAmount);

            DataList data = this.data.get(position);
            username.setText("" + data.username);
            // scantime is parsed with the full year-to-second pattern and reformatted as month-day
            // and time, dropping the year and putting three spaces between date and time.
            String dateString = DateUtil.Date2String(DateUtil.String2Date(data.scantime, "yyyy-MM-dd HH:mm:ss"), "MM-dd   HH:mm:ss");
            date.setText("" + dateString);
            count.setText("上架：" + data.count);
            return convertView;
        }
    }
}
