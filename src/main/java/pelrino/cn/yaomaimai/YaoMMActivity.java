/*
 * Shows a city-scoped list of scan-code events with an ad banner above it, and sends taps on the
 * scan, profit and rank entries through login and store-joining checks. onCreate binds views in
 * initViews, attaches callbacks in initListener, then setView shows a loading view and starts the
 * list and ad loads. loadProductList appends a page each time the paged list asks for more items.
 * Pull-to-refresh, or a city change reported back to onActivityResult, clears the list and reloads
 * both the list and the ads. A loading timeout offers a retry that reruns setView.
 */
package pelrino.cn.yaomaimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.LocationHint;
import pelrino.cn.yaomaimai.model.GetEventDetailNetModel;
import pelrino.cn.yaomaimai.model.SaomaListNetModel;
import pelrino.cn.yaomaimai.myprofit.MyProfitActivity;
import pelrino.cn.yaomaimai.net.YMMWebHelper;
import pelrino.cn.yaomaimai.rank.ActivityRankHomeV2;
import pelrino.cn.yaomaimai.scan.ActivityScanCodeV3;

public class YaoMMActivity extends BaseActivity {
    /**
     * Request code for the event detail screen; its result is checked in onActivityResult for a
     * true is_change_city flag.
     */
    public static final int REQUIRE_DETAIL = 0x3e9;

    public LinearLayout ll_yaomaimai_main_scan;
    public LinearLayout ll_yaomaimai_main_profit;
    public LinearLayout ll_yaomaimai_main_rank;

    public YSBNavigationBar nav_main;
    public FlexibleFrameLayout flex_ymm_main;
    public PullToRefreshFrameLayout refresh_layout;
	public YSBPageListView productsList;
	public ProductsListAdapter productsListAdapter;

	public AdSlideBanner slideShowView;
	/**
	 * Refers to the bundle built for the most recently tapped list item.
	 */
	public Bundle bundleToDetails;

	/**
	 * Hidden in initViews and made visible only when a list response reaches onGetResultModel.
	 */
	public View yaomaimaiContentLayout;

	/**
	 * Cleared once the first location tip is shown, so later pages and refreshes in the same
	 * activity instance do not show it again.
	 */
	public boolean isFirstHint = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login, store join or detail screen leaves the page unchanged.
		if(resultCode == Activity.RESULT_CANCELED) 
			return;
		switch (requestCode) {
		case REQUIRE_DETAIL:
			if(data != null && data.getBooleanExtra("is_change_city", false))
				reFresh();
			break;
		// 9001 is the request code the entry buttons pass to enterLogin. After a login, a user
		// with no joined store is sent on to joining with request code 9008; otherwise the list
		// reloads only if the city changed.
		case 9001:
			if(!JoinStoreHelper.isAddStore()) {
				JoinStoreHelper.addStore(this,
						getResources().getString(R.string.hint_join_shop_scan),
						9008);
			} else if(JoinStoreHelper.isCityChange()) reFresh();
			break;
		case 9008:
			if(JoinStoreHelper.isCityChange()) reFresh();
			break;
		default: break;
		}
	}
    
    @Override
    public void onCreate(Bundle arg0) {
    	String name = YaoMMActivity.class.getName();
    	e.a.a(name);
    	super.onCreate(arg0);
		// Views must be bound before listeners attach and before setView starts loading, because
		// every callback reads the fields initViews fills.
		initViews();
		initListener();
		setView();
		String name1 = YaoMMActivity.class.getName();
		e.a.b(name1);
    }
    
    @Override
	public void onResume() {
		String name = YaoMMActivity.class.getName();
		e.a.e(name);
		super.onResume();
		String name1 = YaoMMActivity.class.getName();
		e.a.f(name1);
	}

    private void loadProductList() {
    	// The next page number comes from the items already held, with integer division. For
    	// example, 20 items with page size 10 gives page 3, and an empty list gives page 1.
    	int page = productsListAdapter.listItems.size() / productsList.getPageSize() + 1;
    	String cityCode = ((YaoShiBangApplication) TITApplication.mInstance).getCity();
    	String province = ((YaoShiBangApplication) TITApplication.mInstance).getProvince();
    	// City and province are read from the application instance on every call, so a city change
    	// takes effect on the next page request.
    	YMMWebHelper.getSaomaListByPage(page, productsList.getPageSize(), cityCode, province, 
    			new IModelResultListener<SaomaListNetModel>() {
			@Override
			public void onSuccess(String methodName, SaomaListNetModel baseModel, List<SaomaListNetModel> results,
					String failCode, String failMsg) {
				if(CollectionUtil.isCollectionNotEmpty(baseModel.list)){
					productsListAdapter.listItems.addAll(baseModel.list);
					productsListAdapter.notifyDataSetChanged();
					// Paging stays on only when a full page came back. With page size 10, 10 items
					// keep it on and 7 items stop it.
					productsList.finishLoading(productsList.getPageSize() == baseModel.list.size());
				} else productsList.finishLoading(false);
				// Exceptions while building or showing the tip are swallowed, so they cannot undo
				// the list update above.
				try{
					if(CommonUtil.isStringNotEmpty(baseModel.location_tips) && isFirstHint){
						LocationHint locationHint = new LocationHint(YaoMMActivity.this);
						locationHint.contentText(baseModel.location_tips); 
						locationHint.showDialog();
						isFirstHint = false;
					}
				} catch (Exception ex) { }
			}
			@Override
			public void onFail(String methodName, String errMsg, String resultContent) {
				productsList.finishLoading(false);
			}
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				// Hides the loading view, reveals the content and ends the pull-to-refresh.
				// endRefresh receives true only when the result code is the string 40001.
				YaoMMActivity.this.hideLoadingView();
				yaomaimaiContentLayout.setVisibility(View.VISIBLE);
				refresh_layout.endRefresh("40001".equals(resultModel.code));
				return true;
			}
			@Override
			public void onError(String methodName) {
				productsList.finishLoading(false);
			}
		});
	}
    
    /**
     * Banner data; replaced as a whole by the getData callback in LoadAD.
     */
    public List<AdListDetailModel> adListDetailModels = new ArrayList<>();

    private void LoadAD() {
    	// The Handler is bound to the looper of the thread that calls LoadAD, so the banner is
    	// updated there whichever thread getData runs on.
    	final Handler handler = new Handler(new Handler.Callback() { @Override
    													public boolean handleMessage(Message msg) {
    		if (adListDetailModels != null && adListDetailModels.size() > 0) {  
    			slideShowView.set(adListDetailModels);
    			slideShowView.setVisibility(View.VISIBLE);
    			slideShowView.startAnimation(AnimationUtils.loadAnimation(YaoMMActivity.this, R.anim.advertising_enter));
    		} else {
    			slideShowView.setVisibility(View.GONE);
    		}
    		return true;
    	}
    	});
    	ArrayList <Integer> list = new ArrayList<>();
    	// The request list holds one value, 3, and getData uses only the first returned model's
    	// adList.
    	list.add(3);
    	AdHelper.getAdData(list,  (double) 0, new OnGetAdDataListener() {
    		// No data leaves the banner and adListDetailModels as they were, including any earlier
    		// ads.
    		@Override public void getNoData() {
    		}
    		@Override public void getData(List<GetAdDetailModel> getAdDetailModels) { 
    			adListDetailModels = getAdDetailModels.get(0).adList;  
    			handler.sendEmptyMessage(0);
    		}
    	});
    } 
    
    private void initListener() {
    	slideShowView.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void OnPageClick(View clickView, AdListDetailModel model) {
				AdHelper.ADOnclick(model,YaoMMActivity.this); 
			}
		});
    	// Rank needs a login (request 9001) and a joined store (request 9008) before
    	// ActivityRankHomeV2 opens.
    	ll_yaomaimai_main_rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YaoMMActivity.class);
				if(!YSBAuthManager.isLogin()){
					YSBAuthManager.enterLogin(YaoMMActivity.this, 9001);
				} else if(!JoinStoreHelper.isAddStore())
					JoinStoreHelper.addStore(YaoMMActivity.this,
											 getResources().getString(R.string.hint_join_shop_scan),
											 9008);
				else {
					Intent intent = new Intent(YaoMMActivity.this, ActivityRankHomeV2.class);
					startActivity(intent);
				}
				g.a.b(v, YaoMMActivity.class);
			}
		});
    	
    	ll_yaomaimai_main_scan.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				g.a.a(v, YaoMMActivity.class);
				if(!YSBAuthManager.isLogin()){
					YSBAuthManager.enterLogin(YaoMMActivity.this, 9001);
				} else if(!JoinStoreHelper.isAddStore())
					JoinStoreHelper.addStore(YaoMMActivity.this,
											 getResources().getString(R.string.hint_join_shop_scan),
											 9008);
				else if(YSBUserManager.getUserInfo().saomaforbidden == YaoMMConst.SAOMA_FORBIDDEN)
				{
					UniversalDialog sampleDialog = new UniversalDialog(YaoMMActivity.this);
					sampleDialog.setTitle("温馨提示");
					sampleDialog.setContent(YSBUserManager.getUserInfo().forbidden_msg+"");
					sampleDialog.addButton("知道了", 1, new UniversalDialog.OnClickListener() {
						@Override
						public void onClick(UniversalDialog dialog, View v) {

							dialog.dismiss();
						}
					});
					sampleDialog.show();
				}else {
				Intent intent = new Intent(YaoMMActivity.this, ActivityScanCodeV3.class);
				startActivity(intent); 
				}
				g.a.b(v, YaoMMActivity.class);
			}
		});
    	
    	// Profit uses the same login and store checks as rank, in nested form, with no forbidden
    	// check.
    	ll_yaomaimai_main_profit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				g.a.a(v, YaoMMActivity.class);
				if (YSBAuthManager.isLogin()) {
					if (JoinStoreHelper.isAddStore()) {
						Intent intent = new Intent(YaoMMActivity.this, MyProfitActivity.class);
						startActivity(intent);
					} else {
						JoinStoreHelper.addStore(YaoMMActivity.this,
								getResources().getString(R.string.hint_join_shop_scan),
								9008);
					}
				} else {
					YSBAuthManager.enterLogin(YaoMMActivity.this, 9001);
				}
				g.a.b(v, YaoMMActivity.class);
			}
		});
    	
    	refresh_layout.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the items first makes the next loadProductList request page 1. The ads
				// are reloaded as well.
				productsListAdapter.listItems.clear();
				productsListAdapter.notifyDataSetChanged();
				productsList.startLoad();
				LoadAD();
			}
		});
    	
    	flex_ymm_main.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener() {
			@Override
			public void onFlexChange(int degree, int flexTop, boolean firstChildTop, boolean lastChildBottom) {
				// Pull-to-refresh is allowed only while the flex layout's first child is at its
				// top and the list shows its first row.
				if (firstChildTop&&productsList.getListView().getFirstVisiblePosition() == 0) {
					refresh_layout.setPullEnable(true);
				} else {
					refresh_layout.setPullEnable(false);
				}
			}
		});
    	
    	productsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is handled. Scrolled away from the top, both flexing and
				// pulling are switched off. Back at the top, flexing returns, but pulling is
				// re-enabled here only when the banner is GONE; otherwise the flex listener above
				// decides.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if( !(view.getFirstVisiblePosition() == 0)) {
						flex_ymm_main.setFlexible(false);
						refresh_layout.setPullEnable(false);
					} else {
						flex_ymm_main.setFlexible(true);
						if(slideShowView.getVisibility() == View.GONE)
							refresh_layout.setPullEnable(true);
					}
				}
			}  
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
			}
		});
    	productsList.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				// Each request for more items fetches the page computed from the current item
				// count.
				loadProductList();
			}
		});
	
        productsList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				g.a.c(view, YaoMMActivity.class);
				final SaomaListNetModel.ListItem itemModel = productsListAdapter.listItems.get(position);
				final Intent intent = new Intent(); 
				
				//公共数据 
				final Bundle bundleToDetails = new Bundle();
				YaoMMActivity.this.bundleToDetails = bundleToDetails;
				bundleToDetails.putString("eventid", itemModel.eventid);
				bundleToDetails.putString("subsidized1", itemModel.subsidized1);
				bundleToDetails.putString("drugicon", itemModel.druglogo);
				bundleToDetails.putString("saomacount", itemModel.saomacount);
				bundleToDetails.putString("pack", itemModel.pack);
				bundleToDetails.putString("drugstore", itemModel.drugstore);
				bundleToDetails.putString("sales", itemModel.sales);
				
				//获取数据
				YMMWebHelper.getEventDetail(itemModel.eventid, new IModelResultListener<GetEventDetailNetModel>() {
					@Override
					public void onSuccess(String methodName, GetEventDetailNetModel baseModel, List<GetEventDetailNetModel> results, String failCode, String failMsg) {
						bundleToDetails.putString("cnname", baseModel.cnname);
						bundleToDetails.putString("subsidized2", baseModel.subsidized2);
						bundleToDetails.putString("tags", baseModel.tags);
						bundleToDetails.putString("content", baseModel.content);
						bundleToDetails.putString("providerMsg", baseModel.providerMsg);
						bundleToDetails.putString("providerId", baseModel.providerId); 
						bundleToDetails.putLong("stime", baseModel.stime);
						bundleToDetails.putLong("etime", baseModel.etime);
						bundleToDetails.putInt("type", baseModel.type); 
						intent.putExtras(bundleToDetails);  
						intent.setClass(YaoMMActivity.this, YaoMMActionDetailsActivity.class); 
						startActivityForResult(intent, REQUIRE_DETAIL);
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
					
					@Override
					public void onFail(String methodName, String errMsg, String resultContent) {
						// A failure shows the server's message; onError shows the method name
						// instead.
						showToast(errMsg);
					}
					
					@Override
					public void onError(String methodName) {
						showToast(methodName);
					}
				});
				g.a.d(view, YaoMMActivity.class);
			}
		});
    }

	private void reFresh() {
		// Shows a location tip, then clears the list so loading restarts from page 1, and reloads
		// the ads.
		LocationHint locationHint = new LocationHint(YaoMMActivity.this);
		locationHint.
		   contentText(getResources().
				       getString(R.string.
				       toast_hint_currentPosition_not_storePosition_ymm));
		locationHint.showDialog();
		productsListAdapter.listItems.clear();
		productsListAdapter.notifyDataSetChanged();
		productsList.startLoad(); 
		LoadAD();
	}
    
    private void setView() { 
    	nav_main.setTitle("药赚钱");
    	// The loading view has no cancel action. On timeout it shows a failed state whose click
    	// runs setView again, restarting both loads.
    	showLoadingView("正在加载", 0, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onCancel() { }
			
			@Override
			public void onTimeout() {
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, YaoMMActivity.class);
						setView();
						g.a.b(v, YaoMMActivity.class);
					}
				});
			}
		});
    	// startLoad is expected to lead to onLoadMoreItems and so to loadProductList.
    	productsList.startLoad(); 
    	LoadAD();
    }
    
    public void initViews() {
    	setContentView(R.layout.yaomaimai_main); 
    	yaomaimaiContentLayout = findViewById(R.id.rl_yaomaimai_main_viewImage);
    	// Stays hidden until the first list response arrives.
    	yaomaimaiContentLayout.setVisibility(View.GONE); 
    	nav_main = (YSBNavigationBar) findViewById(R.id.nav_ymm_main);  
    	slideShowView = (AdSlideBanner) findViewById(R.id.yaomaimai_main_advertising);
    	
    	ll_yaomaimai_main_scan = (LinearLayout) findViewById(R.id.ll_yaomaimai_main_scan);
        ll_yaomaimai_main_profit = (LinearLayout) findViewById(R.id.ll_yaomaimai_main_profit);
        ll_yaomaimai_main_rank = (LinearLayout) findViewById(R.id.ll_yaomaimai_main_rank);
        
    	refresh_layout = (PullToRefreshFrameLayout) findViewById(R.id.refresh_ymm_main);
    	
    	flex_ymm_main = (FlexibleFrameLayout) findViewById(R.id.flex_ymm_main);
    	// The banner is the view the flex layout stretches and shrinks.
    	flex_ymm_main.setFlexView(slideShowView);
    	flex_ymm_main.setFlexible(true);
    	
    	productsList = (YSBPageListView)findViewById(R.id.yaomaimai_home_lv_products);
    	productsListAdapter = new ProductsListAdapter(this);
    	productsList.setAdapter(productsListAdapter);
    	productsList.setEmptyTips("本地区暂无扫码活动，敬请期待");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideShowView.getLayoutParams();
		// Keeps a 286:750 height-to-width ratio across the screen width. For example, a width of
		// 1080 gives 286 × 1080 / 750 = 411.84, rounded to 412.
		layoutParams.height = Math.round(286 * AppConfig.getScreenWidth() / 750.f);
		slideShowView.setLayoutParams(layoutParams); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops banner playback when the activity is destroyed.
		slideShowView.stopPlay(); 
	}
}
