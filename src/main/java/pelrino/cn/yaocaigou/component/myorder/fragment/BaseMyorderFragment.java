/*
 * Shared base for the paged order-list tabs. onViewCreated wires a YSBPageListView to a
 * YCGMyorderAdapter and starts loading, and each page request goes through getWholesaleOrders
 * using the subclass's operation type. Item clicks open order detail. A delete asks for
 * confirmation, calls the server, then removes the row locally and fetches one order to fill the
 * gap. The adapter's item count is the shared state that decides which page or single item to
 * request next.
 */
package pelrino.cn.yaocaigou.component.myorder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.myorder.adapter.YCGMyorderAdapter;
import pelrino.cn.yaocaigou.component.myorder.dialog.YCGMyorderDeleteDialog;
import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;

public abstract class BaseMyorderFragment extends BaseFragment {
	public YCGMyorderAdapter adapter;
	public YSBPageListView lvYCGMyorder;
	public FlexibleFrameLayout.OnTopListener onTopListener;
	public YaoCaiGouMyOrderActivity yaoCaiGouMyOrderActivity;
	public List extraInfoList = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root view takes no layout params from
		// container.
		return inflater.inflate(R.layout.yaocaigou_myorder_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvYCGMyorder = (YSBPageListView) view.findViewById(R.id.lvYCGMyorder);
		// The adapter must exist before initListener runs, because initListener registers the
		// delete callback on it. Loading starts last, so the page listener that fetches orders is
		// already in place.
		adapter = new YCGMyorderAdapter(getActivity());
		lvYCGMyorder.setAdapter(adapter);
		// Page size 10 is the divisor for page numbers and the full-page test used after each
		// load.
		lvYCGMyorder.setPageSize(10);
		lvYCGMyorder.setEmptyTipsTopMargin(200);
		initListener();
		lvYCGMyorder.startLoad();
	}

	/**
	 * 清空并重新加载订单列表，同时刷新未付款和待收货订单数
	 * @param pos
	 */
	public void refreshList(final int pos){
		// Before onViewCreated the adapter is null and nothing happens. Otherwise the list is
		// cleared and reloaded from the start, and the host activity, which must be a
		// YaoCaiGouMyOrderActivity, refreshes its unpaid and awaiting-receipt counts.
		if (adapter != null) {
            adapter.clear();
		    lvYCGMyorder.startLoad();
            yaoCaiGouMyOrderActivity = ((YaoCaiGouMyOrderActivity) mActivity);
            yaoCaiGouMyOrderActivity.getUnPayAndUnTakeOverOrderNum();
        }
    }

	private void initListener() {
		lvYCGMyorder.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				getWholesaleOrders();
			}

		});

		lvYCGMyorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WholesaleOrdersModel.OrderItem item = adapter.getItem(position);
				YCGMyorderManager.enterOrderDetail(getActivity(), item.orderId + "");
			}
		});
		
		adapter.setOnDeleteClickListener(new YCGMyorderAdapter.OnBtnClickListener() {
			
			@Override
			public void onClick(final WholesaleOrdersModel.OrderItem orderItem) {
				final YCGMyorderDeleteDialog deleteDialog =new YCGMyorderDeleteDialog(getContext());
				deleteDialog.setOnDeleteClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteMyorder(orderItem);
					}
				});
				deleteDialog.show();
			}
		});
	}
	
	/**
	 * 删除订单
	 */
	private void deleteMyorder(final WholesaleOrdersModel.OrderItem orderItem) {
		YCGMyorderWebHelper.deleteWholesaleOrder(orderItem.orderId,new IModelResultListener<DeleteWholesaleOrderModel>() {

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onError(String errorInfo) {
				showToast(errorInfo);
			}

			@Override
			public void onFail(String code, String reason, String resultStr) {
				showToast(reason);
			}

			@Override
			public void onSuccess(String message, DeleteWholesaleOrderModel model, List<DeleteWholesaleOrderModel> extraInfo,
					String code, String resultStr) {
				// The server reports a successful delete as success 0. Any other value shows the
				// server's msg and leaves the list untouched.
				if(model.success == 0){
					deleteOneOrder(orderItem);
					showToast("删除订单成功");
				}else {
					showToast(model.msg);
				}
			}
		});
	}
	
	/**
	 * 删除一条订单
	 * @param orderItem 订单对象
	 */
	private void deleteOneOrder(WholesaleOrdersModel.OrderItem orderItem) {
		// The deleted row is removed locally. Then the single order now at position count+1 is
		// requested as page count+1 with page size 1. Example: with 10 rows loaded, deleting one
		// leaves 9, so page 10 of size 1 brings in the order that used to be 11th.
		mActivity.showLoadingView();
		// The more-data flag is cleared while the refill request runs. finishLoading then decides
		// it again from the new count.
		lvYCGMyorder.setHaveMoreData(false);
		adapter.remove(orderItem);
		YCGMyorderWebHelper.getWholesaleOrdersV4270(getOperationtype(), "", adapter.getCount()+1, 1,
				new IModelResultListener<WholesaleOrdersModel>() {

			@Override
			public boolean onGetResultModel(
					NetResultModel resultModel) {
				mActivity.hideLoadingView();
				return true;
			}

			@Override
			public void onError(String errorInfo) {
				mActivity.hideLoadingView();
				showToast(errorInfo);
				lvYCGMyorder.finishLoading(true);
			}

			@Override
			public void onFail(String code, String reason,
							   String resultStr) {
				showToast(reason);
				lvYCGMyorder.finishLoading(true);
			}

			@Override
			public void onSuccess(String message,
								  WholesaleOrdersModel model,
								  List<WholesaleOrdersModel> extraInfo, String code,
								  String resultStr) {
				adapter.addAll(model.orderInfo);
				// After the refill, the count is a multiple of the page size only if the gap was
				// filled. Example: 10 rows gives 10 % 10 = 0, passing true, while an empty reply
				// leaves 9 and passes false.
				lvYCGMyorder.finishLoading(adapter.getCount() % lvYCGMyorder.getPageSize() == 0);
			}
		});
	}

	/**
	 * Returns null until onViewCreated has found the list view.
	 */
	public ListView getListView()
	{
		if(lvYCGMyorder != null){
			return  lvYCGMyorder.getListView();
		}

		return null;
	}
	/**
	 * 获取订单列表
	 */
	private void getWholesaleOrders() {
		// The next page is the number of full pages loaded plus one. Example: 20 rows with page
		// size 10 gives page 3, and 25 rows also gives page 3 because of integer division.
		int page = adapter.getCount()/lvYCGMyorder.getPageSize()+1;
		YCGMyorderWebHelper.getWholesaleOrdersV4270(getOperationtype(), "", page, lvYCGMyorder.getPageSize(), new IModelResultListener<WholesaleOrdersModel>() {

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onError(String errorInfo) {
				// The toast is shown only while the fragment is attached, and it uses the
				// application context. finishLoading still runs either way.
				if (isAdded()) {
					Toast.makeText(TITApplication.mInstance, errorInfo, Toast.LENGTH_SHORT).show();
				}
				lvYCGMyorder.finishLoading(false);
			}

			@Override
			public void onFail(String code, String reason, String resultStr) {
				if (isAdded()) {
					Toast.makeText(TITApplication.mInstance, reason, Toast.LENGTH_SHORT).show();
				}
				lvYCGMyorder.finishLoading(false);

			}

			@Override
			public void onSuccess(String message, WholesaleOrdersModel model, List<WholesaleOrdersModel> extraInfo,
								  String code, String resultStr) {
				adapter.addAll(model.orderInfo);
				// true is passed only when a full page came back. A shorter page marks the end of
				// the list.
				lvYCGMyorder.finishLoading(lvYCGMyorder.getPageSize() == model.orderInfo.size());
				onLoadWholesaleOrdersSuccess();
			}
		});
	}

	/**
	 * The operation type is sent as the first argument of every list request, including the
	 * single-item refill after a delete.
	 */
	public abstract String getOperationtype();

	/**
	 * Hook run after each page has been added to the adapter.
	 */
	public abstract void onLoadWholesaleOrdersSuccess();
}
