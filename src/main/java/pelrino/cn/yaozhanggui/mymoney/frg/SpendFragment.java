/*
 * Shows a paged list of spending entries, built like the income screen but on a plain Fragment and
 * asking getCashDetail with "0". setView attaches a YZGMyMoneyListAdapter to the YSBPageListView
 * and starts loading; loadmore requests page CURRENT_PAGE_INDEX of PAGE_SIZE entries, maps each
 * result to a MoneyIntegralUI with year and month strings, appends them and advances the page. An
 * empty page takes its own branch, which stops further loading and switches to the empty tip when
 * nothing has been loaded at all.
 */
package pelrino.cn.yaozhanggui.mymoney.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import pelrino.cn.base.DateUtil;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaozhanggui.mymoney.adapter.YZGMyMoneyListAdapter;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegral;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegralUI;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

public class SpendFragment extends Fragment {

	public interface CallBackListener {
	    public void onItemClick(int position);
	}
	
	private static final int PAGE_SIZE = 30;
	/**
	 * 1-based page number for the next request; setView resets it and only a page that adds rows
	 * moves it forward.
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
		// Clearing listItems also clears list_datasourse, because the adapter holds that same
		// list, so each new view starts from an empty list at page 1.
		adpter.listItems.clear();
		CURRENT_PAGE_INDEX = 1;
		listView.setAdapter(adpter);
		listView.setPageSize(PAGE_SIZE);
		listView.setEmptyTips("暂无收支出记录");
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
		YzgWebHelper.getCashDetail(CURRENT_PAGE_INDEX, PAGE_SIZE, "0", new IModelResultListener<MoneyIntegral>() {

			@Override
			public boolean onGetResultModel(HttpResultModel webresultModel) {
				return true;
			}

			@Override
			public void onSuccess(String info, MoneyIntegral model, List<MoneyIntegral> originModelList, String url, String method_name) {
				List<MoneyIntegralUI> tempList = new ArrayList<MoneyIntegralUI>();
				if (model != null && model.results != null) {
					if (model.results.size() == 0) {
						listView.setHaveMoreData(false); // 显示没有更多记录
						// The empty tip replaces the list only when no earlier page added rows;
						// after a later empty page the loaded rows stay visible.
						if (adpter.listItems.isEmpty()) {
							tvEmptyTips.setText("暂无支出记录");
							tvEmptyTips.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						adpter.notifyDataSetChanged();
					} else {
						for (MoneyIntegral.OrderInfo orderInfo : model.results) {
							MoneyIntegralUI tempInfor = new MoneyIntegralUI();
							// Seconds times a long 1000 gives the milliseconds Date expects; year
							// and month become strings because the adapter compares them with
							// equals.
							Date date1 = new Date(orderInfo.timestamp*(long)1000);
							tempInfor.year = ""+DateUtil.getYear(date1);
							tempInfor.month = ""+(DateUtil.getMonth(date1)+1);
							tempInfor.orderInfo = orderInfo;
							tempList.add(tempInfor);
						}

						adpter.listItems.addAll(tempList);

						if (adpter.listItems.size() == 0) {
							tvEmptyTips.setText("暂无支出记录");
							tvEmptyTips.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							tvEmptyTips.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adpter.notifyDataSetChanged();
							// Passes true only for a full page, e.g. 30 rows for a page size of
							// 30; a last page of 12 passes false.
							listView.finishLoading(listView.getPageSize() == tempList.size());

							// The page index advances only on this path, so an empty or failed
							// response leaves the same page to be requested next.
							CURRENT_PAGE_INDEX++;
						}
					}
				}else{
					listView.setHaveMoreData(false); // 显示没有更多记录
				}
			}

			@Override
			public void onFail(String error, String info, String url) {
				// Both failure callbacks end the load with true and leave CURRENT_PAGE_INDEX as it
				// was, so a retry asks for the same page.
				listView.finishLoading(true);
			}

			@Override
			public void onError(String error) {
				listView.finishLoading(true);
			}
		});
	}
}
