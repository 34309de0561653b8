/*
 * Shows the orders stored locally with type 0 as a list tab, with a tip in place of the list when
 * there are none. The host activity is cast to GetDataListener on attach and must implement it.
 * The adapter callback also casts the host to ActivityOrderHistory. getData reads the records from
 * the database, turns each record's drug maps into ProductInfo items, computes its distance from
 * the current location and fills listOrderInfo, which the adapter displays. The built list is kept
 * when the view is destroyed and reused when the view is recreated, until the fragment itself is
 * destroyed.
 */
package pelrino.cn.home.fragmentsv2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.eltetor.TITApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.IM.model.RecordDetailMessage;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.model.DBModel_SocketMessage;
import pelrino.cn.home.main.GeoUtils;
import pelrino.cn.home.mainv2.ActivityOrderHistory;
import pelrino.cn.home.mainv2.GetDataListener;
import pelrino.cn.home.mainv2.OrderInfo;
import pelrino.cn.home.mainv2.OrderListAdapter;
import pelrino.cn.home.mainv2.ProductInfo;

@Instrumented
public class ToPayFragment extends Fragment {

	public static final String TAG = "ToPayFragment";
	/**
	 * List handed to the adapter in onViewCreated; getData clears and refills it in place rather
	 * than replacing it, so the adapter keeps seeing the same object.
	 */
	public ArrayList<OrderInfo> listOrderInfo = new ArrayList<OrderInfo>();
	public OrderListAdapter adapter;
	public GetDataListener listener;
	public TextView mTvTip;
	public ListView mLvOrderList;
	/**
	 * Holds the adapter's list from onDestroyView until onDestroy, so a recreated view shows it
	 * without a database read; null means the data is read again.
	 */
	public ArrayList<OrderInfo> savedListOrderInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("ToPayFragment", "onCreateView");
		View view = inflater.inflate(R.layout.orderhistory_tab_topay, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement GetDataListener;
		// getData relies on this listener to update the pager title.
		listener = (GetDataListener) activity;
	}

	@Override
	public void onResume() {

		super.onResume();
		Log.e("ToPayFragment", "onResume");
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("ToPayFragment", "onViewCreated");
		mLvOrderList = (ListView) view.findViewById(R.id.orderhistory_topay_orderlist);
		mLvOrderList.setItemsCanFocus(true);
		mTvTip = (TextView) view.findViewById(R.id.orderhistory_topay_tip);
		// The adapter receives listOrderInfo by reference, so changes to that list appear after
		// notifyDataSetChanged.
		adapter = new OrderListAdapter(getActivity(), listOrderInfo, 0);
		adapter.setListener(new OrderListAdapter.OrderListAdapterListener() {
			
			// Relays adapter list changes to the host, which must be an ActivityOrderHistory or
			// this cast fails.
			@Override
			public void listChange() {
				((ActivityOrderHistory)getActivity()).change();
			}
		});
		mLvOrderList.setAdapter(adapter);
		// 恢复视图销毁前保存的订单列表，否则重新从数据库读取
		if(savedListOrderInfo!=null){
			// Field and adapter now share the restored list, so a later getData clears and refills
			// that same list.
			listOrderInfo=savedListOrderInfo;
			adapter.list = listOrderInfo;
			adapter.notifyDataSetChanged();
		}else{
			getData();	
		}
		
	}
	
	/**
	 * Must run only after onAttach and onViewCreated, since it uses the listener, views and
	 * adapter. The title count and the tip or list visibility use the raw record count, before
	 * records with unusable coordinates are skipped: three records with one bad coordinate report
	 * 3 but list 2.
	 */
	public void getData(){
		listOrderInfo.clear();
		List<RecordDetailMessage> order = new DBPicker().pickModelsWithModelCode(RecordDetailMessage.class, "type=0");
		int ordersize = order.size();
		Log.e("toPayFragment", "当前有待报价订单 ordersize=" + ordersize);
		// Sends the count as text to the pager title at index 0.
		listener.pagerTitleRefresh(0, "" + ordersize);
		if (ordersize == 0) {
			mTvTip.setVisibility(View.VISIBLE);
			mTvTip.setHint("您还没有可报价的订单哦，\n快去抢单吧！");
			mLvOrderList.setVisibility(View.GONE);
		} else {
			mTvTip.setVisibility(View.GONE);
			mLvOrderList.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < order.size(); i++) {
			RecordDetailMessage detailMessages = order.get(i);
			List<DBModel_SocketMessage.Data_Record_Detail_Data_Drug> drug = new ArrayList<DBModel_SocketMessage.Data_Record_Detail_Data_Drug>();
			// drugs is a raw list whose elements are cast to Map; each map fills one drug model,
			// which then becomes one ProductInfo.
			List mapOrderDrug = detailMessages.drugs;
			for (Map map : (List<Map>) mapOrderDrug) {
				DBModel_SocketMessage.Data_Record_Detail_Data_Drug orderDrug = new DBModel_SocketMessage.Data_Record_Detail_Data_Drug();
				orderDrug.setModelByMap(map);
				drug.add(orderDrug);
			}
			List<ProductInfo> productListInfo = new ArrayList<ProductInfo>();
			for (int j = 0; j < drug.size(); j++) {
				ProductInfo info = new ProductInfo(drug.get(j));
				productListInfo.add(info);
			}
			// The location array is read with latitude at index 0 and longitude at index 1.
			double[] currentLocation = ((YaoShiBangApplication) TITApplication.mInstance).getLocation();
			double currentLatitude = currentLocation[0];
			double currentLongitude = currentLocation[1];
			// Argument order is longitude before latitude. A record whose coordinate string is
			// null or not numeric is skipped. The distance in metres is truncated to int.
			try {
				detailMessages.distance = (int) GeoUtils.getDistance(currentLongitude,
						currentLatitude, Double.valueOf(detailMessages.longitude),
						Double.valueOf(detailMessages.latitude));
			} catch (NumberFormatException ex) {
				continue;
			} catch (NullPointerException ex) {
				continue;
			}
			OrderInfo orderInfo = new OrderInfo(detailMessages, productListInfo);
			listOrderInfo.add(orderInfo);
		}
		// Reassigning adapter.list keeps it pointing at listOrderInfo, which may be the restored
		// list.
		adapter.list = listOrderInfo;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onDestroyView() {
		Log.e("ToPayFragment", "ondestroyView");
		savedListOrderInfo=new ArrayList<OrderInfo>();
		// Keeps the adapter's current list, the same object as listOrderInfo, rather than a copy.
		savedListOrderInfo=(ArrayList<OrderInfo>)adapter.list;
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		Log.e("ToPayFragment", "ondetach");
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		Log.e("ToPayFragment", "onpasue");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		Log.e("ToPayFragment", "ondestroy");
		// With the saved list dropped, any view created afterwards reads from the database again.
		savedListOrderInfo=null;
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
}
