/*
 * Shows a horizontal, scrollable row of quick-action chips sorted by listorder, and sends each tap
 * down one of two paths. Types 4 and 11 open a label detail page. Every other type asks the server
 * for matching orders and opens an InteractListPopupWindow. Both constructors build the
 * RecyclerView and adapter through init, but taps do nothing useful until set has supplied data,
 * the provider id and the click handler. The click handler looks items up in list at tap time, and
 * getInteractDetail reads the providerId field, so a later set call changes what each position and
 * request refers to.
 */
package pelrino.cn.yaoshitong.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaoshitong.adapter.InteractListAdapter;
import pelrino.cn.yaoshitong.model.InteractListModel;
import pelrino.cn.yaoshitong.model.InteractListModel.InteractItem;
import pelrino.cn.yaoshitong.model.OrderDetailListModel;
import pelrino.cn.yaoshitong.net.YaoshitongWebHelper;

/**
 * 快速问答列表
 */
public class InteractListLayout extends LinearLayout{
	public InteractListAdapter interactListAdapter;
	public RecyclerView quick_ask_recyclerview;
	/**
	 * Replaced on every set() call by resetSort, so it always holds only the latest items.
	 */
	public List<InteractItem> list = new ArrayList<>();
	public int providerId;//点击卡片时传入的providerId
	/**
	 * Holds the most recent popup; each non-empty order lookup replaces it with a new instance.
	 */
	public InteractListPopupWindow interactListPopupWindow;

	public InteractListLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Every step below dereferences this result, so the inflated chat_quick_ask_list_layout
		// must contain the chat_quick_ask_list view.
		quick_ask_recyclerview = (RecyclerView) StringUtils.findViewInLayout(this,R.layout.chat_quick_ask_list_layout,this,R.id.chat_quick_ask_list);
		//设置间距
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		// Horizontal orientation lays chips side by side; the decoration then adds
		// AppConfig.dip2px(context, 10) pixels to the right of every chip.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		quick_ask_recyclerview.addItemDecoration(new QuickAskListSpaceItemDecoration(AppConfig.dip2px(getContext(),10)));
		quick_ask_recyclerview.setLayoutManager(linearLayoutManager);
		interactListAdapter = new InteractListAdapter(getContext(),R.layout.chat_quick_list_adapter_item_layout);
		quick_ask_recyclerview.setAdapter(interactListAdapter);
		
	}

	/**
	 * Used when the view is inflated from XML; like the other constructor it calls init, so the
	 * adapter exists before set is called.
	 */
	public InteractListLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * providerId is stored on the field first because getInteractDetail reads the field, while the
	 * label branch below uses the parameter; both hold the same value.
	 */
	public void set(int providerId,InteractListModel models){
		this.providerId = providerId;
		//对按钮进行排序
		resetSort(models);
		// The adapter receives the same list instance that resetSort clears and refills in place.
		interactListAdapter.setData(list);

		// itemPosition indexes into list when the tap happens, so it must match the order the
		// adapter was given.
		interactListAdapter.setOnItemClickListener(itemPosition -> {
			int type = list.get(itemPosition).type;
			// Types 4 and 11 are tag chips: a Label is built from the item's tagId, tagDesc and
			// name and opened directly, with no network call.
			if (type == 4 || type == 11) {
				YCGLabelParamModel labelModel = new YCGLabelParamModel();
				Label label = new Label();
				label.tagId = list.get(itemPosition).tagId;
				label.tagDesc = list.get(itemPosition).tagDesc;
				label.tagName = list.get(itemPosition).name;
				labelModel.label = label;
				labelModel.providerId = providerId;
				YCGManager.enterLabelDetail(getContext(),labelModel);

				// The two tracking events differ only in their name property: "猜你喜欢" for type 4
				// and "促销分类" for type 11.
				if (type == 4) {
					YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
							                                          .addProperties("tagId", label.tagId)
							                                          .addProperties("name", "猜你喜欢")
							                                          .addProperties("result", "进tagId")
							                                          .setAction("IM聊天页面互动弹窗点击")
							                                          .setCategory("clickImInteractList")
							                                          .build()
					);
				}
				if (type == 11) {
					YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
							                                          .addProperties("tagId", label.tagId)
							                                          .addProperties("name", "促销分类")
							                                          .addProperties("result", "进tagId")
							                                          .setAction("IM聊天页面互动弹窗点击")
							                                          .setCategory("clickImInteractList")
							                                          .build()
					);
				}
			}else {
				// Every other type goes to the order lookup, including values that
				// getInteractDetail has no toast or title for.
				getInteractDetail(type);
			}
			// Fires for every tap on either branch, and fires right away, before the asynchronous
			// order lookup returns.
			if (onSelectListener != null) {
				onSelectListener.onSelect();
			}
		});
	}

	/**
	 * Sends the current providerId field and the tapped type to the server. Only a successful
	 * response changes the UI.
	 */
	private void getInteractDetail(int type){
		YaoshitongWebHelper.getOrderDetails(providerId, type, 1, 2, new IModelResultListener<OrderDetailListModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}

			@Override
			public void onSuccess(String testTag, OrderDetailListModel testModel, List<OrderDetailListModel> modelList, String msg, String originaljson) {
				// An empty result shows a toast and a tracking event only for types 1, 2 and 3;
				// any other type returns silently, with no popup.
				if (testModel.detailDTOS.isEmpty()) {
					if (type == 1) {
						//无可退运费的订单
						StringUtils.showToast(InteractListLayout.this,"您暂无可退运费的订单",Toast.LENGTH_SHORT);
						YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
								                                          .addProperties("name", "退运费")
								                                          .addProperties("result", "无结果")
								                                          .setAction("IM聊天页面互动弹窗点击")
								                                          .setCategory("clickImInteractList")
								                                          .build()
						);
					}else if (type == 2) {
						//无可申请售后的订单
						StringUtils.showToast(InteractListLayout.this,"您暂无可申请售后的订单",Toast.LENGTH_SHORT);
						YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
								                                          .addProperties("name", "申请售后")
								                                          .addProperties("result", "无结果")
								                                          .setAction("IM聊天页面互动弹窗点击")
								                                          .setCategory("clickImInteractList")
								                                          .build()
						);
					}else if (type == 3) {
						//无待收货的订单
						StringUtils.showToast(InteractListLayout.this,"您暂无待收货订单",Toast.LENGTH_SHORT);
						YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
								                                          .addProperties("name", "订单跟踪")
								                                          .addProperties("result", "无结果")
								                                          .setAction("IM聊天页面互动弹窗点击")
								                                          .setCategory("clickImInteractList")
								                                          .build()
						);
					}
					// Returning here keeps an empty popup from opening.
					return;
				}
				//弹窗
				interactListPopupWindow = new InteractListPopupWindow(getContext());
				interactListPopupWindow.set(type,providerId,testModel);
				interactListPopupWindow.show();
			}

			// Failure and error callbacks leave the screen unchanged: no toast and no popup.
			@Override
			public void onFail(String testTag, String msg, String originaljson) {

			}

			@Override
			public void onError(String testTag) {

			}
		});


	}
	//列表的排序：
	//按照listorder来
	private void resetSort(InteractListModel models) {
		// Sorts ascending by listorder, and sorts models.interactItems in place, so the caller's
		// model is reordered too. Collections.sort is stable, so items with equal listorder keep
		// their incoming order; for example, listorder 3, 1, 3 becomes 1, 3, 3, with the two 3s
		// still in their original relative order.
		Collections.sort(models.interactItems, new Comparator<InteractItem>() {
			@Override
			public int compare(InteractItem o1, InteractItem o2) {
				if (o1.listorder < o2.listorder) {
					return -1;
				}else if (o1.listorder == o2.listorder) {
					return 0;
				}else {
					return 1;
				}
			}
		});
		// Replaces rather than appends; see the note on list.
		list.clear();
		list.addAll(models.interactItems);
	}

    /**
     * Lets the host react after any chip tap, such as closing the panel that holds this row.
     */
    public interface OnSelectListener {
        /**
         *  当一项被选中之后回调
         */
        void onSelect();
    }
    public OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
