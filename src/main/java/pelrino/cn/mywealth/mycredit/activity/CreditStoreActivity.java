/*
 * Points-store screen that shows the user's point balance, an optional ad banner and a paged list
 * of goods, and runs the exchange flow. The list grows page by page through loadData, which
 * appends server results to the list the adapter also holds. Tapping a row's exchange button
 * stores the item in currentCommodity and checks real-name verification. For class type 3 it also
 * checks coupon privilege. The balance in credit is then compared with the item's cost before a
 * confirm dialog submits the exchange. After the exchange the balance is refreshed, as it is on
 * every resume.
 */
package pelrino.cn.mywealth.mycredit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.mywealth.manager.MyWealthManager;
import pelrino.cn.mywealth.model.UserAccount;
import pelrino.cn.mywealth.mycredit.model.ShopGoods;
import pelrino.cn.mywealth.mycredit.model.VerifyCouponExchangePrivilegeModel;
import pelrino.cn.mywealth.mycredit.net.CreditWebHelper;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;
import pelrino.cn.verfication.VerifyManager;
import pelrino.cn.yaocaigou.widgets.ImageToast;

//积分商城
public class CreditStoreActivity extends BaseActivity {
	/**
	 * Replaced in init with a fresh list that is handed to the adapter, so this activity and the
	 * adapter share one list instance.
	 */
	public ArrayList<ShopGoods.ShopGoodList> data = new ArrayList<ShopGoods.ShopGoodList>();//列表数据
	public CreditStoreAdapter creditStoreAdapter;
	public YSBPageListView lv_commodity;
	public LinearLayout ll_content;//下面内容
	public FlexibleFrameLayout fl_content;
	public YSBNavigationBar mNavigationBar;
	public TextView tv_integral;
	public AdSlideBanner ad_slideBanner;
	/**
	 * Item whose exchange button was last tapped, taken from the button's tag; the verification
	 * callback and the exchange and success dialogs read it.
	 */
	public ShopGoods.ShopGoodList currentCommodity;
	/**
	 * Request codes for the phone and real-name verification screens, matched in onActivityResult.
	 */
	public final int REQUEST_PHONE_VERIFY = 111;
	public final int REQUEST_REAL_NAME_VERIFY = 22;
	/**
	 * Last balance from refreshUserAccount; stays 0 until the first successful reply.
	 */
	public int credit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String tagString = CreditStoreActivity.class.getName();
		e.a.a(tagString);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywealth_integral_store_activity);
		// init must run before set, because set uses the views and adapter init creates; getAD
		// runs last, after set has hidden the banner.
		showLoadingView();
		init();
		set();
		getAD();
		e.a.b(CreditStoreActivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(CreditStoreActivity.class.getName());
		super.onResume();
		// Re-fetches the balance on every resume, so the balance is fetched again when returning
		// from verification, login or another screen.
		this.refreshUserAccount();
		e.a.f(CreditStoreActivity.class.getName());
	}
	
	private void getAD(){
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Requests a single ad position; getData reads only the first result's adList.
		ids.add(7);
		AdHelper.getAdData(ids, 0.0, new OnGetAdDataListener() {
			
			@Override
			public void getNoData() {
			}
			
			@Override
			public void getData(List<GetAdDetailModel> data) {
				List<AdListDetailModel> list = data.get(0).adList;
				ad_slideBanner.set(list);
				// The banner starts GONE (set in set()) and is only shown once ads arrive, sliding
				// in while the content below animates down.
				ad_slideBanner.setVisibility(View.VISIBLE);
				ad_slideBanner.startAnimation(AnimationUtils.loadAnimation(CreditStoreActivity.this, R.anim.advertising_enter));
				ll_content.startAnimation(AnimationUtils.loadAnimation(CreditStoreActivity.this, R.anim.advertising_list_down));
			}
		});

	}
	
	private void init(){
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.mywealth_integral_store_activity_navigation_bar);
		this.fl_content = (FlexibleFrameLayout) findViewById(R.id.mywealth_integral_store_activity_fl_content);
		this.ll_content = (LinearLayout) findViewById(R.id.mywealth_integral_store_activity_ll_content);
		this.ad_slideBanner = (AdSlideBanner) findViewById(R.id.mywealth_integral_store_activity_ad_banner);
		this.tv_integral = (TextView) findViewById(R.id.mywealth_integral_store_activity_tv_integral);
		this.lv_commodity = (YSBPageListView) findViewById(R.id.mywealth_integral_store_activity_lv_commodity);
		
		this.data = new ArrayList<ShopGoods.ShopGoodList>();
		this.creditStoreAdapter = new CreditStoreAdapter(this, this.data);
		
		//以下调整图片显示的大小
		ad_slideBanner.setDefaultImage(R.drawable.default_ad_gray_750_211);
		// The banner's height follows a 750:211 width ratio, the same as the default image. For
		// example, width 1080 gives round(1080 × 211 / 750) = round(303.84) = 304.
		LinearLayout.LayoutParams ly = (LinearLayout.LayoutParams) ad_slideBanner.getLayoutParams();
		ly.width=AppConfig.getScreenWidth();
		ly.height=Math.round(AppConfig.getScreenWidth()*211/750.0F);
		ad_slideBanner.setLayoutParams(ly);
	}
	
	private void set(){
		mNavigationBar.setTitle(getString(R.string.tv_integral_store));
		mNavigationBar.setDefaultColorBar();
		
		mNavigationBar.setLeftListener(v -> finish());
		
		fl_content.setFlexView(ad_slideBanner);
		fl_content.setFlexible(true);
		ad_slideBanner.setVisibility(View.GONE);
		
		ad_slideBanner.setOnPageClickListener((view, model) -> AdHelper.ADOnclick(model, CreditStoreActivity.this));
		
		lv_commodity.setAdapter(this.creditStoreAdapter);
		lv_commodity.setPageSize(PAGE_SIZE);
		lv_commodity.setOnPageListener(() -> loadData());
		
		lv_commodity.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is AbsListView.SCROLL_STATE_IDLE. The banner area may flex only when the list
				// rests at its first row.
				if(scrollState == 0){
					if(view.getFirstVisiblePosition() == 0)
						fl_content.setFlexible(true);
					else 
						fl_content.setFlexible(false);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// Called after the adapter, page size and page listener are set on the list.
		lv_commodity.startLoad();
		this.creditStoreAdapter.setOnExchangeClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's tag is the row's item, set by the adapter in getView.
				checkVerifyState();
				currentCommodity = (ShopGoods.ShopGoodList) v.getTag();
			}
		});
	}
	
	public final int PAGE_SIZE = 10;
	/**
	 * Page number is derived from rows already loaded. With 20 rows and page size 10, it requests
	 * 20/10 + 1 = 3. Integer division means a partial page, such as 25 rows, also gives 3.
	 */
	private void loadData(){
		CreditWebHelper.getGoodsList(this.creditStoreAdapter.getCount()/lv_commodity.getPageSize()+1, PAGE_SIZE, new IModelResultListener<ShopGoods>() {
			
			@Override
			public void onSuccess(String code, ShopGoods model, List<ShopGoods> listModel, String tag, String page) {
				data.addAll(model.results);
				creditStoreAdapter.notifyDataSetChanged();
				// Passes whether the reply filled a whole page.
				lv_commodity.finishLoading(model.results.size() == lv_commodity.getPageSize());
				lv_commodity.setTotalPage(model.totalPage);
				hideLoadingView();
			}
			
			@Override
			public void onFail(String code, String msg, String tag) {
				// For this code the login screen opens with request 9001. onActivityResult then
				// reloads the list if the user logged in, or closes the screen otherwise.
				if(code.equals("40020")){
					YSBAuthManager.enterLogin(CreditStoreActivity.this, 9001);
				}
				lv_commodity.finishLoading(false);
				hideFailedLoading();
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel m) {
				return true;
			}
			
			@Override
			public void onError(String tag) {
				// Network errors clear the plain loading view, while onFail uses the
				// failed-loading state.
				lv_commodity.finishLoading(false);
				hideLoadingView();
			}
		});
	}

	
	private void refreshUserAccount(){
		MyWealthWebHelper.getUserAccount(new IModelResultListener<UserAccount>() {
			
			@Override
			public void onSuccess(String code, UserAccount model, List<UserAccount> listModel, String tag, String page) {
				// The same integer is kept in credit for the affordability check in exchange.
				String integralText = "" + model.userintegral;
				credit = model.userintegral;
				tv_integral.setText(integralText);
			}
			
			@Override
			public void onFail(String code, String msg, String tag) {
				showToast(msg);
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel m) {
				return true;
			}
			
			@Override
			public void onError(String tag) {
				
			}
		});
	}
	
	/**
	 * Compares credit with the item's cost. For example, credit 500 and cost "800" give the deny
	 * dialog, while cost "300" gives the confirm dialog. If the cost fails to parse, consume stays
	 * 0, so any non-negative balance leads to the confirm dialog.
	 */
	final void exchange(ShopGoods.ShopGoodList commodity, String couponMsg){
		int consume =0;
		int current = 0;
		try {
			current = credit;
			consume = Integer.parseInt(commodity.goodsintegral);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(current < consume){
			showDenyDialog();
		}else{
			showConfirmDialog(commodity, couponMsg);
		}
	}
	
	/**
	 * Sends currentCommodity with a fixed quantity of "1", matching the "数量：1" shown in the
	 * confirm dialog.
	 */
	private void confirmExchange(){
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		CreditWebHelper.goodsExchange(currentCommodity.goodsid+"", currentCommodity.goodsname, "1", currentCommodity.goodsintegral, new IModelResultListener() {
			
			@Override
			public void onSuccess(String code, Object model, List listModel, String tag, String page) {
				// On success the balance is refetched before the success dialog is shown.
				refreshUserAccount();
				showExchangeSuccessDialog();
			}
			
			@Override
			public void onFail(String code, String msg, String tag) {
				showToast(msg);
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel m) {
				// Hides the blocking dialog here, as this callback is overridden, and also in
				// onError.
				LoadingDialogManager.mInstance.dismissDialog();
				return true;
			}
			
			@Override
			public void onError(String tag) {
				LoadingDialogManager.mInstance.dismissDialog();
				showToast(tag);
			}
		});
	}
	
	/**
	 * 未认证的对话框
	 */
	private void showNotVerifyDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("亲，使用积分兑换请先实名认证哦");
		dialog.addButton("暂不认证", 2, (dialogInterface, v) -> dialogInterface.dismiss());
		
		dialog.addButton("去认证", 1, (dialogInterface, v) -> {
			// Verification starts with the phone step; a RESULT_OK from it chains into real-name
			// verification in onActivityResult.
			VerifyManager.enterPhoneVerify(CreditStoreActivity.this, REQUEST_PHONE_VERIFY, "WITHDRAW", null);
			dialogInterface.dismiss();
		});
		
		dialog.show();
	}
	
	/**
	 * 信息审核中对话框
	 */
	private void showRealNameVerifyingDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("您的实名信息正在审核中，请稍后再试");
		dialog.addButton("好的", 1, (dialogInterface, v) -> dialogInterface.dismiss());
		
		dialog.show();
	}
	
	/**
	 * 兑换成功对话框
	 */
	private void showExchangeSuccessDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		String content = "";
		// Coupon items (class type 3) use a string resource; other items get a message naming the
		// goods.
		if(currentCommodity.classType!=3)
			content = "恭喜您!\n积分兑换申请提交成功，示例商城将在2-4个工作日内将"+currentCommodity.goodsname+"充入您的手机!";
		else 
			content = this.getString(R.string.dialog_coupon_exchange_success);
		dialog.setTitle("温馨提示");
		dialog.setContent(content);
		dialog.addButton("我知道了", 1, (dialogInterface, v) -> dialogInterface.dismiss());
		
		dialog.show();
	}
	
	/**
	 * 您的积分不足
	 */
	private void showDenyDialog(){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("您的积分不足!");
		dialog.addButton("稍后再来", 2, (dialogInterface, v) -> dialogInterface.dismiss());
		
		dialog.addButton("获得积分", 1, (dialogInterface, v) -> {
			MyWealthManager.enterCreditRule(CreditStoreActivity.this);
			dialogInterface.dismiss();
		});
		
		dialog.show();
	}
	
	/**
	 * couponMsg comes from the coupon privilege check and is empty for other items. The hint row
	 * is shown only when it is non-empty.
	 */
	private void showConfirmDialog(final ShopGoods.ShopGoodList commodity, String couponMsg){
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContentVisibility(false);
		View contentView = this.getLayoutInflater().inflate(R.layout.dialog_mywelth_credit_store_content_view, null);
		TextView tvName = (TextView)contentView.findViewById(R.id.tvName);
		TextView tvNum = (TextView)contentView.findViewById(R.id.tvNum);
		TextView tvConsume = (TextView)contentView.findViewById(R.id.tvConsume);
		TextView tvHint = (TextView)contentView.findViewById(R.id.tvHint);
		tvName.setText("兑换："+commodity.goodsname);
		tvNum.setText("数量：1");
		tvConsume.setText(commodity.goodsintegral+"积分");
		if(CommonUtil.isStringNotEmpty(couponMsg)){
			tvHint.setText(couponMsg);
			tvHint.setVisibility(View.VISIBLE);
		}else 
			tvHint.setVisibility(View.GONE);
		dialog.addViewToContent(contentView);
		
		dialog.addButton("稍后再来", 2, (dialogInterface, v) -> dialogInterface.dismiss());
		
		dialog.addButton("确认", 1, (dialogInterface, v) -> {
			//确认兑换
			confirmExchange();
			dialogInterface.dismiss();
		});
		
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a RESULT_OK phone verification moves on to real-name verification. A real-name
		// verification result takes no action.
		case REQUEST_PHONE_VERIFY:
			if(resultCode == Activity.RESULT_OK){
				VerifyManager.enterRealNameVerification(CreditStoreActivity.this, REQUEST_REAL_NAME_VERIFY);
			}
			break;
		case REQUEST_REAL_NAME_VERIFY:
			break;
		// Matches the login request made in loadData's onFail.
		case 9001:
			if(YSBAuthManager.isLogin())
				loadData();
			else 
				finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a blocking dialog and asks for the real-name state. A state of 100 shows the
	 * under-review dialog, and 0 or 110 show the not-verified dialog. Any other state proceeds to
	 * the exchange for currentCommodity.
	 */
	private void checkVerifyState(){
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		VerifyManager.getRealNameVerifyState((msg, verifyState) -> {
			if(verifyState==100)
				showRealNameVerifyingDialog();
			else {
				if(verifyState==0||verifyState==110)
					showNotVerifyDialog();
				else {
					if(currentCommodity.classType!=3)
						exchange(currentCommodity, "");
					else{
						// Coupon items first ask the server for exchange privilege. The answer's
						// message is passed on as the confirm-dialog hint, or shown as a toast
						// when privilege is denied.
						showLoadingView();
						CreditWebHelper.verifyCouponExchangePrivilege(currentCommodity.goodsid,
								new IModelResultListener<VerifyCouponExchangePrivilegeModel>() {
							
							@Override
							public void onSuccess(String code, VerifyCouponExchangePrivilegeModel model,
									List<VerifyCouponExchangePrivilegeModel> listModel, String tag, String page) {
								if(model.hasExchangePrivilege){
									hideLoadingView();
									exchange(currentCommodity, model.message);
								}else{
									ImageToast toast = new ImageToast(CreditStoreActivity.this);
					    			toast.setText(model.message);
					    			toast.show();
									hideLoadingView();
								}
							}
							
							@Override
							public void onFail(String code, String msg, String tag) {
								hideLoadingView();
							}
							
							@Override
							public boolean onGetResultModel(NetResultModel m) {
								return true;
							}
							
							@Override
							public void onError(String tag) {
								hideLoadingView();
							}
						});
					}
				}
			}
			// Runs after every branch, so the blocking dialog shown at the start is dismissed
			// whatever the state. The coupon branch tracks its own wait with the loading view.
			LoadingDialogManager.mInstance.dismissDialog();
		});
	}
	
	/**
	 * Draws the goods rows from the list it was given. Rows reach the screen only after the
	 * activity calls notifyDataSetChanged.
	 */
	private class CreditStoreAdapter extends BaseAdapter{
		
		class ViewHolder{
			public TextView tv_commodity;//商品名
			public Button btn_exchange;//兑换按钮
			public TextView tv_integral;//本次兑换所需积分
			public ImageView iv_img;//商品图片
			public TextView tv_old_integral;//原价积分
			public TextView tv_inventory;//库存
		}
		
		public Context context;
		public ArrayList<ShopGoods.ShopGoodList> listItems = new ArrayList<ShopGoods.ShopGoodList>();
		public android.view.View.OnClickListener exchangeClickListener;
		
		public CreditStoreAdapter(Context context,ArrayList<ShopGoods.ShopGoodList> listItems){
			this.context = context;
			this.listItems = listItems;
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView != null){
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}else{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.mywealth_integral_store_adapter, null);
				holder.iv_img = (ImageView)view.findViewById(R.id.mywealth_integral_store_adapter_iv_img);
				holder.tv_commodity = (TextView)view.findViewById(R.id.mywealth_integral_store_adapter_tv_commodity);
				holder.btn_exchange = (Button)view.findViewById(R.id.mywealth_integral_store_adapter_btn_exchange);
				holder.tv_integral = (TextView)view.findViewById(R.id.mywealth_integral_store_adapter_tv_integral);
				holder.tv_old_integral = (TextView)view.findViewById(R.id.mywealth_integral_store_adapter_tv_old_integral);
				holder.tv_inventory = (TextView) view.findViewById(R.id.mywealth_integral_store_adapter_tv_inventory);
				view.setTag(holder);
			}
			ShopGoods.ShopGoodList model = (ShopGoods.ShopGoodList)getItem(position);
			holder.tv_commodity.setText(model.goodsname);
			holder.tv_integral.setText(model.goodsintegral);
			holder.tv_inventory.setText("库存:" + model.goodsnum);
			String old = model.goodsOrigIntegral;
			// An original price that is null, empty or "0" counts as absent.
			if(old==null ||old.equals("")||old.equals("0")){
				// The row is hidden here and made visible again below for items with an original price.
				holder.tv_old_integral.setVisibility(View.GONE);
			}else{
				holder.tv_old_integral.setVisibility(View.VISIBLE);
				holder.tv_old_integral.setText(old + "积分");
				// The strike-through is added to the existing paint flags.
				holder.tv_old_integral.getPaint().setFlags(holder.tv_old_integral.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			// Falls back to the default drug image while loading or when no image is available.
			ImageLoaderHelper.displayImage(listItems.get(position).goodsimgurl, holder.iv_img,R.drawable.default_drug_bang);
			
			// The item is attached to the button so the one shared click listener can tell which
			// row was tapped.
			holder.btn_exchange.setTag(model);
			holder.btn_exchange.setOnClickListener(exchangeClickListener);
			
			return view;
		}
		
		/**
		 * Must be set before rows are drawn; getView attaches whatever listener is current to each
		 * button.
		 */
		public void setOnExchangeClickListener(android.view.View.OnClickListener l) {
			this.exchangeClickListener = l;
		}
	}
}
