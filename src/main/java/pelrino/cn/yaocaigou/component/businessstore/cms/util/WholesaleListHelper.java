/*
 * Pages a provider's wholesale item list from the network and counts down timed promotions on the
 * loaded items. The constructor fixes the provider id, page size and operation type in one shared
 * search model, and registers a per-tick callback on the given timer. The setters change filters
 * on that model, and loadMore copies it, requests the page held in currentPage, appends the result
 * and advances the page. The volatile flags _isLoading, isReload and isGiveUp coordinate
 * overlapping requests: a response is dropped when give-up is set, and re-requested when reload is
 * set. showAddCartPopupWindow connects a buy popup to add-to-cart and the fly-to-cart animation.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

public class WholesaleListHelper {
    /**
     * May be null; then no ticker is registered and promotion countdowns never advance.
     */
    public TickTimer _timer;
    /**
     * 1-based number of the page the next loadMore will request; only a successful, non-discarded
     * response increments it.
     */
    public int currentPage = 1;
    public int pageSize = 10;
    /**
     * Page count reported by the last successful response; stays 0 until one arrives.
     */
    public int totalPage = 0;

    //商品列表对应的查询参数
    public YCGSearchParamModel searchParamModel;

    //是否有促销
    public boolean mHasPromotion;

    //是否在加载中
    public volatile boolean _isLoading = false;

    //加载完成之后，是否继续加载
    public volatile boolean isReload = false;

    //加载结束，放弃数据
    public volatile boolean isGiveUp = false;

    //加入购物车动画结束点
    public View shoppingCartAddAnimationEndView;

    //采购清单，包含一些状态
    public List<WholesalesModel> wholesalesModelList = new ArrayList<>();
    //采购清单，包含时间、状态
    public List<WholesalesModel> wholesalesModelListWithLeavingTime = new ArrayList<>();
    /**
     * Called from the timer's ticker whenever a tracked promotion ends; may be null.
     */
    public OnWholesaleStateChangeListener _onWholesaleStateChangeListener;

    public interface OnWholesaleStateChangeListener {
        void onWholesaleStateChange();
    }

    public interface OnShoppingCartUpdateListener {
        void onShoppingCartUpdate();
    }

    /**
     * pagesize is written once from pageSize (10) here, so changing pageSize afterwards does not
     * change the request. operationtype defaults to "2" until setOperationType overrides it.
     */
    public WholesaleListHelper(int providerId, TickTimer timer) {
        _timer = timer;
        searchParamModel = new YCGSearchParamModel();
        searchParamModel.provider_id = providerId;
        searchParamModel.pagesize = String.valueOf(pageSize);
        searchParamModel.operationtype = "2";
        setTimerTick();
    }

    /**
     * Only the page counter and the countdown list are reset; wholesalesModelList keeps its rows
     * until a page-1 response clears it.
     */
    public void resetData() {
        currentPage = 1;
        wholesalesModelListWithLeavingTime.clear();
    }

    /**
     * One-shot flag: the next response from any request is dropped and loadMore runs again with
     * the same listener. If no request is in flight, the flag waits for the next one.
     */
    public void reloadAfterPrevFinished() {
        isReload = true;
    }

    /**
     * Every item goes into the main list, but only preferential or time-limited items go into the
     * countdown list. For example, an item with activitytype 1 and leavetime -1 is not tracked.
     */
    private void addWholesaleList(List<WholesalesModel> wholesaleList) {
        if (CollectionUtil.isCollectionEmpty(wholesaleList)) {
            return;
        }
        wholesalesModelList.addAll(wholesaleList);
        for (WholesalesModel wm : wholesaleList) {
            if (isPreference(wm) || isLimit(wm)) {
                wholesalesModelListWithLeavingTime.add(wm);
            }
        }
    }

    private void setTimerTick() {
        if (_timer == null) {
            return;
        }
        _timer.addTicker(()->{
            if (isStateChangedMinusTime()){//如果活动状态有变化，则需要刷新列表UI
                if (_onWholesaleStateChangeListener != null) {
                    _onWholesaleStateChangeListener.onWholesaleStateChange();
                }
            }
        });
    }

    public void loadMore(final OnLoadWholesaleListListener _listener) {
        // The page is read from currentPage at call time, so a reload after resetData or
        // setDataFromHistory requests the updated page.
        searchParamModel.page = String.valueOf(currentPage);
        final YCGSearchParamModel innerParamModel = new YCGSearchParamModel();
        // The copy freezes this request's parameters, so later setter calls cannot change the page
        // checked in onSuccess.
        innerParamModel.copyFrom(searchParamModel);//复制当前的查询参数
        CaiGouWebHelper.getWholesaleList(innerParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
            @Override
            public void onSuccess(String message, GetWholesaleListByTypeNetModel model, List<GetWholesaleListByTypeNetModel> modelList, String method, String url) {
                _isLoading = false;
                // Give-up wins over reload. Each flag is cleared when a response consumes it, so
                // it affects only one response.
                if (isGiveUp) {//如果放弃，就直接返回取消
                    isGiveUp = false;
                    if (_listener != null) {
                        _listener.onCanceled();
                    }
                    return;
                } else if (isReload) {//如果让重新加载，就重新加载
                    isReload = false;
                    loadMore(_listener);
                    return;
                }
                // model is dereferenced without a null check.
                totalPage = model.totalPage;
                if (innerParamModel.page.equals("1")) {//如果是刷新，就清空列表
                    wholesalesModelList.clear();
                }
                // The listener receives currentPage before the increment, e.g. 1 for the first
                // page, after which currentPage becomes 2. An empty page still advances it.
                addWholesaleList(model.wholesales);
                if (_listener != null) {
                    _listener.onLoadWholeSaleList(currentPage, totalPage, model.wholesales);
                }
                currentPage++;
            }

            @Override
            public void onError(String errorMsg) {
                // currentPage is left unchanged, so a retry requests the same page again.
                _isLoading = false;
                if (isGiveUp) {//如果放弃，就直接返回取消
                    isGiveUp = false;
                    if (_listener != null) {
                        _listener.onCanceled();
                    }
                    return;
                } else if (isReload) {//如果让重新加载，就重新加载
                    isReload = false;
                    loadMore(_listener);
                    return;
                }
                if (_listener != null) {
                    _listener.onLoadFail(errorMsg);
                }
            }

            @Override
            public void onFail(String returnCode, String message, String method) {
                _isLoading = false;
                if (isGiveUp) {//如果放弃，就直接返回取消
                    isGiveUp = false;
                    if (_listener != null) {
                        _listener.onCanceled();
                    }
                    return;
                } else if (isReload) {//如果让重新加载，就重新加载
                    isReload = false;
                    loadMore(_listener);
                    return;
                }
                if (_listener != null) {
                    _listener.onLoadFail(message);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
        // Set after the request is issued; each callback clears it before checking the flags.
        _isLoading = true;
    }

    /**
     * Replaces the list with restored rows and derives the next page by integer division. For
     * example, 20 items gives page 3, and so does 25, so a partly filled page is requested again.
     * The countdown list is not touched. An empty or null input changes nothing.
     */
    public void setDataFromHistory(List<WholesalesModel> modelList) {
        if (CollectionUtil.isCollectionEmpty(modelList)) {
            return;
        }
        wholesalesModelList.clear();
        wholesalesModelList.addAll(modelList);
        currentPage = modelList.size() / pageSize + 1;
        // An in-flight response would overwrite the restored rows, so it is marked to be
        // discarded.
        if (_isLoading) {
            isGiveUp = true;
        }
    }

    public void setOnWholesaleStateChangeListener(OnWholesaleStateChangeListener listener) {
        _onWholesaleStateChangeListener = listener;
    }

    /**
     * Types 2 and 8 are the ones the countdown treats as preferential (特惠).
     */
    public static boolean isPreference(WholesalesModel model) {
        int type = model.activitytype;
        return type == 2 || type == 8;
    }

    /**
     * Type 1 is tracked only when its leavetime is non-negative.
     */
    public static boolean isLimit(WholesalesModel model) {
        return model.activitytype == 1 && model.leavetime >= 0;
    }

    public static boolean isGroup(WholesalesModel model) {
        return model.activitytype == 7;
    }

    /**
     * Runs once per timer tick. For example, a type-2 item in state 0 with leavetime 2 goes 2→1→0,
     * and on the third tick it switches to state 2 and reports a change. From then on it is
     * skipped. A type-1 item stuck at 0 is neither decremented nor removed, so it reports a change
     * on every later tick. Any exception is printed and reported as no change.
     */
    private boolean isStateChangedMinusTime() {
        try {
            if (CollectionUtil.isCollectionEmpty(wholesalesModelListWithLeavingTime)) {
                return false;
            }
            boolean hasChanged = false;
            for (int i = 0; i < wholesalesModelListWithLeavingTime.size(); i++) {
                WholesalesModel model = wholesalesModelListWithLeavingTime.get(i);

                if (model.activitytype == 2 || model.activitytype == 8) {//特惠
                    if (model.state == 0) {
                        if (model.leavetime == 0) {
                            model.state = 2;
                            // No Context is held here, so the string is read through the
                            // application instance.
                            model.tips1 = TITApplication.mInstance.getResources().getString(R.string.tips1_activity_end);
                            model.tips2 = "";
                            hasChanged = true;
                        } else {
                            model.leavetime -= 1;
                        }
                    }
                }
                if (model.activitytype == 1) {
                    if (model.leavetime == 0) {
                        hasChanged = true;
                    } else {
                        model.leavetime -= 1;
                    }
                }
            }
            return hasChanged;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Setters only edit the shared model; the change takes effect at the next loadMore, which
     * copies it.
     */
    public void setClassifyId(String classifyId) {
        searchParamModel.classify_id = classifyId;
    }

    public void setSearchKey(String searchKey) {
        searchParamModel.searchkey = searchKey;
    }

    public void setSortKey(String sortKey) {
        searchParamModel.sort = sortKey;
    }

    /**
     * Keeps the local flag and the request's onSale field (1 or 0) in step.
     */
    public void setPromotionFlag(boolean hasPromotion) {
        mHasPromotion = hasPromotion;
        searchParamModel.onSale = hasPromotion ? 1 : 0;
    }

    public void setOperationType(String optType) {
        searchParamModel.operationtype = optType;
    }

    public void setShoppingCartAddAnimationEndView(View shoppingCartAddAnimationEndView) {
        this.shoppingCartAddAnimationEndView = shoppingCartAddAnimationEndView;
    }

    /**
     * The search key and operation type do not count as filters here.
     */
    public boolean hasFilterOption(){
        return mHasPromotion
                || CommonUtil.isStringNotEmpty(searchParamModel.classify_id)
                || CommonUtil.isStringNotEmpty(searchParamModel.sort);
    }

    /**
     * Only configures the popup; nothing is sent until the user confirms, and the click handler
     * then uses the item captured here.
     */
    public void showAddCartPopupWindow(final Activity context,
                                       final BuyPopupWindow buyPopupWindow,
                                       WholesalesModel wholesalesModel,
                                       final OnShoppingCartUpdateListener listener) {
        buyPopupWindow.setJoinCarMap(wholesalesModel.wholesaleid + "", wholesalesModel.joinCarMap);
        buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
            @Override
            public void onMakeSureClick(String note, int count) {
                LoadingDialogManager.mInstance.showLoadingDialog(context);
                // The item is sent together with analytics properties built from the count and
                // this activity's simple class name.
                BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(count, wholesalesModel, YCGBusinesStoreActivity.class.getSimpleName(), null), context, wholesalesModel.providerId, note, count, new BaseCartHelper.OnFinishLoadingListener() {
                    @Override
                    public void getMessage(String str) {
                        // The dialog is dismissed here as well as in onFinish, since either
                        // callback may end the loading.
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onFinish(boolean successful) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        // On success the listener fires right away and fires again below, once
                        // after the animation or directly when there is no animation.
                        if (successful) {
                            if(listener != null) {
                                listener.onShoppingCartUpdate();
                            }
                            // A non-zero joinedAmount means the item was already in the cart, so
                            // only a toast is shown and no animation runs.
                            if (wholesalesModel.joinCarMap.joinedAmount != 0) {//已加入过，只提示
                                Toast.makeText(context, context.getResources().getString(R.string.joinstate_already), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            //如果传入了加入购物车动画参数
                            if (shoppingCartAddAnimationEndView != null && wholesalesModel.shoppingCartView != null) {
                                //建立在顶部
                                TopView topView = null;
                                // An existing TopView among the content view's children is reused,
                                // so repeated adds do not stack overlays; one is attached only
                                // when none is found.
                                ViewGroup androidContentView = ScreenUtil.getAndroidContentView(context);
                                if (androidContentView != null) {
                                    for (int i = 0; i < androidContentView.getChildCount(); i++) {
                                        View child = androidContentView.getChildAt(i);
                                        if (child instanceof TopView) {
                                            topView = (TopView) child;
                                            break;
                                        }
                                    }
                                }
                                if (topView == null) {
                                    topView = TopView.attach2Window(context);
                                }
                                AddAnimationHelp.setWholesaleListAddAnimation(
                                        wholesalesModel.shoppingCartView,
                                        shoppingCartAddAnimationEndView, topView, new AddAnimationHelp.EndAnimationListener() {
                                            @Override
                                            public void endListener() {
                                                if (listener != null) {
                                                    listener.onShoppingCartUpdate();
                                                }
                                            }
                                        }
                                );
                            } else {//如果不需要动画，直接刷新
                                if (listener != null) {
                                    listener.onShoppingCartUpdate();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * onLoadWholeSaleList receives just the newly loaded page's items and its page number.
     * onCanceled fires when a give-up discards a response.
     */
    public interface OnLoadWholesaleListListener {
        void onLoadWholeSaleList(int currentPage, int totalPage, List<WholesalesModel> wholesalesModelList);

        void onLoadFail(String errorMsg);

        void onCanceled();
    }

    /**
     * Returns the live list, which later loads clear and append to.
     */
    public List<WholesalesModel> getWholesalesModelList() {
        return wholesalesModelList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean getPromotionFlag() {
        return mHasPromotion;
    }

    public boolean isLoading() {
        return _isLoading;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
