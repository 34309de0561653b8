/*
 * Shows the market home page: a FlexibleFrameLayout whose flexible header (top banner,
 * recommendation blocks, middle banner) collapses above a paged merchant list. onCreate derives
 * sizes from the screen width, builds the views, wires the listeners, checks purchase privilege
 * and loads ads. The ad callback starts the list loading, and every page request from the list
 * calls getProviderList. isAdEmpty is written by the ad path and read when a merchant page
 * arrives. The header's collapse height is compared with topBannerHeight, topBarHeight and
 * statusBarHeight to choose the search bar width, the nav style and alpha, and the status bar
 * look.
 */
package pelrino.cn.yaocaigou.more.cmmarket.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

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
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.model.CaigouPrivilegeModel;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;
import pelrino.cn.yaocaigou.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.cmmarket.adapter.CMMarketBusinessAdapter;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMHotSaleRecommendLayout;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMMainNavigationBar;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMMonthRecommendLayout;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMPriceRecommendLayout;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMSearchEditEnterLayout;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * CMMarket 首页
 */
public class CMMarketActivity extends BaseActivity {
	
	/**
	 * 为了让顶部Ad在ListView滚动的时候可以一起滚动
	 * 我们将整体结构做成如下结构：
	 * FlexibleFrameLayout 
	 * |---LinearLayout(流布局使用，高度=屏高)    可滑动部分（轮播图，功效推荐，品牌推荐，月度推荐等）--- 页面顶部轮播图  ad_cmmarket_top (当轮播图不存在的时候相应的把父布局中的flexView设为null)
	 * |---pelrino.cn.libs.widget.listview.YSBPageListView（YSBPageListView为BasePageListView的接口实现类)   固定部分，不可滑动
	 *                  |---                                                               --- 再下面是商家推荐与其他商家
	 *                  |---															     --- 页面顶部nav  nav_cmmarket，用于切换显示
	 */
	
	public Drawable statusBarDrawable;//原始的状态栏效果
	public CMMainNavigationBar nav_cmmarket;//顶部固定导航栏
	
	public FlexibleFrameLayout fl_cmmarket_content;//滑动内容总布局
	public LinearLayout ll_cmmarket_flex_content;//内部可滚动部分布局
	public AdSlideBanner ad_cmmarket_top;//顶部轮播广告
	
	public ImageView iv_classify;//查看分类入口
	
	public CMSearchEditEnterLayout et_cmmarket_searchenter;//搜索框
	
	public int topBannerHeight;//轮播广告的高度	
	public int topBarHeight;//顶部bar的高度
	public int searchBarMaxWidth;//搜索框最大宽度	
	public int searchBarFinalWidth;//搜索框最终宽度
	public int statusBarHeight;//状态栏高度
	
	public CMPriceRecommendLayout ll_cmmarket_price_recommend;//一拖N推荐+一件代发不退不换
	
	public CMHotSaleRecommendLayout ll_cmmarket_hotsale_recommend;//热门销售推荐与品类名称推荐布局	
	public CMMonthRecommendLayout ll_cmmarket_month_recommend;//月度推荐
	
	public AdSlideBanner ad_cmmarket_middle;//中间部分广告
	
	public LinearLayout ll_cmmarket_business;//推荐商家列表布局
	public TextView tv_cmmarket_business_title;//推荐商家列表布局title
	public YSBPageListView lv_cmmarket;//商家列表	
	
	public CMMarketBusinessAdapter businessAdapter;//商家列表适配器
	
	public boolean isAdEmpty = false;//广告是否为空
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String className = CMMarketActivity.class.getName();
		e.a.a(className);
		super.onCreate(savedInstanceState);

		// The banner keeps a 640:372.5 ratio to the screen width, e.g. 1080 px wide gives
		// (int)(1080*372.5/640) = 628. On API 23+, fullScreen later reduces this by the status bar
		// height.
		topBannerHeight = (int) (AppConfig.getScreenWidth()*372.5/640);
		topBarHeight = DensityUtil.dip2px(getApplicationContext(), 48);
		// At density 3 on a 1080 px screen, the final width is 1080 - 138*3 = 666 and the max
		// width is 1080 - 156 = 924. Both are computed before initView, which applies
		// searchBarMaxWidth and topBannerHeight to the views.
		searchBarFinalWidth = AppConfig.getScreenWidth() - DensityUtil.dip2px(getApplicationContext(), 46)*3;//搜索框最终宽度=屏宽-46*3
		searchBarMaxWidth = AppConfig.getScreenWidth() - DensityUtil.dip2px(getApplicationContext(), 52);//搜索框最大宽度=屏宽-52
		
		setContentView(R.layout.cmmarket_activity);
		// initView must run first because fullScreen and initListener both use the views it looks
		// up.
		initView();
		// fullScreen runs after initView has already applied topBannerHeight to the banner view,
		// so its reduced value only affects the listener's height thresholds.
		fullScreen();
		initListener();
		
		checkCaigouPrivilege();
		
		// Ads load last. Both ad callbacks start the merchant list, so merchant pages are
		// requested only after the ad result arrives.
		loadAd();
		String endClassName = CMMarketActivity.class.getName();
		e.a.b(endClassName);
	}	

	@Override
	public void onResume() {
		String className = CMMarketActivity.class.getName();
		e.a.e(className);
		super.onResume();
		nav_cmmarket.updateCartCursorNet();
		String endClassName = CMMarketActivity.class.getName();
		e.a.f(endClassName);
	}
	
	/**
	 * 检查采购权限
	 */
	private void checkCaigouPrivilege(){
		// Errors and failures are ignored here. Only a successful result with a privilege message
		// leads to anything visible.
		CaiGouWebHelper.checkCaigouPrivilege(new IModelResultListener<CaigouPrivilegeModel>() {

			@Override
			public void onError(String e) {
			}

			@Override
			public void onFail(String rd, String msg, String more) {
			}

			@Override
			public boolean onGetResultModel(NetResultModel tag) {
				return true;
			}

			@Override
			public void onSuccess(String tag, CaigouPrivilegeModel model,
					List<CaigouPrivilegeModel> lst, String msg, String rd) {
				//如果服务器有返回采购权限提示信息，弹出提示
				if(model.privMsg == null || model.privMsg.equals("")){
					return;
				}
				
				// The dialog is made non-cancelable and its single button is the one that
				// dismisses it.
				UniversalDialog dialog = new UniversalDialog(CMMarketActivity.this);
				dialog.setTitleBarVisibility(false);
				dialog.setContent(model.privMsg);
				dialog.setCancelable(false);
				dialog.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog dialog, View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	private void setView() {
	}
	
	private void fillData() {
		loadAd();
	}
	
	/**
	 * 全屏
	 */
	private void fullScreen(){
		// Everything in this block runs only on API 23 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // Clearing the translucent flag and laying out behind the status bar lets the banner
            // draw under a transparent bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for
            // setStatusBarColor to apply.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
            //获取状态栏高度
            Resources res = getResources();    
            int result = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
            //设置顶部nav的顶部间距，用于适配状态栏
            RelativeLayout.LayoutParams navParam = (RelativeLayout.LayoutParams)nav_cmmarket.getLayoutParams();
            // Pushes the nav below the status bar. This margin is also set in initView.
            navParam.topMargin = result;
            //状态栏显示会挤占顶部空间，所以相应的把轮播图高度做减法
            topBannerHeight = (int) (AppConfig.getScreenWidth()*372.5/640)-result;
        }
	}
	
	/**
	 * 获取商家列表列表数据
	 */
	private void getProviderList(){
		// The next page number comes from the rows already loaded. With 0 rows page 1 is
		// requested; with 20 rows and a page size of 10, 20/10 = 2, so page 3 is requested.
		int currentPageIndex = (businessAdapter.getCount()==0)?0:(businessAdapter.getCount()/lv_cmmarket.getPageSize());
		CaiGouWebHelper.getProviderList(currentPageIndex+1,
				lv_cmmarket.getPageSize(),
				3, 
				new IModelResultListener<GetProviderNetModel>(){

			@Override
			public void onError(String arg0) {
				// Errors and failures both end the loading state with false, the same value used
				// for a short page.
				lv_cmmarket.finishLoading(false);
			}
			
			@Override
			public void onFail(String rd, String msg, String more) {
				lv_cmmarket.finishLoading(false);
			}

			@Override
			public boolean onGetResultModel(NetResultModel tag) {
				// The loading view is hidden on every result before the outcome-specific callbacks
				// run.
				hideLoadingView();
				return true;
			}

			@Override
			public void onSuccess(String tag, GetProviderNetModel tModel,
					List<GetProviderNetModel> Tlist, String msg, String rd) {
				// The page is appended, the business block is shown, and its title is set from
				// HTML sent by the server.
				businessAdapter.addAll( tModel.providers);
				ll_cmmarket_business.setVisibility(View.VISIBLE);
				tv_cmmarket_business_title.setText(Html.fromHtml(tModel.tcmListTitle));
				// finishLoading gets true only for a full page. For example, 10 rows with a page
				// size of 10 gives true, while 7 rows gives false.
				lv_cmmarket.finishLoading((tModel.providers.size() == lv_cmmarket.getPageSize())?true:false);
				
				// Once merchants exist, the header becomes the flexible view so it can collapse
				// above the list.
				if(!businessAdapter.isEmpty()){
					fl_cmmarket_content.setFlexView(ll_cmmarket_flex_content);
				}
				
				// With no merchants and no ads only the title is hidden. With no merchants but
				// some ads, the whole business block is hidden, and the header is made flexible
				// only if it is at least one screen tall. For example, a 2000 px header on a 1920
				// px screen gives st = 80.
				if(businessAdapter.isEmpty() && isAdEmpty){
					//没有商家数据，也没有广告内容,隐藏标题
					tv_cmmarket_business_title.setVisibility(View.GONE);
				}else if(businessAdapter.isEmpty() && !isAdEmpty){ 
					//没有商家数据，有广告内容
					//隐藏标题和商家模块
					ll_cmmarket_business.setVisibility(View.GONE);
					//检查一遍内部滚动布局
					int st = ll_cmmarket_flex_content.getHeight() - AppConfig.getScreenHeight();
					if(st>=0){
						fl_cmmarket_content.setFlexView(ll_cmmarket_flex_content);
					}
				}
			}
		});
	}
	
	private void initListener() {
		//顶部轮播图点击事件
		ad_cmmarket_top.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void OnPageClick(View v, AdListDetailModel model) {
				AdHelper.ADOnclick(model, CMMarketActivity.this);
			}
		});
		
		//中间轮播图点击事件
		ad_cmmarket_middle.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void OnPageClick(View v, AdListDetailModel model) {
				AdHelper.ADOnclick(model, CMMarketActivity.this);
			}
		});
		
		//查看全部分类
		iv_classify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, CMMarketActivity.class);
				Intent intent = new Intent(CMMarketActivity.this,CMMarketAllClassifyActivity.class);
				startActivity(intent);
				g.a.b(v, CMMarketActivity.class);
			}
		});
		
		//商家分页加载监听器
		lv_cmmarket.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				// Each page request from the list fetches the next merchant page.
				getProviderList();
			}
		});
		
		//列表item点击
		lv_cmmarket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, CMMarketActivity.class);
				// The merchant store opens using the provider_id of the adapter row at the clicked
				// position.
				ProviderListModel model = businessAdapter.getItem(position);
				BusinessStoreManager.startBusinessStore(CMMarketActivity.this, model.provider_id);
				g.a.d(view, CMMarketActivity.class);
			}
		});

		//监听ListView滚动事件
		lv_cmmarket.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
        	public void onScrollStateChanged(AbsListView view, int scrollState) {
          	
            	// Child 0 is the first visible row.
            	View c = view.getChildAt(0);
            	
            	// Only when scrolling stops: if the first row is at position 0 with its top at 0,
            	// the list is at its top, so the outer layout becomes flexible and a further drag
            	// moves the header. Otherwise the header stays locked and the list scrolls.
            	if(scrollState == SCROLL_STATE_IDLE) {

                	/**
                 	* 如果firstVisibleItem=0并且top=0，说明ListView到达了顶部, 将整体布局设置为可以滑动
                	 */
                	if(view.getFirstVisiblePosition() == 0 && c.getTop() == 0) {
                		fl_cmmarket_content.setFlexible(true);
                	} else{
                		fl_cmmarket_content.setFlexible(false);
                	}
            	}
        	}

        	@Override
        	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
    	});
		
		//布局可滚动头部滚动监听
		fl_cmmarket_content.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener(){

			@Override
			public void onFlexChange(int lastHeight, int height,
					boolean lastIsFling, boolean isFling) {
				
		    	/**
		    	 * 若内部可滚动view的高度设置为屏高后的高度变化情况：
		    	 * 高度的上限是初始状态下的高，下限是 初始状态高度-广告高度（因为轮播图是变动的）
		    	 */
		    	if(ll_cmmarket_business.getVisibility() == View.GONE){
		    		//如果商家列表未显示，检查内部view超出屏高的部分，大于0且与上次高度不同时更新可伸缩高度
		    		int st = ll_cmmarket_flex_content.getHeight() - AppConfig.getScreenHeight();
		    		if(st > 0 && st !=lastHeight){
		    			fl_cmmarket_content.setFlexView(null);
			    		fl_cmmarket_content.setFlexHeight(st,false);
			    	}
		    	}
		    	
		    	// The thresholds are topBannerHeight - statusBarHeight and that value minus
		    	// topBarHeight. With 556, 72 and 144 they are 484 and 340. A height of 484 or more
		    	// means fully collapsed, 340 to 483 is the transition band, and below 340 is
		    	// expanded.
		    	if(height >= topBannerHeight - statusBarHeight){
		    		//如果高度大于等于轮播图高度，此时已经完全往上滑动
		    		
		    		//搜索框宽度设置为最终宽度
		    		setSearchBarWidth(1.0f);
		    		
		    		//设置顶部bar的透明度为1
		    		nav_cmmarket.setAlphaPercent(1.0);
		    		
		    		//隐藏搜索框
		    		et_cmmarket_searchenter.setVisibility(View.INVISIBLE);
		    		
		    		//恢复原始状态栏效果
		    		nav_cmmarket.changeStyle(2);
		    		// Restores the drawable saved in initView and switches to the light status bar
		    		// through normalScreen.
		    		mTintManager.setStatusBarTintDrawable(statusBarDrawable);
		    		
		    		normalScreen();
		    		
		    	}else if(height >= topBannerHeight - topBarHeight - statusBarHeight
		    			&& height < topBannerHeight - statusBarHeight){
		    		//如果在顶部bar高度区间内，控制顶部nav样式和搜索框宽度
		    		//隐藏分类
		    		iv_classify.setVisibility(View.INVISIBLE);
		    		
		    		//调整顶部bar样式
		    		nav_cmmarket.changeStyle(0);
		    		
		    		//如果搜索框不可见，则可见化
		    		if(et_cmmarket_searchenter.getVisibility() == View.INVISIBLE){
		    			et_cmmarket_searchenter.setVisibility(View.VISIBLE);
		    		}
		    		
		    		//计算搜索框的宽度，顶部导航栏保持透明
		    		float percent = (float)(height-(topBannerHeight - topBarHeight - statusBarHeight))/topBarHeight;
		    		setSearchBarWidth(percent);
		    		nav_cmmarket.setAlphaPercent(0.0);
		    		
		    		//状态栏变透明
		    		mTintManager.setStatusBarTintDrawable(getResources().getDrawable(R.color.transparent));
		    		
		    	}else if(height < topBannerHeight - topBarHeight - statusBarHeight){
		    		//尚未滑到顶部bar区间，设置元素状态为未展开状态
		    		
		    		setSearchBarWidth(0.0f);
		    		nav_cmmarket.setAlphaPercent(0.0);		    		
		    		iv_classify.setVisibility(View.VISIBLE);
		    		nav_cmmarket.changeStyle(1);
		    		mTintManager.setStatusBarTintDrawable(getResources().getDrawable(R.color.transparent));
		    		fullScreen();
		    	}
		    }});
	}
	
	/**
	 * Created in initView inside the try block and used by the flex listener to swap the status
	 * bar tint.
	 */
	public SystemBarTintManager mTintManager = null;

	/**
	 * 改变状态栏样式
	 */
	private void normalScreen() {
		// On API 23+ the status bar gets a solid color with dark icons
		// (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR). The layout keeps LAYOUT_FULLSCREEN but drops
		// LAYOUT_STABLE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().setStatusBarColor(getResources().getColor(R.color._fafafa));//设置成正常时的状态栏颜色
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
	
	/**
	 * 初始化View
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
		// Page size 10 drives the page-number math in getProviderList and the full-page test.
		lv_cmmarket.setPageSize(10);
		lv_cmmarket.setEmptyImageResidAndTips(R.drawable.cmmarket_business_empty,getResources().getString(R.string.cmmarket_empty_tips));
		
		
		/**--------------view初始化----------------*/
		fl_cmmarket_content.setFlexible(true);
		// These sections start hidden. The business block appears only after a merchant page
		// arrives, and the middle banner only when its ad list has entries.
		ll_cmmarket_price_recommend.setVisibility(View.GONE);
		ll_cmmarket_hotsale_recommend.setVisibility(View.GONE);
		ll_cmmarket_month_recommend.setVisibility(View.GONE);
		ad_cmmarket_middle.setVisibility(View.GONE);
		ll_cmmarket_business.setVisibility(View.GONE);
		
		ViewGroup.LayoutParams param = ad_cmmarket_top.getLayoutParams();
		param.height = topBannerHeight;
		ad_cmmarket_top.setLayoutParams(param);
		ad_cmmarket_top.setImageScaleType(ImageView.ScaleType.FIT_XY);
		
		//预设置最大宽度
		ViewGroup.LayoutParams searchParams = et_cmmarket_searchenter.getLayoutParams();
		// The search bar starts at its max width, which is the same width setSearchBarWidth(0)
		// gives.
		searchParams.width = searchBarMaxWidth;
		et_cmmarket_searchenter.setLayoutParams(searchParams);
		
		ViewGroup.LayoutParams middleAdParam = ad_cmmarket_middle.getLayoutParams();
		// The middle banner keeps a 640:130 ratio, e.g. 1080 px wide gives 219.
		middleAdParam.height = (int)(AppConfig.getScreenWidth() * 130.0 / 640.0);
		ad_cmmarket_middle.setLayoutParams(middleAdParam);
		ad_cmmarket_middle.setImageScaleType(ImageView.ScaleType.FIT_XY);
		
		// If anything in this block throws, the trace is printed and the rest is skipped.
		// statusBarHeight then keeps its field default of 0.
		try{
			mTintManager = new SystemBarTintManager(this);
			// The original tint is saved so the collapsed state can restore it. It is replaced by
			// white when StatusBarLightMode returns a positive value.
			statusBarDrawable = mTintManager.getStatusBarTintDrawable();
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			mTintManager.setStatusBarTintDrawable(getResources().getDrawable(R.color.transparent));
			if (SystemBarTintManager.StatusBarLightMode(this) > 0) {
				statusBarDrawable = getResources().getDrawable(R.color.white);
			}
			
			statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			// statusBarHeight is read only when the platform dimen identifier resolves to a
			// positive id.
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nav_cmmarket.getLayoutParams();
			layoutParams.topMargin = statusBarHeight;
			nav_cmmarket.setLayoutParams(layoutParams);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断广告是否为空
	 * @param list
	 * @return true：判定广告为空
	 */
	private boolean isAdEmpty(List<GetAdDetailModel> list){
		// Returns true for a null or empty list, or when every entry's adList is empty. It returns
		// false at the first entry with ads, e.g. [top empty, middle with 2] gives false.
		boolean result = false;
		if(CollectionUtil.isCollectionEmpty(list)){
			result = true;
			return result;
		}else{
			result = true;
			for(GetAdDetailModel model : list){
				if(CollectionUtil.isCollectionNotEmpty(model.adList)){
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 加载广告
	 */
	private void loadAd(){
		List<Integer> adType = new ArrayList<Integer>();
		adType.add(16);// 顶部轮播        16
		adType.add(17);// 一拖N与一件代发   17
		adType.add(18);// 热门销售与品类推荐  18
		adType.add(19);// 月度推荐 19
		adType.add(20);// 中部广告     20
		AdHelper.getAdData(adType, 0d, new OnGetAdDataListener() {
			@Override
			public void getData(List<GetAdDetailModel> list) {
				lv_cmmarket.startLoad();
					// When every slot is empty, the top banner gets one blank model so it shows
					// the default image instead of nothing.
					if(isAdEmpty(list)){
						isAdEmpty = true;
						List<AdListDetailModel> adListDetailModels = new ArrayList<AdListDetailModel>();
						adListDetailModels.add(new AdListDetailModel());
						ad_cmmarket_top.setDefaultImage(R.drawable.cmmarket_ad_empty);
						ad_cmmarket_top.set(adListDetailModels);
					}else{
						setAdView(list);
					}
			}
			@Override
			public void getNoData() {
				//广告获取失败时，标记广告为空并开始加载商家列表
				isAdEmpty = true;
				lv_cmmarket.startLoad();
			}
		});
	}
	
	/**
	 * 设置广告页
	 * @param list
	 */
	private void setAdView(List<GetAdDetailModel> list){
		// Each entry is routed by its type, and unknown types are ignored. An empty type-16 list
		// gets a blank placeholder added to the model itself so the banner shows its default
		// image. Type 20 is shown only with entries and otherwise stays GONE.
		for(GetAdDetailModel model : list){
			switch (model.type) {
			case 16:// 顶部轮播
				if(CollectionUtil.isCollectionEmpty(model.adList)){
					if(model.adList == null)
						model.adList = new ArrayList<AdListDetailModel>();
					AdListDetailModel adListDetailModel = new AdListDetailModel();
					model.adList.add(adListDetailModel);
				}
				ad_cmmarket_top.setDefaultImage(R.drawable.cmmarket_ad_empty);
				ad_cmmarket_top.set(model.adList);
				break;
			case 17:
				ll_cmmarket_price_recommend.setRecommendData(model.adList);
				break;
			case 18:
				ll_cmmarket_hotsale_recommend.setRecommendData(model.typeName,model.adList);
				break;
			case 19:
				ll_cmmarket_month_recommend.setRecommendData(model.typeName,model.adList);
				break;
			case 20:// 中部广告
				if(CollectionUtil.isCollectionNotEmpty(model.adList)){
					ad_cmmarket_middle.setVisibility(View.VISIBLE);
					ad_cmmarket_middle.setDefaultImage(R.drawable.cmmarket_ad_empty);
					ad_cmmarket_middle.set(model.adList);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置搜索框宽度
	 * @param percent：完成百分比
	 */
	private void setSearchBarWidth(float percent){
		// Linear interpolation between the max width at 0 and the final width at 1. For example,
		// 0.5 gives 924 - (924-666)*0.5 = 795.
		int finalWidth = (int)(searchBarMaxWidth - (searchBarMaxWidth - searchBarFinalWidth)*percent);
		ViewGroup.LayoutParams searchParams = et_cmmarket_searchenter.getLayoutParams();
		searchParams.width = finalWidth;
		et_cmmarket_searchenter.setLayoutParams(searchParams);
	}
	
}
