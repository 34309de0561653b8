/*
 * Shows a full-screen popup that lists filter options for businesses or factories, with
 * multi-select, reset and confirm. setOptionData fills the list and stores the search parameters,
 * which the search entry and setCurSelect later read, so it must be called before either of them.
 * Selections are flipped in place on the adapter's items. The search entry passes those items to a
 * BusinessSearchPopupWindow, whose confirm triggers this window's OK button; OK then gathers the
 * selected items for the OnFilterListener and dismisses.
 */
package pelrino.cn.yaocaigou.widgets.filter.window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.FooterLoadingView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.filter.adapter.BusinessListAdapter;

public class BusinessPopupWindow extends PopupWindow implements
		KeyboardRelativeLayout.OnKeyboardListener {
	public LinearLayout ll_BusinessPopupWindow_content;
	public LinearLayout ll_BusinessPopupWindow_empty;
	public TextView tv_BusinessPopupWindow_empty_hint;

	// 搜索
	public LinearLayout ll_business_search;
	public TextView tv_search;

	// 商家列表
	public ListView lv_business;
	public FooterLoadingView footerLoadingView;
	public BusinessListAdapter businessListAdapter;

	public LinearLayout ll_business_search_bottom;
	public Button btnOk;
	public Button btnReset;

	public Context context;
	/**
	 * Receives the selected items when OK is pressed; if it is null, OK only dismisses.
	 */
	public OnFilterListener _listener;

	/**
	 * Created once in initView and reused for every tap on the search entry.
	 */
	public BusinessSearchPopupWindow businessSearchPopupWindow;
	
	/**
	 * Assigned only in setOptionData and null until then, yet both the search click handler and
	 * setCurSelect dereference it.
	 */
	public YCGSearchParamModel paramModel;

	public BusinessPopupWindow(Context context) {
		super();
		this.context = context;
		initView();

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));
		setOutsideTouchable(true);
		// ADJUST_PAN makes the window pan rather than resize when the keyboard appears.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private void initView() {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater
				.inflate(R.layout.yaocaigou_filter_business, null);
		setContentView(view);

		ll_BusinessPopupWindow_content = (LinearLayout) view
				.findViewById(R.id.ll_BusinessPopupWindow_content);

		ll_business_search = (LinearLayout) view
				.findViewById(R.id.ll_result_business_search);
		tv_search = (TextView) view
				.findViewById(R.id.tv_result_business_search);

		lv_business = (ListView) view.findViewById(R.id.lv_filter_business);

		ll_business_search_bottom = (LinearLayout) view
				.findViewById(R.id.ll_business_search_bottom);
		btnOk = (Button) view.findViewById(R.id.btn_filter_ok);
		btnReset = (Button) view.findViewById(R.id.btn_filter_reset);

		// empty
		ll_BusinessPopupWindow_empty = (LinearLayout) view
				.findViewById(R.id.ll_BusinessPopupWindow_empty);
		tv_BusinessPopupWindow_empty_hint = (TextView) view
				.findViewById(R.id.tv_BusinessPopupWindow_empty_hint);

		// The footer shows a progress bar until data arrives, and setOptionData removes it.
		footerLoadingView = new FooterLoadingView(context);
		footerLoadingView.showProgressbar();

		lv_business.addFooterView(footerLoadingView);
		businessListAdapter = new BusinessListAdapter(context);
		lv_business.setAdapter(businessListAdapter);

		businessSearchPopupWindow = new BusinessSearchPopupWindow(context);

		initListener();
	}

	private void initListener() {
		// 查看更多商家
		ll_business_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the context to be a BaseActivity. The bottom OK/Reset bar is
				// hidden while the search window is up, and the search window's dismiss listener
				// restores it.
				businessSearchPopupWindow.showAtLocation(
						((BaseActivity) context).getWindow().getDecorView(),
						Gravity.TOP, 0, 0);
				businessSearchPopupWindow.setOptionData(
						businessListAdapter.getDataItems(),paramModel.provider_id);
				ll_business_search_bottom.setVisibility(View.GONE);
			}
		});

		// 商家选择
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				// With no header views, list position i equals the adapter index of the tapped
				// item.
				businessListAdapter.getDataItem(i).isSelected = !businessListAdapter
						.getDataItem(i).isSelected;
				businessListAdapter.notifyDataSetChanged();
			}
		});

		// 重置
		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears every selection but keeps the window open; nothing is reported until OK
				// is pressed.
				for (FilterOptionItemModel item : businessListAdapter
						.getDataItems()) {
					item.isSelected = false;
				}

				businessListAdapter.notifyDataSetChanged();
			}
		});

		// 结果
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_listener != null) {
					// Collects the selected items in adapter order; with nothing selected the
					// listener gets an empty list.
					List<FilterOptionItemModel> result = new ArrayList<FilterOptionItemModel>();
					for (FilterOptionItemModel item : businessListAdapter
							.getDataItems()) {
						if (item.isSelected) {
							result.add(item);
						}
					}

					_listener.onResult(result);
				}
				// Dismisses whether or not a listener is set.
				dismiss();
			}
		});

		// 关闭
		businessSearchPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Redraws the rows from the items' current flags once the search window
						// closes, and brings back the bottom bar hidden when it opened.
						businessListAdapter.notifyDataSetChanged();
						ll_business_search_bottom.setVisibility(View.VISIBLE);
					}
				});

		businessSearchPopupWindow
				.setOnConfirmListening(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reuses the OK path, so a confirm in the search window reaches the same
						// listener and closes this window as well.
						btnOk.performClick();
					}
				});
	}

	/**
	 * 设置当前选中的筛选项
	 */
	public void setCurSelect() {
		// Each item is reset, then marked if any key in paramModel.filterList equals its key; for
		// example, filter keys "3" and "7" against items "3", "5", "7" select the first and third
		// items.
		for (FilterOptionItemModel item : businessListAdapter.getDataItems()) {
			item.isSelected = false;
			for (FilterOptionItemModel tempItem : paramModel.filterList) {
				if(tempItem.key.equals(item.key)){
					item.isSelected = true;
					break;
				}
			}
				
		}

		businessListAdapter.notifyDataSetChanged();
	}

	/**
	 * 筛选结果监听
	 * @param listener
	 */
	public void setOnSelectListener(OnFilterListener listener) {
		_listener = listener;
	}

	/**
	 * 设置商家数据
	 * 
	 * @param itemOption
	 */
	public void setOptionData(List<FilterOptionItemModel> itemOption,YCGSearchParamModel mParamModel) {
		// An empty list switches to the empty-state panel, but the adapter still receives the list
		// below.
		if (CollectionUtil.isCollectionEmpty(itemOption)) {
			ll_BusinessPopupWindow_content.setVisibility(View.GONE);
			ll_BusinessPopupWindow_empty.setVisibility(View.VISIBLE);
		} else {
			ll_BusinessPopupWindow_content.setVisibility(View.VISIBLE);
			ll_BusinessPopupWindow_empty.setVisibility(View.GONE);
		}

		// provider_id 0 picks the business texts; any other value picks the factory texts, for
		// both the search label and the empty hint.
		if (mParamModel.provider_id == 0) {
			tv_search.setText(context
					.getString(R.string.title_search_filter_business));
			tv_BusinessPopupWindow_empty_hint.setText(context
					.getString(R.string.text_search_filter_business_empty));
		} else {
			tv_search.setText(context
					.getString(R.string.title_search_filter_factory));
			tv_BusinessPopupWindow_empty_hint.setText(context
					.getString(R.string.text_search_filter_factory_empty));
		}

		if (null != footerLoadingView) {
			lv_business.removeFooterView(footerLoadingView);
		}

		businessListAdapter.setDataItems(itemOption);
		
		// Stored only after the views are updated; the code above reads the argument instead.
		paramModel = mParamModel;
	}

	@Override
	public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
		// Forwards keyboard changes so the search window can show or hide its cursor.
		if (businessSearchPopupWindow != null) {
			businessSearchPopupWindow.onKeyboardChanged(status);
		}
	}
}
