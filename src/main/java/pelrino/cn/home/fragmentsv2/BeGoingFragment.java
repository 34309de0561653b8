/*
 * Fetches the in-progress orders when the fragment resumes with a network available, keeps only
 * statuses "1", "2" and "6", and shows them in a ListView. The host activity must implement
 * GetDataListener, which receives the order count for tab 1. Calls rely on the lifecycle order:
 * onAttach stores the listener, onCreateView creates mList, onViewCreated builds the adapter over
 * that list and finds the views, and onResume starts the request whose callback uses all of them.
 * A result with the code "40001" refills the shared list, which is sorted so that type "2" orders
 * come first, then by descending type.
 */
package pelrino.cn.home.fragmentsv2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.database.model.DBModel__BeGoingOrder;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.mainv2.GetDataListener;
import pelrino.cn.home.mainv2.OrderInfo;
import pelrino.cn.home.mainv2.OrderListAdapter;
import pelrino.cn.home.mainv2.ProductInfo;
import pelrino.cn.home.net.HomeWebHelper;

/**
 * 订单列表申请报价页面，已废弃
 */
@Deprecated
public class BeGoingFragment extends BaseFragment{
    public OrderListAdapter adapter;
    public ListView mLvOrderList;
    /**
     * Created in onCreateView and handed to the adapter in onViewCreated; getData refills this one
     * instance.
     */
    public List<OrderInfo> mList;
    public GetDataListener listener;
    public TextView mTvTip;
    public static final String TAG="BeGoingFragment";

    /**
     * Android re-creates fragments through a public no-argument constructor, so one must exist.
     */
    public BeGoingFragment(){}
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // GetDataListener.
        listener = (GetDataListener) activity;
    }

    /**
     * Inflates the quote dialog layout; a null title or tip leaves that layout's own text in
     * place, and the OK button dismisses the dialog.
     */
    private void showTipDialog(String title, String tip){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.mainv2_quote_success_dialog, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.quotedialog_tv_title);
        TextView tv_tip = (TextView) dialogView.findViewById(R.id.quotedialog_tv_tip);
        if(title != null)
            tv_title.setText(title);
        if(tip != null)
            tv_tip.setText(tip);

        Button btnOK = (Button) dialogView.findViewById(R.id.quotedialog_btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(dialog!=null)
                    dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * The callback clears and refills mList right before notifying the adapter; the adapter
     * shares this same list instance.
     */
    public void getData(){
        HomeWebHelper.getHistoryOfwaitingForReponseOffer(new IResultListener() {
            @Override public void onResult(CoreFuncReturn cfr) {
                // On a failed call, cfr.tag is not read and only the network-error toast is shown.
                if(cfr.isOK){
                    String json = (String) cfr.tag;
                    DBModel_httprequest<Map> model = new DBModel_httprequest<>();
                    model.setModelByJson(json);
                    // Only the code "40001" is treated as success; any other code shows the
                    // server's message in a toast.
                    if(model.code.equals("40001")){
                        Map map = model.data;
                        // Null data sets the tab count to 0, shows the empty tip and hides the
                        // list, leaving mList as it was.
                        if(map == null){
                            listener.pagerTitleRefresh(1,0 + "");
                            mTvTip.setVisibility(View.VISIBLE);
                            mTvTip.setHint("您还没有进行中的订单哦！");
                            mLvOrderList.setVisibility(View.GONE);
                            return;
                        }
                        int count = 0;
                        try{
                            // The count is read through string concatenation, so an Integer 3
                            // becomes "3" and then 3; a missing key gives "null", which fails to
                            // parse and is logged, leaving count at 0 with no title refresh.
                            count= Integer.parseInt(map.get("count") + "");
                            listener.pagerTitleRefresh(1, count + "");
                        }catch(Exception e){
                            LogUtil.LogErr(BeGoingFragment.class, "count:" + count, e);
                        }
                        // Visibility follows the server's count, not the number of orders left
                        // after the status filter below.
                        if(count == 0){
                            mTvTip.setVisibility(View.VISIBLE);
                            mTvTip.setHint("您还没有进行中的订单哦!");
                            mLvOrderList.setVisibility(View.GONE);
                        }else{
                            mTvTip.setVisibility(View.GONE);
                            mLvOrderList.setVisibility(View.VISIBLE);
                        }
                        List<DBModel__BeGoingOrder> data = new ArrayList<>();
                        List<Map> list = (List<Map>) map.get("list");
                        for(Map m : list){
                            DBModel__BeGoingOrder order = new DBModel__BeGoingOrder();
                            order.setModelByMap(m);
                            // Only statuses "1", "2" and "6" are kept; any other status is dropped
                            // before display.
                            if(order.orderStatus.equals("1")
                                    ||order.orderStatus.equals("2")
                                    ||order.orderStatus.equals("6")){
                                data.add(order);
                            }
                        }
                        // The list is cleared only here, so on every error path the previously
                        // shown orders stay on screen.
                        mList.clear();
                        for(DBModel__BeGoingOrder order : data){
                            List<Map> drugs = order.drugs;
                            List<ProductInfo> list_pro = new ArrayList<>();
                            // Each drug map becomes a ProductInfo, and the product list is
                            // attached to that order's OrderInfo.
                            for(int i=0; i < drugs.size(); i++){
                                Map m = drugs.get(i);
                                ProductInfo product =new ProductInfo(m);
                                list_pro.add(product);
                            }
                            Map buyer = order.buyer;
                            OrderInfo info = new OrderInfo(order, buyer, list_pro);
                            mList.add(info);
                        }
                        Log.e(TAG, "count=" + count + "list size=" + data.size());
                        // Sorts by orderType descending, then the loop below moves all type "2"
                        // orders to the front keeping their sorted order. parseInt throws on
                        // non-numeric types.
                        Collections.sort(mList, new Comparator<OrderInfo>() {
                            @Override
                            public int compare(OrderInfo lhs, OrderInfo rhs) {
                                if (Integer.parseInt(lhs.orderType) > Integer.parseInt(rhs.orderType))
                                    return -1;
                                else if (Integer.parseInt(lhs.orderType) < Integer.parseInt(rhs.orderType))
                                    return 1;
                                else
                                    return 0;
                            }
                        });
                        // Collections.sort is stable, and the removal keeps order, so types [1, 2,
                        // 3, 2] sort to [3, 2, 2, 1] and then become [2, 2, 3, 1].
                        List<OrderInfo> temp=new ArrayList<>();
                        for (Iterator<OrderInfo> iter = mList.iterator(); iter.hasNext();) {
                            OrderInfo info = iter.next();
                            if (info.orderType.equals("2")) {
                                iter.remove();
                                temp.add(info);
                            }
                        }
                        mList.addAll(0, temp);
                        adapter.list=mList;
                        // The ListView redraws from the refilled list only after this
                        // notification.
                        adapter.notifyDataSetChanged();
                    }else if (getActivity() != null){
                        Toast.makeText(getActivity(), "很抱歉，获取正在进行的订单时出错.原因是：" + model.message,
                                Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Like DoneFragment, the toast is skipped if the fragment is detached.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "很抱歉，获取正在进行的订单时出错，请检查网络后重试！",
                                Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG,"onCreateView");
        // A new list is made each time the view is created, and onViewCreated gives it a fresh
        // adapter.
        mList = new ArrayList<>();		
        return inflater.inflate(R.layout.orderhistory_tab_topay, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG,"onViewCreated");
        mLvOrderList = (ListView) view.findViewById(R.id.orderhistory_topay_orderlist);
        mLvOrderList.setItemsCanFocus(true);
        // DoneFragment passes 2 to the adapter here and 2 to pagerTitleRefresh; this fragment uses
        // 1 for both.
        adapter = new OrderListAdapter(getActivity(), mList, 1);
        mLvOrderList.setAdapter(adapter);
        mTvTip = (TextView) view.findViewById(R.id.orderhistory_topay_tip);
    }

    @Override
    public void onResume() {
        super.onResume();
		Log.e(TAG,"onResume");
        // Without a network no request is made, and the last loaded orders stay displayed.
        if (CheckNetworkState.hasNetWork(getActivity())) {
            getData();
        }
    }

}
