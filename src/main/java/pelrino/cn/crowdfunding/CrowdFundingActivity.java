/*
 * Shows a paged list of crowdfunding campaigns with live countdowns, and routes the user to a
 * campaign's details or to their own crowdfunding. Pages are fetched by loadMore, which the page
 * list view triggers, and each page is appended to the adapter's fundingList. A TickTimer shared
 * with the adapter calls onTick, which counts down each item's leavetime and reloads from page one
 * when one of them reaches zero. Results from the login, store and detail screens only set
 * isNeedRefreshList; the reload waits for onResume and a logged-in user.
 */
package pelrino.cn.crowdfunding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.adapter.FundingAdapter;
import pelrino.cn.crowdfunding.model.GetCrowdfundingListNetModel;
import pelrino.cn.crowdfunding.model.GetCrowdfundingListNetReqModel;
import pelrino.cn.crowdfunding.model.Model_myCrowdfundingListHead;
import pelrino.cn.crowdfunding.net.GetCrowdfundingList;
import pelrino.cn.crowdfunding.net.GetMyCrowdfundingListHead;
import pelrino.cn.database.base.BaseDao;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.LocationHint;

public class CrowdFundingActivity extends BaseFundingActivity implements TimerInterface{

	private static final String TAG = CrowdFundingActivity.class.getSimpleName();
	/**
	 * Request code for the detail screen; onActivityResult checks that screen's result for a city
	 * change under this code.
	 */
	private static final int REQUEST_CROWFUNDING_DETAIL=2006;
	private ViewHolder viewHolder;
	/**
	 * Sets the size of each request and is also used to work out the next page number from the
	 * count already loaded.
	 */
	private final int PAGE_SIZE=10;
	private FundingAdapter fundingAdapter;
	/**
	 * Created in initViews and shared with the adapter, then destroyed and nulled in onDestroy.
	 */
	private BaseTimer timer;
	private boolean isNeedRefreshList=false;//可能在详情或登陆页面更改了城市,则需要刷新列表
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListener();
		fillData();
		// initListener and fillData use viewHolder, so initViews must have run before this point.
		if (timer!=null) {
			timer.start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 equals Activity.RESULT_CANCELED, so a cancelled screen never marks
		// the list for refresh.
		if(resultCode == 0)
			return;
		switch(requestCode)
		{
			// 9001 is the request code that jumpToMyfunding passes to the login screen; after
			// login, a user without a store is sent to add one, and otherwise a city change marks
			// the list as stale.
			case 9001:
				if(!JoinStoreHelper.isAddStore()){
					JoinStoreHelper.addStore(this);
				}
				else if(JoinStoreHelper.isCityChange())
				{
					isNeedRefreshList=true;
				}
				break;
			case REQUEST_CROWFUNDING_DETAIL:
				if (data!=null&&data.getBooleanExtra("is_change_city", false)) {
					isNeedRefreshList=true;
				}
				break;
			case 9008:
				if(JoinStoreHelper.isCityChange()){
					isNeedRefreshList=true;
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The refresh is done here rather than in onActivityResult, and it needs a logged-in user;
		// the flag stays set until a resume where both conditions hold.
		if (YSBAuthManager.isLogin()&&isNeedRefreshList) {
			
			refreshList();
			LocationHint locationHint=new LocationHint(CrowdFundingActivity.this);
			locationHint.contentText(this.getResources().getString(R.string.crowfunding_tips_currentPosition_not_storePosition));
			locationHint.showDialog();
			
			// Clearing the flag means the reload and the position dialog happen once for each
			// change.
			isNeedRefreshList=false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.destroy();
			timer=null;
		}
	}
	
	@Override
    void setContentView() {
        setContentView(R.layout.funding_main);
    }
	@Override
    void initViews() {
        viewHolder = new ViewHolder();
        viewHolder.rlFunding = (RelativeLayout) findViewById(R.id.rlFunding);
        viewHolder.nav_funding_main = (YSBNavigationBar) findViewById(R.id.nav_funding_main);
        viewHolder.lv_funding = (YSBPageListView) findViewById(R.id.lv_funding);
        viewHolder.llCrowdFundingTips=(LinearLayout) findViewById(R.id.llCrowdFundingTips);
        timer=new TickTimer(1000);
        timer.addTicker(this);
        fundingAdapter=new FundingAdapter(this, new ArrayList<GetCrowdfundingListNetModel.Item>(), timer);
        viewHolder.lv_funding.setAdapter(fundingAdapter);
    }
	@Override
    void setViews() {
        viewHolder.nav_funding_main.setTitle("预售众筹");
        viewHolder.nav_funding_main.enableRightImageView("我的众筹", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMyfunding();
            }
        });
        viewHolder.lv_funding.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
            	loadMore();
            }
        });
	}
	 /**
	  * Checks login first and then store membership; only when both pass does it fetch the header
	  * model and open MyCrowdFundingActivity with it.
	  */
	 private void jumpToMyfunding() {
		if (!YSBAuthManager.isLogin()) {
			YSBAuthManager.enterLogin(this,9001);
			return;
		} else if (!JoinStoreHelper.isAddStore()) {
			JoinStoreHelper.addStore(this);
			return;
		}
		showLoadingView(getResources().getString(R.string.loading), 0L);
		GetMyCrowdfundingListHead gmch=new GetMyCrowdfundingListHead();
		gmch.setCrowdFundingListListener(new GetMyCrowdfundingListHead.getCrowdFundingListListener() {
			@Override
			public void responseCode(String result) {}
			@Override
			public void getMessage(String message) {showToast(message);}

			@Override
			public void exception(int exceptionType, Exception e) {
				// The loading view is hidden for every exception type.
				hideLoadingView();
			}

			@Override
			public void complete(Model_myCrowdfundingListHead result) {
				Intent intent=new Intent(CrowdFundingActivity.this, MyCrowdFundingActivity.class);
				intent.putExtra("model_myCrowdfundingListHead", result);
				startActivity(intent);
				hideLoadingView();
			}
		});
		gmch.getMyCrowdFundingList();
	}
	@Override
    void fixUI() {

	}
	
	private void initListener() {
		viewHolder.lv_funding.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(CrowdFundingActivity.this, CrowdFundingDetailsActivity.class);
				intent.putExtra("fundingId", ((GetCrowdfundingListNetModel.Item) fundingAdapter.getItem(position)).crowdfunding_id);
				// Using this request code lets onActivityResult read the is_change_city extra that
				// the detail screen returns.
				startActivityForResult(intent,REQUEST_CROWFUNDING_DETAIL);
			}
		});
	}
	@Override
	void initLoadingView() {}
    private void fillData() {
    	showLoadingView("加载众筹活动列表...", 0L);
    	viewHolder.lv_funding.startLoad();
	}
    private void loadMore(){
    	YaoShiBangApplication application=(YaoShiBangApplication) YaoShiBangApplication.getInstance();
    	GetCrowdfundingListNetReqModel request=new GetCrowdfundingListNetReqModel();
		request.lat=AppConfig.getLat();
		request.lon=AppConfig.getLon();
		request.city=application.getCity();
		request.province=application.getProvince();
		// The page number is one past the count of full pages already loaded: 0 items asks for
		// page 1, and 20 items asks for page 3.
		request.page=String.valueOf(fundingAdapter.fundingList.size()/Integer.valueOf(PAGE_SIZE)+1);
		request.pagesize=String.valueOf(PAGE_SIZE);
    	new GetCrowdfundingList(request, new BaseDao.CallBackListener<GetCrowdfundingListNetModel>() {

			@Override
			public void onSuccess(GetCrowdfundingListNetModel result) {
				hideLoadingView();
				// Runs before the new items are added, so the tip dialog can appear only while the
				// list is still empty, as it is on the first page.
				checkLocationTips(result);
				if(CollectionUtil.isCollectionNotEmpty(result.fundingList)){
					fundingAdapter.fundingList.addAll(result.fundingList);
					fundingAdapter.notifyDataSetChanged();
					// Passes true only when exactly PAGE_SIZE items came back; a shorter page
					// tells the list view there is nothing more to load.
					viewHolder.lv_funding.finishLoading(PAGE_SIZE==result.fundingList.size());
				}else{
					viewHolder.lv_funding.finishLoading(false);
				}
				// The empty-state tip is shown while the list is empty and hidden once items arrive.
				if(CollectionUtil.isCollectionEmpty(fundingAdapter.fundingList)){
					viewHolder.llCrowdFundingTips.setVisibility(View.VISIBLE);
				}else{
					viewHolder.llCrowdFundingTips.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(BaseDao.FailCode failCode, String failMsg) {
				hideLoadingView();
				viewHolder.lv_funding.finishLoading(false);
				if (CommonUtil.isStringNotEmpty(failMsg)) {
					Log.i(TAG, failMsg);
				}
			}

			@Override
			public void onException(Exception e) {
				hideLoadingView();
				viewHolder.lv_funding.finishLoading(false);
				Log.e(TAG, "加载众筹活动列表异常", e);
			}
		}).LoadData();
    }
    
    private void checkLocationTips(GetCrowdfundingListNetModel result){
		if(CommonUtil.isStringNotEmpty(result.location_tips)&&CollectionUtil.isCollectionEmpty(fundingAdapter.fundingList)){
			LocationHint locationHint=new LocationHint(CrowdFundingActivity.this);
			locationHint.contentText(result.location_tips);
			locationHint.showDialog();
		}
    }
    
	@Override
	public void onTick() {
		// Every tick decrements each item whose leavetime is not negative.
		for (GetCrowdfundingListNetModel.Item item : fundingAdapter.fundingList) {
			// A negative leavetime stops the countdown for this item only.
			if (item.leavetime<0) {
				continue;
			}
			item.leavetime--;
			// For example, an item at 1 drops to 0 and triggers a reload, while one that starts at
			// 0 drops to -1 and is skipped from then on.
			if (item.leavetime==0) {
				//若有列表项已到结束时间,则刷新列表
				refreshList();
				// Stopping here avoids iterating a list that refreshList has just cleared; items
				// after this one are not decremented on this tick.
				break;
			}
		}
	}
    private void refreshList(){
    	showLoadingView("刷新活动列表...", 0L);
    	// Emptying the list first makes the next loadMore compute page 1 and lets
    	// checkLocationTips apply again.
    	fundingAdapter.fundingList.clear();
    	fundingAdapter.notifyDataSetChanged();
		viewHolder.lv_funding.startLoad();
    }
    
	/**
	 * Holds the views looked up once in initViews, so later code does not call findViewById again.
	 */
	private class ViewHolder {
		RelativeLayout rlFunding;
		YSBNavigationBar nav_funding_main;
		YSBPageListView lv_funding;
		LinearLayout llCrowdFundingTips;
	}
	
}
