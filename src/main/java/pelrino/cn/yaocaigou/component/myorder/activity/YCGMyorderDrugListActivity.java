/*
 * Shows the drug lines of one delivery within a wholesale order, with a search box and per-line
 * after-sale actions. Starting data comes from intent extras; if reading them throws, the page
 * finishes before any layout is set. On each resume while the static isNeedRefresh flag is true,
 * it reloads the order detail and then the discounted unit prices. refreshData then finds the
 * matching delivery in the new detail, rebuilds the adapter and reapplies setView. The reloaded
 * detail is also set as this activity's result under "data".
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.adapter.YaoCaiGouOrderInfoAdapter;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSalePageParamModel;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.myorder.model.LoadConfirmWholesalesDisCountedPriceOutModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.OrderDetail;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * 订单药品列表
 * @ClassName: YCGMyorderDrugListActivity
 * @Description: 批发订单详情—>药品列表
 */
public class YCGMyorderDrugListActivity extends BaseActivity {
    /**
     * Extra keys read by getIntentData; the delivery item, delivery fee info and root model travel
     * as Serializable extras, the rest as int, boolean or String.
     */
    public static final String EXTRA_DELIVERY_ITEM = "deliveryItem";
    public static final String EXTRA_HAS_AFTER = "hasAfter";
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_PROVIDER_ID = "providerId";
    public static final String EXTRA_PROVIDER_NAME = "providerName";
    public static final String EXTRA_DELIVERY_FEE_INFO = "deliveryFeeInfo";
    public static final String EXTRA_ROOT_MODEL = "EXTRA_ROOT_MODEL";
    /**
     * The delivery whose drugs are listed; initView builds the first adapter from its
     * wholesaleDrugList, and refreshData swaps in the matching delivery from reloaded details.
     */
    public OrderDetail.ProviderItem.DeliveryItem deliveryItem;
    public YaoCaiGouOrderInfoAdapter yaoCaiGouOrderInfoAdapter;
    public boolean hasAfter;
    public int orderId;
    public int providerId;
    public String providerName;
    public YSBNavigationBar navMedicine;
    public LinearLayout ll_search;
    public EditText edt_search;
    public ImageView iv_deleteSearchText;
    public FrameLayout fl_content;
    public ListView lvMedicine;
    public TextView tv_noData;
    public OrderDetail.DeliverFeeInfo mDeliverFeeInfo;
    public OrderDetail orderDetail;
    /**
     * Latest detail from the server, returned to the caller through setResult.
     */
    public OrderDetail mResultOrderDetail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YCGMyorderDrugListActivity.class.getName());
        super.onCreate(savedInstanceState);
        // A failed read finishes the page and stops onCreate before the views are built.
        if(!getIntentData()){
            finish();
            return;
        }
        setContentView(R.layout.yaocaigou_medicine_list_activity);
        initView();
        initListener();
        setView();
        e.a.b(YCGMyorderDrugListActivity.class.getName());
    }

    /**
     * 接收数据并记录
     * @Title getIntentData
     */
    private boolean getIntentData() {
        try {
            Intent intent = this.getIntent();
            deliveryItem = (OrderDetail.ProviderItem.DeliveryItem) intent.getSerializableExtra(EXTRA_DELIVERY_ITEM);
            hasAfter = intent.getBooleanExtra(EXTRA_HAS_AFTER, false);
            orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0);
            providerId = intent.getIntExtra(EXTRA_PROVIDER_ID, 0);
            providerName = intent.getStringExtra(EXTRA_PROVIDER_NAME);
            mDeliverFeeInfo = (OrderDetail.DeliverFeeInfo) intent.getSerializableExtra(EXTRA_DELIVERY_FEE_INFO);
            orderDetail = (OrderDetail) intent.getSerializableExtra(EXTRA_ROOT_MODEL);
            // An id of -1 means no delivery fee info is kept; refreshData applies the same rule,
            // so intent data and reloaded data agree.
            if(mDeliverFeeInfo != null && mDeliverFeeInfo.deliverFeeAfterSaleId == -1){
                // deliverFeeAfterSaleId 为 -1 时不保留运费信息
                mDeliverFeeInfo = null;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResume() {
        e.a.e(YCGMyorderDrugListActivity.class.getName());
        super.onResume();
        // Clearing the box fires the TextWatcher added in setView, so the adapter is filtered
        // again with empty text.
        edt_search.setText("");
        // When the flag is true, every resume reloads the detail and prices.
        if(isNeedRefresh){
            refreshList();
        }
        e.a.f(YCGMyorderDrugListActivity.class.getName());
    }

    /**
     * Static, so every instance shares it; onDestroy sets it back to true.
     */
    public static boolean isNeedRefresh = true;
    private void refreshList() {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // The int id is sent as text, e.g. 1024 becomes "1024".
        CaiGouWebHelper.getWholesaleOrderDetail(orderId + "",
                new IModelResultListener<OrderDetail>() {
                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                    @Override
                    public void onFail(String method, String message, String resultcode) {
                        showToast(message);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {return true;}

                    @Override
                    public void onSuccess(String method, OrderDetail model, List<OrderDetail> modelList, String totalCount, String subTotal) {
                        // The loading dialog stays open here; the getZk callbacks dismiss it after
                        // the list is rebuilt.
                        mResultOrderDetail = model;
                        // 返回修改过的详情结果
                        setResult(RESULT_OK, new Intent().putExtra("data", mResultOrderDetail));
                        // The result is set before the price request, so the caller gets the new
                        // detail even when prices fail to load.
                        getZk(model);
                    }
                });
    }

    /**
     * Every outcome refreshes the list: success passes modelList, and failure or error passes
     * null, so lines still update but without discounted prices.
     */
    private void getZk(final OrderDetail orderDetail) {
        YCGMyorderWebHelper.getZkUnitPriceForOrderDetail(orderId + "",
                new IModelResultListener<LoadConfirmWholesalesDisCountedPriceOutModel>() {

                    @Override
                    public void onSuccess(String method,
                                          LoadConfirmWholesalesDisCountedPriceOutModel model,
                                          List<LoadConfirmWholesalesDisCountedPriceOutModel> modelList,
                                          String totalCount, String subTotal) {
                        // 正常刷新
                        refreshData(orderDetail, modelList);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onFail(String method, String message, String resultcode) {
                        // 不带折扣价刷新
                        refreshData(orderDetail, null);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onError(String error) {
                        // 不带折扣价刷新
                        refreshData(orderDetail, null);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }
                });
    }

    private void initListener() {
        // 点击返回按钮
        navMedicine.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, YCGMyorderDrugListActivity.class);
                finish();
                g.a.b(v, YCGMyorderDrugListActivity.class);
            }
        });
        lvMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                g.a.c(view, YCGMyorderDrugListActivity.class);
                // The row's drug item comes from the list's current adapter.
                OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem item = (OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem) parent.getAdapter().getItem(position);
                int wholesaleType = item.wholesaleType;
                // Type 8 opens details with the id and the type as given; any other type passes
                // the id as text and -1, e.g. type 3 and id 55 become "55" and -1.
                if (wholesaleType == 8) {
                    YCGProductDetailManager.enterProductDetails(
                            YCGMyorderDrugListActivity.this,
                            item.wholesaleId, wholesaleType);
                } else {
                    YCGProductDetailManager.enterProductDetails(
                            YCGMyorderDrugListActivity.this,
                            item.wholesaleId+"",-1);
                }
                g.a.d(view, YCGMyorderDrugListActivity.class);
            }
        });
    }

    private void initView() {
        navMedicine = (YSBNavigationBar) findViewById(R.id.nav_ycg_medicine_list);
        ll_search = (LinearLayout) findViewById(R.id.myorder_druglist_activity_ll_search);
        edt_search = (EditText) findViewById(R.id.myorder_druglist_activity_edt_search);
        iv_deleteSearchText = (ImageView) findViewById(R.id.myorder_druglist_activity_iv_clear_search_text);
        fl_content = (FrameLayout) findViewById(R.id.myorder_druglist_activity_fl_content);
        tv_noData = (TextView) findViewById(R.id.myorder_druglist_activity_tv_no_data);
        lvMedicine = (ListView) findViewById(R.id.medicine_list);
        // This first adapter uses the intent's drug list, before any reload.
        yaoCaiGouOrderInfoAdapter = new YaoCaiGouOrderInfoAdapter(this,deliveryItem.wholesaleDrugList);
        lvMedicine.setAdapter(yaoCaiGouOrderInfoAdapter);
    }

    /**
     * 判断两个DeliveryItem是否相同
     */
    private boolean isTheSameDeliveryItem(OrderDetail.ProviderItem.DeliveryItem item1,
                                          OrderDetail.ProviderItem.DeliveryItem item2)
    {
        // Checks name, policy, total amount, list size, then wholesaleId pairwise in order; lists
        // [10, 11] and [11, 10] therefore differ, and a null drug in item1 also gives false.
        boolean result = true;
        if(item1 == null || item2 == null){
            return false;
        }
        if(!item1.deliveryName.equals(item2.deliveryName)){
            result = false;
            return result;
        }

        if(!item1.deliveryPolicy.equals(item2.deliveryPolicy)){
            result = false;
            return result;
        }

        if(item1.deliveryTotalAmount != item2.deliveryTotalAmount){
            result = false;
            return result;
        }
        if(item1.wholesaleDrugList.size() != item2.wholesaleDrugList.size()){
            result = false;
            return result;
        }
        for(int i = 0; i<item1.wholesaleDrugList.size(); i++){
            if(item1.wholesaleDrugList.get(i) == null ||
                    item1.wholesaleDrugList.get(i).wholesaleId != item2.wholesaleDrugList.get(i).wholesaleId){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 用新的订单详情和折扣价刷新列表
     */
    final void refreshData(OrderDetail orderInfo, List<LoadConfirmWholesalesDisCountedPriceOutModel> modelList){
        // A null detail leaves the current list and adapter untouched.
        if(orderInfo == null) {
            return;
        }
        this.hasAfter = orderInfo.hasAfter;
        // Fee info now comes from the reloaded detail and replaces the value read from the intent.
        this.mDeliverFeeInfo = orderInfo.drugInfo.deliverFeeRefundInfo;
        if(mDeliverFeeInfo != null && mDeliverFeeInfo.deliverFeeAfterSaleId == -1){
            // deliverFeeAfterSaleId 为 -1 时不保留运费信息
            mDeliverFeeInfo = null;
        }
        // Searches only the first provider whose id matches. break label exits both loops on a
        // delivery match and also after that provider's deliveries are checked, so later providers
        // are never searched. With no match, deliveryItem stays the previous one.
        if (CollectionUtil.isCollectionNotEmpty(orderInfo.drugInfo.list)) {
            label:
            for (OrderDetail.ProviderItem providerItem : orderInfo.drugInfo.list) {
                if (providerItem.providerId == providerId) {
                    if(CollectionUtil.isCollectionNotEmpty(providerItem.deliveryList)){
                        for (OrderDetail.ProviderItem.DeliveryItem tem : providerItem.deliveryList) {
                            if (isTheSameDeliveryItem(deliveryItem, tem)) {
                                deliveryItem = tem;
                                break label;
                            }
                        }
                    }
                    break label;
                }
            }
        }
        // A new adapter is built on each refresh, with the detail and price models (null when
        // prices failed). setView then reapplies fee info, hasAfter and the after-sale listener,
        // because those were set on the old adapter.
        yaoCaiGouOrderInfoAdapter = new YaoCaiGouOrderInfoAdapter(this,deliveryItem.wholesaleDrugList);
        yaoCaiGouOrderInfoAdapter.setOrderDetail(orderInfo);
        yaoCaiGouOrderInfoAdapter.setPriceOutModels(modelList);
        lvMedicine.setAdapter(yaoCaiGouOrderInfoAdapter);
        setView();
    }

    private void setView() {
        navMedicine.setTitle(getString(R.string.yaocaigou_medicine_list));
        navMedicine.setDefaultColorBar();
        // Without after-sale the search bar is hidden; nothing here makes it visible again.
        if (!hasAfter) {
            ll_search.setVisibility(View.GONE);
        }
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the adapter field at each change, so it filters whichever adapter
                // refreshData set last.
                yaoCaiGouOrderInfoAdapter.getFilter().filter(editable);
            }
        });
        edt_search.setCursorVisible(false);
        lvMedicine.setEmptyView(tv_noData);
        iv_deleteSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_search.setText("");
            }
        });
        // Touching the content hides the keyboard; returning false leaves the touch unconsumed, so
        // normal handling continues.
        fl_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) YCGMyorderDrugListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        lvMedicine.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any state other than idle, such as a touch scroll or a fling, hides the
                // keyboard.
                if (i != SCROLL_STATE_IDLE) {
                    InputMethodManager imm = (InputMethodManager) YCGMyorderDrugListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        if(mDeliverFeeInfo != null){
            yaoCaiGouOrderInfoAdapter.setDeliveryFeeInfo(mDeliverFeeInfo);
        }
        yaoCaiGouOrderInfoAdapter.setHasAfter(hasAfter);
        // Builds the after-sale page parameters from this page's order and provider, and copies
        // the fee info into the after-sale model's own type when it exists.
        yaoCaiGouOrderInfoAdapter.onAfterSaleClick(new YaoCaiGouOrderInfoAdapter.OnAfterSaleClickListener() {
            @Override
            public void onAfterSaleClick(OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem item) {
                AfterSalePageParamModel paramModel = new AfterSalePageParamModel();
                paramModel.orderId = orderId;
                paramModel.providerId = providerId;
                paramModel.providerName = providerName;
                paramModel.wholesaleId = item.wholesaleId;

                GetOrderAfterDrugsNetModel.DeliverFeeInfo deliverFeeInfo = null;
                if(mDeliverFeeInfo != null){
                    deliverFeeInfo = new GetOrderAfterDrugsNetModel.DeliverFeeInfo();
                    deliverFeeInfo.deliverFeeMsg = mDeliverFeeInfo.deliverFeeMsg;
                    deliverFeeInfo.deliverFeeButtonStatus = mDeliverFeeInfo.deliverFeeButtonStatus;
                    deliverFeeInfo.deliverFeeAfterSaleButtonName = mDeliverFeeInfo.deliverFeeAfterSaleButtonName;
                    deliverFeeInfo.deliverFeeAfterSaleId = mDeliverFeeInfo.deliverFeeAfterSaleId;
                    deliverFeeInfo.deliverFeeRefundInfo = mDeliverFeeInfo.deliverFeeRefundInfo;
                }

                // A line whose drugFactoryName is "deliverFee" is the fee line. buttonStatus 1
                // opens the fee apply page with the copied fee info for that line, or the terms
                // page for a drug. Status 2 opens the after-sale detail with the line's
                // afterSaleId, and any other status does nothing.
                boolean isDeliverFeeItem = item.drugFactoryName.equals("deliverFee");
                int buttonStatus = item.buttonStatus;
                if(1 == buttonStatus){
                    if(isDeliverFeeItem){
                        AfterSaleManager.enterApplyTheASSDeliverFee(YCGMyorderDrugListActivity.this, paramModel, deliverFeeInfo, 0);
                    }else{
                        paramModel.wholesaleId = item.wholesaleId;
                        AfterSaleManager.enterTermsAndCondition(YCGMyorderDrugListActivity.this, paramModel, 0);
                    }

                }else if(2 == buttonStatus){
                    AfterSaleManager.enterAftersaleDetail(YCGMyorderDrugListActivity.this, orderId, item.wholesaleId,
                            item.afterSaleId, 0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so the next instance reloads on resume.
        isNeedRefresh = true;
    }
}
