/*
 * Shows one presale product. The product id comes from the launching intent, GetDrugDetailRecord
 * fetches a Model_DrugDetail for it, and fillData puts that model into the views, hides empty
 * sections and picks the bottom action from the state code and the unpaid-order flag. Setup order
 * matters: initView calls setContentView and finds the views, setSubtitle wraps four subtitle
 * bars, and setListener then binds clicks to them. The fields state, hasUnPay, drugDetailNow and
 * timeLeft are shared by fillData, the click handlers and the tick callback. A TickTimer from
 * initView starts on resume, stops on pause and is destroyed on destroy.
 */
package pelrino.cn.crowdfunding;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.OnBarItemClickListener;
import pelrino.cn.base.Subtitle;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.base.widget.YsbProgressBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.adapter.FundingDetailRecordListAdapter;
import pelrino.cn.crowdfunding.adapter.FundingDetailSecurityListAdapter;
import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.crowdfunding.net.GetDrugDetailRecord;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;
import pelrino.cn.crowdfunding.widgets.DetailRemaningTimeLayout;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;

/**
 * Registers itself as the timer's ticker in initView, so the remaining-time widget advances from
 * this activity's onTick rather than from a clock of its own.
 */
public class CrowdFundingDetailsActivity extends BaseActivity implements TimerInterface{
	/**
	 * Extra key used both to read the product id here and to pass that same id on to the order,
	 * protocol and buy-record screens.
	 */
	public static final String INTENT_KEY_FUNDINGID = "fundingId";
	public static String FLAG_FROM = "from_page";
	
	private Button btn_buy;
	private AdSlideBanner drugAdvertising;
	private BaseTimer timer;
	private DetailRemaningTimeLayout drugRemainingTime;
	private LinearLayout ll_protocol, llSubtitleSellSecurity, llHistoricalPrice, llBuyRecord;
	private TextView tvDrugTitleText, tvDrugPriceNow, tvDrugPriceAgo, tvPresellTimeNowTitle, tvPresellTimeNow, 
			tvGoodsTimeNowTitle, tvGoodsTimeNow, tvBuyingPercent, tvInvestmentContent, tvAccrualTimeContent, 
			tvAccrualTimeContentTitle, tvDrugNameContent, tvSpecificationsContent, tvFactoryContent, tv_protocolLeft,
			tv_protocolRight, tvFundingBuyStart,tvBuyRecordMoreLabel;
	private ImageView ivHistoricalPrice,ivBuyRecordBottomLine;
	/**
	 * Each call to setSubtitle replaces these four with new wrappers, so listeners bound to older
	 * instances are not reused.
	 */
	protected Subtitle sellSecuritytTitle, drugInfoTitle, historicalPriceTitle, buyRecordTitle;
	private NoScrollListView sellSecurityList, buyRecordList;
	private YsbProgressBar pgbBuyingPercent;
	private YSBNavigationBar nav_crowdfunding_detail;
	View sellSecurityView, drugInfoView, historicalPriceView, buyRecordView;
	private String crowdfunding_id = "";
	private FundingDetailSecurityListAdapter fundingDetailSecurityListAdapter;
	private FundingDetailRecordListAdapter fundingDetailRecordListAdapter;
	/**
	 * Both stay 0 until a response arrives, so a tap before fillData runs is handled as state 0
	 * with no unpaid order; hasUnPay is only ever compared with 1.
	 */
	private int state, hasUnPay = 0;
	/**
	 * Last model passed to fillData, read later by the drug info bar when it opens
	 * DrugInfoActivity.
	 */
	private Model_DrugDetail drugDetailNow;
	/**
	 * Countdown seeded from leavetime in fillData and lowered by one on each tick.
	 */
	private long timeLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Intent in = getIntent();
			Bundle extras = in.getExtras();
			// Any failure here, such as missing extras, is caught, so crowdfunding_id keeps its
			// empty default.
			crowdfunding_id = extras.get(INTENT_KEY_FUNDINGID).toString();
		}catch(Exception e){
			e.getStackTrace();
		}
		// isNetWorkOk comes from BaseActivity; when it is false no layout is inflated and no
		// request is sent, so the view fields stay null and onResume skips its refresh.
		if(isNetWorkOk)
		{
			// The request can start before initView because its callbacks come later, but
			// setSubtitle needs the content view that initView sets, and setListener needs the
			// Subtitle objects that setSubtitle creates.
			initLoadingView();
			getDataFromParentActivity();
			initView();
			setSubtitle();
			setListener();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only initView sets nav_crowdfunding_detail, so this checks that onCreate built the
		// screen. Each resume then refetches the detail and rebuilds the subtitle wrappers, which
		// is why the listeners are bound again.
		if(nav_crowdfunding_detail != null)
		{
			getDataFromParentActivity();
			setSubtitle();
			setListener();
		}
		// The timer exists only after initView; starting it here and stopping it in onPause limits
		// ticking to the time the activity is resumed.
		if(timer != null)
		{
			timer.start();	
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(timer != null)
		{
			timer.stop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer != null)
		{
			timer.destroy();
			// Cleared so the null checks in onResume and onPause skip a destroyed timer.
			timer = null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login or store flow leaves the page unchanged.
		if(resultCode == RESULT_CANCELED){
			return;
		}
		switch (requestCode) {
		// 9001 is the request code btn_buy passes to the login screen. After login, a user without
		// a store is sent to add one; a user with a store finishes the page only when
		// JoinStoreHelper reports a city change.
		case 9001:
			if(JoinStoreHelper.isAddStore()){
				if(JoinStoreHelper.isCityChange()){
					JoinStoreHelper.finishWithCityChange(this);
				}
			}
			else 
				JoinStoreHelper.addStore(this);
			break;
		// For this request only the city-change check is made.
		case 9008:
			if(JoinStoreHelper.isCityChange())
				JoinStoreHelper.finishWithCityChange(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTick() {
		// 预售详情剩余时间更新
		if (drugRemainingTime != null) {
			// Pre-decrement: with timeLeft at 60 the widget receives 59 on the first tick and 58
			// on the next; nothing here stops the value at zero.
			drugRemainingTime.onTick(--timeLeft);
		}
	}
	
	/**
	 * Starts a detail request for crowdfunding_id and shows the loading view. A completed
	 * response hides it; responseCode and exception hide it and show a message.
	 */
	public void getDataFromParentActivity()
	{
		// A new request object and listener are made on each call, so every resume sends its own
		// request.
		GetDrugDetailRecord getDrugDetail = new GetDrugDetailRecord();
		showLoadingView("正在加载产品详情信息",0l);
		getDrugDetail.setDrugDetailRecordListener(new GetDrugDetailRecord.getDrugDetailRecordListener() {
			
			@Override
			public void responseCode(String val) {
				hideLoadingView();
				showToast("产品详情加载失败");
			}
			
			@Override
			public void exception(int type, Exception e) {
				hideLoadingView();
				showToast("产品详情加载失败");
			}
			
			@Override
			public void complete(Model_DrugDetail _drugDetailNow) {
				// fillData runs before the loading view is hidden, so the page is already filled
				// when the loading view goes away.
				fillData(_drugDetailNow);
				hideLoadingView();
			}
		});
		getDrugDetail.getDrugDetailRecord(Integer.parseInt(crowdfunding_id), this);
	}
	
	/**
	 * Looks up the four subtitle containers and wraps each in a new Subtitle. The drug info bar
	 * hides only its right text and the buy record bar keeps its right side, so these two still
	 * have the right item that setListener reacts to, while the other two hide their whole right
	 * layout.
	 */
	public void setSubtitle()
	{
		sellSecurityView = findViewById(R.id.subtitle_sell_security);
		drugInfoView = findViewById(R.id.subtitle_drug_info);
		historicalPriceView = findViewById(R.id.subtitle_historical_price);
		buyRecordView = findViewById(R.id.subtitle_buy_record);
		sellSecuritytTitle = new Subtitle(sellSecurityView);
		drugInfoTitle = new Subtitle(drugInfoView);
		historicalPriceTitle = new Subtitle(historicalPriceView);
		buyRecordTitle = new Subtitle(buyRecordView);
		
		// These titles are defaults: fillData later sets the security title from safeguard_title,
		// and sets the price title from trend_title when that is not empty.
		sellSecuritytTitle.setTitle("预售保障");
		sellSecuritytTitle.setLeftLayoutGone();
		sellSecuritytTitle.setRightLayoutGone();

		drugInfoTitle.setTitle("药品信息");
		drugInfoTitle.setLeftLayoutGone();
		drugInfoTitle.setRightTextGone();
		
		historicalPriceTitle.setTitle("历史价格走势");
		historicalPriceTitle.setLeftLayoutGone();
		historicalPriceTitle.setRightLayoutGone();
		
		buyRecordTitle.setTitle("购买记录");
		buyRecordTitle.setLeftLayoutGone();
	}
	
	/**
	 * Inflates the layout and caches the views used later; it runs only from onCreate, so these
	 * fields are null until then.
	 */
	public void initView()
	{
		setContentView(R.layout.activity_crowdfunding_details);
		nav_crowdfunding_detail = (YSBNavigationBar)findViewById(R.id.nav_crowdfunding_detail);
		nav_crowdfunding_detail.setTitle("产品详情");
		// One TickTimer, with this activity as its only ticker; it is not started until onResume.
		timer = new TickTimer(1000);
		timer.addTicker(this);
		//所有页面控件初始化
		tvDrugTitleText = (TextView)findViewById(R.id.tv_crowd_funding_drug_title_text);
		tvDrugPriceNow = (TextView)findViewById(R.id.tv_crowd_funding_drug_price_now);
		tvDrugPriceAgo = (TextView)findViewById(R.id.tv_crowd_funding_drug_price_ago);
		// setFlags replaces the paint's flags with only strike-through, so the original price is
		// drawn crossed out.
		tvDrugPriceAgo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvPresellTimeNowTitle = (TextView)findViewById(R.id.tv_presell_time);
		tvPresellTimeNow = (TextView)findViewById(R.id.tv_presell_time_now);
		tvGoodsTimeNowTitle = (TextView)findViewById(R.id.tv_send_out_goods_time);
		tvGoodsTimeNow = (TextView)findViewById(R.id.tv_send_out_goods_time_now);
		pgbBuyingPercent = (YsbProgressBar)findViewById(R.id.pgb_buying_percent);
		tvBuyingPercent = (TextView)findViewById(R.id.tv_scare_buying_percent);
		tvInvestmentContent = (TextView)findViewById(R.id.tv_return_investment_content);
		tvAccrualTimeContent = (TextView)findViewById(R.id.tv_accrual_time_content);
		tvAccrualTimeContentTitle = (TextView)findViewById(R.id.tv_accrual_time);
		tvDrugNameContent = (TextView)findViewById(R.id.tv_drug_info_drug_name_content);
		tvSpecificationsContent = (TextView)findViewById(R.id.tv_packing_specifications_content);
		tvFactoryContent = (TextView)findViewById(R.id.tv_manufacture_factory_content);
		ivHistoricalPrice = (ImageView)findViewById(R.id.iv_historical_price);
		//预售保障影藏，历史价格走势
		llSubtitleSellSecurity = (LinearLayout) findViewById(R.id.ll_subtitle_sell_security);
		llHistoricalPrice = (LinearLayout) findViewById(R.id.ll_crowd_funding_historical_price);
		llBuyRecord = (LinearLayout) findViewById(R.id.ll_crowd_funding_buy_record);
		sellSecurityList = (NoScrollListView) findViewById(R.id.subtitle_sell_security_list);
		buyRecordList = (NoScrollListView)findViewById(R.id.crowd_funding_buy_record_list);
		drugAdvertising = (AdSlideBanner)findViewById(R.id.crowd_funding_drug_advertising);
		drugRemainingTime = (DetailRemaningTimeLayout)findViewById(R.id.crowd_funding_drug_remaining_time);
		ll_protocol = (LinearLayout)findViewById(R.id.ll_crowd_funding_protocol);
		tv_protocolLeft = (TextView)findViewById(R.id.tv_crowd_funding_protocol_left);
		tv_protocolRight = (TextView)findViewById(R.id.tv_crowd_funding_protocol_right);
		btn_buy = (Button)findViewById(R.id.btn_crowd_funding_buy);
		tvFundingBuyStart = (TextView)findViewById(R.id.tv_funding_buy_start);
		tvBuyRecordMoreLabel = (TextView)findViewById(R.id.crowd_funding_buy_record_more_label);
		ivBuyRecordBottomLine = (ImageView)findViewById(R.id.crowd_funding_buy_record_Bottom_line);
	}
	
	/**
	 * The drug info and buy record bars here are the Subtitle objects from setSubtitle, so this
	 * must run after it. Each handler reads state, hasUnPay and crowdfunding_id when tapped, not
	 * when bound.
	 */
	public void setListener()
	{
		//设置停止按钮
		tvFundingBuyStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Matches what fillData shows. In states 0 and 2 an unpaid order (hasUnPay 1)
				// opens SubmitOrderActivity. State 0 without one does nothing, because the buy
				// button is shown instead. The other cases show a toast.
				switch (state) {
				//可申购状态0
					case 0:
						if(hasUnPay == 1){
							Intent in = new Intent(CrowdFundingDetailsActivity.this, SubmitOrderActivity.class);
							in.putExtra(INTENT_KEY_FUNDINGID, crowdfunding_id);
							startActivity(in);
						}
						break;
				//活动预热状态1
					case 1:
						showToast("活动马上开始，要继续关注哦");
						break;
				//已抢光状态2
					case 2:
						if(hasUnPay == 1){
							Intent in = new Intent(CrowdFundingDetailsActivity.this, SubmitOrderActivity.class);
							in.putExtra(INTENT_KEY_FUNDINGID, crowdfunding_id);
							startActivity(in);
						}
						else
							showToast("手慢了，本产品已被抢光，去看看其他预售产品吧");
						break;
				//活动结束状态3
					case 3:
						showToast("您来晚了，本产品预售已结束，去看看其他预售产品吧");
						break;
				}
			}
		});
		//设置产品详情页跳转按钮
		drugInfoTitle.setOnBarItemClickListener(new OnBarItemClickListener() {
			
			@Override
			public void onBackClick() {}
			
			@Override
			public void onTitleClick() {}
			
			@Override
			public void onRightItemClick() {
				Intent intent = new Intent(CrowdFundingDetailsActivity.this, DrugInfoActivity.class);
				intent.putExtra("drugDetails", drugDetailNow);
				startActivity(intent);
			}
		});
		//设置购买记录跳转按钮
		buyRecordTitle.setOnBarItemClickListener(new OnBarItemClickListener() {
					
			@Override
			public void onBackClick() {}
					
			@Override
			public void onTitleClick() {}
					
			@Override
			public void onRightItemClick() {
				// 前往购买记录页面
				BuyRecord();
			}
		});
		//设置点击购买记录更多跳转按钮（多于六条则有）
		tvBuyRecordMoreLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 前往购买记录页面
				BuyRecord();
			}
		});
		
		//设置药品预售服务协议跳转
		ll_protocol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(CrowdFundingDetailsActivity.this, PresellProtocolActivity.class);
				in.putExtra(INTENT_KEY_FUNDINGID, crowdfunding_id);
				startActivity(in);
			}
		});
		
		//设置立即申购按钮
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Gate order: login first, whose result returns to onActivityResult as request
				// 9001, then store membership. Only a user who passes both reaches
				// SubmitOrderActivity.
				if(!YSBAuthManager.isLogin()){
					YSBAuthManager.enterLogin(CrowdFundingDetailsActivity.this, 9001);
					return;
				}
				else if(!JoinStoreHelper.isAddStore()){
					JoinStoreHelper.addStore(CrowdFundingDetailsActivity.this);
					return;
				}
				Intent in = new Intent(CrowdFundingDetailsActivity.this, SubmitOrderActivity.class);
				in.putExtra(INTENT_KEY_FUNDINGID, crowdfunding_id);
				startActivity(in);
			}
		});
	}
	
	/**
	 * Returns at once for a null model. Otherwise it stores the model, state and unpaid flag, then
	 * sets up the banner and countdown inside a try, so a failure there still lets the text fields
	 * below be filled. The optional sections are only ever set to GONE here.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void fillData(Model_DrugDetail _drugDetailNow)
	{
		if(_drugDetailNow != null){
			drugDetailNow = _drugDetailNow;
			state = _drugDetailNow.state;
			hasUnPay = _drugDetailNow.has_unpay;
			//广告栏以及剩余时间控件
			try {
				//剩余时间
				this.timeLeft = _drugDetailNow.leavetime;
				// One AdListDetailModel is built per image URL in imagelist; an empty imagelist
				// gives the banner an empty list.
				List<AdListDetailModel> ads = new ArrayList<AdListDetailModel>();
				//广告栏
				if (_drugDetailNow.imagelist.size() > 0) {
					for (int i = 0; i < _drugDetailNow.imagelist.size(); i++) {
						AdListDetailModel detailAD = new AdListDetailModel();
						detailAD.imgUrl = _drugDetailNow.imagelist.get(i);
						ads.add(detailAD);
					}
				}
				drugAdvertising.set(ads);
				RelativeLayout.LayoutParams advertisingLayoutParams = (RelativeLayout.LayoutParams) drugAdvertising.getLayoutParams();
				// The banner spans the screen at a 640:244 ratio using integer division: a
				// 1080-pixel-wide screen gives 1080 * 244 / 640 = 411.
				advertisingLayoutParams.width = AppConfig.getScreenWidth();
				advertisingLayoutParams.height = AppConfig.getScreenWidth() * 244 / 640;
				drugAdvertising.setLayoutParams(advertisingLayoutParams);
				//剩余时间
				//tips1,tips2,leave,has_unpay,state,leavetime
				drugRemainingTime.init(_drugDetailNow.tips1, _drugDetailNow.tips2, _drugDetailNow.leave + "", hasUnPay, state, _drugDetailNow.leavetime);
				

			} 
			catch (Exception e) {
				e.getStackTrace();
			}
			//预售保障
			if(_drugDetailNow.safeguard.isEmpty())
			{
				llSubtitleSellSecurity.setVisibility(View.GONE);
			}
			
			else{
				// With a non-empty list only the first item is checked: an empty url or content
				// hides the whole security section, and later items are not looked at.
				if(_drugDetailNow.safeguard.get(0).url.equals("") || _drugDetailNow.safeguard.get(0).content.equals("")){
					llSubtitleSellSecurity.setVisibility(View.GONE);
				}
			}
			//购买记录
			if(_drugDetailNow.saleinfo.num < 6)
			{
				// With six or more records the "more" label and its line stay. With 1 to 5, say 3,
				// both are hidden but the list stays, and with 0 the whole section goes.
				tvBuyRecordMoreLabel.setVisibility(View.GONE);
				ivBuyRecordBottomLine.setVisibility(View.GONE);
				if(_drugDetailNow.saleinfo.num < 1)
					llBuyRecord.setVisibility(View.GONE);
			}
			
			//历史价格走势
			if(_drugDetailNow.trend.equals("") && _drugDetailNow.trend_title.equals(""))
			{
				// Hidden only when both trend and trend_title are empty; either one alone keeps
				// the section.
				llHistoricalPrice.setVisibility(View.GONE);
			}
			else
			{
				// The chart also spans the screen, with a height of 10/18 of the width: a width of
				// 1080 gives 600.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivHistoricalPrice.getLayoutParams();
				layoutParams.width = AppConfig.getScreenWidth() ;
				layoutParams.height = AppConfig.getScreenWidth() * 10 / 18;
				ivHistoricalPrice.setLayoutParams(layoutParams);
				// Both branches load the trend image with R.drawable.historical_price as the third
				// argument; a non-empty trend_title also replaces the default section title.
				if(_drugDetailNow.trend_title.equals(""))
				{
					ImageLoaderHelper.displayImage(_drugDetailNow.trend, ivHistoricalPrice, R.drawable.historical_price);
				}
				else
				{
					historicalPriceTitle.setTitle(_drugDetailNow.trend_title);
					ImageLoaderHelper.displayImage(_drugDetailNow.trend, ivHistoricalPrice, R.drawable.historical_price);
				}
			}
			
			//产品标题
			tvDrugTitleText.setText(_drugDetailNow.crowdfunding_name);
			// Both prices go through the shared AppConfig.decimalFormat, so they use its rounding
			// and decimal places.
			tvDrugPriceNow.setText("¥" + AppConfig.decimalFormat.format(_drugDetailNow.price));
			tvDrugPriceAgo.setText("¥" + AppConfig.decimalFormat.format(_drugDetailNow.originalprice));
			//预售周期&发货开始
			tvPresellTimeNow.setText(_drugDetailNow.preselltime);
			tvPresellTimeNowTitle.setText(_drugDetailNow.preselltime_title + "：");
			tvGoodsTimeNow.setText(_drugDetailNow.deliverytime);
			tvGoodsTimeNowTitle.setText(_drugDetailNow.deliverytime_title + "：");
			// The same percent value feeds both the label text and the progress bar.
			tvBuyingPercent.setText("已抢购" + _drugDetailNow.percent + "%");
			pgbBuyingPercent.setProgress(_drugDetailNow.percent);
			tvInvestmentContent.setText(_drugDetailNow.roi_title + "：" + _drugDetailNow.roi);
			tvAccrualTimeContent.setText(_drugDetailNow.bearing);
			tvAccrualTimeContentTitle.setText(_drugDetailNow.bearing_title + "：");
			
			//药品信息
			tvDrugNameContent.setText(_drugDetailNow.druginfo.drugname);
			tvSpecificationsContent.setText(_drugDetailNow.druginfo.specification);
			tvFactoryContent.setText(_drugDetailNow.druginfo.manufacturer);
			
			sellSecuritytTitle.setTitle(_drugDetailNow.safeguard_title+"");
			
			//根据状态变换界面上高亮的颜色显示
			switch (state) {
			
				//可申购状态0
				case 0:
						// In state 0 an unpaid order replaces the protocol link and buy button
						// with a highlighted text that opens the order page. Without one, the buy
						// button and protocol link are shown. The colour lookups are wrapped so
						// that a failure there leaves the visibility already set.
						if(hasUnPay == 1){
							ll_protocol.setVisibility(View.GONE);
							btn_buy.setVisibility(View.GONE);
							tvFundingBuyStart.setVisibility(View.VISIBLE);
							tvFundingBuyStart.setText("您有未付款订单，点击查看");
							try{
							tvFundingBuyStart.setTextColor(getResources().getColor(R.color.white));
							tvFundingBuyStart.setBackgroundColor(getResources().getColor(R.color.BG4));
							}catch (Exception e) {
								e.getStackTrace();
							}
						}
						else{
							ll_protocol.setVisibility(View.VISIBLE);
							btn_buy.setVisibility(View.VISIBLE);
							tvFundingBuyStart.setVisibility(View.GONE);
						}
					break;
					
					//活动预热状态1
				case 1:
					ll_protocol.setVisibility(View.GONE);
					btn_buy.setVisibility(View.GONE);
					// State 1 shows the text view with whatever text it already holds, because no
					// text or colours are set here.
					tvFundingBuyStart.setVisibility(View.VISIBLE);
					break;
					
					//已抢光状态2
				case 2:
					// State 2 shows the unpaid-order prompt with the same colours as state 0, or
					// else the sold-out text with the text_t3 and _e1e2e1 colours.
					if(hasUnPay == 1){
						ll_protocol.setVisibility(View.GONE);
						btn_buy.setVisibility(View.GONE);
						tvFundingBuyStart.setVisibility(View.VISIBLE);
						tvFundingBuyStart.setText("您有未付款订单，点击查看");
						try{
						tvFundingBuyStart.setTextColor(getResources().getColor(R.color.white));
						tvFundingBuyStart.setBackgroundColor(getResources().getColor(R.color.BG4));
						}catch (Exception e) {
							e.getStackTrace();
						}
					}
					else{
						ll_protocol.setVisibility(View.GONE);
						btn_buy.setVisibility(View.GONE);
						tvFundingBuyStart.setVisibility(View.VISIBLE);
						tvFundingBuyStart.setText("已抢光");
						try{
						tvFundingBuyStart.setTextColor(getResources().getColor(R.color.text_t3));
						tvFundingBuyStart.setBackgroundColor(getResources().getColor(R.color._e1e2e1));
						}catch (Exception e) {
							e.getStackTrace();
						}
					}
					break;
					
					//活动结束状态3
				case 3:
					// State 3 uses the sold-out colours with the ended text; a state outside 0 to
					// 3 leaves the bottom views as they were.
					ll_protocol.setVisibility(View.GONE);
					btn_buy.setVisibility(View.GONE);
					tvFundingBuyStart.setVisibility(View.VISIBLE);
					tvFundingBuyStart.setText("已结束");
					try{
					tvFundingBuyStart.setTextColor(getResources().getColor(R.color.text_t3));
					tvFundingBuyStart.setBackgroundColor(getResources().getColor(R.color._e1e2e1));
					}catch (Exception e) {
						e.getStackTrace();
					}
					break;
			}
			
			//购买记录记录数量
			buyRecordTitle.setRightText("已成交", drugDetailNow.saleinfo.num + " ", "笔");
			// 设置购买记录
			fundingDetailRecordListAdapter = new FundingDetailRecordListAdapter(_drugDetailNow.saleinfo.records, this);
			// Both adapters are rebuilt on each fillData call, from saleinfo.records and from
			// safeguard.
			buyRecordList.setAdapter(fundingDetailRecordListAdapter);
			//预售保障
			fundingDetailSecurityListAdapter = new FundingDetailSecurityListAdapter(_drugDetailNow.safeguard, this);
			sellSecurityList.setAdapter(fundingDetailSecurityListAdapter);
		}
	}
	

	private void initLoadingView() {
		
	}
	
	//药品购买记录跳转
	private void BuyRecord(){
		// Shared by the buy record bar's right item and the "more" label; both pass on the same
		// product id.
		Intent intent = new Intent(CrowdFundingDetailsActivity.this, BuyRecordActivity.class);
		intent.putExtra(INTENT_KEY_FUNDINGID, crowdfunding_id);
		startActivity(intent);
	}

}
