/*
 * Builds a purchasing home screen: a ViewPager of fragment tabs under a sliding tab strip, a
 * search bar with a small cart and an order entry, a right-hand drawer holding a brand-zone filter
 * menu, and a first-run guide overlay. onCreate creates the views and the fragments, attaches the
 * listeners, starts asynchronous requests for privilege status, business scope and service tags,
 * and then builds the tab list from a providers model read from the launching Intent.
 * checkProviders depends on the adapter, tab strip and fragments that initView creates, so it must
 * run after initView. The license dialog sets the shared dialogShowing flag, and checkCouponPush
 * reads it so the popup ad does not open over that dialog. A guide-done preference decides whether
 * the guide is shown and whether coupon pushing runs.
 */
package pelrino.cn.yaocaigou.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;

import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.baseview.widget.PagerSlidingTabStrip.IconTextTabProvider;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.cache.SharedPreferencesHelper;
import com.eltetor.common.JsonHelper;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.advertisement.util.PopupAdvertisingHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.yaocaigou.component.coupon.widget.YCGCouponPopupDialog;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.fragments.FragmentBrandZone;
import pelrino.cn.yaocaigou.fragments.FragmentBusinissCooperation;
import pelrino.cn.yaocaigou.fragments.FragmentClassifyV2;
import pelrino.cn.yaocaigou.fragments.FragmentSelfSupport;
import pelrino.cn.yaocaigou.interfaces.ClickToBusinessListener;
import pelrino.cn.yaocaigou.model.CaigouPrivilegeModel;
import pelrino.cn.yaocaigou.model.HasProvidersModel;
import pelrino.cn.yaocaigou.model.ServiceTagModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.widget.YCGSearchBar;
import pelrino.cn.yaocaigou.widgets.BrandZoneFilterMenu;
import pelrino.cn.yaocaigou.widgets.LicenseExceedRemindDialog;
import pelrino.cn.yaocaigou.widgets.YCGHomeGuideLayout;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.LocationHint;

/**
 * 采购首页的主控制类
 */
public class YaoCaiGouActivity extends BaseActivity {

	/**
	 * 默认导航tab保存
	 */
	public static int DEFAULT_TAB_INDEX = 1;
	/**
	 * Intent extra key; when the extra is present, refreshContent casts its value to
	 * HasProvidersModel and uses it in place of the default model.
	 */
	public static final String HAS_PROVIDERS_MODEL = "hasProvidersModel";
	/**
	 * Intent extra key for the tab to open on entry; refreshContent reads it into tabIndexFirstIn
	 * and falls back to FIRST_TAB when it is missing.
	 */
	public static final String TAB_INDEX_FIRST_IN = "tabIndexIn";
	/**
	 * 搜索、购物车、订单等模块
	 */
	public YCGSearchBar YCGSearchBar;
	/**
	 * Flags that decide which tabs exist; refreshContent assigns it from onCreate, before onResume
	 * reads have_brands.
	 */
	public HasProvidersModel model_hasProviders;
	public DrawerLayout mDrawerLayout;
	
	/**
	 * 标题，滑动页面切换
	 */
	public ViewPager mViewPager;
	/**
	 * Starts empty, with getCount returning 0, until checkProviders hands it the title and
	 * fragment lists.
	 */
	public YCGHomeFragmentPagerAdapter pagerAdapter;
	public PagerSlidingTabStrip tabTitle;
	
	/**
	 * Cached screen width in pixels; initView sets each tab's side padding to one fortieth of it,
	 * so a 1080 px screen gives 27 px.
	 */
	public int screenWidth;
	/**
	 * 引导界面
	 */
	public YCGHomeGuideLayout rlYaocaigouHide;
	
	public static final int FIRST_TAB = 1;
	
	/**
	 * These four fragments are built once in initView; checkProviders decides which of them become
	 * tabs.
	 */
	public FragmentSelfSupport fragmentSelfSupport;
	public FragmentClassifyV2 fragmentClassify;
	public FragmentBusinissCooperation fragmentBusinissCooperation;
	public FragmentBrandZone fragmentBrandZone;
	/**
	 * Filter panel inside the end drawer; its result is read when the drawer closes and passed to
	 * fragmentBrandZone.
	 */
	public BrandZoneFilterMenu brandZoneFilterMenu;
	
	/**
	 * Tab requested by the Intent; onResume jumps to it after one second when it differs from
	 * DEFAULT_TAB_INDEX, then resets it so later resumes do not jump again.
	 */
	public int tabIndexFirstIn = FIRST_TAB;
    /**
     * Prefix of a per-user preference key; the user ID is appended, and the value is a JSON list
     * of coupon ad IDs already shown to that user.
     */
    public static final String PUSH_COUPON_AD_ID_FOR_USER_ = "pushCouponADIDForUser_";

	/**
	 * 检测是否需要推送优惠券
	 */
    private void checkCouponPush(){
    	// Asks for ad data and shows the first coupon ad not yet in this user's history, adding
    	// its ID to that history. Example: history [5,7] and ads [5,7,9] push ad 9 and store
    	// [5,7,9]. If every ad is already in the history, nothing is pushed, and the popup
    	// advertisement is shown instead unless a license dialog is open.
    	AdHelper.getAdData(44,-1,new OnGetAdDataListener(){
			@Override
			public void getData(List<GetAdDetailModel> adDataList) {
				if (adDataList != null && adDataList.size() > 0) {
					GetAdDetailModel getAdDetailModel = adDataList.get(0);
					List<AdListDetailModel> getAdList = getAdDetailModel.adList;
					if (getAdList != null && getAdList.size()>0) {
						// A null or empty stored value means nothing was pushed before, so the
						// else branch pushes the first ad and starts a fresh list.
						String localHistoryId = SharedPreferencesHelper.getUserDefault(PUSH_COUPON_AD_ID_FOR_USER_ + YSBUserManager.getUserID(), String.class,null);
						List<Integer> updateSet;
						AdListDetailModel canPushAd = null;
						if (localHistoryId != null && !localHistoryId.equals("")) {
							updateSet = JsonHelper.json2List(localHistoryId);
							for (AdListDetailModel ad : getAdDetailModel.adList) {
								// Ads already shown are skipped, so the list order decides which
								// new ad wins.
								if (updateSet.contains(ad.adId)) {
									continue;
								}
								canPushAd = ad;
								break;
							}
						}else {
							canPushAd = getAdDetailModel.adList.get(0);
							updateSet = new ArrayList<>();
						}
						// canPushAd stays null when every ad is already in the history; the stored
						// history is then left as it is and the popup fallback below runs.
						if (canPushAd != null) {
							updateSet.add(canPushAd.adId);
							SharedPreferencesHelper.setUserDefault(PUSH_COUPON_AD_ID_FOR_USER_ + YSBUserManager.getUserID(),JsonHelper.list2Json(updateSet));
							new YCGCouponPopupDialog(YaoCaiGouActivity.this, canPushAd).show();
							// Returning here keeps the popup advertisement from stacking on top of
							// the coupon dialog.
							return;
						}
					}else {
						// An empty ad list clears the history, so any ads that come back later are
						// all treated as new.
						SharedPreferencesHelper.setUserDefault(PUSH_COUPON_AD_ID_FOR_USER_ + YSBUserManager.getUserID(),"");
					}
				}else {
					SharedPreferencesHelper.setUserDefault(PUSH_COUPON_AD_ID_FOR_USER_ + YSBUserManager.getUserID(),"");
				}
				// dialogShowing is true only while a license dialog opened by checkCaigouPrivilege
				// is up.
				if(!YaoCaiGouActivity.this.dialogShowing){
		    		PopupAdvertisingHelper.showPopupAdvertisingAfterDownload(YaoCaiGouActivity.this, 34);
				}
			}

			@Override
			public void getNoData() {
				SharedPreferencesHelper.setUserDefault(PUSH_COUPON_AD_ID_FOR_USER_ + YSBUserManager.getUserID(),"");
				if(!YaoCaiGouActivity.this.dialogShowing){
		    		PopupAdvertisingHelper.showPopupAdvertisingAfterDownload(YaoCaiGouActivity.this, 34);
				}
			}
		});
    }
    
    /**
     * 初始化View
     */
    private void initView(){
		tabTitle = (PagerSlidingTabStrip) findViewById(R.id.tabTitle);
		mViewPager = (ViewPager) findViewById(R.id.vp_yaocaigou_home);
		YCGSearchBar = (YCGSearchBar)findViewById(R.id.SearchBarYSB);
		rlYaocaigouHide = (YCGHomeGuideLayout) findViewById(R.id.rl_yaocaigou_hide);     
		// The guide overlay is given the search box view here and the drawer layout below, so both
		// views must already be found before these calls.
		rlYaocaigouHide.setMarkView(YCGSearchBar.findViewById(R.id.base_search_rl_search));		
		rlYaocaigouHide.setStatusBarColor(ContextCompat.getColor(this, R.color.BG4));
		tabTitle.setTextSize(15);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Padding per side is screenWidth / 40 using integer division, so a 720 px screen gives 18
		// px.
		tabTitle.setTabPaddingLeftRight(screenWidth / 40);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.yaocaigou_home_dl);
        // The end drawer starts locked closed so it cannot be swiped open; only the brand zone's
        // filter button unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        rlYaocaigouHide.setBitmapView(mDrawerLayout);

        brandZoneFilterMenu = (BrandZoneFilterMenu) findViewById(R.id.yaocaigou_home_brand_zone_filter_menu);

        //each fragment is created only once
        if (fragmentSelfSupport == null) {
        	fragmentSelfSupport = CreateFragmentSelfSupport();
        }
        if (fragmentClassify == null) {
        	fragmentClassify = new FragmentClassifyV2();
        }
        if(fragmentBusinissCooperation == null){
        	fragmentBusinissCooperation = new FragmentBusinissCooperation();
        }
        if (fragmentBrandZone == null) {
        	fragmentBrandZone = new FragmentBrandZone();
        	// The filter button opens and unlocks the drawer; the drawer listener in initListener
        	// locks it again when it closes.
        	fragmentBrandZone.setOnFilterClickListener(new FragmentBrandZone.OnFilterClickListener() {
                @Override
                public void onFilterClick() {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                }
            });
        }
        
        // The adapter is created with no pages; checkProviders fills it later in onCreate.
        pagerAdapter = new YCGHomeFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
		tabTitle.setViewPager(mViewPager);
		
		// One-shot listener: it removes itself on the first layout pass, so the guide visibility
		// is set once, after the pager has a size.
		mViewPager.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				mViewPager.removeOnLayoutChangeListener(this);
				showGuideLayout();
			}
		});
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YaoCaiGouActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_yaocaigou_v2);

        // initView must run first because initListener and refreshContent use the views, fragments
        // and adapter it creates.
        initView();
        initListener();
		// The three requests that follow complete asynchronously, so their dialogs and menu data
		// can arrive after the screen is shown.
		checkCaigouPrivilege();
		refreshContent();
		getBusinessScope();
        getServiceList();
	    e.a.b(YaoCaiGouActivity.class.getName());
	}

	private void checkCaigouPrivilege(){
	    CaiGouWebHelper.checkCaigouPrivilege(new IModelResultListener<CaigouPrivilegeModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onFail(String code, String message, String failCode) {

            }

            @Override
            public void onError(String errorCode) {

            }

            @Override
            public void onSuccess(String code, CaigouPrivilegeModel model, List<CaigouPrivilegeModel> modelList, String message, String requestCode) {
                // certStatus 0 shows no license dialog. 1 shows it every time, without 暂不更新. Any
                // other value shows it with 暂不更新, at most once per 24 hours after a button tap.
                if (model.certStatus != 0) {
                    boolean isBlockingOpen = true;
                    if (model.certStatus == 1) {
                        isBlockingOpen = false;
                    }
                    boolean isShowDialog = true;
                    // The key holds the last reminder time per store and user. With a window of
                    // 86,400,000 ms, a time stored 23 hours ago suppresses the dialog, and one
                    // stored 25 hours ago lets it show again.
                    long lastTime = AppConfig.getUserDefault("license_remind_lastTime_" + YSBUserManager.getUserStoreId() + "_" + YSBUserManager.getUserID(), Long.class);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // This 24-hour gate is checked only in the non-blocking branch; the blocking
                    // branch below ignores it.
                    if ((currentTime - lastTime) < 1000 * 60 * 60 * 24) {
                        isShowDialog = false;
                    }
                    if (isBlockingOpen) {
                        if (isShowDialog) {
                            // The flag is cleared in onDismiss, so checkCouponPush can show the
                            // popup advertisement again once this dialog is gone.
                            Dialog dialog = new LicenseExceedRemindDialog(YaoCaiGouActivity.this, isBlockingOpen);
                            dialogShowing = true;
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        Dialog dialog = new LicenseExceedRemindDialog(YaoCaiGouActivity.this, isBlockingOpen);
                        dialogShowing = true;
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                            }
                        });
                        dialog.show();
                    }
                }
                // The privilege message opens in its own non-cancelable dialog whatever certStatus
                // is, so it can appear together with the license dialog.
                if (model.privMsg != null && !model.privMsg.equals("")) {
                    UniversalDialog dialog = new UniversalDialog(YaoCaiGouActivity.this);
                    dialog.setTitleBarVisibility(false);
                    dialog.setContent(model.privMsg);
                    dialog.setCancelable(false);
                    dialog.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
                        @Override
                        public void onClick(UniversalDialog dlg, View v) {
                            dlg.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }
	
    @Override
    public void onPause() {
    	e.a.g(YaoCaiGouActivity.class.getName());
		super.onPause();
		// Dismisses any popup advertisement while the screen is paused; onResume can show it again
		// through checkCouponPush.
		PopupAdvertisingHelper.dismissDialog();
		e.a.h(YaoCaiGouActivity.class.getName());
    }
    
    @Override
    public void onResume() {
    	e.a.e(YaoCaiGouActivity.class.getName());
		super.onResume();
		// Refreshes the cart count on every return to the screen, for example after items were
		// added elsewhere.
		YCGSearchBar.updateSmallCartNet();
        // One-shot switch: checkProviders always appends the brand zone last, so getCount() - 1
        // selects it. The call is posted so it runs after the pending layout pass, and the flag is
        // cleared there.
        if(AppConfig.getUserDefault("switch_brand",boolean.class) && model_hasProviders.have_brands == 1){
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(pagerAdapter.getCount() - 1);
					AppConfig.setUserDefault("switch_brand", false);
				}
			});
		}
		// Coupon pushing waits until the guide has been dismissed; before that, the guide's click
		// listener triggers it instead.
		if (AppConfig.getUserDefault("yaocaigou_home_guide3.14",boolean.class)) {
			checkCouponPush();
		}
		//跳转到指定的默认标签页
		if(DEFAULT_TAB_INDEX != 1){
			// goToTab sets DEFAULT_TAB_INDEX back to 1, so this delayed jump happens once per
			// change of the static value.
			tabTitle.postDelayed(new Runnable(){

				@Override
				public void run() {
					goToTab(DEFAULT_TAB_INDEX);
				}
				
			}, 1000);
		}  
		// Example: an Intent extra of 3 with DEFAULT_TAB_INDEX at 1 slides to tab 3 after one
		// second, then sets tabIndexFirstIn to 1 so later resumes skip this step.
		if(tabIndexFirstIn != DEFAULT_TAB_INDEX){
			tabTitle.postDelayed(new Runnable(){

				@Override
				public void run() {
					goToTab(tabIndexFirstIn);
					tabIndexFirstIn = DEFAULT_TAB_INDEX;
				}
				
			}, 1000);
		}
		e.a.f(YaoCaiGouActivity.class.getName());
    }

    @Override
    public void onStop() {
        c agent = e.a;
        super.onStop();
    }
    
    /**
     * 小购物车数目变化
     */
    public void updateSmallCart() {
        // Reads the count kept in BaseCartHelper's static field, so callers should update that
        // field before calling this.
        YCGSearchBar.getSmallCart().setNum(BaseCartHelper.cartNum);
	}
    
    /**
     * 刷新页面数据
     */
	private void refreshContent(){
		// A default model is created first so that a missing extra, or an exception while reading
		// the Intent, still leaves a model for checkProviders.
		model_hasProviders = new HasProvidersModel();
		try {
			// Read before the model cast, so the tab index is kept even when the cast throws.
			tabIndexFirstIn = getIntent().getIntExtra(TAB_INDEX_FIRST_IN, FIRST_TAB);
			if (getIntent().hasExtra(HAS_PROVIDERS_MODEL)) model_hasProviders = (HasProvidersModel) getIntent().getExtras().get(HAS_PROVIDERS_MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkProviders();
	}
	
    /**
     * 显示引导页
     */
	private void showGuideLayout() {
		// The guide stays visible until a tap on it stores the preference as true.
		if (!AppConfig.getUserDefault("yaocaigou_home_guide3.14", boolean.class)) {			
			rlYaocaigouHide.setVisibility(View.VISIBLE);
		}else {
			rlYaocaigouHide.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 我的订单请求码
	 */
	public final int RQ_MY_ORDER = 20000;
	
	/**
	 * 监听
	 */
	private void initListener(){
		// A tap on the guide hides it, records it as seen, and then starts coupon pushing, which
		// matches the check done in onResume.
		rlYaocaigouHide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, YaoCaiGouActivity.class);
				rlYaocaigouHide.setVisibility(View.GONE);
				AppConfig.setUserDefault("yaocaigou_home_guide3.14", true);
                checkCouponPush();
				g.a.b(v, YaoCaiGouActivity.class);
			}
		});

		YCGSearchBar.setOnMyOrderClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, YaoCaiGouActivity.class);
				// The checks run in order: login first (request code 9001, handled in
				// onActivityResult), then store joining, then the order page.
				if (!YSBAuthManager.isLogin()) {
					YSBAuthManager.enterLogin(YaoCaiGouActivity.this, 9001);
					g.a.b(v, YaoCaiGouActivity.class);
					return;
				}
				if(!JoinStoreHelper.isAddStore()){//是否加驿店
					JoinStoreHelper.addStore(YaoCaiGouActivity.this);
					g.a.b(v, YaoCaiGouActivity.class);
					return;
				}
				YCGMyorderManager.enterMyorder(YaoCaiGouActivity.this, RQ_MY_ORDER);
				g.a.b(v, YaoCaiGouActivity.class);
			}
			
		});
		
		YCGSearchBar.enableScanForSearch();
		
        // Closing the drawer locks it again and applies the filter menu's current result to the
        // brand zone.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                if (fragmentBrandZone != null) {
                    BrandZoneFilterMenu.Result result = brandZoneFilterMenu.getResult();
                    fragmentBrandZone.onFilter(result.bHasCoupon, result.bHasPromotion,
                            result.minAmount, result.businessScope, result.resultServiceStrList);
                }
            }
        });

        // The OK button only closes the drawer; onDrawerClosed then applies the filter.
        brandZoneFilterMenu.setOnOkButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, YaoCaiGouActivity.class);
                mDrawerLayout.closeDrawer(GravityCompat.END);
                g.a.b(v, YaoCaiGouActivity.class);
            }
        });
        
		tabTitle.setOnPageSelectedListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				g.a.d(YaoCaiGouActivity.class);
				moduleTracker(pagerAdapter.getPageTitle(arg0).toString());
				g.a.e(YaoCaiGouActivity.class);
			}
			
		});
	}
	
	/**
	 * 点击
	 * @param des
	 */
	private void moduleTracker(String des) {

	}
	
	/**
	 * Keeps a title list and a fragment list that set() assigns together; the page count comes
	 * from titles, so both lists must have the same length.
	 */
	public class YCGHomeFragmentPagerAdapter extends FragmentPagerAdapter implements IconTextTabProvider {
        
		public List<String> titles;
        public List<Fragment> fs;
        
		public YCGHomeFragmentPagerAdapter(FragmentManager fm) {
	        super(fm);
        }

		@Override
        public int getCount() {
	        // A null title list gives zero pages, which is the state before set() is called.
	        return titles == null ? 0 : titles.size();
        }

		@Override
        public Fragment getItem(int arg0) {
	        return fs == null ? null : fs.get(arg0);
        }
		
        /**
         * Keeps the lists it is given; checkProviders passes the activity's own lists and changes
         * them before calling notifyDataSetChanged.
         */
        public void set(List<String> titles, List<Fragment> fs) {
            this.fs = fs;
            this.titles = titles;
        }
        
        @Override  
	    /** 
	     * 返回指定ViewPager页面的标题 
	     * 在PagerSlidingTabStrip中需要此方法 
	     */
	    public CharSequence getPageTitle(int index) {  
		    return titles == null ? null : titles.get(index);  
	    }

		@Override
		public CharSequence getText(int index) {
			return getPageTitle(index);
		}

	    @Override
	    public int getIconResId(int index) {
	    	// Only the tab titled 旗舰店 gets an icon; every other title returns -1.
	    	String title=getText(index).toString();
	    	if (title.equals("旗舰店")) {
	    		return R.drawable.yaocaigou_flagfish_shop;
			}			
	        return -1;
	    }

		@Override
		public int getLocation(int index) {
				return 0;
			}
	}
	
	/**
	 * Appends tabs in a fixed order: self-support when have_dealers is 1, classify always,
	 * cooperation when have_providers is 1, and brand zone when have_brands is 1, using titles at
	 * indexes 0 to 3 of one string array. Example: dealers 0, providers 1 and brands 1 give
	 * [classify, cooperation, brand zone]. The lists are appended to, not cleared first.
	 */
	public void checkProviders(){
		if(model_hasProviders.have_dealers == 1){
			fragments.add(fragmentSelfSupport);
			fragmentsTitles.add(Arrays.asList(getResources().getStringArray(R.array.YCG_BRAND_LABEL)).get(0));
        }
		fragments.add(fragmentClassify);
		fragmentsTitles.add(Arrays.asList(getResources().getStringArray(R.array.YCG_BRAND_LABEL)).get(1));
		if(model_hasProviders.have_providers == 1){
			fragments.add(fragmentBusinissCooperation);
			fragmentsTitles.add(Arrays.asList(getResources().getStringArray(R.array.YCG_BRAND_LABEL)).get(2));
        }
		if(model_hasProviders.have_brands == 1) {
			fragments.add(fragmentBrandZone);
			fragmentsTitles.add(Arrays.asList(getResources().getStringArray(R.array.YCG_BRAND_LABEL)).get(3));
		}
		pagerAdapter.set(fragmentsTitles, fragments);
		tabTitle.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
		// The offscreen limit equals the tab count, so every tab's fragment stays alive while the
		// user switches tabs.
		mViewPager.setOffscreenPageLimit(fragments.size());
		pagerAdapter.getPageTitle(mViewPager.getCurrentItem()).toString();
	}

	public boolean isFirstHint=false;
	
	/**
	 * 显示定位信息对话
	 * @param aimCity
	 */
	private void hintDialog(String aimCity){
		// isFirstHint limits the location hint to one showing per activity instance.
		if(isFirstHint){
			return;
		}
		LocationHint locationHint = new LocationHint(this);
		// An empty city name falls back to the generic string saying the current position differs
		// from the store position.
		locationHint.contentText(aimCity.equals("")?getResources().getString(R.string.toast_hint_currentPosition_not_storePosition):aimCity);
		locationHint.showDialog();
		isFirstHint=true;
	}
	
	/**
	 * Filled by checkProviders and passed by reference to the pager adapter.
	 */
	public List<Fragment> fragments = new ArrayList<>();
	public List<String> fragmentsTitles = new ArrayList<>();

	public YCGSearchBar getYCGSearchBar() {
		return YCGSearchBar;
	}

	/**
	 * Slides to the tab only once the brand zone fragment has been added to its manager, and
	 * always resets DEFAULT_TAB_INDEX to 1.
	 */
	public void goToTab(int index)
	{
		if(fragmentBrandZone != null && fragmentBrandZone.isAdded()){
			tabTitle.slideToTab(index);
		}
		//恢复为默认的标签页
		DEFAULT_TAB_INDEX = 1;
	}
	
	/**
	 * Builds the self-support fragment with a callback that can switch this pager's tab and report
	 * whether the provider flags include cooperation.
	 */
	private FragmentSelfSupport CreateFragmentSelfSupport()
	{
		FragmentSelfSupport selfSupportFragment = new FragmentSelfSupport();
    	selfSupportFragment.setClickToBusinessListener(new ClickToBusinessListener() {

			@Override
            public void setTab(TabIndex index){
				mViewPager.setCurrentItem(index.tabIndex);
            }

			@Override
            public boolean hasProvider(){
				// A null model returns false here instead of throwing.
				if(model_hasProviders == null) return false;
				return model_hasProviders.have_providers == 1;
            }
		});
    	return selfSupportFragment;
	}

	/**
	 * Cancelled results are ignored; a completed result for request 8009 or 9001 (9001 comes from
	 * the order button's login) calls JoinStoreHelper.finishToYSBHome.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_CANCELED) return;
		
		//登录
		if (requestCode == 8009 || requestCode == 9001) {
			JoinStoreHelper.finishToYSBHome();
		}
	}

	/**
	 * Back first closes an open filter drawer; only a second back press leaves the screen.
	 */
	@Override
	public void onBackPressed(){
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Set only by the license dialogs and cleared when they are dismissed; checkCouponPush reads
     * it.
     */
    public boolean dialogShowing = false;

    /**
     * On success, passes the scope list to the filter menu; failures and errors are ignored, so
     * the menu keeps what it had.
     */
    public void getBusinessScope() {
        CaiGouWebHelper.getBusinessScope(new IModelResultListener<SysDictModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onFail(String code, String message, String failCode) {

            }

            @Override
            public void onError(String errorCode) {

            }

            @Override
            public void onSuccess(String code, SysDictModel currentModel, List<SysDictModel> modelList, String message, String requestCode) {
                brandZoneFilterMenu.setBusinessScope(modelList);
            }
        });
    }

    /**
     * Tags are built in onGetResultModel from the raw result. Only when the code equals "40001" is
     * the data cast to a string list; a failed cast is logged and leaves the list empty. The
     * filter menu receives the list, empty or not, and false is returned.
     */
    public void getServiceList() {
        CaiGouWebHelper.getExcellentTags(new IModelResultListener<ServiceTagModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                List<ServiceTagModel> data = new ArrayList<>();
                if (netResultModel.code.equals("40001")) {
                    List<String> tarr = null;
                    try{
                        tarr = (List<String>)netResultModel.data;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (tarr != null) {
                        for (String s : tarr) {
                            data.add(new ServiceTagModel(s));
                        }
                    }
                }
                brandZoneFilterMenu.setServiceList(data);
                return false;
            }

            @Override
            public void onFail(String code, String message, String failCode) {

            }

            @Override
            public void onError(String errorCode) {

            }

            @Override
            public void onSuccess(String code, ServiceTagModel currentModel, List<ServiceTagModel> modelList, String message, String requestCode) {

            }
        });
    }
}
