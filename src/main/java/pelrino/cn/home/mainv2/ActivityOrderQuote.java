/*
 * Lists the orders stored locally as records with type 0, each shown with its drugs and its
 * distance from the app's current location. getData turns each record's drug maps into ProductInfo
 * rows and wraps the record in an OrderInfo for OrderListAdapter. When the adapter reports a
 * change, the screen queries again and either updates the count header or returns to
 * YSBHomeActivity if nothing is left. onDestroy saves every record from the latest query back with
 * type set to 10. Header and button sizes are scaled from the screen width.
 */
package pelrino.cn.home.mainv2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.IM.model.RecordDetailMessage;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.model.DBModel_SocketMessage.Data_Record_Detail_Data_Drug;
import pelrino.cn.home.main.GeoUtils;
import pelrino.cn.home.main.YSBHomeActivity;

/**
 * 报价页面
 */
public class ActivityOrderQuote extends BaseActivity {
	public static final String TAG = "ActivityOrderQuote";
	public RelativeLayout headerLayout;
	public ImageButton person_center;
	public ImageButton person_order;
	public ListView lvOrderList;
	public TextView tvOrdernum;
	public OrderListAdapter adapter;
	public DisplayMetrics dm;
	public DBPicker picker;// 数据库搜索插件
	/**
	 * Replaced on each getData call, so onDestroy only sees the records from the most recent
	 * query.
	 */
	public List<RecordDetailMessage> data_Record_Detail_Data_List = new ArrayList<RecordDetailMessage>();// 社交数据记录表得到的数据集合

	/**
	 * Queries the picker for records with "type=0" and builds one OrderInfo per record, keeping
	 * the records in data_Record_Detail_Data_List. Records skipped for a bad location still stay
	 * in that list, so onDestroy updates them too, but they are not returned or counted.
	 */
	private List<OrderInfo> getData() {
		data_Record_Detail_Data_List.clear();
		data_Record_Detail_Data_List = picker.pickModelsWithModelCode(RecordDetailMessage.class, "type=" + 0);// 获取所有的订单
		Log.e(TAG, "当前有订单 order=" + data_Record_Detail_Data_List.size());
		List<OrderInfo> orderinfo = new ArrayList<OrderInfo>();
		for (int i = 0; i < data_Record_Detail_Data_List.size(); i++) {
			RecordDetailMessage response = data_Record_Detail_Data_List.get(i);
			List drugs = response.drugs;
			List<Data_Record_Detail_Data_Drug> drug_data = new ArrayList<Data_Record_Detail_Data_Drug>();
			// Each element of drugs is cast to Map, so any non-Map element throws
			// ClassCastException and stops the whole load.
			for (Map map : (List<Map>) drugs) {
				Data_Record_Detail_Data_Drug tmp = new Data_Record_Detail_Data_Drug();
				tmp.setModelByMap(map);
				drug_data.add(tmp);
			}
			List<ProductInfo> p_list = new ArrayList<ProductInfo>();
			for (int s = 0; s < drug_data.size(); s++) {
				ProductInfo info = new ProductInfo(drug_data.get(s));
				p_list.add(info);
			}
			// The location array is read on every record. Index 1 is passed next to the record's
			// longitude and index 0 next to its latitude.
			double[] location = ((YaoShiBangApplication)TITApplication.mInstance).getLocation();
			// A record whose longitude or latitude is null or not numeric is skipped. The distance
			// is truncated to an int.
			try {
				response.distance = (int) GeoUtils.getDistance(location[1], location[0], Double.valueOf(response.longitude), Double.valueOf(response.latitude));
			} catch (NumberFormatException ex) {
				continue;
			} catch (NullPointerException ex) {
				continue;
			}
			OrderInfo or = new OrderInfo(response, p_list);
			orderinfo.add(or);
		}
		return orderinfo;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(ActivityOrderQuote.class.getName());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_order_quote);
		// Must be created before initView, because initView calls getData at once.
		picker = new DBPicker();
		initView();
		e.a.b(ActivityOrderQuote.class.getName());
	}

	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;

		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);

		person_center = (ImageButton) findViewById(R.id.home_change_person_center);
		person_center.setImageResource(R.drawable.header_back_button);
		person_center.setOnClickListener(new ClickEvent());
		person_order = (ImageButton) findViewById(R.id.person_order);
		person_order.setVisibility(View.GONE);
		tvOrdernum = (TextView) findViewById(R.id.order_history_ordernum);
		lvOrderList = (ListView) findViewById(R.id.order_history_orderlist);
		lvOrderList.setItemsCanFocus(true);

		List<OrderInfo> odData = getData();
		// The count is the number of orders kept after skipping, not the number of records found.
		tvOrdernum.setText(Html.fromHtml("成功抢到<font color=\"#fe5c03\">" + odData.size() + "</font>个订单"));
		adapter = new OrderListAdapter(this, odData, 3);
		lvOrderList.setAdapter(adapter);

		adapter.setListener(new OrderListAdapter.OrderListAdapterListener() {

			@Override
			public void listChange() {
				// Reloads from the database and only refreshes the header text; the new list is
				// not handed to the adapter here.
				List<OrderInfo> odData = getData();
				if (odData.size() != 0) {
					tvOrdernum.setText(Html.fromHtml("成功抢到<font color=\"#fe5c03\">" + odData.size() + "</font>个订单"));
				} else {
					TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);// 返回商家主页
				}

			}
		});

		// 头部适配屏幕
		LinearLayout.LayoutParams innrLayoutParams = null;
		innrLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		innrLayoutParams.width = screenWidth;
		// Integer division runs left to right. For width 1080: 1080*31/875 = 38, then 38*145/38 =
		// 145 px high.
		innrLayoutParams.height = innrLayoutParams.width * 31 / 875 * 145 / 38;// 原始数据设计图
		headerLayout.setLayoutParams(innrLayoutParams);

		// 返回按钮适配屏幕
		RelativeLayout.LayoutParams leftButtonParams = null;
		leftButtonParams = (RelativeLayout.LayoutParams) person_center.getLayoutParams();
		// For width 1080: 1080*116/640 = 195 wide, 195*64/116 = 107 high. The top margin
		// (145-107)/2 = 19 centres it in the header.
		leftButtonParams.width = screenWidth * 116 / 640;// 原始数据设计图
		leftButtonParams.height = leftButtonParams.width * 64 / 116;
		leftButtonParams.setMargins(0, (innrLayoutParams.height - leftButtonParams.height) / 2, 0, 0);
		person_center.setLayoutParams(leftButtonParams);

		// 我的订单适配屏幕
		RelativeLayout.LayoutParams rightButtonParams = null;
		rightButtonParams = (RelativeLayout.LayoutParams) person_order.getLayoutParams();
		// Sized the same as the left button, although the view is GONE.
		rightButtonParams.width = leftButtonParams.width;
		rightButtonParams.height = rightButtonParams.width * 64 / 116;
		rightButtonParams.setMargins(0, (innrLayoutParams.height - rightButtonParams.height) / 2, 0, 0);
		person_order.setLayoutParams(rightButtonParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and saves each record with its own new DBSaver.
		for (int i = 0; i < data_Record_Detail_Data_List.size(); i++) {
			RecordDetailMessage response = data_Record_Detail_Data_List.get(i);
			response.type = 10;
			new DBSaver().updateModel(response);
		}
	}

	@Instrumented
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			g.a.a(view, ActivityOrderQuote.class);
			switch (view.getId()) {
			case R.id.home_change_person_center:
				TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);// 返回商家主页
				break;
			case R.id.person_order:
				Intent it = new Intent(ActivityOrderQuote.this, ActivityOrderHistory.class);
				startActivity(it);
				break;
			default:
				break;
			}
			g.a.b(view, ActivityOrderQuote.class);
		}
	}

}
