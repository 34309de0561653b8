/*
 * Shows the signed-in user's income page: the income totals, the user's avatar and verification
 * badges, and a scan history list for one month. onCreate binds the views first, then requests the
 * income summary, sets the chosen month to the current one, wires the month selector and requests
 * the history for that month. choseDateMyProfit is the state shared by the date picker and
 * getScanHistory: each date pick rewrites it, refreshes the year and month labels and fetches the
 * history again. The hint layout is the list's empty view, and it is also shown when the summary
 * is empty or its request fails.
 */
package pelrino.cn.yaomaimai.myprofit;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaomaimai.net.MaimaiWebHelper;
import pelrino.cn.yaomaimai.scan.adapters.scanHistoryListAdapter;
import pelrino.cn.yaomaimai.scan.model.DrugScanHistory;
import pelrino.cn.yaomaimai.scan.network.ScancodeWebHelper;

/**
 * 
 * 功能描述 :我的收益页面
 */
public class MyProfitActivity extends BaseActivity {
	public RoundedImageView id_userimage;
	public TextView id_username;
	public ImageView id_user_identify;
	public ImageView id_user_drugstore;
	
	public RelativeLayout MonthSelectLayoutMyProfit;
	public RelativeLayout ControlBarMyProfit;

	// 日期选择器第一个half的年份label
	public TextView YearlabelMyProfit;
	// 日期选择器第一个half的月份label
	public TextView MonthlabelMyProfit;
	// 收入label
	public TextView IncomingTextMyProfit;
	// 日期选择器
	public DatePickerDialog datePickerDialogMyProfit;
	
	public ListView HistoryListViewMyProfit;
	// 扫码历史记录listAdapter
	public scanHistoryListAdapter historyAdapterMyProfit;
	// 扫码历史记录数据
	public DrugScanHistory historyDataMyProfit =null;
	
	/**
	 * Month holds the zero-based value used by Calendar and DatePicker, so it is shown and sent as
	 * Month + 1; Day only seeds the picker.
	 */
	private class PlanDate{
		public int Day;
		public int Month;
		public int Year;
	}
	
	public PlanDate choseDateMyProfit;
	
	public LinearLayout id_myprofot_hint_linear;
	
	public TextView tv_saomaIncome;
	public TextView tv_shaidanIncome;
	public TextView tv_totalIncome;
	public RelativeLayout rl_YaoXueXiLayout;
	public MyProfit myProfit;
	public DecimalFormat df;//定义一个数据格式, 保留两位小数.
	public String outWareID1;
	
	public YSBNavigationBar ysbNavigationBar;  //标题栏
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MyProfitActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaomaimai_my_profit_activity);
		// 初始化视图
		initView();
		// Order matters: initView assigns every view these calls write to, and getData creates
		// choseDateMyProfit, which getScanHistory reads to build its month string.
		getSummaryPriceList();
		// 获取数据初始化
		getData();
		// 初始化点击事件
		initListener();
		//获取扫码历史记录
		getScanHistory();
		//初始化验证状态
		int state = YSBUserManager.getVerifyState();
		// Badges depend on two thresholds: a state of 150 shows only the identity badge, 250 shows
		// both, and 110 or less leaves both images as laid out.
		if(state > 110){
			id_user_identify.setImageResource(R.drawable.yaomaimai_user_identify);
			if(state > 210){
				id_user_drugstore.setImageResource(R.drawable.yaomaimai_drugstore_identify);
			}
		}
		df = new DecimalFormat("#.00");
		e.a.b(MyProfitActivity.class.getName());
	}
  
	/**
	 * Fetches the income totals. The loading view is hidden on both outcomes, and the hint layout
	 * is shown when the request fails, when the response code is anything other than "40001", or
	 * when the returned list is empty.
	 */
	private void getSummaryPriceList() {
		showLoadingView("正在加载奖励信息", 1000);
		MaimaiWebHelper.getSummaryPriceList(new IResultListener() {
			
			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					
					hideLoadingView();
					try {
						@SuppressWarnings("unchecked")
						NetResultModel<JSONObject> netResultModel = new NetResultModel<JSONObject>();
						// 解析返回结果
						netResultModel.setModelByJson((String) cfr.tag);
						
						if(netResultModel.code.equals("40001")){
							// The raw response is parsed a second time, into MyProfit, to read the
							// totals and the item list.
							myProfit = RequestMyProfit.parseMyProfit((String) cfr.tag);
							// Each total string is parsed as a double and formatted with two
							// decimals in the default locale, so "12.5" becomes "12.50". A
							// non-numeric value throws NumberFormatException, which is caught
							// below and leaves the remaining labels unchanged.
							tv_saomaIncome.setText(String.format("%.2f", Double.parseDouble(myProfit.getSaomaIncome())) + "");
							tv_shaidanIncome.setText(String.format("%.2f", Double.parseDouble(myProfit.getShaidanIncome())) + "");
							tv_totalIncome.setText(String.format("%.2f", Double.parseDouble(myProfit.getTotalIncome())) + "");
							if(myProfit.getMyProfitList().size() <= 0){
								id_myprofot_hint_linear.setVisibility(View.VISIBLE);
							}
						}
						else{
							id_myprofot_hint_linear.setVisibility(View.VISIBLE);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
				else {
					hideLoadingView();
					id_myprofot_hint_linear.setVisibility(View.VISIBLE);
					Toast.makeText(MyProfitActivity.this, "", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	
	/**
	 * 获取数据初始化页面
	 */
	public void getData() {
		// The avatar uses the default profile drawable for all three placeholder slots, covering
		// both loading and failure.
		DisplayImageOptions options = StringUtils
				.buildDisplayOptions(
						R.drawable.person_default_profile,
						R.drawable.person_default_profile,
						R.drawable.person_default_profile, true, true);
		ImageLoader.getInstance().displayImage(
				YSBUserManager.getUserHeadUrl(), id_userimage, options);
		id_username.setText(YSBUserManager.getUserName());
		choseDateMyProfit = new PlanDate();
		Calendar calendar = Calendar.getInstance();
		choseDateMyProfit.Year = calendar.get(Calendar.YEAR);
		choseDateMyProfit.Month = calendar.get(Calendar.MONTH);
		// Starts on the first day of the current month, so the first history request covers the
		// current month.
		choseDateMyProfit.Day = 1;
		// 设置年份显示
		StringUtils.appendYearText(new StringBuilder(),choseDateMyProfit.Year, "", YearlabelMyProfit);
		// 设置月份显示
		MonthlabelMyProfit.setText(choseDateMyProfit.Month + 1 + "");
		// 初始化月份选择器
		DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
			// arg1 to arg3 are the picked year, zero-based month and day; after storing them, the
			// labels are refreshed and the history is fetched again for the new month.
			public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
				choseDateMyProfit.Year = arg1;
				choseDateMyProfit.Month = arg2;
				choseDateMyProfit.Day = arg3;
				datePickerDialogMyProfit.setTitle(arg1 + "" + arg2 + "");
				YearlabelMyProfit.setText(arg1 + "");
				MonthlabelMyProfit.setText(arg2 + 1 + "");
				getScanHistory();
			}
		};

		datePickerDialogMyProfit = new DatePickerDialog(this,
				myDateListener, choseDateMyProfit.Year, choseDateMyProfit.Month,
				choseDateMyProfit.Day);
		// Capping the picker at the current time keeps later dates from being picked.
		datePickerDialogMyProfit.getDatePicker().setMaxDate(
				calendar.getTimeInMillis());
		datePickerDialogMyProfit.setTitle("");
        // Hides the third child of the picker's nested first view group. This depends on the
        // platform picker's internal layout, so a different structure throws, is caught, and
        // leaves the picker unchanged.
        DatePicker dp = datePickerDialogMyProfit.getDatePicker();   
        if(dp != null){
	        try {   
                   ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);   
	        }
	        catch (Exception e) {   
	            e.printStackTrace(); 
	        }
        } 
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// 注册界面元素
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
		ysbNavigationBar.setTitle("");
		ysbNavigationBar.changeStyle(2);
		id_userimage = (RoundedImageView) findViewById(R.id.id_userimage);
		id_username = (TextView) findViewById(R.id.id_username);
		id_user_identify = (ImageView) findViewById(R.id.id_user_identify);
		id_user_drugstore = (ImageView) findViewById(R.id.id_user_drugstore);
		
		id_myprofot_hint_linear = (LinearLayout) findViewById(R.id.id_myprofot_hint_linearlayout);
		tv_saomaIncome = (TextView) findViewById(R.id.id_myprofit_saomaIncome);
		tv_shaidanIncome = (TextView) findViewById(R.id.id_myprofit_shaidanIncome);
		tv_totalIncome = (TextView) findViewById(R.id.id_myprofit_totalIncome);
		
		rl_YaoXueXiLayout = (RelativeLayout) findViewById(R.id.rl_YaoXueXiLayout);
		
		initLoadingView(rl_YaoXueXiLayout, new loadingViewListener() {
			
			@Override
			public void timeout() {
				
			}
			
			@Override
			public void exceptionCatch(Exception exception) {
				
			}
			
			@Override
			public void cancelClick() {
				
			}
			
			@Override
			public void backgroundClick() {
				
			}
		});
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) id_userimage.getLayoutParams();
		
		// Width and height use the same scaled size, so the avatar stays square.
		params.width = StringUtils.getScaledSize(66, 264);
		params.height = StringUtils.getScaledSize(66, 264);
		
		id_userimage.setLayoutParams(params);
		
		
		HistoryListViewMyProfit = (ListView)findViewById(R.id.yaomaimaiMyProfitScanHistoryListView);
		ControlBarMyProfit = (RelativeLayout)findViewById(R.id.yaomaimaiMyProfitScanHistoryControlBar);
		MonthSelectLayoutMyProfit = (RelativeLayout)findViewById(R.id.yaomaimaiMyProfitScanMonthSelectLayout);
		YearlabelMyProfit = (TextView) findViewById(R.id.yaomaimaiMyProfit_showbooking_sale_details_view1_tv_year);
		MonthlabelMyProfit = (TextView)findViewById(R.id.yaomaimaiMyProfit_showbooking_sale_details_view1_tv_month);
		IncomingTextMyProfit = (TextView)findViewById(R.id.yaomaimaiMyProfitScanHistoryIncomingText);
		// 创建扫码历史记录listAdapter
		historyAdapterMyProfit = new scanHistoryListAdapter(null, this);
		HistoryListViewMyProfit.setAdapter(historyAdapterMyProfit);
		// The list view shows the hint layout on its own whenever the adapter has no rows.
		HistoryListViewMyProfit.setEmptyView(id_myprofot_hint_linear);//设置为空显示数据
		// Placeholder so that myProfit is not null before the summary response arrives.
		myProfit = new MyProfit();
	}
	/**
	 * 添加事件监听器
	 */
	public void initListener() {
		// 月份选择
		MonthSelectLayoutMyProfit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyProfitActivity.class);
				try{
					// Any exception from showing the dialog is caught, so the click cannot crash
					// the page.
					datePickerDialogMyProfit.show(); 
				}catch(Exception e){
					String mess = e.getMessage();
				}
				
				g.a.b(v, MyProfitActivity.class);
			}
		});
		
	}

	/**
	 * 事件监听器
	 */
	@Instrumented
	class ClickEvent implements View.OnClickListener {
		public ClickEvent() {
		}

		@Override
		public void onClick(View v) {
			g.a.a(v, MyProfitActivity.class);
			// 点击返回
			if (v.getId() == R.id.headerBack) {
				finish();
			}
			g.a.b(v, MyProfitActivity.class);
		}
	}
	
	/**
	 * 获取扫码历史记录
	 */
	public void getScanHistory(){
		//解析传入的时间格式
		String DateString = "";
		// Builds a yyyyMM string from the zero-based month: Month 8 gives the year followed by
		// "09", and Month 9 gives the year followed by "10".
		if(choseDateMyProfit.Month<9){
			DateString = choseDateMyProfit.Year + "0" + (choseDateMyProfit.Month+1);
		}else{
			DateString = choseDateMyProfit.Year + "" + (choseDateMyProfit.Month+1);
		}
		
		// This dialog is dismissed by each of onSuccess, onFail and onError.
		LoadingDialogManager.mInstance.showLoadingDialog(MyProfitActivity.this);
		ScancodeWebHelper.getScanHistory(DateString, new IModelResultListener<DrugScanHistory>() {

			@Override
			public void onSuccess(String errno,
					DrugScanHistory t, List<DrugScanHistory> data,
					String errmsg, String token) {
				LoadingDialogManager.mInstance.dismissDialog();
				historyDataMyProfit = t;
				// The month income is shown only when allweek has entries. A null result or an
				// empty allweek shows "0" and clears the list, which brings up the empty hint.
				if(historyDataMyProfit != null && historyDataMyProfit.allweek.size()>0){
					IncomingTextMyProfit.setText(StringUtils.newBuilder("").append(historyDataMyProfit.monthincome).toString());
					historyAdapterMyProfit.updateData(historyDataMyProfit);
					
				}else{
					IncomingTextMyProfit.setText("0");
					historyAdapterMyProfit.updateData(null);
					
				}
			}

			@Override
			public boolean onGetResultModel(
					NetResultModel t) {
				return true;
			}

			@Override
			public void onFail(String errno, String errmsg,
					String jsonData) {
				LoadingDialogManager.mInstance.dismissDialog();
				// onFail shows the server message, while onError shows the raw response text.
				showToast(errmsg);
			}

			@Override
			public void onError(String jsonData) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(jsonData);
			}
			
		});
		
	}
	
}
