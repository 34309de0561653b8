/*
 * Lists the items of one order that can go to after-sale, and sends taps on them to the matching
 * after-sale, qualification or product-detail screen. onCreate binds the views and builds an empty
 * GetOrderAfterDrugsNetModel that the adapter holds. It then reads the order and provider from the
 * intent into the shared paramModel and wires the listeners. onResume reloads the list each time,
 * and each network result is copied into that same data object before the adapter is notified. As
 * a result, the adapter and the click handlers always read one shared instance.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.adapter.AfterSaleDrugListAdapter;
import pelrino.cn.yaocaigou.component.aftersale.feedback.FeedbackManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSalePageParamModel;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.qualification.ProductQualificationManager;
import pelrino.cn.yaoshitong.widget.TouchedListView;

/**
 * 售后列表页
 */
public class AfterSaleDrugListActivity extends BaseActivity {
    public YSBNavigationBar navigationBar;
    public LinearLayout ll_search;
    public EditText edt_search;
    public ImageView iv_deleteSearchText;
    public TextView tv_noData;
    public TouchedListView lv_drugs;
    public FrameLayout fl_content;
    /**
     * Carries orderId, providerId and providerName to the after-sale screens; wholesaleId is
     * written on each normal-goods apply click, so it keeps the last tapped item's value.
     */
    public AfterSalePageParamModel paramModel;

    /**
     * Created once in initView and never reassigned; fillData copies results into it so the
     * adapter's reference stays valid, and the click handlers read deliverFeeInfo,
     * invoiceAfterInfo and alreadyTakeCashBackMap from it.
     */
    public GetOrderAfterDrugsNetModel data;
    public AfterSaleDrugListAdapter drugListAdapter;

    /**
     * Stays 0 when the intent lacks the extra; the value is used for the request, the detail page,
     * the qualification dialog and the feedback board.
     */
    public int orderId = 0;
    public int providerId = 0;
    public String providerName;
    /**
     * Extra keys that a caller must use when starting this screen.
     */
    public static final String INTENT_KEY_ORDER_ID = "order_id";
    public static final String INTENT_KEY_PROVIDER_ID = "provider_id";
    public static final String INTENT_KEY_PROVIDER_NAME = "provider_name";
    public static final String INTENT_KEY_PAGE_TITLE = "page_title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(AfterSaleDrugListActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ycg_aftersale_druglist_activity);
        // initView must run first: getIntentData sets the navigation title over the default one,
        // and initListener uses the adapter and views it creates.
        initView();
        getIntentData();
        initListener();

        e.a.b(AfterSaleDrugListActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(AfterSaleDrugListActivity.class.getName());

        super.onResume();
        // The list reloads on every resume, including the first one after onCreate, so coming back
        // from an apply or detail screen fetches fresh state.
        refreshData();

        e.a.f(AfterSaleDrugListActivity.class.getName());
    }

    private void getIntentData() {
        paramModel = new AfterSalePageParamModel();
        String loadingTitle = "";
        // If reading the extras throws, the title is reset to empty so the default title stays; a
        // missing title extra gives null, which is also skipped.
        try {
            orderId = getIntent().getIntExtra(INTENT_KEY_ORDER_ID, 0);
            providerId = getIntent().getIntExtra(INTENT_KEY_PROVIDER_ID, 0);
            providerName = getIntent().getStringExtra(INTENT_KEY_PROVIDER_NAME);
            loadingTitle = getIntent().getStringExtra(INTENT_KEY_PAGE_TITLE);
        }
        catch (Exception e) {
            e.printStackTrace();
            loadingTitle = "";
        }
        if (loadingTitle != null && !loadingTitle.isEmpty()) {
            navigationBar.setTitle(loadingTitle);
        }

        // Copied after the try, so paramModel gets whatever was read, falling back to 0 and a null
        // provider name.
        paramModel.orderId = orderId;
        paramModel.providerId = providerId;
        paramModel.providerName = providerName;
    }

    private void initListener() {
        // Click on the adapter's own listener, separate from the row click below. buttonStatus 1
        // starts an application, 2 opens the existing after-sale detail, and any other value does
        // nothing.
        drugListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, AfterSaleDrugListActivity.class);
                GetOrderAfterDrugsNetModel.DrugInfo drugInfo = (GetOrderAfterDrugsNetModel.DrugInfo) drugListAdapter.getItem(position);

                int buttonStatus = drugInfo.buttonStatus;
                if (1 == buttonStatus) {
                    GetOrderAfterDrugsNetModel.DrugInfo.TYPE type = drugInfo._type;
                        /* 申请售后按钮 */
                    if (type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.DELIVER) {
                            /* 运费申请售后 */
                        AfterSaleManager.enterApplyTheASSDeliverFee(AfterSaleDrugListActivity.this, paramModel, data.deliverFeeInfo);
                    } else if (type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.INVOICE) {
                        /* 发票申请售后 */
                        AfterSaleManager.enterApplyTheASSInvoice(AfterSaleDrugListActivity.this, paramModel, data.invoiceAfterInfo);
                    } else if (type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.QUALIFICATION) {
                        // A qualification item opens the qualification dialog for this order
                        // instead of an after-sale form.
                        ProductQualificationManager.enterProductQualificationDialog(AfterSaleDrugListActivity.this, 3, orderId);
                    } else {
                        /* 普通商品申请售后 */
                        if (data.alreadyTakeCashBackMap != null && data.alreadyTakeCashBackMap.alreadyTakeCashBack) {
                            final UniversalDialogV2 dialog = new UniversalDialogV2(AfterSaleDrugListActivity.this);
                            dialog.setTitleVisible(false);
                            dialog.setContentText(data.alreadyTakeCashBackMap.cannotTakeCashBackTips);
                            dialog.addButton("确定", 2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // The dialog can only be closed through its confirm button.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // The return skips the closing call at the end of the handler, so that
                            // call is made here before leaving.
                            g.a.d(view, AfterSaleDrugListActivity.class);
                            return;
                        } else {
                            paramModel.wholesaleId = drugInfo.wholesaleId;
                            /* 进入售后申请条款及条件 */
                            AfterSaleManager.enterTermsAndCondition(AfterSaleDrugListActivity.this, paramModel);

                        }
                    }
                } else if (2 == buttonStatus) {
                        /* 进入详情页面 */
                    AfterSaleManager.enterAftersaleDetail(AfterSaleDrugListActivity.this, orderId, drugInfo.wholesaleId, drugInfo.afterSaleId, 0);

                }
                g.a.d(view, AfterSaleDrugListActivity.class);
            }
        });
        // A row tap opens product detail only for drug rows; delivery-fee, invoice and
        // qualification rows return at once.
        lv_drugs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, AfterSaleDrugListActivity.class);
                GetOrderAfterDrugsNetModel.DrugInfo drugInfo = (GetOrderAfterDrugsNetModel.DrugInfo) drugListAdapter.getItem(position);

                if (drugInfo._type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.DELIVER) {
                    g.a.d(view, AfterSaleDrugListActivity.class);
                    return;
                } else if (drugInfo._type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.INVOICE) {
                    g.a.d(view, AfterSaleDrugListActivity.class);
                    return;
                } else if (drugInfo._type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.QUALIFICATION) {
                    g.a.d(view, AfterSaleDrugListActivity.class);
                    return;
                }

                int wholesaleType = drugInfo.wholesaleType;
                // Type 8 passes the numeric id together with its type; every other type passes the
                // id as a string with -1, e.g. wholesaleId 1234 of type 2 becomes "1234" with -1.
                if (wholesaleType == 8) {
                    YCGProductDetailManager.enterProductDetails(AfterSaleDrugListActivity.this, drugInfo.wholesaleId, wholesaleType);
                } else {
                    YCGProductDetailManager.enterProductDetails(AfterSaleDrugListActivity.this, "" + drugInfo.wholesaleId, -1);
                }
                g.a.d(view, AfterSaleDrugListActivity.class);
            }

        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the empty text set by the clear icon, re-filters the
                // adapter with the current text.
                drugListAdapter.getFilter().filter(s);
            }
        });

        // Shown whenever the adapter has no rows, which includes a filter that matches nothing.
        lv_drugs.setEmptyView(tv_noData);
        iv_deleteSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_search.setText("");
            }
        });

        // Touching the list hides the keyboard and drops focus from the search box; any exception
        // is swallowed so a touch cannot crash the page.
        lv_drugs.whileTouched(new TouchedListView.whileTouch() {
            @Override
            public void doWhile() {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    edt_search.clearFocus();
                }
                catch (Exception e) {

                }
            }
        });

        navigationBar.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the message board keyed by this order's id as a string.
                FeedbackManager.enterYCGMessageBoard(v.getContext(), StringUtils.newStringBuilder("").append(orderId).toString());
            }
        });
    }

    private void initView() {
        navigationBar = (YSBNavigationBar) findViewById(R.id.nav_aftersale_drugs);
        ll_search = (LinearLayout) findViewById(R.id.aftersale_druglist_activity_ll_search);
        edt_search = (EditText) findViewById(R.id.aftersale_druglist_activity_edt_search);
        iv_deleteSearchText = (ImageView) findViewById(R.id.aftersale_druglist_activity_iv_clear_search_text);
        tv_noData = (TextView) findViewById(R.id.aftersale_druglist_activity_tv_no_data);
        lv_drugs = (TouchedListView) findViewById(R.id.lv_aftersale_drugs);
        fl_content = (FrameLayout) findViewById(R.id.aftersale_druglist_activity_fl_content);

        // An empty model exists before the first response, so the adapter has an object to read
        // right away.
        data = new GetOrderAfterDrugsNetModel();

        drugListAdapter = new AfterSaleDrugListAdapter(this, data);
        lv_drugs.setAdapter(drugListAdapter);
        // Default title, replaced by getIntentData when a non-empty title extra is passed.
        navigationBar.setTitle("申请售后");
        navigationBar.setDefaultColorBar();
        navigationBar.setRightText("投诉建议");
        navigationBar.setRightTextColor(0xFF666666);

    }

    public void refreshData() {
        fillData();
    }

    private void fillData() {
        // The loading dialog times out after 30000 ms with no action; cancelling it closes the
        // page, since the page has nothing to show without the list.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {

            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        AfterSaleWebHelper.getOrderAfterDrugs(orderId, new IModelResultListener<GetOrderAfterDrugsNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String msg, GetOrderAfterDrugsNetModel model, List<GetOrderAfterDrugsNetModel> listModel, String ext, String code) {
                if (model != null) {
                    /* 赋给特定单价 */
                    if (CollectionUtil.isCollectionNotEmpty(model.zkUnitPriceInfo)) {
                        for (GetOrderAfterDrugsNetModel.ZkUnitPriceInfo zkUnitPriceInfo : model.zkUnitPriceInfo) {
                            for (GetOrderAfterDrugsNetModel.DrugInfo drugInfo : model.drugList) {
                                if (zkUnitPriceInfo.wholesaleId == drugInfo.wholesaleId) {
                                    drugInfo.zkUnitPrice = zkUnitPriceInfo.zkUnitPrice;
                                    break;
                                }
                            }
                        }
                    }
                    // Runs only for a non-null model; a null result leaves the previous list in
                    // place and just closes the dialog.
                    data.copyFrom(model);
                    drugListAdapter.notifyDataSetChanged();
                }
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String msg, String errorMsg, String errorCode) {
                // Failure and error both show the message and close the dialog, keeping whatever
                // data was already shown.
                showToast(errorMsg);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                LoadingDialogManager.mInstance.dismissDialog();
            }

        });
    }
}
