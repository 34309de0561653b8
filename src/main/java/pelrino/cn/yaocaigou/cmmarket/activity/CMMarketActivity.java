/*
 * Builds the procurement home screen, in which a single ad request fills the top and middle
 * banners and three recommendation blocks, and a paged list then shows recommended providers
 * beneath them. onCreate works out pixel sizes from the screen width before it inflates and
 * configures the views, because initView applies those sizes. The ad callback starts the list's
 * loading in both its success and no-data branches, so provider pages are requested only after the
 * ad request has answered. The flexible frame's scroll offset drives the look of the navigation
 * bar: the search field's width, the visibility of the classify button, the bar's style and alpha,
 * and the status bar tint all change with it. The isAdEmpty flag, set by the ad callback, later
 * decides how the provider-list success callback lays out empty results.
 */
package pelrino.cn.yaocaigou.cmmarket.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.SystemBarTintManager;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.cmmarket.adapter.CMMarketBusinessAdapter;
import pelrino.cn.yaocaigou.cmmarket.widget.CMHotSaleRecommendLayout;
import pelrino.cn.yaocaigou.cmmarket.widget.CMMainNavigationBar;
import pelrino.cn.yaocaigou.cmmarket.widget.CMMonthRecommendLayout;
import pelrino.cn.yaocaigou.cmmarket.widget.CMPriceRecommendLayout;
import pelrino.cn.yaocaigou.cmmarket.widget.CMSearchEditEnterLayout;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;
import pelrino.cn.yaocaigou.model.ProviderListModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;

/**
 * 采购首页
 */
public class CMMarketActivity extends BaseActivity {

	/** 除了业务外的内容，都要使用弹性折叠 */
	private FlexibleFrameLayout fl_cmmarket_content;
	
	/** 弹性布局投放内容部分 */
	private LinearLayout ll_cmmarket_flex_content;
	
	/** 顶部导航栏 */
	private CMMainNavigationBar nav_cmmarket;
	/** 分类 */
	private ImageView iv_classify;
	/** 搜索输入框 */
	private CMSearchEditEnterLayout et_cmmarket_searchenter;
	
	/** 顶部广告轮播 */
	private AdSlideBanner ad_cmmarket_top;
	/** 中间广告轮播 */
	private AdSlideBanner ad_cmmarket_middle;
	/** 价格推荐 */
	private CMPriceRecommendLayout ll_cmmarket_price_recommend;
	/** 爆款推荐 */
	private CMHotSaleRecommendLayout ll_cmmarket_hotsale_recommend;	
	/** 月推荐 */
	private CMMonthRecommendLayout ll_cmmarket_month_recommend;
	
	/** 商家推荐 */
	private LinearLayout ll_cmmarket_business;
	/**
	 * Provider section heading; its text comes as HTML from each provider-list response, and it is
	 * hidden when both the provider list and the ads are empty.
	 */
	private TextView tv_cmmarket_business_title;
	/** 商家列表 */
	private YSBPageListView lv_cmmarket;
	/** 商家推荐的adapter */
	private CMMarketBusinessAdapter businessAdapter;
	
	/** 搜索输入框最终的宽度，在轻粗拉时自动计算进度并设置 */
	private int searchBarFinalWidth;
	/** 搜索栏的最大宽度 */
	private int searchBarMaxWidth;
	/** 广告栏的高度 */
	private int topBannerHeight;
	/** 顶部导航栏的高度 */
	private int topBarHeight;
	
	/** 广告数据是否为空（为空时显示空的图片） */
	private boolean isAdEmpty = false;
	
	//设置状态栏
    private int statusBarHeight;
    /**
     * Tint used for the status bar once the page has scrolled past the banner; it starts as the
     * tint manager's own drawable and becomes white when StatusBarLightMode returns a positive
     * value.
     */
    private Drawable statusBarDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The banner keeps a 640:372.5 ratio to the screen width; a 1080 px wide screen gives
		// (int)(1080 * 372.5 / 640) = 628 px.
		topBannerHeight = (int)(AppConfig.getScreenWidth() * 372.5 / 640);
		//标题栏由 -> 箭头  复制 三个按钮
		topBarHeight = DensityUtil.dip2px(getApplicationContext(), 48 * 1);
		// Narrowest search width, leaving room for three 48 dp buttons; if 48 dp is 144 px on a
		// 1080 px screen, this is 1080 - 432 = 648.
		searchBarFinalWidth = AppConfig.getScreenWidth() - DensityUtil.dip2px(getApplicationContext(), 48 * 3);
		// Widest search width, leaving 5 dp on each side plus the 48 dp classify button; with the
		// same density this is 1080 - 174 = 906.
		searchBarMaxWidth = AppConfig.getScreenWidth() - DensityUtil.dip2px(getApplicationContext(), 10 + 48);  //左右各边5 加分类
		
		//引入各区域
		setContentView(R.layout.cmmarket_activity);
		
		// initView must run first: the listeners and the loading below use the views it looks up,
		// and it is the step that applies topBannerHeight and searchBarMaxWidth.
		initView();
		initListener();
		setView();
		fillData();
	}
	
	@Override
	protected void onResume() {
		// The cart badge on the navigation bar is refreshed every time the screen returns to the
		// foreground, not only at creation.
		super.onResume();
		//updateCartCursor  更新角标
		nav_cmmarket.updateCartCursor();
	}
	
	
	/**
	 * Wires up ad clicks, the classify button, list paging, item clicks, and the scroll handling
	 * that switches the navigation bar between its three states.
	 */
	private void initListener() {
		//点击了广告
		ad_cmmarket_top.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void OnPageClick(View v, AdListDetailModel model) {
				//点击广告的IconText，图片，等元素，进入广告详情
				AdHelper.ADOnclick(model, CMMarketActivity.this);
			}
		});
		
		ad_cmmarket_middle.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void OnPageClick(View v, AdListDetailModel model) {
				//点击广告的IconText，图片，等元素，进入广告详情
				AdHelper.ADOnclick(model, CMMarketActivity.this);
			}
		});
		
		
		//跳转到商品分类
		iv_classify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CMMarketActivity.this, CMMarketAllClassifyActivity.class);
				startActivity(intent);
			}
		});
		
		
		//是否继续加载数据
		lv_cmmarket.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				// Each request for more items fetches the next provider page; getProviderList
				// works out the page number from how many rows the adapter already holds.
				getProviderList();
				}
		});
		
		//列表项点击了
		lv_cmmarket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an adapter index, and the provider_id of that
				// row opens the store page.
				ProviderListModel data = (ProviderListModel) businessAdapter.getItem(position);
				BusinessStoreManager.startBusinessStore(CMMarketActivity.this, data.provider_id);
			}
		});
		
		//滚动
		lv_cmmarket.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				View c = view.getChildAt(0);
                //响应listview业务内容接口
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				     // The outer frame may flex only when the list is idle at its very top,
				     // meaning the first item is at position 0 and its top edge is at 0; anywhere
				     // else, flexing is turned off so that dragging scrolls the list instead.
				     if (view.getFirstVisiblePosition() == 0 && c.getTop() == 0){
				    	 fl_cmmarket_content.setFlexible(true);
				     }else {
				    	 fl_cmmarket_content.setFlexible(false);
				     }
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		//业务内容和广告轮播的弹性变化处理
		fl_cmmarket_content.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener() {
			@Override
			public void onFlexChange(int flexHeight, int scrollY, boolean isFlexing, boolean isOpen) {
				
				// While the provider section is hidden, the flex height is instead sized to how
				// far the flexible content overflows the screen. For example, 2400 px of content
				// on a 1920 px screen gives 480; the height is reset only when it differs from the
				// current flexHeight, so the callback does not keep setting the same value.
				if(ll_cmmarket_business.getVisibility() == View.GONE) {
					//商家列表未显示时，按弹性内容超出屏幕的高度设置弹性高度
					//计算差值
					int diff = ll_cmmarket_flex_content.getHeight() - AppConfig.getScreenHeight();
					if(diff > 0 && diff != flexHeight) {
						//―为解决滚动效果―－清空之前的留空布局
						fl_cmmarket_content.setFlexView(null);
						fl_cmmarket_content.setFlexHeight(diff, false);
					}
				}
				
				/**
				* 根据滑动距离scrollY切换导航栏样式
				*/
				if (scrollY >= topBannerHeight - statusBarHeight) {
					
					//设置状态栏和组件，填充状态栏的颜色
					
					setSearchBarWidth(1F);
					// Above the first threshold the bar is fully opaque in style 2, the search
					// field sits at its narrowest width and is hidden, and the status bar gets
					// statusBarDrawable. With a banner of 628 px and a status bar of 72 px, this
					// applies from scrollY 556.
					nav_cmmarket.setAlphaPercent(1.0);
					et_cmmarket_searchenter.setVisibility(View.INVISIBLE);
					nav_cmmarket.changeStyle(2);
					/** statusBarDrawable填充颜色 */
					mTintManager.setStatusBarTintDrawable(statusBarDrawable);
				}
				else if(scrollY >= topBannerHeight - topBarHeight - statusBarHeight
						 && scrollY < topBannerHeight - statusBarHeight) {
					
					/*** 分类按钮隐藏和显示 */
					iv_classify.setVisibility(View.INVISIBLE);
					// This is the transition band between the two thresholds. With a banner of
					// 628, a bar of 144 and a status bar of 72, it covers scrollY 412 through 555,
					// and scrollY 484 gives a percent of (484 - 412) / 144 = 0.5.
					nav_cmmarket.changeStyle(0);
					//显示输入框
					if(et_cmmarket_searchenter.getVisibility() == View.INVISIBLE)
						et_cmmarket_searchenter.setVisibility(View.VISIBLE);
					
					//搜索栏宽度动态改变
					float barPercent = (float)(scrollY - (topBannerHeight - topBarHeight - statusBarHeight)) / topBarHeight;
					setSearchBarWidth(barPercent);
					
					/*** 透明度变化 */
					nav_cmmarket.setAlphaPercent(0);
					mTintManager.setStatusBarTintDrawable(getResources().getDrawable(R.color.transparent));
				}
				else if(scrollY < topBannerHeight - topBarHeight - statusBarHeight) {
					
					// Below the band the page is in its resting state: the search field is at full
					// width, the bar is transparent in style 1, the classify button is shown, and
					// the status bar is transparent.
					setSearchBarWidth(0F);
					// 全透明
					nav_cmmarket.setAlphaPercent(0);
					//分类按钮隐藏和显示
					iv_classify.setVisibility(View.VISIBLE);
					nav_cmmarket.changeStyle(1);
					mTintManager.setStatusBarTintDrawable(getResources().getDrawable(R.color.transparent));
				}
			}
		});
	}
	
	/**
	 * The loading view shown here is hidden only by the provider-list result callback, so it stays
	 * up through the ad request and the first provider request.
	 */
	private void fillData() {
		//显示加载框
		showLoadingView();
		//获取广告数据
		loadAd();
	}

	/**
	 * 获取广告数据，采购首页的所有都从广告里获取数据
	 */
	private void loadAd() {
		//广告类型16~20
		List<Integer> typeList = new ArrayList<Integer>();
		// These five ad type IDs are the same ones that setAdView routes to its views; a type
		// missing from the response leaves its view in the state initView gave it.
		typeList.add(16);    //顶部轮播号
		typeList.add(17);    //价格推荐
		typeList.add(18);    //爆款推荐
		typeList.add(19);    //月推荐
		typeList.add(20);    //中间轮播
		AdHelper.getAdData(typeList, 0, new OnGetAdDataListener() {
			@Override
			public void getData(List<GetAdDetailModel> model) {
				//开始获取商家数据
				lv_cmmarket.startLoad();
				
				//空添加到列表里，不然适配器不好弄数据
				if (isAdEmpty(model)) {
					// The flag is set before the provider request starts, so the provider success
					// callback can read it. The single blank entry gives the top banner one page
					// to show, and that page displays the default empty image.
					isAdEmpty = true;
					List<AdListDetailModel> list = new ArrayList<AdListDetailModel>();
					AdListDetailModel data = new AdListDetailModel();
					list.add(data);
					ad_cmmarket_top.setDefaultImage(R.drawable.cmmarket_ad_empty);
					ad_cmmarket_top.set(list);
				}
				else
					setAdView(model);
			}
			@Override
			public void getNoData() {
				isAdEmpty = true;
				//开始获取商家数据
				lv_cmmarket.startLoad();
			}
		});
	}

	/**
	 * 获取商家门店列表
	 */
	private void getProviderList() {
		// The page number is the row count divided by the page size, using integer division, plus
		// one. With a page size of 10, 0 rows give page 1 and 20 rows give page 2 + 1 = 3.
		CaiGouWebHelper.getProviderList(businessAdapter.getCount() / lv_cmmarket.getPageSize() + 1,
				lv_cmmarket.getPageSize(),
				YaoCaiGouHomeHelper.getCityId(),
				3,
				new IModelResultListener<GetProviderNetModel>() {

			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {
				
				// Hides the loading view that fillData showed, whenever a result model comes back.
				hideLoadingView();
				return true;
			}
			
			@Override
			public void onSuccess(String info, GetProviderNetModel resultModel,
					List<GetProviderNetModel> resultModelList, String rawJsonData,
					String rawResultData) {
				
				//load from net
				businessAdapter.addAll(resultModel.providers);
				// The section is shown before the empty checks below; these may hide it again when
				// there are no providers.
				ll_cmmarket_business.setVisibility(View.VISIBLE);
				tv_cmmarket_business_title.setText(Html.fromHtml(resultModel.tcmListTitle));
				
				//是否继续加载数据
				lv_cmmarket.finishLoading(resultModel.providers.size() == lv_cmmarket.getPageSize());
				//更新弹性滚动内容
				if(!businessAdapter.isEmpty())
					fl_cmmarket_content.setFlexView(ll_cmmarket_flex_content);
				//都为空时去掉与商品推荐的距离
				if(businessAdapter.isEmpty() && isAdEmpty)
					tv_cmmarket_business_title.setVisibility(View.GONE);
				//商品推荐为空时
				if(businessAdapter.isEmpty() && !isAdEmpty) {
					// There are no providers, but ads are present, so the whole provider section
					// is removed. The flexible content is still attached as the flex view when it
					// is at least as tall as the screen, for example 2000 px of content on a 1920
					// px screen gives a diff of 80.
					ll_cmmarket_business.setVisibility(View.GONE);
					//计算差值
					int diff = ll_cmmarket_flex_content.getHeight() - AppConfig.getScreenHeight(); 
					if(diff >= 0)
						fl_cmmarket_content.setFlexView(ll_cmmarket_flex_content);
				}
			}

			@Override
			public void onFail(String info, String rawData, String rawResultData) {
				
				lv_cmmarket.finishLoading(false);
			}

			@Override
			public void onError(String errorInfo) {
				
				lv_cmmarket.finishLoading(false);
			}
		});
	}

	/**
	 * 广告数据是否为空
	 */
	private boolean isAdEmpty(List<GetAdDetailModel> model) {
		// Returns true for a null or empty list, and also when every entry's adList is empty. It
		// returns false as soon as any entry has at least one ad.
		if (CollectionUtil.isCollectionEmpty(model))
			return true;
		
		for (GetAdDetailModel data: model) {
			if (CollectionUtil.isCollectionNotEmpty(data.adList)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 设置广告数据
	 * @param model
	 */
	private void setAdView(List<GetAdDetailModel> model) {
		// Each entry is sent to a view according to its type, and unknown types are ignored.
		for (GetAdDetailModel data: model) {
			switch (data.type) {
			case 16:
				// For the top banner, a null or empty list is replaced in the model itself by a
				// list holding one blank entry, so the banner always has a page for its default
				// image.
				if (CollectionUtil.isCollectionEmpty(data.adList)) {
					if (data.adList == null)
						data.adList = new ArrayList<AdListDetailModel>();
					AdListDetailModel emptyData = new AdListDetailModel();
					data.adList.add(emptyData);
				}
				//设置默认的空图片
				ad_cmmarket_top.setDefaultImage(R.drawable.cmmarket_ad_empty);
				ad_cmmarket_top.set(data.adList);
				break;
			case 17:
				ll_cmmarket_price_recommend.setRecommendData(data.adList);
				break;
			case 18:
				ll_cmmarket_hotsale_recommend.setRecommendData(data.typeName, data.adList);
				break;
			case 19:
				ll_cmmarket_month_recommend.setRecommendData(data.typeName, data.adList);
				break;
			case 20:
				// The middle banner stays hidden, as initView left it, unless this type brings at
				// least one ad.
				if (CollectionUtil.isCollectionNotEmpty(data.adList)) {
					ad_cmmarket_middle.setVisibility(View.VISIBLE);
					ad_cmmarket_middle.setDefaultImage(R.drawable.cmmarket_ad_empty);
					ad_cmmarket_middle.set(data.adList);						
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		nav_cmmarket = (CMMainNavigationBar) findViewById(R.id.nav_cmmarket);
		fl_cmmarket_content = (FlexibleFrameLayout) findViewById(R.id.fl_cmmarket_content);
		ll_cmmarket_flex_content = (LinearLayout) findViewById(R.id.ll_cmmarket_flex_content);
		ad_cmmarket_top = (AdSlideBanner) findViewById(R.id.ad_cmmarket_top);
		iv_classify = (ImageView) findViewById(R.id.iv_cmmarket_classify);
		et_cmmarket_searchenter = (CMSearchEditEnterLayout) findViewById(R.id.et_cmmarket_searchenter);
		ll_cmmarket_price_recommend = (CMPriceRecommendLayout) findViewById(R.id.ll_cmmarket_price_recommend);
		ll_cmmarket_hotsale_recommend = (CMHotSaleRecommendLayout) findViewById(R.id.ll_cmmarket_hotsale_recommend);
		ll_cmmarket_month_recommend = (CMMonthRecommendLayout) findViewById(R.id.ll_cmmarket_month_recommend);
		ad_cmmarket_middle = (AdSlideBanner) findViewById(R.id.ad_cmmarket_middle);
		
		tv_cmmarket_business_title = (TextView) findViewById(R.id.tv_cmmarket_business_title);
		ll_cmmarket_business = (LinearLayout) findViewById(R.id.ll_cmmarket_business);
		lv_cmmarket = (YSBPageListView) findViewById(R.id.lv_cmmarket_business);
		businessAdapter = new CMMarketBusinessAdapter(this);
		lv_cmmarket.setAdapter(businessAdapter);
		// The page size of 10 drives both the page number calculation and the full-page test in
		// getProviderList.
		lv_cmmarket.setPageSize(10);
		lv_cmmarket.setEmptyImageResidAndTips(R.drawable.cmmarket_business_empty,
				getResources().getString(R.string.cmmarket_empty_tips));
		
		//弹性内容布局
		fl_cmmarket_content.setFlexible(true);
		
		//有广告数据后才显示
		ll_cmmarket_price_recommend.setVisibility(View.GONE);
		// These blocks start hidden; the middle banner is shown only by setAdView, and the
		// provider section only by a successful provider response.
		ll_cmmarket_hotsale_recommend.setVisibility(View.GONE);
		ll_cmmarket_month_recommend.setVisibility(View.GONE);
		ad_cmmarket_middle.setVisibility(View.GONE);
		ll_cmmarket_business.setVisibility(View.GONE);
		
		
		//根据设计稿设置 广告图片高度
		ViewGroup.LayoutParams topParams = ad_cmmarket_top.getLayoutParams();
		topParams.height = topBannerHeight;
		ad_cmmarket_top.setLayoutParams(topParams);
		ad_cmmarket_top.setImageScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams searchParams = et_cmmarket_searchenter.getLayoutParams();
		searchParams.width = searchBarMaxWidth;
		et_cmmarket_searchenter.setLayoutParams(searchParams);
		
		ViewGroup.LayoutParams midParams = ad_cmmarket_middle.getLayoutParams();
		// The middle banner keeps a 640:130 ratio to the screen width; a 1080 px wide screen gives
		// 219 px.
		midParams.height = (int)(AppConfig.getScreenWidth() * 130.0 / 640.0);
		ad_cmmarket_middle.setLayoutParams(midParams);
		ad_cmmarket_middle.setImageScaleType(ImageView.ScaleType.FIT_XY);
		
		//设置状态栏
		try {
	        // Every status bar step is inside this try. If any of them throws, the exception is
	        // printed and later steps, such as setting the navigation bar margin, do not run.
	        mTintManager = new SystemBarTintManager(this);
	        statusBarDrawable=mTintManager.getStatusBarTintDrawable();
	        mTintManager.setStatusBarTintEnabled(true);
	        mTintManager.setNavigationBarTintEnabled(true);
	        //TODO 完善白色状态栏情况 系统找
	        
	        mTintManager.setStatusBarTintDrawable(getResources().getDrawable(R.color.transparent));
	        
			//判断当前的状态栏颜色情况，弹性情况，如不是白色like mx
			if(SystemBarTintManager.StatusBarLightMode(this) > 0){
				 statusBarDrawable=getResources().getDrawable(R.color.white);
			}
			
			statusBarHeight = 0;
			// The platform's status_bar_height dimension is looked up by name; when it is not
			// found, statusBarHeight stays 0 and the scroll thresholds are computed without it.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        //获取status_bar_height资源的ID
	        if (resourceId > 0) {
	            //根据资源ID获取响应的尺寸值
	        	statusBarHeight = getResources().getDimensionPixelSize(resourceId);
	        	
	        }
		    //调整标题栏距离顶部
	    	ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nav_cmmarket.getLayoutParams();
	    	// Pushes the navigation bar down by the status bar's height so that it sits just below
	    	// the status bar.
	    	layoutParams.topMargin = statusBarHeight;
	    	nav_cmmarket.setLayoutParams(layoutParams);
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置view
	 */
	private void setView() {
	}
	
	/**
	 * 设置搜索框宽度，由大变小，通过百分比来设置
	 * @param percent 宽度变化的百分比
	 */
	private void setSearchBarWidth(float percent) {
		//根据百分比来设置宽度
		int subValue = searchBarMaxWidth - searchBarFinalWidth;
		// Interpolates linearly from the widest to the narrowest width. With a maximum of 906 and
		// a final width of 648 the difference is 258, so a percent of 0.5 gives 906 - 129 = 777, 0
		// gives 906, and 1 gives 648.
		int width = (int)(searchBarMaxWidth - subValue * percent);
		ViewGroup.LayoutParams params = et_cmmarket_searchenter.getLayoutParams();
		params.width = width;
		
		et_cmmarket_searchenter.setLayoutParams(params);
	}
    
    /** 状态栏着色管理 **/
    SystemBarTintManager mTintManager=null;
    
}
