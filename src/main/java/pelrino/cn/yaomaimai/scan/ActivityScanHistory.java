/*
 * Shows the scan history and monthly income for one chosen month. initView inflates the layout and
 * attaches an adapter with no data. initDataPicker then sets the chosen date to the current month
 * and builds a year-and-month picker dialog, and initListener opens that dialog when the month
 * area is tapped. getScanHistory requests the chosen month from the server and hands the result to
 * the adapter. Each date picked in the dialog updates the labels and fetches again.
 */
package pelrino.cn.yaomaimai.scan;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.Calendar;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaomaimai.scan.adapters.scanHistoryListAdapter;
import pelrino.cn.yaomaimai.scan.model.DrugScanHistory;
import pelrino.cn.yaomaimai.scan.network.ScancodeWebHelper;

/**
 * 扫码历史界面
 */
public class ActivityScanHistory extends BaseActivity {

    public YSBNavigationBar ysbNavigationBar;  //导航条
    public ListView HistoryListView;           //历史
    public RelativeLayout ControlBar;          //头布局
    public RelativeLayout MonthSelectLayout;   //头布局
    public TextView Yearlabel;                 //头布局年标签
    public TextView Monthlabel;                //头布局月标签
    public TextView IncomingText;              //头布局总收入
    public TextView tv_history_emptyhint;      //空图提示文字
    public DisplayMetrics dm;                  //分辨率
    /**
     * Replaced on every successful response; it may be null when the server returns no data.
     */
    public DrugScanHistory historyData = null; //历史数据
    public scanHistoryListAdapter historyAdapter;  //历史数据适配器
    public DatePickerDialog datePickerDialog;      //时间选择器
    /**
     * Shared by the picker callback and getScanHistory; it is built in initDataPicker, so
     * getScanHistory must not run before that.
     */
    public PlanDate choseDate;                     //选择的日期
    
    /**
     * 选择的日期
     */
    private class PlanDate{
        public int Year;
        /**
         * Zero-based like Calendar.MONTH (0 to 11); every display adds 1.
         */
        public int Month;
        /**
         * Only passed to the dialog as its starting day; the request uses only year and month.
         */
        public int Day;
    }
    
    /**
     * 标准的生命周期函数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// 分析工具埋点
    	e.a.a(ActivityScanHistory.class.getName());
        super.onCreate(savedInstanceState);
        
        // Must run first, because initDataPicker writes to Yearlabel and Monthlabel and
        // getScanHistory uses historyAdapter.
        initView();
        initDataPicker();
        initListener();
        
        // Initial load for the current month set in initDataPicker.
        getScanHistory();
        //埋点代码
        e.a.b(ActivityScanHistory.class.getName());
    }

    /**
     * 初始化时间选择器
     */
    private void initDataPicker() {
    	// 初始化选择的时间为本月
    	choseDate = new PlanDate();
        Calendar calendar = Calendar.getInstance();
        choseDate.Year = calendar.get(Calendar.YEAR);
        choseDate.Month = calendar.get(Calendar.MONTH);
        // The starting day is fixed at the first of the month, so the dialog opens on a valid day
        // of the current month.
        choseDate.Day = 1;
        Yearlabel.setText(choseDate.Year+"");
        // Calendar months are zero-based, so March (2) is shown as 3.
        Monthlabel.setText((choseDate.Month+1)+"");
        // 获得时间选择器并添加时间改变的监听
        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
        @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
        	choseDate.Year = year;
            choseDate.Month = month;
            choseDate.Day = day;
            datePickerDialog.setTitle(year+""+month+"");
            Yearlabel.setText(year + "");
            Monthlabel.setText((month + 1) + "");
            // 刷新数据
            getScanHistory();
          }
        };
        datePickerDialog = new DatePickerDialog(this, callBack, choseDate.Year, choseDate.Month, choseDate.Day);
        // The maximum is the current moment, so months in the future cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.setTitle("");
        DatePicker dp = datePickerDialog.getDatePicker();
        if (dp != null) {
             try {
                // 隐藏日期选择器中的第三列
                ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);;
            } catch (Exception e) {
                e.printStackTrace();
            }
         }
	}
    
    /**
     * 给年月标签添加触发弹出时间选择器的事件
     */
	public void initListener(){
		MonthSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	g.a.a(v, ActivityScanHistory.class);
            	try {
            		// Any exception from showing the dialog is caught and ignored, so a tap never
            		// crashes the screen.
            		datePickerDialog.show();
				} catch (Exception e) {
					e.getMessage();
				}
            	g.a.b(v, ActivityScanHistory.class);
            }
        });
	}
	
    public void getScanHistory(){
    	// Builds a yyyyMM key. A zero-based month below 9 means a shown month of 1 to 9, which
    	// needs a leading zero: Month 2 gives year + "03", and Month 10 gives year + "11".
    	String dateStr = choseDate.Month < 9 ? choseDate.Year + "0" + (choseDate.Month + 1) : choseDate.Year + "" + (choseDate.Month + 1);
        // Every callback below dismisses this dialog, so each outcome closes it.
        LoadingDialogManager.mInstance.showLoadingDialog(ActivityScanHistory.this);
    	ScancodeWebHelper.getScanHistory(dateStr, new IModelResultListener<DrugScanHistory>() {

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String code, DrugScanHistory data,
					List<DrugScanHistory> dataList, String message, String other) {
                        LoadingDialogManager.mInstance.dismissDialog();
						historyData = data;
						// Income and data are shown only when the response has at least one
						// allweek entry. Otherwise the income reads "0" and the adapter gets null,
						// which clears the list of the previous month.
						if(historyData != null && historyData.allweek.size() > 0){
                        	IncomingText.setText(DecimalUtil.formatMoney(historyData.monthincome));
                            historyAdapter.updateData(historyData);
                        }
                        else {
                            IncomingText.setText("0");
                            historyAdapter.updateData(null);
                        }
                        // The empty view is set only after a response arrives, so the empty hint
                        // does not appear while the first request is still loading.
                        HistoryListView.setEmptyView(tv_history_emptyhint);
			}

			@Override
			public void onFail(String code, String message, String other) {
				LoadingDialogManager.mInstance.dismissDialog();
                // On failure historyData and the list keep the previous month's content; only the
                // message is shown.
                showToast(message);
			}

			@Override
			public void onError(String errMsg) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(errMsg);
			}
		});
    }

    /**设置分辨率画布*/
    public void initView(){

        dm = new DisplayMetrics();
        // Fills dm with the size of the default display.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height_window = dm.heightPixels;
        int width_window = dm.widthPixels;
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.yaomaimai_scan_history_layout);
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);//导航条
        ysbNavigationBar.setTitle("");
        ysbNavigationBar.changeStyle(2);
        HistoryListView = (ListView) findViewById(R.id.yaomaimaiScanHistoryListView);
        ControlBar = (RelativeLayout) findViewById(R.id.yaomaimaiScanHistoryControlBar);
        MonthSelectLayout = (RelativeLayout) findViewById(R.id.yaomaimaiScanMonthSelectLayout);
        Yearlabel = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view1_tv_year);
        Monthlabel = (TextView) findViewById(R.id.yaomaimai_showbooking_sale_details_view1_tv_month);
        IncomingText = (TextView) findViewById(R.id.yaomaimaiScanHistoryIncomingText);
        tv_history_emptyhint = (TextView) findViewById(R.id.tv_history_emptyhint);
        
        // Starts with no data, so the list is empty until the first response.
        historyAdapter = new scanHistoryListAdapter(null, this);
        HistoryListView.setAdapter(historyAdapter);
    }
}
