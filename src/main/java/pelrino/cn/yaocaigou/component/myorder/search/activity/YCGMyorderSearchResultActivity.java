/*
 * Shows paged search results for wholesale orders and lets the user narrow them with four mutually
 * exclusive filter boxes, open an order, or delete one. onCreate reads the search terms from the
 * launching Intent, builds the views, wires the listeners and a refresh broadcast receiver, then
 * starts the list loading. Each page request goes through getWholesaleOrders, which builds its
 * parameters in createParmas from the intent fields, the current filter code and the adapter's row
 * count. A filter change or an "action_refresh" broadcast clears the adapter and restarts loading,
 * so the next request asks for page 1 again.
 */
package pelrino.cn.yaocaigou.component.myorder.search.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.DrawableCreator;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.adapter.YCGMyorderAdapter;
import pelrino.cn.yaocaigou.component.myorder.dialog.YCGMyorderDeleteDialog;
import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.search.widget.YCGMyorderSearchNavBar;

public class YCGMyorderSearchResultActivity extends BaseActivity{
    /**
     * Extra keys that the caller puts into the launching Intent; getIntentData reads all four, and
     * only the first is normalised.
     */
    public static final String INTENT_KEY_SEARCH_KEY = "search_key";
    public static final String INTENT_KEY_SEARCH_CONDITION = "searchCondition";
    public static final String INTENT_KEY_SEARCH_STORE = "searchStore";
    public static final String INTENT_KEY_SEARCH_PROVIDER = "searchProvider";
    /**
     * Never null after getIntentData, because a missing or empty extra is replaced with "", so
     * createParmas always sends a searchKey entry.
     */
    public String searchKey = "";
    public String searchCondition;
    public String searchStore;
    public String searchProvider;
    /**
     * Filter code sent with every request: -1 means no filter box is checked, and 0 to 3 are set
     * by OnFilterCheckChangeListener for freight, awaiting receipt, refund and after-sales.
     */
    public int searchConditionLevel2 = -1;//搜索条件二级类型

    public YCGMyorderSearchNavBar nav_myorder_search;
    public YSBPageListView lv_search_result;
    public LinearLayout ll_myorder_search_result_filter;//筛选Layout
    public CheckBox cb_filter_with_the_freight;//筛选checkBox 有运费
    public CheckBox cb_filter_wait_for_receiving;//筛选checkBox 待收货
    public CheckBox cb_filter_have_a_refund;//筛选checkBox 有退款
    public CheckBox cb_filter_have_after;//筛选checkBox 有售后
    public YCGMyorderAdapter adapter;
    public OnFilterCheckChangeListener onFilterCheckChangeListener;//筛选后选中监听

    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy, so it only receives while
     * the activity exists.
     */
    public MyorderBroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        String name = YCGMyorderSearchResultActivity.class.getName();
        e.a.a(name);
        super.onCreate(savedInstanceState);
        // Must run before setView, which puts searchKey into the search box, and before the first
        // request, which sends it.
        getIntentData();
        setContentView(R.layout.ycg_myorder_search_result_activity);
        initView();
        initListener();
        initBroadcastReceiver();
        setView();
        // Runs last so that the page listener, adapter and filter listeners are already attached
        // when loading begins.
        lv_search_result.startLoad();
        String endName = YCGMyorderSearchResultActivity.class.getName();
        e.a.b(endName);
    }

    private void getIntentData(){
        try {
            searchKey = getIntent().getStringExtra(INTENT_KEY_SEARCH_KEY);
            // A null or empty extra becomes "", while the other three extras may stay null;
            // createParmas leaves those out of the request when they are empty.
            searchKey = CommonUtil.isStringEmpty(searchKey)?"":searchKey;
            searchCondition = getIntent().getStringExtra(INTENT_KEY_SEARCH_CONDITION);
            searchStore = getIntent().getStringExtra(INTENT_KEY_SEARCH_STORE);
            searchProvider = getIntent().getStringExtra(INTENT_KEY_SEARCH_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, attaches the adapter with a page size of 10, sets up the empty-result view,
     * and styles each filter box so its background and text colour follow its checked state.
     */
    private void initView(){
        nav_myorder_search = (YCGMyorderSearchNavBar)findViewById(R.id.nav_myorder_search_result);
        lv_search_result = (YSBPageListView)findViewById(R.id.lv_myorder_search_result);
        ll_myorder_search_result_filter = (LinearLayout)findViewById(R.id.ll_myorder_search_result_filter);
        cb_filter_with_the_freight = (CheckBox)findViewById(R.id.cb_myorder_search_result_filter_with_the_freight);
        cb_filter_wait_for_receiving = (CheckBox)findViewById(R.id.cb_myorder_search_result_filter_wait_for_receiving);
        cb_filter_have_a_refund = (CheckBox)findViewById(R.id.cb_myorder_search_result_filter_have_a_refund);
        cb_filter_have_after = (CheckBox)findViewById(R.id.cb_myorder_search_result_filter_have_after);

        adapter = new YCGMyorderAdapter(this);
        lv_search_result.setAdapter(adapter);
        // This page size is used both as the request's pageSize and as the divisor when
        // getWholesaleOrders works out which page to fetch next.
        lv_search_result.setPageSize(10);

        View view = View.inflate(this, R.layout.common_empty_view, null);
        LinearLayout emptyView = lv_search_result.setEmptyView(view);
        // The empty view is aligned to the top and given the page's grey background, with a hint
        // string telling the user the search found nothing.
        emptyView.setGravity(Gravity.TOP);
        emptyView.setBackgroundColor(getResources().getColor(R.color._f6f6f6));
        TextView tv_common_empty_hint = (TextView)view.findViewById(R.id.tv_common_empty_hint);
        tv_common_empty_hint.setText(getString(R.string.search_content_error));

        //标签选择Selector
        //创建文字颜色使用的states
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_checked}, // checked
                new int[] {-android.R.attr.state_checked}, // unchecked
        };
        // 创建每种状态下的颜色（和上面的状态是一一对应的）
        int[] colors = new int[] {
                getResources().getColor(R.color._fd5c02),
                getResources().getColor(R.color._2f3132),
        };

        //有运费
        DrawableCreator.Selector backGroundSelector = new DrawableCreator.Selector(null);
        // Each box gets its own selector and drawables, because a Drawable keeps its own state and
        // sharing one across boxes could show one box's checked look on another.
        Drawable gradientDrawable = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ffede5), DensityUtil.dip2px(this, 3));
        backGroundSelector.checked(true, gradientDrawable);
        Drawable noDrawable = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ebecec), DensityUtil.dip2px(this, 3));
        backGroundSelector.checked(false, noDrawable);
        Drawable backgroundDrawable = backGroundSelector.build();
        cb_filter_with_the_freight.setBackground(backgroundDrawable);
        // The colour list takes the first state that matches, so checked boxes use the first
        // colour and unchecked ones the second, in the same order as the states array.
        cb_filter_with_the_freight.setTextColor(new ColorStateList(states, colors));

        //待收货
        DrawableCreator.Selector backGroundSelector2 = new DrawableCreator.Selector(null);
        Drawable gradientDrawable2 = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ffede5), DensityUtil.dip2px(this, 3));
        backGroundSelector2.checked(true, gradientDrawable2);
        Drawable noDrawable2 = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ebecec), DensityUtil.dip2px(this, 3));
        backGroundSelector2.checked(false, noDrawable2);
        Drawable backgroundDrawable2 = backGroundSelector2.build();
        cb_filter_wait_for_receiving.setBackground(backgroundDrawable2);
        cb_filter_wait_for_receiving.setTextColor(new ColorStateList(states, colors));

        //有退款
        DrawableCreator.Selector backGroundSelector3 = new DrawableCreator.Selector(null);
        Drawable gradientDrawable3 = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ffede5), DensityUtil.dip2px(this, 3));
        backGroundSelector3.checked(true, gradientDrawable3);
        Drawable noDrawable3 = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ebecec), DensityUtil.dip2px(this, 3));
        backGroundSelector3.checked(false, noDrawable3);
        Drawable backgroundDrawable3 = backGroundSelector3.build();
        cb_filter_have_a_refund.setBackground(backgroundDrawable3);
        cb_filter_have_a_refund.setTextColor(new ColorStateList(states, colors));
        //有售后
        DrawableCreator.Selector backGroundSelector4 = new DrawableCreator.Selector(null);
        Drawable gradientDrawable4 = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ffede5), DensityUtil.dip2px(this, 3));
        backGroundSelector4.checked(true, gradientDrawable4);
        Drawable noDrawable4 = ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._ebecec), DensityUtil.dip2px(this, 3));
        backGroundSelector4.checked(false, noDrawable4);
        Drawable backgroundDrawable4 = backGroundSelector4.build();
        cb_filter_have_after.setBackground(backgroundDrawable4);
        cb_filter_have_after.setTextColor(new ColorStateList(states, colors));
    }

    /**
     * Shows the current search key in the navigation bar's box, sets its hint, and hides the clear
     * icon, since editing happens on the search page, not here.
     */
    private void setView(){
        nav_myorder_search.editLayout.setSearchText(searchKey);
        nav_myorder_search.editLayout.setHintText("商品名称/商家名称/订单编号");
        nav_myorder_search.editLayout.ivClear.setVisibility(View.GONE);
    }

    private void initListener(){
        // With focus disabled, a tap on the search field goes to the click listener below instead
        // of opening the keyboard.
        nav_myorder_search.editLayout.etSearchKey.setFocusable(false);
        nav_myorder_search.editLayout.etSearchKey.setFocusableInTouchMode(false);//禁止点击弹出键盘
        // Tapping the search field opens the search input page and finishes this one, so a new
        // search comes back as a fresh result activity rather than stacking.
        nav_myorder_search.editLayout.etSearchKey.setOnClickListener(view -> {
            g.a.a(view, YCGMyorderSearchResultActivity.class);
            YCGMyorderManager.enterMyorderSearch(YCGMyorderSearchResultActivity.this);
            finish();
            g.a.b(view, YCGMyorderSearchResultActivity.class);
        });


        // onLoadMoreItems is the only path in this class that fetches orders, so every page load,
        // including the first after startLoad, goes through getWholesaleOrders.
        lv_search_result.setOnPageListener(new IPageList.OnPageListener() {
			
			@Override
			public void onLoadMoreItems() {
				getWholesaleOrders();
			}
		});
        // Opens the detail page for the tapped row, passing the order id converted to a string.
        lv_search_result.setOnItemClickListener((parent, view, position, id) -> {
            g.a.c(view, YCGMyorderSearchResultActivity.class);
            YCGMyorderManager.enterOrderDetail(YCGMyorderSearchResultActivity.this, String.valueOf(adapter.getItem(position).orderId));
            g.a.d(view, YCGMyorderSearchResultActivity.class);
        });
        // A new confirmation dialog is built for each delete tap; the order is only deleted when
        // its delete button is pressed, and dismissing it leaves the list unchanged.
        adapter.setOnDeleteClickListener(new YCGMyorderAdapter.OnBtnClickListener() {
			
			@Override
			public void onClick(WholesaleOrdersModel.OrderItem orderItem) {
				YCGMyorderDeleteDialog ycgMyorderDeleteDialog = new YCGMyorderDeleteDialog(
						YCGMyorderSearchResultActivity.this);
				ycgMyorderDeleteDialog.setOnDeleteClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						g.a.a(v, YCGMyorderSearchResultActivity.class);
						deleteMyorder(orderItem);
						g.a.b(v, YCGMyorderSearchResultActivity.class);
					}
				});
				ycgMyorderDeleteDialog.show();
			}
		});

        // One listener instance is shared by all four boxes and tells them apart by view id.
        onFilterCheckChangeListener = new OnFilterCheckChangeListener();
        cb_filter_with_the_freight.setOnCheckedChangeListener(onFilterCheckChangeListener);
        cb_filter_wait_for_receiving.setOnCheckedChangeListener(onFilterCheckChangeListener);
        cb_filter_have_a_refund.setOnCheckedChangeListener(onFilterCheckChangeListener);
        cb_filter_have_after.setOnCheckedChangeListener(onFilterCheckChangeListener);
    }

	/**
	 * Requests the next page and appends it to the adapter; rows are never replaced here, so a
	 * fresh search must clear the adapter first, as refreshList does.
	 */
	private void getWholesaleOrders() {
		// The page number comes from the rows already loaded: 0 rows gives 0/10+1 = 1, 20 rows
		// gives page 3, and after a delete leaves 19 rows, integer division gives page 2 again.
		Map<String, Object> params = createParmas(adapter.getCount()/lv_search_result.getPageSize()+1);
		YCGMyorderWebHelper.getWholesaleOrdersV4270(params, new IModelResultListener<WholesaleOrdersModel>() {
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String resultCode, WholesaleOrdersModel model, List<WholesaleOrdersModel> modelList, String resultMsg, String extra) {
				try {
                    // If the model or its orderInfo list is null, the exception is caught and
                    // printed, and finishLoading is not reached on that path.
                    adapter.addAll(model.orderInfo);
					adapter.notifyDataSetChanged();
					// Passes true only when the server returned at least a full page, for example
					// 10 rows of 10; a short page such as 7 rows passes false.
					lv_search_result.finishLoading(model.orderInfo.size() >= lv_search_result.getPageSize());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String resultCode, String resultMsg, String extra) {
				// On a failure result or a network error the message is shown and loading is ended
				// with false, leaving the rows already loaded in place.
				showToast(resultMsg);
				lv_search_result.finishLoading(false);
			}
			
			@Override
			public void onError(String errorMsg) {
				showToast(errorMsg);
				lv_search_result.finishLoading(false);
			}
		});
	}
	
	/**
	 * Builds the request map for one page; operationtype, page, pageSize, searchKey and
	 * searchConditionLevel2 are always present, and the other three search fields only when
	 * non-empty.
	 */
	private Map<String, Object> createParmas(int page){
		Map<String, Object> params = new HashMap<>();
		params.put("operationtype", "0");
		params.put("page", page);
		params.put("pageSize", lv_search_result.getPageSize());
		params.put("searchKey", searchKey);
        // Null or empty values from the Intent are left out of the map rather than sent.
        if(CommonUtil.isStringNotEmpty(searchCondition))
            params.put("searchCondition", searchCondition);
        if(CommonUtil.isStringNotEmpty(searchStore))
		    params.put("searchStore", searchStore);
        if(CommonUtil.isStringNotEmpty(searchProvider))
            params.put("searchProvider", searchProvider);
        // Sent even when no filter is checked, in which case the value is -1.
        params.put("searchConditionLevel2", searchConditionLevel2);
		return params;
	}
	
	/**
	 * Deletes one order on the server by its id and updates the list only after the server
	 * answers.
	 */
	private void deleteMyorder(final WholesaleOrdersModel.OrderItem orderItem) {
		YCGMyorderWebHelper.deleteWholesaleOrder(orderItem.orderId, new IModelResultListener<DeleteWholesaleOrderModel>() {
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String resultCode, DeleteWholesaleOrderModel deleteWholesaleOrderModel, List<DeleteWholesaleOrderModel> modelList, String resultMsg, String extra) {
				String hint = "";
				// A success value of 0 is treated as deleted: paging is switched off, the row is
				// removed locally and a success hint is shown; any other value shows the server's
				// msg and keeps the row.
				if(deleteWholesaleOrderModel.success == 0){
					lv_search_result.setHaveMoreData(false);
					adapter.remove(orderItem);
					hint = "删除订单成功";
				}else{
					hint = deleteWholesaleOrderModel.msg;
				}
				showToast(hint);
			}
			
			@Override
			public void onFail(String resultCode, String resultMsg, String extra) {
				showToast(resultMsg);
			}
			
			@Override
			public void onError(String errorMsg) {
				showToast(errorMsg);
			}
		});
	}
	
	//从列表中移除该订单
	private void deleteOneOrder(WholesaleOrdersModel.OrderItem orderItem) {
		lv_search_result.setHaveMoreData(false);
		adapter.remove(orderItem);
	}

    /**
     * 初始化广播接收者
     */
    private void initBroadcastReceiver() {
        // Listens only for the "action_refresh" action, which clears and reloads the current
        // results.
        broadcastReceiver = new MyorderBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate, so the receiver is not left registered after
        // the activity is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 自定义广播接收者
     */
    class MyorderBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "action_refresh" does anything; every other action falls through to the empty
            // default.
            switch (action){
                case "action_refresh":
                    refreshList();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 刷新页面
     */
    private void refreshList() {
        // Clearing first makes the adapter count 0, so the next getWholesaleOrders call requests
        // page 1 with the current filter code.
        adapter.clear();
        lv_search_result.startLoad();
    }


    /**
     * Makes the four boxes behave as a single choice: checking one unchecks the others, sets its
     * filter code and reloads, and unchecking the last checked box resets the code to -1 and
     * reloads.
     */
    private class OnFilterCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only reached when the user unchecks the one checked box. When another box is being
            // checked, the setChecked(false) calls below re-enter this method, but the newly
            // checked box is already checked, so this test fails and no extra reload happens.
            if(!isChecked && !cb_filter_with_the_freight.isChecked() && !cb_filter_wait_for_receiving.isChecked()
                    && !cb_filter_have_a_refund.isChecked() && !cb_filter_have_after.isChecked()){
                searchConditionLevel2 = -1;
                refreshList();
                return;
            }
            // The unchecks made by the code arrive with isChecked false and skip this block, so
            // only the box the user checked sets the code, reloads and records an event.
            if(isChecked){
                switch (buttonView.getId()){
                    case R.id.cb_myorder_search_result_filter_with_the_freight://有运费
                        // For example, with refund checked, tapping freight unchecks refund (a
                        // call into this method with no effect), sets the code to 0, reloads page
                        // 1 and records the filter event.
                        cb_filter_wait_for_receiving.setChecked(false);
                        cb_filter_have_a_refund.setChecked(false);
                        cb_filter_have_after.setChecked(false);
                        searchConditionLevel2 = 0;
                        refreshList();
                        // Records the search word and the chosen filter name with the tracker,
                        // after the reload has been started.
                        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                .addProperties("searchWord", searchKey)
                                .addProperties("filter", "有运费")
                                .setAction("订单搜索结果页")
                                .setCategory("orderSearch")
                                .build());
                        break;
                    case R.id.cb_myorder_search_result_filter_wait_for_receiving://待收货
                        cb_filter_with_the_freight.setChecked(false);
                        cb_filter_have_a_refund.setChecked(false);
                        cb_filter_have_after.setChecked(false);
                        searchConditionLevel2 = 1;
                        refreshList();
                        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                .addProperties("searchWord", searchKey)
                                .addProperties("filter", "待收货")
                                .setAction("订单搜索结果页")
                                .setCategory("orderSearchFilter")
                                .build());
                        break;
                    case R.id.cb_myorder_search_result_filter_have_a_refund://有退款
                        cb_filter_with_the_freight.setChecked(false);
                        cb_filter_wait_for_receiving.setChecked(false);
                        cb_filter_have_after.setChecked(false);
                        searchConditionLevel2 = 2;
                        refreshList();
                        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                .addProperties("searchWord", searchKey)
                                .addProperties("filter", "有退款")
                                .setAction("订单搜索结果页")
                                .setCategory("orderSearchFilter")
                                .build());
                        break;
                    case R.id.cb_myorder_search_result_filter_have_after://有售后
                        cb_filter_with_the_freight.setChecked(false);
                        cb_filter_wait_for_receiving.setChecked(false);
                        cb_filter_have_a_refund.setChecked(false);
                        searchConditionLevel2 = 3;
                        refreshList();
                        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                .addProperties("searchWord", searchKey)
                                .addProperties("filter", "有售后")
                                .setAction("订单搜索结果页")
                                .setCategory("orderSearchFilter")
                                .build());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
