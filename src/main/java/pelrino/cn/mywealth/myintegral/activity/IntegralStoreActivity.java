/*
 * Lists points-store goods page by page, shows the user's points and an optional ad banner, and
 * runs the exchange flow. The adapter holds the same list object as data, so LoadData appends each
 * fetched page there and the adapter shows it after notifyDataSetChanged. Tapping a row's exchange
 * button stores that row's item in currentCommodity and checks real-name verification. That check
 * leads to a pending notice, a prompt to verify, or exchange. exchange compares points and opens
 * either the deny dialog or the confirm dialog, and the confirm dialog ends in confirmExchange.
 * The points label is refreshed on every resume and after a successful exchange.
 */
package pelrino.cn.mywealth.myintegral.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.mywealth.MyWealthManager;
import pelrino.cn.mywealth.myintegral.model.ShopGoods;
import pelrino.cn.mywealth.myintegral.net.IntegralWebHelper;
import pelrino.cn.verfication.VerifyManager;

public class IntegralStoreActivity extends BaseActivity {

	private YSBNavigationBar mNavigationBar;
	private TextView tv_integral;
	private FlexibleFrameLayout fl_content;
	private LinearLayout ll_content;
	private AdSlideBanner ad_slideBanner;
	private YSBPageListView lv_commodity;
	private IntegralStoreAdapter integralStoreAdapter;
	/**
	 * The item whose exchange button was tapped last. The verification callback passes it to
	 * exchange, and confirmExchange reads its id, name and points, so it is what links the tapped
	 * row to the later dialogs and the request.
	 */
	private ShopGoods.ShopGoodList currentCommodity;

	/**
	 * Rows per page. It is used both as the request size and as the list's own page size, which
	 * keeps the page-number arithmetic in LoadData consistent.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Request code for phone verification. A RESULT_OK for it continues into real-name
	 * verification in onActivityResult.
	 */
	private final int REQUEST_PHONE_VERIFY = 11;
	private final int REQUEST_REAL_NAME_VERIFY = 22;

	/**
	 * init replaces this list before it builds the adapter, and the adapter keeps that same list.
	 * Appending here and then calling notifyDataSetChanged is how new rows appear.
	 */
	private ArrayList<ShopGoods.ShopGoodList> data = new ArrayList<ShopGoods.ShopGoodList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywealth_integral_store_activity);

		// Order matters. set uses the views and the adapter that init creates, and getAD uses the
		// banner and content layout that init found.
		init();
		set();
		getAD();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the phone-verification result is handled, and only RESULT_OK moves on, straight
		// into real-name verification. Other result codes and other request codes, including
		// REQUEST_REAL_NAME_VERIFY, fall through with no action.
		switch (requestCode) {
			case REQUEST_PHONE_VERIFY:
				if(resultCode == RESULT_OK)
					VerifyManager.enterRealNameVerification(this, REQUEST_REAL_NAME_VERIFY);
				break;
		}
	}

	private void init() {

		mNavigationBar = (YSBNavigationBar) findViewById(R.id.mywealth_integral_store_activity_navigation_bar);
		fl_content = (FlexibleFrameLayout)findViewById(R.id.mywealth_integral_store_activity_fl_content);
		ll_content = (LinearLayout)findViewById(R.id.mywealth_integral_store_activity_ll_content);
		ad_slideBanner = (AdSlideBanner)findViewById(R.id.mywealth_integral_store_activity_ad_banner);
		tv_integral = (TextView) findViewById(R.id.mywealth_integral_store_activity_tv_integral);
		lv_commodity = (YSBPageListView) findViewById(R.id.mywealth_integral_store_activity_lv_commodity);

		data = new ArrayList<ShopGoods.ShopGoodList>();
		integralStoreAdapter = new IntegralStoreAdapter(this,data);
	}

	private void set() {
		mNavigationBar.setTitle(getString(R.string.tv_integral_store));
		mNavigationBar.setLeftListener(v -> finish());

		//把AdSlideBanner作为FlexibleFrameLayout的FlexView
		fl_content.setFlexView(ad_slideBanner);
		fl_content.setFlexible(true);
		// The banner stays hidden until getAD receives data. If getNoData is called instead, the
		// list shows without an empty banner area.
		ad_slideBanner.setVisibility(View.GONE);
		ad_slideBanner.setOnPageClickListener((view, model) -> {
			AdHelper.ADOnclick(model, IntegralStoreActivity.this);
		});

		lv_commodity.setAdapter(integralStoreAdapter);
		lv_commodity.setPageSize(PAGE_SIZE);
		lv_commodity.setOnPageListener(() -> {
			LoadData();
		});
		lv_commodity.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Flexibility is updated only once scrolling stops. The banner may flex while row
				// 0 is the first visible row, and it is locked as soon as any later row is at the
				// top.
				if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(view.getFirstVisiblePosition() == 0 ){
						fl_content.setFlexible(true);
					}else{
						fl_content.setFlexible(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		// startLoad runs after the page listener is in place, so the first page request goes
		// through LoadData.
		lv_commodity.startLoad();

		//立即兑换按钮点击监听
		integralStoreAdapter.setOnExchangeClickListener((v) -> {
			//验证实名认证状态
			checkVerifyState();
			//获取当前点击条目的对象
			currentCommodity = (ShopGoods.ShopGoodList) v.getTag();
		});
	}
	private void getAD() {
		ArrayList<Integer> ads = new ArrayList<Integer>();
		// Requests a single ad slot. getData uses only the first returned group's adList, and
		// mData.get(0) assumes at least one group came back.
		ads.add(7);

		AdHelper.getAdData(ads, 0.0, new OnGetAdDataListener() {
			@Override
			public void getData(List<GetAdDetailModel> mData) {
				List<AdListDetailModel> adList = mData.get(0).adList;
				ad_slideBanner.set(adList);
				// The banner becomes visible and slides in while the list content slides down.
				// Both animations start from this one callback.
				ad_slideBanner.setVisibility(View.VISIBLE);
				ad_slideBanner.startAnimation(AnimationUtils.loadAnimation(IntegralStoreActivity.this,
						R.anim.advertising_enter));
				ll_content.startAnimation(AnimationUtils.
						loadAnimation(IntegralStoreActivity.this,R.anim.advertising_list_down));
			}

			@Override
			public void getNoData() {
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void LoadData(){
		//按已加载条数计算下一页页码
		IntegralWebHelper.getGoodsList(integralStoreAdapter.getCount() / lv_commodity.getPageSize() + 1, PAGE_SIZE, new IModelResultListener<ShopGoods>() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String code, ShopGoods oModel, List<ShopGoods> listModel, String strMsg, String strTicket) {
				// Each successful page is appended. finishLoading receives true only when a full
				// page came back: with a page size of 10, 10 rows give true and 7 rows give false.
				// The server's total page count is passed to the list afterwards.
				ShopGoods shopGoods = oModel;
				// The appended rows raise getCount, which the next LoadData turns into a page
				// number as count / pageSize + 1. For example, 0 rows request page 1, 10 rows
				// request 10/10+1 = 2, and 15 rows also request page 2 because integer division
				// drops the remainder.
				data.addAll(shopGoods.results);
				//页面数据更新
				integralStoreAdapter.notifyDataSetChanged();
				//提示加载结束
				lv_commodity.finishLoading(shopGoods.results.size() == lv_commodity.getPageSize());
				lv_commodity.setTotalPage(shopGoods.totalPage);
			}

			@Override
			public void onFail(String code, String strMsg, String strTicket) {
				// Failure and error both end loading with false and add no rows. getCount is
				// unchanged, so a later LoadData asks for the same page number again.
				lv_commodity.finishLoading(false);
			}

			@Override
			public void onError(String strErrorMsg) {
				lv_commodity.finishLoading(false);
			}
		});
	}

	/**
	 * 刷新用户的积分
	 */
	private void refreshUserAccount(){
		YSBAuthManager.syncUserAccount(result->{
			// The points label is rewritten only when the sync reports success. Otherwise it keeps
			// its previous text.
			if(result)
				tv_integral.setText(YSBUserManager.getIntegral()+"");
		});
	}

	/**
	 * 检查实名认证状态(成功，失败，进行中)
	 */
	private void checkVerifyState() {
		// The loading dialog stays up until the verification callback has picked a branch. The
		// dismiss at the end of the callback runs after whichever of the three branches was taken.
		LoadingDialogManager.getInstance().showLoadingDialog(this);

		VerifyManager.getRealNameVerifyState((msg, result) -> {
			// Result 100 shows the in-review notice, 0 or 110 shows the not-verified prompt, and
			// every other value goes on to exchange with currentCommodity.
			if (result == 100){
				showRealNameVerifyingDialog();
			} else if(result == 0 || result == 110){
				//提示用户未实名认证(积分兑换需要实名认证)
				showNotVerifyDialog();
			} else{
				//进入兑换流程
				exchange(currentCommodity);
			}
			LoadingDialogManager.getInstance().dismissDialog();
		});
	}


	/**
	 * 提示未实名认证
	 */
	private void showNotVerifyDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("亲，使用积分兑换请先实名认证哦");
		dialog.addButton("暂不认证", 6, (dialog1, v) -> dialog1.dismiss());
		dialog.addButton("去认证", 3, (dialog12, v) -> {
			// Phone verification is started for a result, and onActivityResult chains to real-name
			// verification if it returns RESULT_OK.
			VerifyManager.enterPhoneVerify(this, REQUEST_PHONE_VERIFY, 3, null);
			dialog12.dismiss();
		});

		dialog.show();
	}

	/**
	 * 实名认证中
	 */
	private void showRealNameVerifyingDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("您的实名信息正在审核中，请稍后再试");
		dialog.addButton("好的", 3, (dialog1, v) -> dialog1.dismiss());
		dialog.show();
	}

	/**
	 * 兑换
	 */
	private void exchange(ShopGoods.ShopGoodList item){
		// Each value stays 0 unless its own assignment completes without throwing. Only a strict
		// shortfall is refused: 150 points against goods costing "200" opens the deny dialog,
		// while 200 against 200 goes on to the confirm dialog.
		int myIntegral = 0;
		int goodsIntegral = 0;

		try {
			myIntegral = YSBUserManager.getIntegral();
			goodsIntegral = Integer.parseInt(item.goodsintegral);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//积分不足
		if(myIntegral < goodsIntegral)
			showDenyDialog();
		else
			showConfirmDialog(item);
	}

	/**
	 * 积分不足
	 */
	private void showDenyDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent(Html.fromHtml("<font color=\"#fd5c02\">您的积分不足!</font> "));
		dialog.addButton("稍后再来", 3, (dialog1, v) -> dialog1.dismiss());
		dialog.addButton("获得积分", 4, (dialog12, v) -> {
			MyWealthManager.enterIntegralRule(this);
			dialog12.dismiss();
		});
		dialog.show();
	}

	/**
	 * 确认框
	 */
	private void showConfirmDialog(ShopGoods.ShopGoodList item){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		// Quantity is shown as a fixed 1, which matches the "1" that confirmExchange sends with
		// the request.
		dialog.setContent(Html.fromHtml(
				"兑换:   "+item.goodsname+
						"<br><br>数量:   1"+
						"<br><br>消耗:  <font color=\"#fd5c02\">"+item.goodsintegral+"积分</font> "));
		dialog.addButton("稍后再来", 3, (dialog1, v) -> dialog1.dismiss());
		dialog.addButton("确认", 1, (dialog12, v) -> {
			// confirmExchange reads currentCommodity rather than this dialog's item. On the path
			// through checkVerifyState they are the same object, because exchange is called with
			// currentCommodity.
			confirmExchange();
			dialog12.dismiss();
		});
		dialog.show();
	}

	/**
	 * 确认兑换
	 */
	private void confirmExchange(){
		LoadingDialogManager.getInstance().showLoadingDialog(this);
		IntegralWebHelper.goodsExchange(currentCommodity.goodsid, currentCommodity.goodsname,"1", currentCommodity.goodsintegral, new IModelResultListener() {
			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				// The loading dialog opened in confirmExchange is closed in this result hook
				// rather than in each outcome callback.
				LoadingDialogManager.getInstance().dismissDialog();
				return true;
			}

			@Override
			public void onSuccess(String code, Object oModel, List listModel, String strMsg, String strTicket) {
				// After a successful exchange the account is re-synced so the points label is
				// refreshed, and then the success dialog opens. Failures and errors only show
				// their message as a toast.
				refreshUserAccount();
				showExchangeSuccessDialog();
			}

			@Override
			public void onFail(String code, String strMsg, String strTicket) {
				showToast(strMsg);
			}

			@Override
			public void onError(String strErrorMsg) {
				showToast(strErrorMsg);
			}
		});
	}

	/**
	 * 显示兑换成功之后的对话框
	 */
	private void showExchangeSuccessDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("恭喜您!\n积分兑换申请提交成功，药师帮将在2-4个工作日内将话费充入您的手机!");
		dialog.addButton("我知道了", 1, (dialog1, v) -> dialog1.dismiss());
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume also updates the label when the user returns from the
		// verification or rules screens.
		refreshUserAccount();
	}

	/**
	 * 积分商城 适配器
	 */
	private class IntegralStoreAdapter extends BaseAdapter{

		private View.OnClickListener exchangeClickListener;
		private Context context;
		/**
		 * The constructor replaces this with the activity's data list. The adapter therefore holds
		 * no copy and reads the rows the activity appends.
		 */
		private ArrayList<ShopGoods.ShopGoodList> listItems = new ArrayList<ShopGoods.ShopGoodList>();

		public IntegralStoreAdapter(Context ctx,ArrayList<ShopGoods.ShopGoodList> data) {
			this.context = ctx;
			this.listItems = data;
		}

		public void setOnExchangeClickListener(View.OnClickListener listener) {
			exchangeClickListener = listener;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder as its tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.mywealth_integral_store_adapter,null);

				holder.iv_img = (ImageView) convertView.findViewById(R.id.mywealth_integral_store_adapter_iv_img);
				holder.tv_commodity = (TextView) convertView.findViewById(R.id.mywealth_integral_store_adapter_tv_commodity);
				holder.btn_exchange = (Button)convertView.findViewById(R.id.mywealth_integral_store_adapter_btn_exchange);
				holder.tv_integral = (TextView)convertView.findViewById(R.id.mywealth_integral_store_adapter_tv_integral);
				holder.tv_inventory = (TextView)convertView.findViewById(R.id.mywealth_integral_store_adapter_tv_inventory);

				convertView.setTag(holder);
			}

			// The item is rebound on every call, including the exchange button's tag. This matters
			// with recycling: a reused button would otherwise still carry the item of the row it
			// showed last. All rows share one click listener, and that listener finds the tapped
			// goods through v.getTag().
			ShopGoods.ShopGoodList shopGoods = (ShopGoods.ShopGoodList)getItem(position);
			holder.tv_commodity.setText(shopGoods.goodsname);
			holder.tv_integral.setText(shopGoods.goodsintegral);
			holder.tv_inventory.setText("库存:" + shopGoods.goodsnum);
			//图片加载
			ImageLoaderHelper.displayImage(listItems.get(position).goodsimgurl, holder.iv_img,R.drawable.list_img3x);
			//绑定模型
			holder.btn_exchange.setTag(shopGoods);
			//添加监听兑换按钮点击
			holder.btn_exchange.setOnClickListener(exchangeClickListener);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_img;
			TextView tv_commodity;
			Button btn_exchange;
			TextView tv_integral;
			TextView tv_inventory;
		}
	}
}
