/*
 * Shows the user's stores in a non-scrolling list that starts with at most five entries and a "更多"
 * toggle to show all of them. setView stores the full list and fills the adapter. The toggle swaps
 * the adapter between the first five stores and the full list, and changeUI flips the label, arrow
 * and isOpenMore together. Tapping a store hides the keyboard, opens the order search results for
 * that store, records an analytics event and finishes the host Activity, so the layout must be
 * hosted in an Activity context.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.adapter.FilterStoreAdapter;
import pelrino.cn.yaocaigou.component.myorder.search.model.UserStoreListModel;

public class YCGOrderFilterStoreLayout extends LinearLayout{

	public YCGOrderFilterStoreLayout(Context context) {
        super(context,null);

        init();
		setLisenter();
    }

	public YCGOrderFilterStoreLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		init();
		setLisenter();
	}

	/**
	 * False means the list is collapsed to five items and the toggle reads "更多"; true means all
	 * items show.
	 */
	public boolean isOpenMore = false;// 控制收起和更多
	public NoScrollListView lv_choose_store;
	public LinearLayout llMoreStore;
	public TextView tvMoreStore;
	public FilterStoreAdapter mFilterStoreAdapter;
	public List<UserStoreListModel> storeList;

	private void changeUI(){

		// The label is chosen from the state before the flip: while collapsed, clicking expands,
		// so the label becomes "收起" with an up arrow.
		if(!isOpenMore){
			Drawable drawableRight = ContextCompat.getDrawable(getContext(),R.drawable.ycg_myorder_search_ic_arrow_up);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			tvMoreStore.setCompoundDrawables(null, null, drawableRight, null);
			tvMoreStore.setText("收起");
		}else{
			Drawable drawableRight = ContextCompat.getDrawable(getContext(),R.drawable.ycg_myorder_search_ic_arrow_down);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			tvMoreStore.setCompoundDrawables(null, null, drawableRight, null);
			tvMoreStore.setText("更多");
		}

		// The flip comes after the label update, and the click handler reads isOpenMore before
		// calling changeUI, so both use the old state.
		isOpenMore = !isOpenMore;
	}

	private void hideSoftInput() {
		// The getCurrentFocus check skips the call when no view holds focus, since a window token
		// is needed to hide the keyboard.
		if (((Activity) getContext()).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void init() {
		lv_choose_store = (NoScrollListView) StringUtils.inflate(this, R.layout.layout_ycg_order_filter_store,this,R.id.myorder_choose_store_listview);
        llMoreStore = (LinearLayout) findViewById(R.id.ll_myorder_more_store);
		tvMoreStore = (TextView) findViewById(R.id.tv_myorder_more_store);
		mFilterStoreAdapter = new FilterStoreAdapter(getContext());
		lv_choose_store.setAdapter(mFilterStoreAdapter);
	}

	private void setLisenter(){
		lv_choose_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, YCGOrderFilterStoreLayout.class);
				hideSoftInput();
				// position indexes storeList directly, which matches because the adapter always
				// shows a prefix of storeList.
				YCGMyorderManager.enterMyorderSearchResult(getContext(),storeList.get(position).storeTitle,"searchStore",storeList.get(position).storeId+"");
				YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
						.addProperties("quickSearch", "点击药店")
						.setAction("订单搜索结果页")
						.build());
				((Activity)getContext()).finish();
				g.a.d(view, YCGOrderFilterStoreLayout.class);
			}
		});

		tvMoreStore.setOnClickListener(v -> {
			hideSoftInput();

			mFilterStoreAdapter.clear();
			// Example with 8 stores: the first click (isOpenMore false) shows all 8 and sets true;
			// the next click shows the first 5 and sets false.
			mFilterStoreAdapter.addAll(isOpenMore ? storeList.subList(0, 5) : storeList);
			changeUI();

		});

	}

    public void setView(List<UserStoreListModel> list) {
		storeList = list;
		// The toggle row only appears above five stores, so the subList(0, 5) calls are reached
		// only when at least six exist.
		if(list.size() > 5){
			llMoreStore.setVisibility(VISIBLE);
			mFilterStoreAdapter.addAll(storeList.subList(0, 5));
		}else{
			mFilterStoreAdapter.addAll(storeList);
			llMoreStore.setVisibility(GONE);
		}

	}
}
