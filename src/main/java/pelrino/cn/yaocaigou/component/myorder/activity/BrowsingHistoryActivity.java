/*
 * Shows the user's browsing history as a paged swipe list grouped by date. loadData fetches pages
 * of `limit` rows at `offset` into originWholesalesModels. resetData rebuilds
 * browsingWholesaleModels from those rows by inserting a header row (activitytype -10) wherever
 * the date changes, then hands that list to the adapter. The scroll listener drives both the
 * pinned date bar tv_date_top and the next-page fetch, with isLoading guarding against overlapping
 * requests. Swipe deletes and list-refresh broadcasts edit originWholesalesModels and call
 * resetData again, and a one-second timer refreshes the adapter's countdowns.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.FooterLoadingView;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.libs.widget.KeyboardLinearLayout;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeMenuItemClickListener;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuItem;
import pelrino.cn.yaocaigou.adapter.caigoulist.BrowsingHistoryAdapter;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.BrowsingSwipeListView;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

public class BrowsingHistoryActivity extends BaseActivity implements TimerInterface {

    /**
     * Ticks every 1000 ms into onTick and is also passed to the adapter; onDestroy destroys it and
     * sets it to null.
     */
    public BaseTimer					timer;
    /**
     * Raw history rows in the order received, page after page; its size becomes the next page's
     * offset, and deletes and broadcasts edit this list rather than the display list.
     */
    public List<WholesalesModel>		originWholesalesModels		= new ArrayList<>();
    /**
     * Display list rebuilt by resetData: the raw rows with a date header inserted before each date
     * group; swipe-menu handlers look up rows by position in this list.
     */
    public List<WholesalesModel>		browsingWholesaleModels	= new ArrayList<>();
    public YSBNavigationBar			ysbNavigationBar;
    public BrowsingSwipeListView		SM_list_browsing;
    public TextView					tv_date_top, tv_empty;
    public BrowsingHistoryAdapter		browsingHistoryAdapter;
    public FooterLoadingView			footView;
    /**
     * Paging guard: set true while a request is in flight and left true after an empty reply, a
     * short last page or a failure, so scrolling stops requesting; only a full page of `limit`
     * rows sets it back to false.
     */
    public volatile boolean				isLoading					= false;
    /**
     * Page size; a reply with exactly this many rows means more may follow.
     */
    public int							limit		= 10;
    public BroadcastReceiver broadcastReceiver;
    public BuyPopupWindow buyPopupWindow;
    public KeyboardLinearLayout kb_ll_browsing_content;

    /**
     * Start index of the next page request; before each scroll-triggered load it is set to
     * originWholesalesModels.size(), so with limit 10 the second request uses offset 10.
     */
    public int offset							= 0;

    /**
     * Builds the screen: a 1000 ms tick timer with this activity as subscriber, the layout and
     * view lookups, a two-item swipe menu, a non-selectable loading footer and an empty adapter;
     * set() depends on all of these existing.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        timer = new TickTimer(1000);
        timer.addTicker(this);
        setContentView(R.layout.yaocaigou_myorder_browsing_history_activity);
        kb_ll_browsing_content = (KeyboardLinearLayout) findViewById(R.id.kb_ll_browsing_content);
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
        tv_date_top = (TextView) findViewById(R.id.tv_date_top);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        SM_list_browsing = (BrowsingSwipeListView) findViewById(R.id.SM_list_browsing);

        ysbNavigationBar.setDefaultColorBar();
        ysbNavigationBar.setTitle(getString(R.string.title_browsing_history));

        // Each row's swipe menu gets two items in this order, and onMenuItemClick handles index 0
        // as the favor request and index 1 as delete, so reordering the items changes which action
        // runs.
        SM_list_browsing.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem storeItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                storeItem.setBackground(R.color._cccccc);
                // set item width
                storeItem.setWidth(DensityUtil.dip2px(BrowsingHistoryActivity.this, 70));
                // set item title
                storeItem.setTitle("收藏");
                // set item title fontsize
                storeItem.setTitleSize(14);
                // set item title font color
                storeItem.setTitleColor(getResources().getColor(R.color._808080));
                // add to menu
                menu.addMenuItem(storeItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color._fd5c02);
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(BrowsingHistoryActivity.this, 70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });
        // The footer spinner stays while more pages may exist and is removed once paging stops; it
        // is added before setAdapter, which older Android versions require for list footers.
        footView = new FooterLoadingView(this);
        footView.showProgressbar();
        SM_list_browsing.addFooterView(footView, null, false);
        // The adapter starts empty; resetData later supplies the grouped list.
        browsingHistoryAdapter = new BrowsingHistoryAdapter(this, new ArrayList<WholesalesModel>(), timer);
        SM_list_browsing.setAdapter(browsingHistoryAdapter);
		buyPopupWindow = new BuyPopupWindow(this);
    }

    /**
     * Order matters: init creates the views and adapter, set attaches listeners and registers the
     * broadcast receiver, and loadData requests the first page with offset 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	//Welvilio ActivityStart
    	String activityName = BrowsingHistoryActivity.class.getName();
    	e.a.a(activityName);
        super.onCreate(savedInstanceState);
        init();
        set();
        loadData();
      //Welvilio ActivityEnd
    	String activityNameEnd = BrowsingHistoryActivity.class.getName();
    	e.a.b(activityNameEnd);
    }

    /**
     * Builds the same two-item swipe menu as the one installed in init and returns it without
     * installing it.
     */
    private SwipeMenuCreator getCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                 SwipeMenuItem storeItem = new SwipeMenuItem(getApplicationContext());
                // set item background
               storeItem.setBackground(R.color._cccccc);
                // set item width
                storeItem.setWidth(DensityUtil.dip2px(BrowsingHistoryActivity.this, 70));
                // set item title
                storeItem.setTitle("收藏");
                // set item title fontsize
                storeItem.setTitleSize(14);
                // set item title font color
                storeItem.setTitleColor(getResources().getColor(R.color._808080));
                // add to menu
                menu.addMenuItem(storeItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

                deleteItem.setBackground(R.color._fd5c02);
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(BrowsingHistoryActivity.this, 70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        return creator;
    }

    /**
     * Requests one page of `limit` history rows starting at `offset`; the reply is appended to the
     * raw list and resetData regroups everything. Callers set offset first, and the scroll
     * listener sets isLoading before calling.
     */
    private void loadData() {
        YCGMyorderWebHelper.getWholesaleViewHistory(limit, offset, new IModelResultListener<GetWholesaleListByTypeNetModel>() {

            @Override
            public void onSuccess(String message, GetWholesaleListByTypeNetModel data, List<GetWholesaleListByTypeNetModel> dataList, String src, String info) {
                try {
                    // A null payload is treated as the end of history: paging stops, the footer
                    // goes, and the empty text appears only if no rows were ever loaded.
                    if (data == null) {
                        isLoading = true;
                        SM_list_browsing.removeFooterView(footView);
                        if (originWholesalesModels.size() == 0) {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Pages are appended in order, so rows keep server order across pages;
                    // resetData adds a header at each change of date between neighbouring rows.
                    originWholesalesModels.addAll(data.wholesales);
                    resetData();
                    // A full page (10 rows with limit 10) means more may exist, so scrolling may
                    // fetch again; a short page (for example 7 rows) is taken as the last, so
                    // paging stops and the footer is removed.
                    if (data.wholesales.size() == limit) {
                        isLoading = false;
                    } else {
                        isLoading = true;
                        SM_list_browsing.removeFooterView(footView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code, String message, String src) {
                // A failed or errored request stops paging for this screen: isLoading stays true
                // and the footer is removed, so scrolling sends no further request.
                isLoading = true;
                SM_list_browsing.removeFooterView(footView);
            }

            @Override
            public void onError(String message) {
                isLoading = true;
                SM_list_browsing.removeFooterView(footView);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }
        });
    }

    private void set() {
        SM_list_browsing.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the menu item's position in the order the creator added it: 0 for the
                // first item, 1 for the second.
                switch (index) {
                    case 0:
                        // Sends the swiped row's wholesaleid with the value 1 to
                        // changeWholesaleDrugFavor; the row is found by position in
                        // browsingWholesaleModels.
                        YCGMyorderWebHelper.changeWholesaleDrugFavor(String.valueOf(browsingWholesaleModels.get(position).wholesaleid), 1, new IModelResultListener() {
                            @Override
                            public void onSuccess(String message, Object data, List dataList, String src, String info) {

                            }

                            @Override
                            public void onFail(String code, String message, String src) {
                                hideLoadingView();
                            }

                            @Override
                            public void onError(String message) {
                                hideLoadingView();
                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel netResultModel) {
                                // The result message is shown as a toast whenever this hook runs.
                                showToast(netResultModel.message);
                                return false;
                            }
                        });
                        break;
                    case 1:
                        // Delete asks for confirmation first; the cancel button only dismisses the
                        // dialog.
                        UniversalDialog dialog = new UniversalDialog(BrowsingHistoryActivity.this);
                        dialog.setTitleBarVisibility(false);
                        dialog.setContent(getString(R.string.dialog_sure_to_delete_the_browsing_history));
                        dialog.addButton(
                                getString(R.string.cancel),
                                2,
                                new UniversalDialog.OnClickListener() {
                                    @Override
                                    public void onClick(UniversalDialog universalDialog, View v) {
                                        universalDialog.dismiss();
                                    }
                                });

                        dialog.addButton(
                                getString(R.string.text_delete),
                                1,
                                new UniversalDialog.OnClickListener() {
                                    @Override
                                    public void onClick(final UniversalDialog universalDialog, View v) {
                                        // The loading view is shown before the request and hidden
                                        // again in the success, fail and error callbacks.
                                        showLoadingView();
                                        //调删除接口
                                        YCGMyorderWebHelper.deleteWholesaleViewHistory(browsingWholesaleModels.get(position).wholesaleid, new IModelResultListener() {

                                            @Override
                                            public void onSuccess(String message, Object data, List dataList, String src, String info) {

                                                // Removes the first raw row whose wholesaleid
                                                // matches the swiped row. Breaking right after
                                                // remove stops the loop from continuing over a list
                                                // it just changed, which would throw
                                                // ConcurrentModificationException. resetData then
                                                // rebuilds the display list, so a date group left
                                                // with no rows also loses its header.
                                                for (WholesalesModel model : originWholesalesModels) {
                                                    // browsingWholesaleModels is read here before
                                                    // resetData rebuilds it, so position still refers to
                                                    // the row that was swiped.
                                                    if (model.wholesaleid == browsingWholesaleModels.get(position).wholesaleid) {
                                                        originWholesalesModels.remove(model);
                                                        break;
                                                    }
                                                }
                                                resetData();

                                                universalDialog.dismiss();
                                                // The success toast shows the src argument of this
                                                // callback.
                                                showToast(src);
                                                hideLoadingView();
                                            }

                                            @Override
                                            public void onFail(String code, String message, String src) {
                                                showToast(message);
                                                hideLoadingView();
                                            }

                                            @Override
                                            public void onError(String message) {
                                                showToast(message);
                                                hideLoadingView();
                                            }

                                            @Override
                                            public boolean onGetResultModel(NetResultModel netResultModel) {
                                                return true;
                                            }
                                        });
                                    }
                                });
                        dialog.show();
                        break;
                }
                return false;
            }


        });

        SM_list_browsing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, BrowsingHistoryActivity.class);
                // Taps that FastClickDetectUtil reports as too fast are ignored.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, BrowsingHistoryActivity.class);
                    return;
                }
                // The item comes from the adapter, so header rows are included; a null item, such
                // as the footer, ends the handler.
                WholesalesModel item = (WholesalesModel) parent.getAdapter().getItem(position);
                if (item == null) {
                    g.a.d(view, BrowsingHistoryActivity.class);
                    return;
                }
                // 对时间头部
                switch (item.activitytype) {
                    // Header rows (activitytype -10) do nothing. Type 1 with leavetime above 0
                    // opens the time-limited sale details. Type 1 with leavetime 0 or less falls
                    // through to default and opens the normal product details, as every other type
                    // does.
                    case -10: // 日期头部
                        break;
                    case 1:
                        if (item.leavetime > 0) {
                            YCGProductDetailManager.enterTimeLimitedSaleDetails(view.getContext(), item.wholesaleid + "");
                            break;
                        }
                    // Also reached by fall-through from case 1 when leavetime is not positive.
                    default:
                        // 普通的进详情
                        YCGProductDetailManager.enterProductDetails(BrowsingHistoryActivity.this, String.valueOf(item.wholesaleid), item.activitytype);
                }
                g.a.d(view, BrowsingHistoryActivity.class);
            }
        });
        // Adding to cart first requires login (request code 9001) and then a joined store; each
        // missing step starts its own flow and drops this add. Otherwise the popup gets the row's
        // joinCarMap, and on confirm it adds num units under joinCarKey with a loading view around
        // the call.
        browsingHistoryAdapter.setAddCartListener(new AddCartListener() {
            @Override
            public void result(final WholesalesModel dbModel_home) {

				if (!YSBAuthManager.isLogin()) {
					YSBAuthManager.enterLogin(BrowsingHistoryActivity.this, 9001);
					return;
				}
				if (!JoinStoreHelper.isAddStore()) {
					JoinStoreHelper.addStore(BrowsingHistoryActivity.this);
					return;
				}
				buyPopupWindow.setJoinCarMap(dbModel_home.wholesaleid + "", dbModel_home.joinCarMap);
				buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
					@Override
					public void onMakeSureClick(String joinCarKey, int num) {
						showLoadingView();
						// Analytics properties are built from the quantity, the row and this
						// activity's simple name, and passed in with the cart request.
						BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(num, dbModel_home, BrowsingHistoryActivity.class.getSimpleName(), null), BrowsingHistoryActivity.this, dbModel_home.providerId, joinCarKey, num,
								new BaseCartHelper.OnFinishLoadingListener() {
									@Override
									public void onFinish(boolean isSuccess) {
										// Any exception thrown by hideLoadingView here is printed
										// instead of propagating out of the callback.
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
        SM_list_browsing.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            // Runs on every scroll change; i is the first visible position, i1 the visible count
            // and i2 the total count, as AbsListView passes them.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // An empty adapter has nothing to pin or page.
                if (absListView.getAdapter().getCount() == 0) return;
                //上面那个悬浮条控制
                WholesalesModel wholesalesModel = (WholesalesModel) absListView.getAdapter().getItem(i);
                if (wholesalesModel == null) {
                    return;
                }
                // The second visible view, paired with the item at i + 1, is the one that can push
                // the pinned bar upward.
                View firstChild = absListView.getChildAt(1);
                int secondPos = i + 1;
                WholesalesModel second = (WholesalesModel) absListView.getAdapter()
                        .getItem(secondPos);
                boolean isSecondHead = false;
                if (second.activitytype == -10) {
                    isSecondHead = true;
                }
                // When the next row is a date header and its top lies within the bar's height, the
                // bar is shifted up by the overlap so the incoming header pushes the old date out.
                // For example, a 40 px bar with the header's top at 25 px gives an offset of 25 -
                // 40 = -15. In every other case the bar sits at 0.
                if (firstChild.getTop() <= tv_date_top.getMeasuredHeight() && firstChild.getTop() >= 0) {
                    //第一个可见条目的偏移量小于顶部头部高度，且不为负数
                    if (isSecondHead && firstChild.getTop() >= 0) {
                        //设置可见条目的偏移量
                        setHeaderOffset(firstChild.getTop() - tv_date_top.getMeasuredHeight());
                    } else {
                        setHeaderOffset(0);
                    }
                } else {
                    setHeaderOffset(0);
                }

                tv_date_top.setText(wholesalesModel.date);
                tv_date_top.setVisibility(View.VISIBLE);
                // Fewer than 3 items beyond the last visible position triggers the next page. For
                // example, 30 items with position 28 last visible leaves 2. This count comes from
                // the list's own adapter, so it includes the footer while the footer is attached.
                if (absListView.getAdapter().getCount() - absListView.getLastVisiblePosition() < 3) {
                    if (isLoading) {
                        return;
                    }
                    // isLoading is set before the request so later scroll events do not send a
                    // duplicate; the offset is the number of raw rows already loaded.
                    isLoading = true;
                    offset = originWholesalesModels.size();
                    loadData();
                }
            }


        });

        // While the soft keyboard is shown, the buy popup hides its button, and it shows the
        // button again otherwise.
        kb_ll_browsing_content.setOnKeyboardListener(new KeyboardLinearLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardLinearLayout.KeyboardStatus keyboardStatus) {
                if(keyboardStatus == KeyboardLinearLayout.KeyboardStatus.SHOW) {
                    buyPopupWindow.hideButton();
                } else {
                    buyPopupWindow.showButton();
                }
            }
        });

        // A list-refresh broadcast is applied to the raw rows through YCGListBroadcastHelper, then
        // the grouped list is rebuilt; onDestroy unregisters this receiver.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                YCGListBroadcastHelper.reFreshListData(originWholesalesModels, intent);
                resetData();
            }
        };
        YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
    }

    /**
     * Last translation applied to tv_date_top; starts at 0.
     */
    public int mHeaderOffset;

    /**
     * Applies the offset as the bar's translationY: negative values slide it up and 0 puts it back
     * in place.
     */
    @SuppressLint("NewApi")
    private void setHeaderOffset(int offset) { //设置一个偏移量方法，判断偏移量是否变化，防止不必要的偏移量操作
        if (mHeaderOffset != offset) {
            mHeaderOffset = offset;

            tv_date_top.setTranslationY(mHeaderOffset);


        }
    }

    /**
     * Reverses set and init: unregisters the receiver registered in set, and destroys and clears
     * the tick timer from init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
        if (timer != null) {
            timer.destroy();
            timer = null;
        }
    }

    /**
     * On each one-second tick, passes the adapter's countdown data to
     * YaoCaiGouHomeHelper.PreferenceTimerControl and redraws the list only when that call returns
     * true.
     */
    @Override
    public void onTick() {
        if (YaoCaiGouHomeHelper.PreferenceTimerControl(browsingHistoryAdapter.getLeaveTimeData())) {
            browsingHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the display list from the raw rows: a header with the first row's date, then each
     * row, with a new header added after any row whose date differs from the next one's. For
     * example, dates [A, A, B] give [hdr A, A, A, hdr B, B]. An empty raw list instead clears the
     * adapter, shows the empty text and hides the pinned bar.
     */
    public void resetData() {
        try {
            browsingWholesaleModels.clear();
            if (originWholesalesModels.size() == 0) {
                browsingHistoryAdapter.clearData();
                browsingHistoryAdapter.notifyDataSetChanged();
                tv_empty.setVisibility(View.VISIBLE);
                tv_date_top.setVisibility(View.GONE);
                return;
            }
            WholesalesModel timeModel = new WholesalesModel();
            timeModel.activitytype = -10;
            timeModel.date = originWholesalesModels.get(0).date;
            browsingWholesaleModels.add(timeModel);
            for (int i = 0; i < originWholesalesModels.size(); ) {
                // The last row has no next row to compare with, so it is added and the loop ends.
                if (i == originWholesalesModels.size() - 1) {
                    browsingWholesaleModels.add(originWholesalesModels.get(i));
                    break;
                }
                if (!originWholesalesModels.get(i).date.equals(originWholesalesModels.get(i + 1).date)) {
                    browsingWholesaleModels.add(originWholesalesModels.get(i));
                    WholesalesModel timeModel1 = new WholesalesModel();
                    timeModel1.activitytype = -10;
                    timeModel1.date = originWholesalesModels.get(i + 1).date;
                    browsingWholesaleModels.add(timeModel1);
                } else {
                    browsingWholesaleModels.add(originWholesalesModels.get(i));
                }
                i++;
            }
            // The cast holds because browsingWholesaleModels is created as an ArrayList.
            browsingHistoryAdapter.setData((ArrayList<WholesalesModel>) browsingWholesaleModels);
            browsingHistoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
