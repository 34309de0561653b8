/*
 * Shows the user's course orders as a paged list. The page field counts pages loaded so far:
 * loadOrderList requests page + 1 with pageSize 10 and increments page on success. refreshPage
 * shows a loading dialog, resets the count and the adapter data, then restarts loading. The
 * loadOrderList callback dismisses that dialog.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.MyOrderAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.GetUserCourseOrdersNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseXueXiActivity 
{
	private ViewHolder viewHolder;
	private MyOrderAdapter myOrderAdapter;

	/**
	 * Holds the number of pages loaded successfully. Requests ask for page + 1, so the first
	 * request is for page 1.
	 */
	private int page = 0;
	private int pageSize = 10; 
	
	
	@Override
	protected void getIntentData() 
	{
		 
	}

	@Override
	protected void setContentView() 
	{
		setContentView(R.layout.personcenter_dingdan);
	}

	@Override
	protected void refreshPage()
	{
		// This uses myOrderAdapter and viewHolder, which are created in setViews and initViews, so
		// it must not run before them. The dialog is closed in loadOrderList's onGetResultModel.
		LoadingDialogManager.getInstance().showLoadingDialog(this);

		// Resetting the count and clearing the data before startLoad makes the reload begin again
		// at page 1 with an empty list.
		page = 0;
		myOrderAdapter.data.clear();
		myOrderAdapter.notifyDataSetChanged();
		viewHolder.clvOrders.startLoad();
	}

	@Override
	protected void initViews() 
	{
		viewHolder = new ViewHolder();
		viewHolder.nav_dingdan = (YSBNavigationBar)findViewById(R.id.nav_personcenter_dingdan);
		viewHolder.clvOrders = (YSBPageListView)findViewById(R.id.clvPCOrders);
	}

	@Override
	protected void setViews() 
	{
		viewHolder.nav_dingdan.setTitle("我的订单");
		/*
		 * 设置数据。
		 * */
		myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this, new ArrayList<GetUserCourseOrdersNetModel.GetUserCourseOrdersItem>());
		viewHolder.clvOrders.setAdapter(myOrderAdapter);
		/*
		 * 设置空的样式等等。
		 */
		viewHolder.clvOrders.setEmptyTips("空空如也，快去药学习选课下单吧!");
		viewHolder.clvOrders.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadOrderList();
			}
		});
	}

	@Override
	protected void fixUI() 
	{
	}
	
	/**
	 * 加载订单列表
	 * */
	private void loadOrderList()
	{
		MyStudyWebHelper.getUserCourseOrders(page + 1, pageSize, new IModelResultListener<GetUserCourseOrdersNetModel>() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				LoadingDialogManager.getInstance().dismissDialog();
				return true;
			}
			
			@Override
			public void onSuccess(String tag, GetUserCourseOrdersNetModel resultModel,
					List<GetUserCourseOrdersNetModel> otherModels, String rawData, String format) {
				// The count advances even when the page holds no results.
				page++;
				if(CollectionUtil.isListNotEmpty(resultModel.results)) {
					myOrderAdapter.data.addAll(resultModel.results);
					myOrderAdapter.notifyDataSetChanged();
				}
				
				// More pages are assumed only when exactly pageSize items come back. For example,
				// 10 gives true, while 4 or null gives false.
				viewHolder.clvOrders.finishLoading(resultModel.results != null && pageSize == resultModel.results.size());
			}
			
			@Override
			public void onFail(String tag, String message, String code) {
				showToast(message);
				viewHolder.clvOrders.finishLoading(false);
			}
			
			@Override
			public void onError(String msg) {
				showToast(msg);
				viewHolder.clvOrders.finishLoading(false);
			}
		});
	}
	
	/**
	 * Groups the two views found in initViews.
	 */
	private class ViewHolder {
		public YSBNavigationBar nav_dingdan; // 导航栏
		public YSBPageListView clvOrders;  // 列表数据
	}
}
