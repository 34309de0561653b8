/*
 * Lists wholesale products related to the wholesale_id passed in the intent, loading them page by
 * page into a list view. startLoad in setView fires the page listener, and updateData requests the
 * next page and appends the result to data, the list the adapter renders. Rows can add items to
 * the cart through BuyPopupWindow, which requires a login. A broadcast receiver refreshes rows
 * when items are added elsewhere, and a one-second TickTimer redraws the list when the adapter's
 * countdown data calls for it. onDestroy unregisters the receiver and destroys the timer.
 */
package pelrino.cn.yaocaigou.component.productdetail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.tencent.bugly.crashreport.CrashReport;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ReqeustCodeConst;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

public class YCGProductDetailDiscoveryActivity extends BaseActivity implements TimerInterface
{
	public YSBNavigationBar navDetailDiscovery;
	public YSBPageListView lvDetailDiscovery;
	public WholesaleListAdapter adapter;
	/**
	 * The same list object is handed to the adapter in initView, so adding to it and calling
	 * notifyDataSetChanged shows new rows; its size also sets the next page number.
	 */
	public ArrayList<WholesalesModel> data  = new ArrayList<WholesalesModel>();
	public BuyPopupWindow buyPopupWindow;
	public KeyboardRelativeLayout keyboardRelativeLayout;
	public BaseTimer timer;

	public BroadcastReceiver broadcastReceiver; // 列表中添加商品的时候反射一下
	
	public static final String KEY_WHOLESALEID = "wholesale_id"; //商品编号
	/**
	 * Stays null if the extra is missing, and is passed unchanged to every discoveryMore request.
	 */
	public String wholesale_id; //进入本页面所带过来的wholesale_id，用来获取相关的商品
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		e.a.a(YCGProductDetailDiscoveryActivity.class.getName());
		super.onCreate(savedInstanceState);

		// Root is a KeyboardRelativeLayout so initListener can react when the soft keyboard shows
		// or hides.
		keyboardRelativeLayout=(KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.yaocaigou_detail_discovery, null);
		setContentView(keyboardRelativeLayout);

		getDataFromParent();

		initView();

		// Must follow initView, because the listeners are attached to the adapter, list, popup and
		// layout created there.
		initListener();

		// Runs last because startLoad triggers the first fetch, which needs wholesale_id and the
		// page listener already in place.
		setView();
		e.a.b(YCGProductDetailDiscoveryActivity.class.getName());
	}

	private void getDataFromParent() {

		try{
			Intent intent = getIntent();
			wholesale_id = intent.getStringExtra(KEY_WHOLESALEID);
		} catch (Exception e){
			// The failure is reported to the crash reporter and printed; wholesale_id then keeps
			// its previous value.
			CrashReport.postCatchedException(e);
			e.printStackTrace();
		}
	
	}

	private void initListener()
	{
		navDetailDiscovery.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, YCGProductDetailDiscoveryActivity.class);
				finish();
				g.a.b(v, YCGProductDetailDiscoveryActivity.class);
			}
		});

		adapter.setAddCartListener(new AddCartListener() {

			@Override
			public void result(final WholesalesModel dbModel_home) {

				// A guest is sent to login with REQUIRE_LOGIN and nothing else happens;
				// onActivityResult ignores that result.
				if (!YSBAuthManager.isLogin()) {
					YSBAuthManager.enterLogin(
							YCGProductDetailDiscoveryActivity.this,
							ReqeustCodeConst.REQUIRE_LOGIN);
					return;
				}
				buyPopupWindow.setJoinCarMap(dbModel_home.wholesaleid + "",
						dbModel_home.joinCarMap);
				buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
					@Override
					public void onMakeSureClick(String text, int selectCount) {
						// A confirmed quantity shows a loading dialog, builds analytics properties
						// for this screen, then adds the item using the row's providerId, the
						// confirm text and the selected count.
						LoadingDialogManager.mInstance.showLoadingDialog(
								YCGProductDetailDiscoveryActivity.this);
						Map jsonParams = SensorTrackerHelper.getAdd2CartSaProps(selectCount, dbModel_home, YCGProductDetailDiscoveryActivity.class.getSimpleName(), null);
						BaseCartHelper.addToCart(jsonParams,
												 YCGProductDetailDiscoveryActivity.this,
												 dbModel_home.providerId,
												 text,
												 selectCount,
												 new BaseCartHelper.OnFinishLoadingListener() {
													 @Override
													 public void onFinish(boolean resultSuccess) {
														 // Hiding is wrapped in try/catch because the
														 // callback may arrive when the view can no longer be
														 // hidden without an exception.
														 try {
															 hideLoadingView();
														 } catch (Exception e) {
															 e.printStackTrace();
														 }
													 }

													 @Override
													 public void getMessage(String message) {
														 showToast(message);
														 hideLoadingView();
													 }
												 });
					}
				});
			}
		});

		lvDetailDiscovery.setOnPageListener(new IPageList.OnPageListener()
		{
			@Override
			public void onLoadMoreItems()
			{

				updateData();
			}
		});

		lvDetailDiscovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				g.a.c(view, YCGProductDetailDiscoveryActivity.class);

				try {
					// Repeated taps within the fast-click window are dropped without opening
					// anything.
					if (FastClickDetectUtil.isFastClick()) {
						g.a.d(view, YCGProductDetailDiscoveryActivity.class);
						return;
					}
					WholesalesModel model = (WholesalesModel) adapter.getItem(position);
					// Opens the product detail with request code 9006, then records a
					// recommendation click with the row position, drug name and id; any exception
					// is caught so the method still reaches its closing call.
					YCGProductDetailManager.enterProductDetails(YCGProductDetailDiscoveryActivity.this, model.wholesaleid + "",
							9006);

					YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
							.setCategory("recommendClick")//---推荐事件
							.setAction("商品推荐点击")//---动作
							.addProperties("recommendModule", "商详_相关推荐更多")
							.addProperties("clickNum", position)
							.addProperties("wholesaleDrugName", model.drugname)
							.addProperties("wholesaleId", model.wholesaleid)
							.build());
				} catch (Exception e) {

					e.printStackTrace();
				}

				g.a.d(view, YCGProductDetailDiscoveryActivity.class);
			}
		});

		keyboardRelativeLayout
				.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener()
				{
					@Override
					public void onKeyboardChanged(
							KeyboardRelativeLayout.KeyboardStatus keyboardStatus)
					{
						// When the keyboard hides, focus is cleared and the popup's button
						// returns; while the keyboard is up the button stays hidden.
						if(keyboardStatus.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE))
						{
							keyboardRelativeLayout.clearFocus();
							buyPopupWindow.showButton();
						}
						else
						{
							buyPopupWindow.hideButton();
						}
					}
				});

		// 广播的意义：在列表中添加商品和购物车中添加商品的时候需要反射
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				YCGListBroadcastHelper.reFreshListData(adapter.getData(), intent);
				adapter.notifyDataSetChanged();
			}
		};
		YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
	}

	private void initView()
	{
		navDetailDiscovery = (YSBNavigationBar) findViewById(R.id.navDetailDiscovery);
		lvDetailDiscovery = (YSBPageListView)findViewById(R.id.lvDetailDiscovery);
		adapter = new WholesaleListAdapter(this, data, null);
		lvDetailDiscovery.setAdapter(adapter);
		// Page size 15 drives both the page-number calculation and the "more pages" check in
		// updateData.
		lvDetailDiscovery.setPageSize(15);
		lvDetailDiscovery.setEmptyTips("暂未发现活动");		

		buyPopupWindow = new BuyPopupWindow(this);

		// Ticks every 1000 ms and calls onTick on this activity.
		timer = new TickTimer(1000L);
		timer.addTicker(this);
		timer.start();
	}

	private void setView() {

		navDetailDiscovery.setTitle("发现");
		navDetailDiscovery.setDefaultColorBar();
		lvDetailDiscovery.startLoad();		
	}	

	private void updateData()
	{			
		// Next page = rows loaded / page size + 1; with 30 rows and size 15 this requests page 3,
		// with 0 rows page 1, and with 20 rows page 2.
		CaiGouWebHelper.discoveryMore(data.size()/lvDetailDiscovery.getPageSize() + 1, lvDetailDiscovery.getPageSize(), wholesale_id,
				new IModelResultListener<GetWholesaleListByTypeNetModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String successCode,
					GetWholesaleListByTypeNetModel model, List list,
					String url, String pageTag) {					
				lvDetailDiscovery.setTotalPage(model.totalPage);
				data.addAll(model.wholesales);
				adapter.notifyDataSetChanged();
				// More loading is allowed only when a full page came back; 15 items keeps paging
				// on, 9 items stops it.
				lvDetailDiscovery.finishLoading((model.wholesales.size() == lvDetailDiscovery.getPageSize()));
			}

			@Override
			public void onFail(String failCode, String errMsg, String url) {
				// Failures and errors both show the message and end loading with no further pages.
				showToast(errMsg, 1);
				lvDetailDiscovery.finishLoading(false);

			}

			@Override
			public void onError(String error) {
				showToast(error, 1);
				lvDetailDiscovery.finishLoading(false);

			}
		});
	}

	@SuppressWarnings("deprecation") @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ReqeustCodeConst.REQUIRE_LOGIN) {

		} else if (requestCode == 9008) {
			if (JoinStoreHelper.isCityChange()) {
				JoinStoreHelper.finishWithCityChange(this);
			} else {
				Intent intent = new Intent();
				intent.putExtra("loginWithRefreshPreviousPage", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// The null checks cover the case where onCreate failed before the receiver or the timer
		// was created.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		if(timer != null){
			timer.destroy();
		}
	}

	@Override
	public void onTick() {
		// Redraws the list on a tick only when PreferenceTimerControl returns true for the
		// adapter's remaining-time data.
		if(YaoCaiGouHomeHelper.PreferenceTimerControl(adapter.getLeaveTimeData())){
			adapter.notifyDataSetChanged();
		}
	}
}
