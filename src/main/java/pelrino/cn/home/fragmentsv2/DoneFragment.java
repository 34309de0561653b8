/*
 * Fetches the finished orders each time the fragment resumes with a network available, keeps only
 * status "3", and lists them with each order's buyer, products and comment. The host activity must
 * implement GetDataListener; tab 2's count is set from the filtered list size. The shared mList is
 * created in onCreateView and wrapped by the adapter in onViewCreated, and both must exist before
 * onResume calls getData. Unlike the in-progress tab, the list is emptied before each request and
 * is not sorted.
 */
package pelrino.cn.home.fragmentsv2;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.database.model.DBModel__DoneOrder;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.mainv2.GetDataListener;
import pelrino.cn.home.mainv2.OrderInfo;
import pelrino.cn.home.mainv2.OrderListAdapter;
import pelrino.cn.home.mainv2.ProductInfo;
import pelrino.cn.home.net.HomeWebHelper;

public class DoneFragment extends BaseFragment{
    public OrderListAdapter adapter;
    public ListView mLvOrderList;
    /**
     * The same list instance the adapter was built over; getData clears and refills it in place.
     */
    public List<OrderInfo> mList;
    public GetDataListener listener;
	public TextView mTvTip;
	public static final String TAG="DoneFragment";
    public DisplayMetrics dm;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // GetDataListener.
        listener = (GetDataListener) activity;
    }

	/**
	 * This and the later lifecycle overrides only log and defer to the superclass.
	 */
	@Override public void onDetach() {
		Log.e(TAG,"ondetach");
		super.onDetach();
	}

	/**
	 * Clears the shared list at once and notifies the adapter; it is notified again when a
	 * non-empty result arrives.
	 */
	private void getData() {
        mList.clear();
        adapter.notifyDataSetChanged();

        // Because the list was already emptied, an error response leaves the list empty without
        // changing the tip's visibility.
        HomeWebHelper.getHistoryOfFinished(new IResultListener() {
            @Override public void onResult(CoreFuncReturn cfr) {
                if (cfr.isOK) {
                    String json = (String) cfr.tag;
                    DBModel_httprequest<Map> model = new DBModel_httprequest<>();
                    model.setModelByJson(json);
                    // Only the code "40001" is treated as success; other codes toast the server's
                    // message.
                    if (model.code.equals("40001")) {
                        Map map = model.data;
                        // Null data sets the tab count to 0, shows the empty tip and hides the
                        // list.
                        if (map == null) {
                            listener.pagerTitleRefresh(2, 0 + "");
                            mTvTip.setVisibility(View.VISIBLE);
                            mTvTip.setHint("您还没有已完成的订单哦！");
                            mLvOrderList.setVisibility(View.GONE);
                            return;
                        }
                        List<DBModel__DoneOrder> data = new ArrayList<>();
                        List<Map> list = (List<Map>) map.get("list");
                        for (Map m : list) {
                            DBModel__DoneOrder order = new DBModel__DoneOrder();
                            order.setModelByMap(m);
                            // Only status "3" orders are kept; every other status is dropped.
                            if (order.orderStatus.equals("3")) {
                                data.add(order);
                            }
                        }
                        // Clearing again here keeps one response's orders only, even if another
                        // getData call ran between this request and its callback.
                        mList.clear();
                        for (DBModel__DoneOrder order : data) {
                            List<Map> drugs = order.drugs;
                            List<ProductInfo> list_pro = new ArrayList<>();
                            for (int i = 0; i < drugs.size(); i++) {
                                Map m = drugs.get(i);
                                ProductInfo product = new ProductInfo(m);
                                list_pro.add(product);
                            }
                            Map buyer = order.buyer;
                            Map comment = order.comment;
                            // Unlike the in-progress tab, each OrderInfo here also receives the
                            // order's comment map.
                            OrderInfo info = new OrderInfo(order, buyer, comment,list_pro);
                            mList.add(info);
                        }
                        // The title counts orders after filtering, e.g. 5 returned orders with 3
                        // in status "3" give "3".
                        listener.pagerTitleRefresh(2, mList.size() + "");
                        // A non-empty result shows the list and notifies the adapter; an empty one
                        // shows the tip and hides the list.
                        if (mList.size() != 0) {
                            mTvTip.setVisibility(View.GONE);
                            mLvOrderList.setVisibility(View.VISIBLE);
                            adapter.list = mList;
                            adapter.notifyDataSetChanged();
                        } else {
                            mTvTip.setVisibility(View.VISIBLE);
                            mTvTip.setHint("您还没有已完成的订单哦!");
                            mLvOrderList.setVisibility(View.GONE);
                        }
                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "很抱歉，获取已完成订单时出错.原因：" + model.message,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The callback can arrive after detach; without an activity the toast has no
                    // context, so it is skipped. Both error paths check this.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "很抱歉，获取已完成订单时出错，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG,"onCreateView");
		// A fresh list per created view; onViewCreated builds a new adapter over it.
		mList = new ArrayList<>();
		return inflater.inflate(R.layout.orderhistory_tab_topay, container, false);
	}

	@Override public void onDestroy() {
		Log.e(TAG,"ondestroy");
		super.onDestroy();
	}

	@Override public void onDestroyView() {
		Log.e(TAG,"ondestroyView");
		super.onDestroyView();
	}

	
	@Override public void onPause() {
		Log.e(TAG,"onpasue");
		super.onPause();
	}

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG,"onViewCreated");
        mLvOrderList = (ListView) view.findViewById(R.id.orderhistory_topay_orderlist);
        mLvOrderList.setItemsCanFocus(true);
        // The adapter receives 2 here, the same number passed to pagerTitleRefresh.
        adapter = new OrderListAdapter(getActivity(), mList, 2);
        mLvOrderList.setAdapter(adapter);
        mTvTip = (TextView) view.findViewById(R.id.orderhistory_topay_tip);
    }
	
	@Override
    public void onResume() {
        super.onResume();
		Log.e(TAG,"onResume");

        // Without a network getData is not called, so the list is not cleared and keeps its last
        // contents.
        if (CheckNetworkState.hasNetWork(getActivity())) {
            getData();
        }
        
    }

}
