/*
 * Builds the self-operated purchasing page of the home screen: a pull-to-refresh frame that holds
 * ad banners, a featured special-offer card and a paged recommendation list. initView creates the
 * views and a one-second TickTimer. setView then wires the listeners, registers a cart broadcast
 * receiver and calls reFresh, which posts message 6 to the static handler. That message reloads
 * the ads, empties the list and restarts paging, and each later page is requested by loadData.
 * Timer ticks and cart broadcasts both update the shared wholesalesModels list and redraw the
 * adapter, and onDestroy stops the timer and unregisters the receiver.
 */
package pelrino.cn.yaocaigou.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.libs.widget.PullFrameLayout;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.adapter.SelfRecommendAdapter;
import pelrino.cn.yaocaigou.adapter.caigoulist.RecommendWholesaleListAdapter;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.interfaces.ClickToBusinessListener;
import pelrino.cn.yaocaigou.model.GetWholesaleStatisticsModel;
import pelrino.cn.yaocaigou.model.HomeRecommendListModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.DrugAndStoreCountLayout;
import pelrino.cn.yaocaigou.widgets.ImportantItemsView;
import pelrino.cn.yaocaigou.widgets.YCGSelfPageListView;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.SpecialGroupLayout;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.SpecialLimitLayout;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

/**
 * 内容：药采购首页--自营采购
 */

public class FragmentSelfSupport extends BaseFragment implements TimerInterface {

	/**
	 * One-second ticker shared by this fragment, the list adapter and both special layouts;
	 * onDestroy destroys it and sets the field to null.
	 */
	public BaseTimer timer;
	public SpecialLimitLayout specialLimitLayout;
	public NoScrollGridView grid_recommend;
	public SelfRecommendAdapter recommendLabelAdapter;
	public YCGSelfPageListView lvYCGSelfSupport;
	public PullFrameLayout ff_list;
	public PullToRefreshFrameLayout pull_content;
	/**
	 * Wholesale id of the last featured item returned by getSpecSecKill; the refresh buttons send
	 * it as the argument of the next getSpecSecKill request.
	 */
	public int mLastWholesaleId;
	public TopView topView;
	public DrugAndStoreCountLayout drugAndStoreCountLayout;
	public ImageView iv_recommend_ad;
	public View v_divider;
	public LinearLayout ll_divider_ad_middle;
	public ImportantItemsView iiv_important_items_view;
	public ImageView iv_back_to_the_top;
	public RecommendWholesaleListAdapter wholesaleListAdapter;
	// 首页数据
	public ArrayList<WholesalesModel> wholesalesModels = new ArrayList<>();
	/**
	 * Last page number requested. loadData pre-increments it, the error paths step it back, and
	 * clearListView resets it to 0 so that the next request asks for page 1.
	 */
	public int currentPage = 0;
	/**
	 * Static so that reFresh can post to it. setView assigns a new MyHandler bound to this
	 * instance each time the view is set up, so message 6 reaches the fragment that was set up
	 * most recently.
	 */
	public static Handler handler;

	// 特殊活动Layout
	public SpecialGroupLayout specialGroupLayout;
	// 旋转动画
	public RotateAnimation rotateAnimation;
	public LinearLayout ll_ad;
	public AdSlideBanner slideShowView;

	// 抢购弹出框
	public BuyPopupWindow buyPopupWindow;
	/**
	 * Created in setView and registered on the activity; onDestroy unregisters it only if it was
	 * created.
	 */
	public BroadcastReceiver broadcastReceiver;

	/**
	 * Set from outside through setClickToBusinessListener; the list footer forwards its calls here
	 * and copes with null.
	 */
	public ClickToBusinessListener clickToBusinessListener;

	public RelativeLayout rl_content;

    /**
     * Holds the fragment weakly so that a queued message does not keep a destroyed fragment alive;
     * if the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        public final WeakReference<FragmentSelfSupport> mFragment;

        public MyHandler(FragmentSelfSupport fragmentSelfSupport) {
            mFragment = new WeakReference<>(fragmentSelfSupport);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentSelfSupport selfSupport = mFragment.get();
            if (selfSupport != null) {
                switch (msg.what) {
                    // Message 6 is the full reload: ads first, then the list is emptied and paging
                    // restarted. Clearing before startLoad makes the first page request ask for
                    // page 1. Any exception is printed and the rest of the reload is skipped.
                    case 6:
                        try {
                            selfSupport.loadAD();//加载广告
                            selfSupport.clearListView();
                            selfSupport.lvYCGSelfSupport.startLoad();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

	/**
	 * Creates the fragment without an arguments bundle; all of its state is built in
	 * onViewCreated.
	 */
	public static FragmentSelfSupport getInstance() {
		FragmentSelfSupport fragment = new FragmentSelfSupport();
		return fragment;
	}

	@Override
	public void onTick() {
		// The adapter is redrawn only on ticks for which the helper returns true for the current
		// sale items, so a tick with nothing to update costs no redraw.
		if(YaoCaiGouHomeHelper.PreferenceTimerControl(wholesalesModels))
			wholesaleListAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent. The root must be a KeyboardRelativeLayout, because both this
		// cast and setView depend on it.
		return (KeyboardRelativeLayout) inflater.inflate(R.layout.yaocaigou_fragment_self_support, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, since setView uses the timer, views and adapters that initView
		// creates.
		initView(view);
		setView(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the timer stops ticks from reaching the adapter and layouts after the
		// fragment is gone.
		if (timer != null) {
			timer.destroy();
			timer = null;
		}
		if (broadcastReceiver != null)
			getActivity().unregisterReceiver(broadcastReceiver);
	}

	private void initView(View view) {
		// The timer exists and is running before the adapter below is built, because the adapter
		// receives it in its constructor.
		timer = new TickTimer(1000);
		timer.addTicker(this);
		timer.start();
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_caigou_home_fragment_self_support_content);
		pull_content = (PullToRefreshFrameLayout) view.findViewById(R.id.pull_caigou_home_fragment_self_support_content);
		ff_list = (PullFrameLayout) view.findViewById(R.id.pfl_caigou_home_fragment_self_support);
		ll_ad = (LinearLayout) view.findViewById(R.id.ll_caigou_home_fragment_self_support_ad);// 广告+推荐
		slideShowView = (AdSlideBanner) view.findViewById(R.id.caigou_home_ad);
		drugAndStoreCountLayout = (DrugAndStoreCountLayout)view.findViewById(R.id.drugAndStoreCountLayout_caigou_home_fragment_self_support);
		specialLimitLayout = (SpecialLimitLayout) view.findViewById(R.id.widget_caigou_home_fragment_self_support_recommend);
		grid_recommend = (NoScrollGridView) view.findViewById(R.id.grid_caigou_home_fragment_self_support_recommend);
		v_divider = view.findViewById(R.id.v_caigou_home_fragment_self_support_divider);
		iv_recommend_ad = (ImageView) view.findViewById(R.id.iv_caigou_home_fragment_self_support_recommend_ad);
		ll_divider_ad_middle = (LinearLayout) view.findViewById(R.id.ll_caigou_home_fragment_self_support_divider_ad_middle);
		iiv_important_items_view = (ImportantItemsView) view.findViewById(R.id.yaocaigou_home_iiv);
		specialGroupLayout = (SpecialGroupLayout) view.findViewById(R.id.yaocaigou_fragment_self_support_group_layout);
		iv_back_to_the_top = (ImageView) view.findViewById(R.id.iv_caigou_home_fragment_self_support_back_to_the_top);
		lvYCGSelfSupport = (YCGSelfPageListView) view.findViewById(R.id.lvYCGSelfSupport);
		// Starts empty; rows arrive through addData in loadData.
		wholesaleListAdapter = new RecommendWholesaleListAdapter(mActivity, new ArrayList<HomeRecommendListModel>(), timer);

		lvYCGSelfSupport.setAdapter(wholesaleListAdapter);
		lvYCGSelfSupport.setEmptyImageResidAndTips(R.drawable.yaomaimai_home_indexbutton_yaocaigou, "该地区即将开通批发采购活动，敬请期待!");
		// A page size of 10 also sets the back-to-the-top threshold in onScroll: the button
		// appears after two pages, that is, from row index 20.
		lvYCGSelfSupport.setPageSize(10);

		buyPopupWindow = new BuyPopupWindow(mActivity);
		topView = TopView.attach2Window(mActivity);
		recommendLabelAdapter = new SelfRecommendAdapter(mActivity);
		grid_recommend.setAdapter(recommendLabelAdapter);

		// Spins from 0 to -359 degrees around its own centre, so it turns counter-clockwise once
		// per second. It repeats until one of getSpecSecKill's callbacks calls clearAnimation on
		// the icon.
		rotateAnimation = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(1000);
	}

	private void clearListView() {
		// Resets paging: the adapter is emptied, more data is allowed again and currentPage goes
		// back to 0.
		wholesaleListAdapter.clearData();
		wholesaleListAdapter.notifyDataSetChanged();
		lvYCGSelfSupport.setHaveMoreData(true);
		currentPage = 0;
	}

	private void setView(View rl_self_support_content) {
		// Both special layouts subscribe to the shared timer, so they get the same ticks as the
		// list.
		specialLimitLayout.addTicker(timer);
		timer.addTicker(specialGroupLayout);
		setPullAndFlexListener();
		// Must be assigned before the reFresh call at the end of this method, which posts to it.
		handler = new MyHandler(this);
		iiv_important_items_view.setOnItemClickListener(new ImportantItemsView.onImportItemClickListener() {
			@Override
			public void onImportItemClick(int position, AdListDetailModel value) {
				AdHelper.ADOnclick(value, mActivity);
			}
		});
		slideShowView.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void OnPageClick(View view, AdListDetailModel adListDetailModel) {
				AdHelper.ADOnclick(adListDetailModel, mActivity);
			}
		});
		lvYCGSelfSupport.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadData();
			}
		});
		lvYCGSelfSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, FragmentSelfSupport.class);
				try {
					HomeRecommendListModel wholesalesModel = (HomeRecommendListModel) parent.getAdapter().getItem(position);
					if (wholesalesModel == null) {
						g.a.d(view, FragmentSelfSupport.class);
						return;
					}
					// Ad rows (elementType 2) open their ad, with its type forced to 4, before
					// AdHelper handles it. This branch runs ahead of the fast-click check, so taps
					// on ads are not debounced.
					if (wholesalesModel.elementType==2){
						AdListDetailModel model = wholesalesModel.ad;
						model.type = 4;
						AdHelper.ADOnclick(model, mActivity);
					}
					// For the other row types, a tap that comes too soon after the previous one is
					// ignored.
					if(FastClickDetectUtil.isFastClick()) {
						g.a.d(view, FragmentSelfSupport.class);
						return;
					}
					if (wholesalesModel.elementType == 0) {
						// A sale row with activitytype 1 and leavetime above 0 opens the
						// time-limited sale page, passing the id as a string. Any other sale opens
						// the normal product page and records a recommendation-click event that
						// includes the row position.
						if(wholesalesModel.sale.activitytype == 1 && wholesalesModel.sale.leavetime > 0){
							YCGProductDetailManager.enterTimeLimitedSaleDetails(getContext(), "" + wholesalesModel.sale.wholesaleid);
						}
						else{
							YCGProductDetailManager.enterProductDetails(getContext(), wholesalesModel.sale.wholesaleid, wholesalesModel.sale.activitytype);

							YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
									.setCategory("recommendClick")
									.setAction("商品推荐点击")
									.addProperties("recommendModule", "首页_推荐流")
									.addProperties("clickNum", position)
									.addProperties("wholesaleId", wholesalesModel.sale.wholesaleid)
									.addProperties("wholesaleDrugName", wholesalesModel.sale.drugname)
									.addProperties("speDisplayNum", 0)
									.build());
						}
					}

					// Drug rows (elementType 1) open search results filtered by the drug id and
					// record a click event. A row of any other type does nothing beyond the ad
					// branch above.
					if (wholesalesModel.elementType == 1) {
						YCGSearchParamModel mYCGSearchParamModel = new YCGSearchParamModel();

						mYCGSearchParamModel.drugId = wholesalesModel.drug.drugId;

						YCGSearchManager.enterSearchResult(mActivity, mYCGSearchParamModel);

						YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
								.setCategory("recommendClick")
								.setAction("商品推荐点击")
								.addProperties("recommendModule", "首页_推荐流")
								.addProperties("clickNum", position)
								.addProperties("wholesaleDrugName", wholesalesModel.drug.drugName)
								.addProperties("drugId", wholesalesModel.drug.drugId)
								.build());
					}

				} catch (Exception e) {
					// Any failure while reading the row is printed and the tap is dropped.
					e.printStackTrace();
				}
				g.a.d(view, FragmentSelfSupport.class);
			}
		});

		lvYCGSelfSupport.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with a page size of 10, the button shows once the first visible row
				// index reaches 20 and hides again when the list scrolls back above that row.
				iv_back_to_the_top.setVisibility(firstVisibleItem >= lvYCGSelfSupport.getPageSize() * 2 ? View.VISIBLE : View.GONE);
			}
		});
		iv_back_to_the_top.setOnClickListener((View v) -> {
				// Jumps to the first row and expands the extra header view again so that the
				// banners are back in view.
				lvYCGSelfSupport.getListView().setSelection(0);
				ff_list.showExtraView(1);
		});

		wholesaleListAdapter.setAddCartListener(new AddCartListener() {

			@Override
			public void result(final WholesalesModel dbModel_home) {

				// Adding to the cart needs a logged-in user and a joined store. Each missing
				// condition starts its own flow and abandons the add, so the user has to tap again
				// afterwards.
				if (!YSBAuthManager.isLogin()) {
					YSBAuthManager.enterLogin(mActivity, 9001);
					return;
				}

				if (!JoinStoreHelper.isAddStore()) {
					JoinStoreHelper.addStore(mActivity);
					return;
				}

				// The popup is loaded with this item's cart state and given a new confirm listener
				// each time, so a confirm always applies to the item tapped last.
				buyPopupWindow.setJoinCarMap("" + dbModel_home.wholesaleid, dbModel_home.joinCarMap);
				buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
					@Override
					public void onMakeSureClick(final String specName, int failNum) {
						// The loading dialog is dismissed in both callbacks: in onFinish and in
						// getMessage.
						LoadingDialogManager.mInstance.showLoadingDialog(mActivity);
						BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(failNum, dbModel_home, FragmentSelfSupport.class.getSimpleName(), null), getActivity(), dbModel_home.providerId, specName, failNum, new BaseCartHelper.OnFinishLoadingListener() {
							@Override
							public void onFinish(boolean result) {
								try {
									LoadingDialogManager.mInstance.dismissDialog();

									if (result) {

										// A nonzero joinedAmount shows the already-joined toast
										// and skips the fly-to-cart animation. Otherwise the
										// item's cart view animates to the small cart in the
										// search bar, and the cart count is refreshed when the
										// animation ends. Both paths require the host to be a
										// YaoCaiGouActivity.
										if (dbModel_home.joinCarMap.joinedAmount != 0) {
											((BaseActivity)mActivity).showToast(getResources().getString(R.string.joinstate_already));
											return;
										}
										AddAnimationHelp.setWholesaleListAddAnimation(dbModel_home.shoppingCartView, ((YaoCaiGouActivity) mActivity).getYCGSearchBar().getSmallCart().getCartCountText_tv(), topView, new AddAnimationHelp.EndAnimationListener() {
											@Override
											public void endListener() {
												((YaoCaiGouActivity)mActivity).updateSmallCart();//更新小购物车数目
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void getMessage(String message) {
								((BaseActivity)mActivity).showToast(message);
								LoadingDialogManager.mInstance.dismissDialog();
							}
						});
					}
				});
			}
		});
		((KeyboardRelativeLayout) rl_self_support_content).setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {

			@Override
			public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
				// When the keyboard hides, focus leaves the content and the popup's button comes
				// back; while the keyboard shows, the button is hidden.
				if (status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
					rl_self_support_content.clearFocus();
					buyPopupWindow.showButton();
				} else {
					buyPopupWindow.hideButton();
				}
			}
		});

		// 更新购物车数据
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The helper applies the broadcast intent to wholesalesModels, and the list is
				// then redrawn so the rows show the new cart state.
				YCGListBroadcastHelper.reFreshListData(wholesalesModels, intent);
				wholesaleListAdapter.notifyDataSetChanged();
			}
		};

		YCGListBroadcastHelper.registerBroadcast(getActivity(), broadcastReceiver);
		// Triggers the first load through message 6, then fetches the drug and store counts
		// separately.
		reFresh(false);
		getWholesaleStatistics();
	}

	private void getWholesaleStatistics(){
		CaiGouWebHelper.getWholesaleStatistics(new IModelResultListener<GetWholesaleStatisticsModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}

			@Override
			public void onSuccess(String msg, GetWholesaleStatisticsModel resultModel, List<GetWholesaleStatisticsModel> array, String tag, String url) {
				// The count layout is filled and shown only on success; errors and failures leave
				// it as it was.
				drugAndStoreCountLayout.setData(resultModel.inwares, resultModel.takepart);
				drugAndStoreCountLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(String errorMessage) {

			}

			@Override
			public void onFail(String msg, String tag, String url) {

			}
		});
	}


	private void setPullAndFlexListener() {
		ff_list.setPullDownEnable(true);
		// Registering the list as the nested scroll view lets the frame coordinate list scrolling
		// with the collapsible extra view above it.
		ff_list.setVerticalNestScrollView(lvYCGSelfSupport.getListView());
		ff_list.showExtraView(1);

		ff_list.setOnPullListener(new PullFrameLayout.OnPullListener() {
			@Override
			public void onPulling(View focusView, int offset, int visibleOffset, int extraViewHeight, boolean isTouchScroll) {
				// Pull-to-refresh is enabled only while the extra view is fully shown, that is,
				// while its visible offset equals its height.
				pull_content.setPullEnable(visibleOffset == extraViewHeight);
			}
		});
		ff_list.setExtraViewSizeChangeListener(new PullFrameLayout.ExtraViewSizeChangeListener() {
			@Override
			public int onSizeChanged(int prevExtViewHeight, int currSize, int minVisibleExtViewHeight, int maxExtViewHeight) {
				// Example: currSize 100 with maxExtViewHeight 300 and minVisibleExtViewHeight 120
				// gives 100 + 300 - 120 = 280. A currSize of 150 gives 330, which is clamped to
				// 300. A size of 0 stays 0.
				if (currSize == 0) {
					return 0;
				}
				currSize = currSize + maxExtViewHeight - minVisibleExtViewHeight;
				if (currSize > maxExtViewHeight) {
					currSize = maxExtViewHeight;
				}
				return currSize;
			}
		});
		lvYCGSelfSupport.setFooterListener(new ClickToBusinessListener() {
			@Override
			public void setTab(TabIndex index) {
				// Forwards to the outside listener when one is set; with none, setTab does nothing
				// and hasProvider reports false.
				if (clickToBusinessListener != null) {
					clickToBusinessListener.setTab(index);
				}
			}

			@Override
			public boolean hasProvider() {
				if (clickToBusinessListener != null) {
					return clickToBusinessListener.hasProvider();
				}
				return false;
			}
		});

		pull_content.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {

			
			@Override
			public void onRefresh() {
				// A pull reloads everything through reFresh, the same path as the first load.
				reFresh(false);
			}
		});
	}

	public void reFresh(boolean requestAd) {
		if (requestAd) {
			Rect r = new Rect();
			mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			int statusBarHeight = r.top;
		}
		// Whatever the value of requestAd, the method ends by posting the reload message to the
		// handler.
		handler.sendEmptyMessage(6);
	}

	private void loadData() {
		// Pre-incrementing means the first request after a clear asks for page 1, and each
		// scroll-triggered load asks for the next page.
		CaiGouWebHelper.getHomeList(++currentPage, new IModelResultListener<HomeRecommendListModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}


			@Override
			public void onSuccess(String msg, HomeRecommendListModel resultModel, List<HomeRecommendListModel> array, String tag, String url) {
				try {
					pull_content.endRefresh(true);
					// Only sale rows (elementType 0) go into wholesalesModels, which the timer and
					// the cart broadcasts work on. The adapter receives every row, including ads
					// and drugs.
					ArrayList<HomeRecommendListModel> wholesales = (ArrayList<HomeRecommendListModel>) array;
					for (HomeRecommendListModel his : wholesales) {
						if (his.elementType == 0) {
							wholesalesModels.add(his.sale);
						}
					}
					wholesaleListAdapter.addData(wholesales);
					wholesaleListAdapter.notifyDataSetChanged();
					// A page of fewer than 12 rows tells the list there is no more data; 12 or
					// more keeps paging on.
					lvYCGSelfSupport.finishLoading(wholesales.size() < 12 ? false : true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMessage) {
				if (isAdded() && getContext() != null) {
					Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				// On error, paging stays enabled so that scrolling can retry the same sequence.
				// currentPage is stepped back so that the same page is requested again.
				currentPage--;
				lvYCGSelfSupport.finishLoading(true);
				pull_content.endRefresh(true);
			}

			@Override
			public void onFail(String code, String msg, String url) {
				// Handled like onError: the page number is stepped back, paging stays enabled and
				// the refresh spinner stops, but here the toast is shown without checking that the
				// fragment is attached.
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
				currentPage--;
				lvYCGSelfSupport.finishLoading(true);
				pull_content.endRefresh(true);
			}
		});
	}

	private void loadAD() {
		// Every ad area is hidden first, so any slot missing from the new response stays hidden.
		slideShowView.setVisibility(View.GONE);//恢复所有广告初始状态
		grid_recommend.setVisibility(View.GONE);
		v_divider.setVisibility(View.GONE);
		iv_recommend_ad.setVisibility(View.GONE);
		ll_divider_ad_middle.setVisibility(View.VISIBLE);//内容时候显示

		final ArrayList<Integer> arrayList = new ArrayList<>();
		// All four ad slot types are requested in one call, and the callback dispatches each
		// returned slot by its type.
		arrayList.add(4);//焦点图
		arrayList.add(40);//品牌推荐
		arrayList.add(15);//拼团第一展位
		arrayList.add(39);//首页特价推荐引流

		AdHelper.getAdData(arrayList,0.0, new OnGetAdDataListener() {

			@Override
			public void getData(List<GetAdDetailModel> adsDetail) {
				for (final GetAdDetailModel detail : adsDetail) {
					switch (detail.type) {
						case 4://焦点图
							// An empty slot 4 hides the banner. An empty slot 39 leaves the
							// important-items view unchanged, and an empty slot 40 keeps the grid
							// and divider hidden from the reset above.
							if (CollectionUtil.isListNotEmpty(detail.adList)) {
								slideShowView.set(detail.adList);
								slideShowView.setVisibility(View.VISIBLE);
							}else {
								slideShowView.setVisibility(View.GONE);
							}

							break;
						case 15://拼团第一展位
							if (CollectionUtil.isListNotEmpty(detail.adList)) {
								// Only the first ad of slot 15 is shown, and its click opens that
								// same ad.
								final AdListDetailModel adListDetailModel = detail.adList.get(0);
								ImageLoaderHelper.displayImage(adListDetailModel.imgUrl,iv_recommend_ad);
								iv_recommend_ad.setOnClickListener( new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										g.a.a(v, FragmentSelfSupport.class);
										AdHelper.ADOnclick(adListDetailModel, mActivity);
										g.a.b(v, FragmentSelfSupport.class);
									}
								});

								iv_recommend_ad.setVisibility(View.VISIBLE);
							}else {
								v_divider.setVisibility(View.GONE);
							}
							break;
						case 39://首页特价推荐引流
							if (CollectionUtil.isListNotEmpty(detail.adList)) {
								iiv_important_items_view.setData(detail.adList);
							}
							break;

						case 40://品牌推荐
								if (CollectionUtil.isListNotEmpty(detail.adList)) {
									// Each brand ad becomes a Label built from its title, content
									// and image. The click listener indexes back into the same
									// adList and ignores positions past its end.
									ArrayList<Label> app_labels = new ArrayList<>();
									for (AdListDetailModel a_labels : detail.adList) {
										Label label = new Label();
										label.tagName = a_labels.title;
										label.tagDesc = a_labels.content;
										label.img = a_labels.imgUrl;
										app_labels.add(label);
									}
									recommendLabelAdapter.set(app_labels);
									recommendLabelAdapter.notifyDataSetChanged();

									grid_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
											g.a.c(view, FragmentSelfSupport.class);
											if (position < detail.adList.size()) {
												AdHelper.ADOnclick(detail.adList.get(position), mActivity);
											}
											g.a.d(view, FragmentSelfSupport.class);
										}
									});
									grid_recommend.setVisibility(View.VISIBLE);
									v_divider.setVisibility(View.VISIBLE);
								}
							break;
						default:
							break;
					}
				}

			}

			@Override
			public void getNoData() {

			}
		});
		// Both special layouts are hidden until getSpecSecKill decides which one to show. It is
		// called here with -1 and no icon, so it has no animation to stop.
		specialLimitLayout.setVisibility(View.GONE);
		specialGroupLayout.setVisibility(View.GONE);

		getSpecSecKill(-1,null);
	}

	/**
	 * Fetches the featured special item and shows it in at most one of the two layouts. An item
	 * with activitytype 7 goes to the group layout, any other item with a non-empty drug name goes
	 * to the limit layout, and anything else, including a null result, hides both. iv_refresh is
	 * the spinning icon of the refresh button that started the request, or null when called from
	 * loadAD, and every outcome stops its animation.
	 */
	public void getSpecSecKill (final int wholesaleid, final ImageView iv_refresh){
		CaiGouWebHelper.getSpecSecKill(wholesaleid,new IModelResultListener<WholesalesModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}

			@Override
			public void onSuccess(String msg, final WholesalesModel resultModel, List<WholesalesModel> array, String tag, String url) {
				if (resultModel != null) {
					if (iv_refresh != null) {
						iv_refresh.clearAnimation();
					}
					// Stored so that either refresh button can send it back with its next request.
					mLastWholesaleId = resultModel.wholesaleid;
					if(resultModel.activitytype == 7){
						specialGroupLayout.setData(resultModel);
						specialLimitLayout.setVisibility(View.GONE);
						specialGroupLayout.setVisibility(View.VISIBLE);
						// The listeners are set again on each response so that they capture the
						// item just shown.
						specialGroupLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								g.a.a(view, FragmentSelfSupport.class);
								if (FastClickDetectUtil.isFastClick()) {
									g.a.b(view, FragmentSelfSupport.class);
									return;
								}
								YCGGrouponManager.enterProductDetailActivity(view.getContext(), resultModel.wholesaleid);
								g.a.b(view, FragmentSelfSupport.class);
							}
						});
						specialGroupLayout.setOnRefreshClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								g.a.a(view, FragmentSelfSupport.class);
								if (FastClickDetectUtil.isFastClick()) {
									g.a.b(view, FragmentSelfSupport.class);
									return;
								}
								// The request is sent before the spin starts; its callback,
								// whether success, error or failure, stops the spin.
								getSpecSecKill(mLastWholesaleId, specialGroupLayout.getIv_refresh());
								specialGroupLayout.getIv_refresh().startAnimation(rotateAnimation);
								g.a.b(view, FragmentSelfSupport.class);
							}
						});
						return;
					}

					if (!resultModel.drugname.equals("")) {
						specialLimitLayout.set(resultModel);
						specialLimitLayout.setVisibility(View.VISIBLE);
						specialGroupLayout.setVisibility(View.GONE);
						specialLimitLayout.setOnRefreshClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								g.a.a(view, FragmentSelfSupport.class);
								if (FastClickDetectUtil.isFastClick()) {
									g.a.b(view, FragmentSelfSupport.class);
									return;
								}
								getSpecSecKill(mLastWholesaleId, specialLimitLayout.getIv_refresh());
								specialLimitLayout.getIv_refresh().startAnimation(rotateAnimation);
								g.a.b(view, FragmentSelfSupport.class);
							}
						});
					} else {
						// An item whose drug name is empty hides both layouts.
						specialLimitLayout.setVisibility(View.GONE);
						specialGroupLayout.setVisibility(View.GONE);
					}
				}else {
					if (iv_refresh != null) {
						iv_refresh.clearAnimation();
					}
					specialLimitLayout.setVisibility(View.GONE);
					specialGroupLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String errorMessage) {
				if (iv_refresh != null)
					iv_refresh.clearAnimation();
			}

			@Override
			public void onFail(String msg, String tag, String url) {
				if (iv_refresh != null)
					iv_refresh.clearAnimation();
			}
		});
	}

	/**
	 * Asks the host activity to refresh its small cart count; the host must be a
	 * YaoCaiGouActivity.
	 */
	private void updateCart() {
		((YaoCaiGouActivity)mActivity).updateSmallCart();
	}

	/**
	 * The footer listener reads this field on every call, so setting it after the view is built
	 * still takes effect.
	 */
	public void setClickToBusinessListener(ClickToBusinessListener clickToBusinessListener) {
		this.clickToBusinessListener = clickToBusinessListener;
	}


}
