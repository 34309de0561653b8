/*
 * Shows a paged list of previously purchased wholesale items and lets the user add one to the
 * cart, open its store, search by its name or open its detail page. onCreate calls init, which
 * inflates the keyboard-aware root and builds the adapter, then set, which wires the listeners and
 * starts the first load. Each loadData call requests the current page and appends the results to
 * the adapter. The list's load-more callback increments page before requesting again. One
 * BuyPopupWindow is shared by the add-to-cart callback and the keyboard listener, which hides its
 * button while the keyboard is up.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.adapter.WholesaleListWithSearchAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCardListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.ImageToast;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;

public class PurchaseHistoryActivity extends BaseActivity {

    YSBNavigationBar ysbNavigationBar; //标题栏
    PageListView mList; //列表
    LinearLayout empty; //空页面显示
    KeyboardRelativeLayout keyboardRelativeLayout;//键盘监听

    /**
     * Only changed by the load-more callback, which increments it before calling loadData; nothing
     * resets it.
     */
    private int page = 0; //页数
    /**
     * Also decides whether more pages remain: a reply with exactly this many items keeps paging
     * enabled.
     */
    private int pageSize = 10; //每页数据量
    WholesaleListWithSearchAdapter wholesaleListWithSearchAdapter;  //下面的搜索列表Adapter


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        set();
    }

    /**
     * Requests one page and reports back through finishLoading, whose flag tells the list whether
     * to keep offering more. A failure, an error or null data stops paging.
     */
    private void loadData() {
        YCGMyorderWebHelper.getWholesaleDrugHistory(page, pageSize, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
            @Override
            public boolean onGetResultModel(HttpResultModel<GetWholesaleListByTypeNetModel> result) {
                return true;
            }

            @Override
            public void onSuccess(String code, GetWholesaleListByTypeNetModel data, List<GetWholesaleListByTypeNetModel> pagelist, String message, String totalcount) {
                if (data != null) {
                    // Appends rather than replaces, so pages build up in the order their replies
                    // arrive.
                    wholesaleListWithSearchAdapter.addData((ArrayList<WholesalesModel>) data.wholesales);
                    wholesaleListWithSearchAdapter.notifyDataSetChanged();
                    // Example: 10 items returned with pageSize 10 keeps paging on, while 7 items
                    // marks the last page.
                    mList.finishLoading(pageSize == data.wholesales.size());
                } else {
                    mList.finishLoading(false);
                }
            }

            @Override
            public void onFail(String code, String data, String message) {
                mList.finishLoading(false);
            }

            @Override
            public void onError(String message) {
                mList.finishLoading(false);
            }
        });
    }

    /**
     * 设置view并显示
     */
    private void set() {
        ysbNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created once and reused for every add-to-cart tap; each tap replaces its join map and
        // confirm listener.
        final BuyPopupWindow buyPopupWindow = new BuyPopupWindow(PurchaseHistoryActivity.this);

        wholesaleListWithSearchAdapter.setAddCardListener(new AddCardListener() {
            @Override
            public void result(final WholesalesModel dbModel_home) {
                // Taps on items whose avaliable is not 1 do nothing here.
                if (dbModel_home.avaliable == 1) {
                    buyPopupWindow.setJoinCarMap(dbModel_home.wholesaleid + "", dbModel_home.joinCarMap);
                    buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                        @Override
                        public void onMakeSureClick(String map, int newCount) {
                            // Shown before the cart request; onFinish hides it after handling
                            // either outcome.
                            showLoadingView();
                            CartHelper.addToCart(map, newCount, new BaseCartHelper.OnFinishLoadingListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    try {
                                        if (success) {
                                            // Marks every loaded row with the same wholesaleid as
                                            // joined, not only the tapped one, including matching
                                            // rows from other pages.
                                            for (WholesalesModel dbModel : wholesaleListWithSearchAdapter.getData()) {
                                                if (dbModel.wholesaleid == dbModel_home.wholesaleid) {
                                                    dbModel.joinstatus = 1;
                                                }
                                            }

                                            wholesaleListWithSearchAdapter.notifyDataSetChanged();
                                            ImageToast t = new ImageToast(PurchaseHistoryActivity.this);
                                            t.setText(R.string.toast_success_add_shopping_card);
                                            t.setImaRes(R.drawable.img_toast_success_add_card);
                                            t.show();
                                        }

                                        hideLoadingView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void getMessage(String mesage) {
                                    // Messages from the cart helper are shown as toasts, apart
                                    // from the success toast in onFinish.
                                    showToast(mesage);
                                }
                            });
                        }
                    });
                }
            }
        });
        wholesaleListWithSearchAdapter.setOnBtnClickListener(new WholesaleListWithSearchAdapter.OnBtnClickListener() {
            @Override
            public void onBusinessClick(WholesalesModel data) {
                BusinessStoreManager.startBusinessStore(PurchaseHistoryActivity.this, data.providerId);
            }

            @Override
            public void onSearchClick(WholesalesModel data) {
                // Starts a search seeded with the item's cn_name as the keyword.
                YCGSearchParamModel ycgSearchParamModel = new YCGSearchParamModel();
                ycgSearchParamModel.searchkey = data.cn_name;
                YCGManager.enterClassifyAndSearch(PurchaseHistoryActivity.this, ycgSearchParamModel);
            }
        });
        // Because page is bumped first, the request after page n asks for n+1.
        mList.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                // 加载更多
                page++;
                loadData();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the parent's adapter, so the position is resolved against
                // whatever adapter the list actually exposes.
                WholesalesModel item = (WholesalesModel) parent.getAdapter().getItem(position);
                // An item with avaliable 0 only gets a toast; any other value opens the detail
                // page.
                if (item.avaliable == 0) {
                    showToast(getString(R.string.toast_product_already_fail));
                    return;
                }
                YCGManager.enterPromoteDetails(PurchaseHistoryActivity.this, item.wholesaleid + "", -1);
            }
        });

        keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
                // On hide, focus leaves the root's children and the popup's button comes back;
                // while the keyboard shows, the button is hidden.
                if (status.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {  //键盘隐藏
                    keyboardRelativeLayout.clearFocus();    //清除焦点
                    buyPopupWindow.showButton();  //showbutton
                } else {
                    buyPopupWindow.hideButton();  //隐藏button
                }
            }
        });


        //设置空视图
        mList.setEmptyView(empty);
        //设置间距
        mList.setDividerHeight(DensityUtil.dip2px(this, 10));
        //开始第一次加载
        mList.startLoad();

    }

    /**
     * 初始化
     */
    private void init() {
        // Kept so set can register the keyboard listener on the root; the layout's root must be a
        // KeyboardRelativeLayout or this cast fails.
        keyboardRelativeLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.yaocaigou_myorder_purchase_history, null);
        setContentView(keyboardRelativeLayout);

        //------------控件绑定-------------------
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
        mList = (PageListView) findViewById(R.id.mList);
        empty = (LinearLayout) findViewById(R.id.empty);
        //---------------参数处理--------------------------
        ysbNavigationBar.setTitle(getString(R.string.title_purchase_history));

        // Must exist before set runs, since set attaches all of its listeners to this adapter.
        wholesaleListWithSearchAdapter = new WholesaleListWithSearchAdapter(this);

        mList.setAdapter(wholesaleListWithSearchAdapter);

    }


}
