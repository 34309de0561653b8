/*
 * Shows a paged list of income entries. setView attaches a YSBPageListView to a
 * YZGMyMoneyListAdapter and starts loading, and each load request calls loadmore, which fetches
 * PAGE_SIZE entries for CURRENT_PAGE_INDEX through YzgWebHelper.getCashDetail. Results become
 * MoneyIntegralUI rows tagged with their year and month, are appended to the adapter's list, and
 * the page index then advances. Tapping a row whose orderInfo.linkType is 1 opens that order's
 * detail screen.
 */
package pelrino.cn.yaozhanggui.mymoney.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.DateUtil;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaozhanggui.mymoney.adapter.YZGMyMoneyListAdapter;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegral;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegralUI;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

public class IncomeFragment extends BaseFragment {

	public interface CallBackListener {
	    public void onItemClick(int position);
	}
	
	private static final int PAGE_SIZE = 30;
	/**
	 * 1-based number of the next page to request; reset in setView and advanced only after a page
	 * leaves the list non-empty.
	 */
	private int CURRENT_PAGE_INDEX = 1;
	private YZGMyMoneyListAdapter adpter;
	YSBPageListView listView;
	private TextView tvEmptyTips;
	public List<MoneyIntegralUI> list_datasourse = new ArrayList<MoneyIntegralUI>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_money_income, null);
		listView = (YSBPageListView) view.findViewById(R.id.list);
		tvEmptyTips = (TextView) view.findViewById(R.id.tvEmptyTips);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setView();
	}
	private void setView(){
		adpter = new YZGMyMoneyListAdapter(getContext(),list_datasourse);
		// listItems is the same object as list_datasourse, so this also empties the fragment's
		// list and a recreated view starts again from page 1 with no old rows.
		adpter.listItems.clear();
		CURRENT_PAGE_INDEX = 1;
		listView.setAdapter(adpter);
		listView.setPageSize(PAGE_SIZE);
		listView.setEmptyTips("暂无收入记录");
		listView.setOnPageListener(new IPageList.OnPageListener() {

			@Override
			public void onLoadMoreItems() {
				loadmore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				MoneyIntegralUI data = (MoneyIntegralUI)parent.getAdapter().getItem(position);
				// linkType 1: the entry links to an order
				if(data.orderInfo.linkType==1){
					YCGMyorderManager.enterOrderDetail(getActivity(), data.orderInfo.txId);
				}
			}
		});
		listView.startLoad();
	}

	private void loadmore() {
		// The third argument is "1" here and "0" in SpendFragment; page index and page size are
		// passed the same way.
		YzgWebHelper.getCashDetail(CURRENT_PAGE_INDEX, PAGE_SIZE, "1", new IModelResultListener<MoneyIntegral>() {

			@Override
			public boolean onGetResultModel(HttpResultModel webresultModel) {
				return true;
			}

			@Override
			public void onSuccess(String info, MoneyIntegral model, List<MoneyIntegral> originModelList, String url, String method_name) {
				List<MoneyIntegralUI> tempList = new ArrayList<MoneyIntegralUI>();
				if (model != null && model.results != null) {
					// An empty page marks the list as having no more data, while the rows already
					// in the adapter still decide below whether the empty tip appears.
					if (model.results.size() == 0) {
						listView.setHaveMoreData(false); // 显示没有更多记录
					} 
					for (MoneyIntegral.OrderInfo orderInfo : model.results) {
						MoneyIntegralUI tempInfor = new MoneyIntegralUI();
						// timestamp is taken as seconds; multiplying by a long 1000 gives
						// milliseconds in long arithmetic, and year and month are kept as strings
						// because the adapter compares them with equals to place headers.
						Date date1 = new Date(orderInfo.timestamp*(long)1000);
						tempInfor.year = ""+DateUtil.getYear(date1);
						tempInfor.month = ""+(DateUtil.getMonth(date1)+1);
						tempInfor.orderInfo = orderInfo;
						tempList.add(tempInfor);
					}

					adpter.listItems.addAll(tempList);

					if (adpter.listItems.size() == 0) {
						tvEmptyTips.setText("暂无收入记录");
						tvEmptyTips.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						tvEmptyTips.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adpter.notifyDataSetChanged();
						// The flag is true only when a full page came back, e.g. 30 of 30; a short
						// page of 12 passes false.
						listView.finishLoading(listView.getPageSize() == tempList.size());

						CURRENT_PAGE_INDEX++;
					}
				}else{
					listView.setHaveMoreData(false); // 显示没有更多记录
				}
			}

			@Override
			public void onFail(String error, String info, String url) {
				// Failures leave CURRENT_PAGE_INDEX unchanged, so the next load asks for the same
				// page again.
				listView.finishLoading(true);
			}

			@Override
			public void onError(String error) {
				listView.finishLoading(true);
			}
		});
	}
}
