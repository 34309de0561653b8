/*
 * Shows a paged list of integral records for the operation type a subclass returns. Once the view
 * exists, an adapter is built over myIntegralList with that type, the page size is set to 10, the
 * page listener is registered, and loading starts. Each load-more callback works out the next page
 * from the rows already in the adapter. It requests that page from YzgWebHelper, appends the
 * result and reports whether another page may follow.
 */
package pelrino.cn.yaozhanggui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaozhanggui.adapter.YaoZhangGuiIntegralAdapter;
import pelrino.cn.yaozhanggui.model.MyIntegral;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

public abstract class IntegralFragment extends BaseFragment {

	protected YSBPageListView lvIntegral;
	protected YaoZhangGuiIntegralAdapter adapter;

	/**
	 * Passed to the adapter on creation; later rows are added through adapter.listItems, never
	 * through this field.
	 */
	private List<MyIntegral> myIntegralList = new ArrayList<MyIntegral>();

	/** 0为支出， 1为收入 */
	protected abstract int getOperationtype();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yaocaigou_my_integral, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvIntegral = (YSBPageListView) view.findViewById(R.id.lvIntegral);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		adapter = new YaoZhangGuiIntegralAdapter(getActivity(), myIntegralList,
				getOperationtype());
		lvIntegral.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lvIntegral.setEmptyTips("您还没有积分明细！");
		// Must be set before any request, because the page number is found by dividing by this
		// size, so it must not be zero.
		lvIntegral.setPageSize(10);
		initListener();
		lvIntegral.startLoad();
	}

	private void initListener() {
		lvIntegral.setOnPageListener(new IPageList.OnPageListener() {

			@Override
			public void onLoadMoreItems() {
				getIntrgralList();
			}
		});
	}

	/** 获取积分列表 */
	private void getIntrgralList() {

		// The rows already loaded decide the page: 20 rows at size 10 give 2, so page 3 is
		// requested; an empty list requests page 1.
		int page = adapter.listItems.size() / lvIntegral.getPageSize();
		YzgWebHelper.getIntergralList(page + 1, lvIntegral.getPageSize(),
				getOperationtype(), new IModelResultListener<MyIntegral>() {

					@Override
					public boolean onGetResultModel(HttpResultModel model) {
						return true;
					}

					@Override
					public void onSuccess(String status, MyIntegral data,
							List<MyIntegral> datas, String msg,
							String rootElementName) {
						if (CollectionUtil.isCollectionNotEmpty(datas)) {
							adapter.listItems.addAll(datas);
							adapter.notifyDataSetChanged();
						}
						// Passes true only when a full page of 10 came back, as a sign that more
						// may follow; a shorter page ends paging.
						lvIntegral
								.finishLoading(lvIntegral.getPageSize() == datas
										.size());
					}

					@Override
					public void onFail(String status, String msg, String Code) {
						// Both failure and error toast the message and end loading with false.
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
						lvIntegral.finishLoading(false);
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
								.show();
						lvIntegral.finishLoading(false);
					}
				});
	}
}
