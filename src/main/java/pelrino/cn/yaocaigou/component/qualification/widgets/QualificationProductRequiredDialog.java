/*
 * A full-screen dialog for choosing which supplier documents and per-product documents should
 * travel with goods, driven by an integer mode: 0 and 1 edit a selection and hand it back through
 * the listener, 2 only displays an order's recorded choice, and 3 (and any other value in setData)
 * loads an order's products from the server and submits an after-sale document request. The
 * constructor inflates the views and wires listeners; callers then set the mode, order id and
 * listener, and call setData last, because it branches on the mode and ends with changeUI. The
 * shared state is the product list, the list of selected company document names and two result
 * models: the current selection and the starting one used to detect edits. A broadcast receiver
 * registered at construction merges product choices made on a search screen back into the list,
 * and is unregistered in dismiss.
 */
package pelrino.cn.yaocaigou.component.qualification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.FlowLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDetailActivityV2;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.qualification.ProductQualificationManager;
import pelrino.cn.yaocaigou.component.qualification.adapter.QualificationProductAdapter;
import pelrino.cn.yaocaigou.component.qualification.interfaces.QualificationSelectListener;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationAfterApplyModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationContentModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;
import pelrino.cn.yaocaigou.component.qualification.net.QualificationWebHelper;
import pelrino.cn.yaocaigou.model.OrderDetail;

/*
 *此dialog做三种使用场景。1.商品，确认订单页面。2.售后【供货资质申请】入口。3.订单详情
 * */
public class QualificationProductRequiredDialog extends Dialog {
    /**
     * Host context; applyQualification casts it to Activity to set a result, so mode 3 needs an
     * Activity here.
     */
    public Context context;
    public BroadcastReceiver mBroadcastReceiver;
    public QualificationProductAdapter mProductAdapter;
    public QualificationSelectListener _listener;
    /**
     * Selects the mode: 0 and 1 return a selection, 2 is read-only, 3 submits an after-sale
     * request; it must be set before setData.
     */
    public int viewType = 0;
    /**
     * Names of the company document chips currently selected; toggle adds and removes by exact
     * text, and getSelectedQualifications hands this same list object to selectResultModel.
     */
    public List<String> qualificationContents = new ArrayList<>();
    /**
     * Products shown in the list, rebuilt by setData or, in mode 3, replaced wholesale by the
     * server response.
     */
    public List<QualificationProductModel> list = new ArrayList<>();
    public QualificationResultModel selectResultModel = new QualificationResultModel();
    /**
     * Starting selection, used as the baseline in showConfirmDialog and to pre-highlight chips in
     * createTextView; setData replaces it in modes 0 and 1.
     */
    public QualificationResultModel lastSelectResultModel = new QualificationResultModel();
    /**
     * Source item for mode 0; the helper that builds product models reads its providerId when a
     * sub-item has no distributor id.
     */
    public LoadPreferenceBSV3NetModel.ProviderItem confirmProviderItem;
    /**
     * Order sent to both server calls in mode 3, so setOrderId must come before setData.
     */
    public int orderId;
    public ViewHolder mViewHolder;


    /**
     * The style gives the dialog the app theme; init must run before setListener because the
     * listeners are attached to views held by the ViewHolder that init creates.
     */
    public QualificationProductRequiredDialog(Context context, int viewType) {
        super(context, R.style.AppTheme);
        this.context = context;
        this.viewType = viewType;
        init();
        setListener();
    }

    /**
     * The ViewHolder is built only after setContentView, since its field initializers look views
     * up in the inflated layout.
     */
    private void init() {
        setContentView(R.layout.product_qualification_required_layout);
        mViewHolder = new ViewHolder();
        mViewHolder.mNavigationBar.setDefaultColorBar();
        mViewHolder.mNavigationBar.setTitle("随货资质需求");
        ScreenUtil.changeStatusBarStyle(getWindow(), getContext().getResources().getColor(R.color._fafafa), false);
        mProductAdapter = new QualificationProductAdapter(context);
        mViewHolder.lvProductList.setAdapter(mProductAdapter);
        // Receives choices made on the search screen opened from llSearch, keyed by the product's
        // wholesaleId.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QualificationProductModel model = (QualificationProductModel) intent.getSerializableExtra("RESULT_MODEL");
                if (model != null) {
                    // Copies both flags onto every entry with the same wholesaleId, so duplicates
                    // in the list stay consistent.
                    for (int i = 0; i < list.size(); i++) {
                        if (model.wholesaleId == list.get(i).wholesaleId) {
                            list.get(i).isDrugReportSelected = model.isDrugReportSelected;
                            list.get(i).isFirstOpreateSelected = model.isFirstOpreateSelected;
                        }
                    }
                    // Clears and refills the adapter so the copied flags show, then records the
                    // returned model as selected and re-evaluates the submit button in mode 3.
                    mProductAdapter.clear();
                    mProductAdapter.addAll(list);
                    mProductAdapter.addSelectModel(model);
                    changeSubmitStatus();
                }
            }
        };
        // Registered on the host context rather than on the dialog, so it stays live until dismiss
        // unregisters it.
        context.registerReceiver(mBroadcastReceiver, new IntentFilter("REFRESH_QUALIFICATION_PRODUCT_LIST"));
        //设置键盘状态
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Adjusts the layout for the mode once setData has filled the list; it is called only from
     * setData.
     */
    private void changeUI() {
        switch (viewType) {
            case 3:
                mViewHolder.mNavigationBar.setTitle("资质相关售后");
                mViewHolder.llSpecifyDesc.setVisibility(View.VISIBLE);
                mViewHolder.tvSubmit.setText("提交申请");
                // Mode 3 swaps the header for a single grey prompt line and starts the submit
                // button in its state for the current selection.
                mViewHolder.llHeaderContainer.removeAllViews();
                mViewHolder.llHeaderContainer.setBackground(null);
                mViewHolder.llHeaderContainer.setBackgroundColor(context.getResources().getColor(R.color._ebebeb));
                TextView textView = new TextView(context);
                textView.setText("请选择需要补发的资质");
                textView.setTextColor(context.getResources().getColor(R.color._666666));
                textView.setTextSize(14);
                mViewHolder.llHeaderContainer.addView(textView);
                changeSubmitStatus();
                break;
            case 2:
                // Mode 2 is read-only: search, the note field and the submit button are hidden and
                // the scroll padding is dropped.
                mViewHolder.scrollView.setPadding(0, 0, 0, 0);
                mViewHolder.llSpecifyDesc.setVisibility(View.GONE);
                mViewHolder.llSearch.setVisibility(View.GONE);
                mViewHolder.tvSubmit.setVisibility(View.GONE);
                break;
            case 0:
            case 1:
                mViewHolder.llSpecifyDesc.setVisibility(View.GONE);
                break;
        }
        mProductAdapter.setViewType(viewType);
        // In mode 3 the list is still empty here because it arrives asynchronously, so
        // getAfterSaleProduct hides the section itself instead.
        if (viewType != 3 && CollectionUtil.isCollectionEmpty(list)) {
            mViewHolder.llProductQualifications.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mViewHolder.mNavigationBar.setLeftListener((View v) -> {
                    showConfirmDialog();
                }
        );
        // Before opening the search screen, pushes the adapter's selected flags into list by
        // wholesaleId so the search screen starts from the current choices; its result comes back
        // through the broadcast receiver.
        mViewHolder.llSearch.setOnClickListener((View v) -> {
                    for (int i = 0; i < mProductAdapter.getSelectList().size(); i++) {
                        QualificationProductModel model = mProductAdapter.getSelectList().get(i);
                        for (int j = 0; j < list.size(); j++) {
                            QualificationProductModel selectModel = list.get(j);
                            if (model.wholesaleId == selectModel.wholesaleId) {
                                selectModel.isDrugReportSelected = model.isDrugReportSelected;
                                selectModel.isFirstOpreateSelected = model.isFirstOpreateSelected;
                            }
                        }
                    }
                    ProductQualificationManager.
                            enterQualificationSearchActivity(getContext(), (ArrayList<QualificationProductModel>) list);
                }
        );
        // Tapping a company chip flips its membership in qualificationContents and its colours,
        // then refreshes the submit state.
        mViewHolder.mFlowLayout.setOnItemClickListener((View view) -> {
            toggle((TextView) view);
            changeSubmitStatus();
        });
        mProductAdapter.setOnSelectedChangeListener(() -> {
            changeSubmitStatus();
        });
        // The fast-click check drops repeated taps; mode 2 has no branch because its submit button
        // is hidden.
        mViewHolder.tvSubmit.setOnClickListener((View v) -> {
            if (FastClickDetectUtil.isFastClick()) {
                return;
            }
            //获取选择的资质
            getSelectedQualifications();
            // 设置资质结果
            switch (viewType) {
                // Modes 0 and 1 return the current selection to the listener and close.
                case 0:
                case 1:
                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    if (null != _listener) {
                        _listener.onResult(selectResultModel);
                    }
                    dismiss();
                    break;
                case 3:
                    String specifyContent = mViewHolder.etSpecifyContent.getText().toString();
                    // Joins the selected company document names with the separator, e.g. ["A",
                    // "B"] gives "A、B" and an empty selection gives "".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < selectResultModel.companyQualifications.size(); i++) {
                        if (i != 0) {
                            builder.append("、");
                        }
                        builder.append(selectResultModel.companyQualifications.get(i));
                    }
                    // Splits the selected products into two id lists as strings: a product with
                    // wholesaleId 42 that has both flags set appears as "42" in both, and one with
                    // neither flag in neither.
                    List<String> reportIds = new ArrayList<>();
                    List<String> operateIds = new ArrayList<>();
                    for (int i = 0; i < selectResultModel.productQualifications.size(); i++) {
                        QualificationProductModel model = selectResultModel.productQualifications.get(i);
                        if (model.isDrugReportSelected) {
                            reportIds.add(model.wholesaleId + "");
                        }
                        if (model.isFirstOpreateSelected) {
                            operateIds.add(model.wholesaleId + "");
                        }
                    }
                    // Sends the request; the dialog stays open until the server reports success.
                    applyQualification(specifyContent, reportIds, operateIds, builder.toString());
            }
        });
        //供货说明
        mViewHolder.etSpecifyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Greys the note text when the field is empty and darkens it once text is entered.
                if (mViewHolder.etSpecifyContent.getText().toString().isEmpty()) {
                    mViewHolder.etSpecifyContent.setTextColor(context.getResources().getColor(R.color._999999));
                } else {
                    mViewHolder.etSpecifyContent.setTextColor(context.getResources().getColor(R.color._333333));
                }
            }
        });

    }

    /**
     * Shared by the navigation back button and onBackPressed, so both exits go through the same
     * unsaved-change handling.
     */
    private void showConfirmDialog() {
        switch (viewType) {
            case 1:
            case 0:
            // Covers modes 0, 1 and any value other than 2 and 3.
            default:
                getSelectedQualifications();
                // The selection counts as changed unless both lists match in size and the starting
                // lists contain every current element; product models are compared with their own
                // equals.
                if (lastSelectResultModel.companyQualifications.size() != selectResultModel.companyQualifications.size() ||
                        !lastSelectResultModel.companyQualifications.containsAll(selectResultModel.companyQualifications) ||
                        lastSelectResultModel.productQualifications.size() != selectResultModel.productQualifications.size()
                        || !lastSelectResultModel.productQualifications.containsAll(selectResultModel.productQualifications)) {
                    UniversalDialog universalDialog = new UniversalDialog(context);
                    universalDialog.setTitleBarVisibility(false);
                    universalDialog.setContent("您要保存修改的内容吗？");
                    universalDialog.setContentSize(15, false);
                    // Discarding hands back the starting selection, so the caller keeps what it
                    // had before opening the dialog.
                    universalDialog.addButton("不保存", 2, (UniversalDialog dialog1, View v) -> {
                        if (null != _listener) {
                            _listener.onResult(lastSelectResultModel);
                        }
                        universalDialog.dismiss();
                        dismiss();
                    });
                    // Saving hands back the current selection, the same result a submit tap gives.
                    universalDialog.addButton("保存", 1, (UniversalDialog dialog2, View v) -> {
                        universalDialog.dismiss();
                        if (null != _listener) {
                            _listener.onResult(selectResultModel);
                        }
                        dismiss();
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    });
                    universalDialog.show();
                } else {
                    if (null != _listener) {
                        _listener.onResult(lastSelectResultModel);
                    }
                    dismiss();
                }
                break;
            case 2:
                dismiss();
                break;
            // Mode 3 asks before abandoning; confirming also finishes the after-sale detail
            // screen, not just this dialog.
            case 3:
                UniversalDialog universalDialog = new UniversalDialog(getContext());
                universalDialog.setTitleBarVisibility(false);
                universalDialog.setContent("您还未提交申请，确定放弃申请售后吗？");
                universalDialog.addButton("取消", 2, (UniversalDialog dialog, View v) -> {
                    universalDialog.dismiss();
                });
                // Closes the prompt, then this dialog, then the after-sale detail screen.
                universalDialog.addButton("确认", 1, (UniversalDialog dialog, View v) -> {
                    universalDialog.dismiss();
                    dismiss();
                    TITApplication.mInstance.FinishActivity(AfterSaleDetailActivityV2.class);
                });
                universalDialog.show();
        }
    }

    /**
     * Refreshes selectResultModel before it is compared or returned; the company list is shared by
     * reference, so later chip toggles also change it.
     */
    public void getSelectedQualifications() {
        selectResultModel.companyQualifications = qualificationContents;
        selectResultModel.productQualifications = mProductAdapter.getSelectList();
    }

    /**
     * Shows a loading dialog and every server callback closes it; on success the after-sale list
     * is refreshed and the host activity gets RESULT_OK before the detail screen and this dialog
     * close, and on failure the server's status text is shown.
     */
    private void applyQualification(String content, List<String> reportIds, List<String> operateIds, String companyQualifications) {
        LoadingDialogManager.mInstance.showLoadingDialog(context);
        // The order id comes from the field, not a parameter.
        QualificationWebHelper.applyQualificationAfter(orderId, content, reportIds, operateIds, companyQualifications, new IModelResultListener<QualificationAfterApplyModel>() {
            @Override
            public void onError(String Message) {
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String Message, QualificationAfterApplyModel model, List<QualificationAfterApplyModel> modelList, String status, String errorDetail) {
                // Closes the loading dialog before the host screen is finished.
                LoadingDialogManager.mInstance.dismissDialog();
                AfterSaleManager.refreshAfterSaleList();
                ((Activity) context).setResult(Activity.RESULT_OK);
                TITApplication.mInstance.FinishActivity(AfterSaleDetailActivityV2.class);
                dismiss();
                Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            }

            // On a failure reply the dialog stays open, so the user can change the selection and
            // submit again.
            @Override
            public void onFail(String Message, String status, String errorDetail) {
                LoadingDialogManager.mInstance.dismissDialog();
                Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every close path, including the result callbacks, goes through here, which is what
     * unregisters the broadcast receiver.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        context.unregisterReceiver(mBroadcastReceiver);
    }

    public void setCallBackListener(QualificationSelectListener listener) {
        this._listener = listener;
    }

    /**
     * Works any time after construction, since the ViewHolder already exists.
     */
    public void setProviderName(String providerName) {
        mViewHolder.tvStoreName.setText(providerName);
    }

    /**
     * Setting the mode does not rebuild the views; changeUI runs only inside setData.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    //切换资质的选中状态
    private void toggle(TextView textView) {
        // Membership is decided by the chip's text, so two chips with the same name would toggle
        // together.
        if (qualificationContents.contains(textView.getText().toString())) {
            qualificationContents.remove(textView.getText().toString());
            textView.setBackgroundResource(R.drawable.bg_stroke_cccccc_border_corner_1px);
            textView.setTextColor(context.getResources().getColor(R.color._666666));

        } else {
            qualificationContents.add(textView.getText().toString());
            textView.setBackgroundResource(R.drawable.bg_stroke_fc5d05_border_corner_1px);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Fills the list, the baseline and the company chips for the current mode, then calls
     * changeUI; the cast in each branch must match the mode.
     */
    public void setData(Object dataModel) {
        switch (viewType) {
            // Mode 1 shows a single product; parseInt throws NumberFormatException if wholesaleid
            // is not a decimal integer.
            case 1:
                ProductDetail detail = (ProductDetail) dataModel;
                QualificationProductModel model = new QualificationProductModel();
                model.wholesaleId = Integer.parseInt(detail.wholesaleid);
                model.drugName = detail.wholesalename;
                model.drugPic = detail.imageurl;
                // Restores the product's earlier flags from the detail's saved result by matching
                // wholesaleId.
                for (QualificationProductModel qualificationModel : detail.qualificationResultModel.productQualifications) {
                    if (qualificationModel.wholesaleId == model.wholesaleId) {
                        model.isFirstOpreateSelected = qualificationModel.isFirstOpreateSelected;
                        model.isDrugReportSelected = qualificationModel.isDrugReportSelected;
                    }
                }
                list.add(model);
                selectResultModel.providerIds.add(Integer.valueOf(detail.providerid));
                // The baseline is assigned before getCompanyQualifications starts, so the chips
                // created in its callback can be pre-highlighted.
                lastSelectResultModel = detail.qualificationResultModel;
                mProductAdapter.setSelectList(lastSelectResultModel.productQualifications);
                mProductAdapter.addAll(list);
                // Seeds the current company selection with the saved names, so the pre-highlighted
                // chips start selected and a first tap removes them.
                qualificationContents.addAll(detail.qualificationResultModel.companyQualifications);
                getCompanyQualifications();
                break;
            // Mode 3 and any unknown mode load both the company document dictionary and the
            // order's products from the server, each on its own.
            case 3:
            default:
                getCompanyQualifications();
                getAfterSaleProduct();
                break;
            // Mode 2 builds chips locally from the order's recorded documents, with no network
            // call and no baseline.
            case 2:
                OrderDetail.ProviderItem providerItem = (OrderDetail.ProviderItem) dataModel;
                transferToQualificationModel(providerItem);
                mProductAdapter.addAll(list);
                setOrderDetailCompanyQualifications(providerItem.selectProviderDocs);
                break;
            // Mode 0 takes the confirm-order supplier item; when it has sub-items, each one is
            // expanded separately.
            case 0:
                confirmProviderItem = (LoadPreferenceBSV3NetModel.ProviderItem) dataModel;
                if (CollectionUtil.isCollectionNotEmpty(confirmProviderItem.dianList)) {
                    for (LoadPreferenceBSV3NetModel.ProviderItem item : confirmProviderItem.dianList) {
                        // Sub-items inherit the parent's saved result so their products pick up
                        // the parent's earlier flags.
                        item.qualificationResultModel = confirmProviderItem.qualificationResultModel;
                        transferToQualificationModel(item);
                        // Records the distributor id, or the parent's providerId when it is 0;
                        // e.g. distributorProviderId 0 with parent providerId 17 records 17.
                        selectResultModel.providerIds.add(item.distributorProviderId == 0 ? confirmProviderItem.providerId : item.distributorProviderId);
                    }
                } else {
                    transferToQualificationModel(confirmProviderItem);
                    selectResultModel.providerIds.add(confirmProviderItem.distributorProviderId == 0 ? confirmProviderItem.providerId : confirmProviderItem.distributorProviderId);
                }
                lastSelectResultModel = confirmProviderItem.qualificationResultModel;
                mProductAdapter.setSelectList(lastSelectResultModel.productQualifications);
                mProductAdapter.addAll(list);
                qualificationContents.addAll(confirmProviderItem.qualificationResultModel.companyQualifications);
                getCompanyQualifications();
                break;
        }
        // Runs after the branch so the empty-list check sees the products just added.
        changeUI();
    }

    /**
     * Fetches the supplier document type dictionary and adds one chip per entry; on failure it
     * shows the server status and leaves the chip area empty.
     */
    private void getCompanyQualifications() {
        LoadingDialogManager.mInstance.showLoadingDialog(context);
        GetSysConfHelper.getSysDict("PROV_DOC_TYPE_SUIHUO", QualificationContentModel.class, new IModelResultListener<QualificationContentModel>() {
            @Override
            public void onError(String Message) {
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String Message, QualificationContentModel model, List<QualificationContentModel> modelList, String status, String errorDetail) {
                // When the list is empty the section is hidden and the loading dialog is dismissed.
                if (CollectionUtil.isCollectionEmpty(modelList)) {
                    mViewHolder.llCompanyQualifications.setVisibility(View.GONE);
                    LoadingDialogManager.mInstance.dismissDialog();
                } else {
                    // Chips are built here, after setData has set the baseline, so createTextView
                    // can mark earlier choices.
                    for (int b = 0; b < modelList.size(); b++) {
                        mViewHolder.mFlowLayout.addView(createTextView(modelList.get(b).name));
                    }
                    LoadingDialogManager.mInstance.dismissDialog();
                }
            }

            @Override
            public void onFail(String Message, String status, String errorDetail) {
                Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });

    }

    /**
     * Mode 2 only: shows the order's recorded document names as disabled chips, or hides the
     * section when there are none.
     */
    private void setOrderDetailCompanyQualifications(List<String> providerDocs) {
        if (CollectionUtil.isCollectionEmpty(providerDocs)) {
            mViewHolder.llCompanyQualifications.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < providerDocs.size(); i++) {
            mViewHolder.mFlowLayout.addView(createTextView(providerDocs.get(i)));
        }
    }


    /**
     * Converts an order's delivered drugs into product models, keeping only drugs listed in at
     * least one of the two selection lists; ids are matched as decimal strings.
     */
    private void transferToQualificationModel(OrderDetail.ProviderItem providerItem) {
        for (int i = 0; i < providerItem.deliveryList.size(); i++) {
            for (int j = 0; j < providerItem.deliveryList.get(i).wholesaleDrugList.size(); j++) {
                OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem item = providerItem
                        .deliveryList.get(i).wholesaleDrugList.get(j);
                QualificationProductModel model = new QualificationProductModel();
                model.wholesaleId = item.wholesaleId;
                model.drugName = item.drugName;
                model.drugPic = item.logo;
                // Example: wholesaleId 42 with selectDrugReportDocs ["42"] and selectDrugDocs []
                // gives report selected and first-operation not selected; with "42" in both lists,
                // both flags are set.
                if (providerItem.selectDrugReportDocs.contains(model.wholesaleId + "")) {
                    model.isDrugReportSelected = true;
                    if (providerItem.selectDrugDocs.contains(model.wholesaleId + "")) {
                        model.isFirstOpreateSelected = true;
                    }
                } else if (providerItem.selectDrugDocs.contains(model.wholesaleId + "")) {
                    model.isFirstOpreateSelected = true;
                } else {
                    // A drug in neither list is left out, so mode 2 shows only products that had
                    // something chosen.
                    continue;
                }
                list.add(model);
            }
        }
    }

    /**
     * The system back key follows the same confirm path as the navigation bar's back button.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog();
    }

    /**
     * Converts every drug of a confirm-order item into a product model, including unselected ones,
     * so all can be chosen in modes 0 and 1.
     */
    private void transferToQualificationModel(LoadPreferenceBSV3NetModel.ProviderItem confirmProviderItem) {
        for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesale : confirmProviderItem.wholesales) {
            for (int j = 0; j < wholesale.wholesaleDrugList.size(); j++) {
                LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item = wholesale.wholesaleDrugList.get(j);
                QualificationProductModel model = new QualificationProductModel();
                model.drugName = item.wholesalename;
                model.drugPic = item.logo;
                model.wholesaleId = item.wholesaleid;
                // The parameter shadows the field: when the item has no distributor id, the
                // providerId comes from the field, which for sub-items is the parent item.
                model.providerId = confirmProviderItem.distributorProviderId == 0 ? this.confirmProviderItem.providerId : confirmProviderItem.distributorProviderId;
                // Copies the earlier flags from the item's saved result by matching wholesaleId;
                // with no match, the flags stay at their defaults.
                for (QualificationProductModel model1 : confirmProviderItem.qualificationResultModel.productQualifications) {
                    if (model1.wholesaleId == model.wholesaleId) {
                        model.isFirstOpreateSelected = model1.isFirstOpreateSelected;
                        model.isDrugReportSelected = model1.isDrugReportSelected;
                    }
                }
                list.add(model);
            }
        }
    }

    /**
     * Builds one company document chip whose look depends on the mode.
     */
    private TextView createTextView(String text) {
        TextView childTextView = new TextView(context);
        childTextView.setText(text);
        childTextView.setTextSize(13);
        // 10dp horizontal padding and 7dp vertical padding; the 10dp value is also reused as the
        // right and bottom margin that spaces chips in the flow layout.
        int padding = AppConfig.dip2px(getContext(), 10);
        int paddingV = AppConfig.dip2px(getContext(), 7);
        childTextView.setPadding(padding, paddingV, padding, paddingV);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, padding, padding);
        childTextView.setLayoutParams(params);
        StringUtils.setTextColor(context, R.color._666666
                , childTextView);
        // Mode 2 chips are disabled with a filled background; mode 3 chips start unselected, since
        // no baseline exists there.
        if (viewType == 2) {
            childTextView.setBackgroundResource(R.drawable.bg_solid_efefef_corner_4dp);
            childTextView.setEnabled(false);
        } else if (viewType == 3) {
            childTextView.setBackgroundResource(R.drawable.bg_stroke_cccccc_border_corner_1px);
            childTextView.setEnabled(true);
        } else {
            childTextView.setBackgroundResource(R.drawable.bg_stroke_cccccc_border_corner_1px);
            childTextView.setEnabled(true);
            // In the other modes, a chip whose text matches a name in the baseline starts
            // highlighted, matching the names setData copied into qualificationContents.
            for (int i = 0; i < lastSelectResultModel.companyQualifications.size(); i++) {
                if (text.equals(lastSelectResultModel.companyQualifications.get(i))) {
                    childTextView.setBackgroundResource(R.drawable.bg_stroke_fc5d05_border_corner_1px);
                    StringUtils.setTextColor(context, R.color.white, childTextView);
                }
            }
        }
        return childTextView;

    }

    /**
     * Mode 3 only: loads the order's products that can get documents reissued; on error nothing is
     * shown, and on a failure reply only the status text.
     */
    private void getAfterSaleProduct() {
        QualificationWebHelper.getPreQualificationAfter(orderId, new IModelResultListener<QualificationProductModel>() {
            @Override
            public void onError(String Message) {
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String Message, QualificationProductModel model, List<QualificationProductModel> modelList, String status, String errorDetail) {
                // Replaces the list object instead of appending, so later reads of list see the
                // server's list.
                list = modelList;
                mProductAdapter.addAll(list);
                // Hides the product section when the server returns no products.
                if (CollectionUtil.isCollectionEmpty(list)) {
                    mViewHolder.llProductQualifications.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String Message, String status, String errorDetail) {
                Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only mode 3 has a submit state; the button is disabled while no company document and no
     * product is selected.
     */
    private void changeSubmitStatus() {
        if (viewType == 3) {
            if (qualificationContents.isEmpty() && mProductAdapter.getSelectList().isEmpty()) {
                mViewHolder.tvSubmit.setBackgroundColor(context.getResources().getColor(R.color._e1e2e1));
                StringUtils.setTextColor(context, R.color._666666, mViewHolder.tvSubmit);
                mViewHolder.tvSubmit.setEnabled(false);
            } else {
                mViewHolder.tvSubmit.setBackgroundColor(context.getResources().getColor(R.color._fc5d05));
                StringUtils.setTextColor(context, R.color.white, mViewHolder.tvSubmit);
                mViewHolder.tvSubmit.setEnabled(true);
            }
        }

    }

    /**
     * Its field initializers run findViewById on the dialog, so it may only be created after
     * setContentView, as init does.
     */
    public class ViewHolder {
        public YSBNavigationBar mNavigationBar = findViewById(R.id.product_qualification_navigation_bar);
        public ScrollView scrollView = findViewById(R.id.qualification_scroll_view);
        public LinearLayout llHeaderContainer = findViewById(R.id.ll_header_container);
        public LinearLayout llCompanyQualifications = findViewById(R.id.ll_company_qualifications);
        public LinearLayout llProductQualifications = findViewById(R.id.ll_product_qualification_container);
        public TextView tvStoreName = findViewById(R.id.tv_store_name);
        public FlowLayout mFlowLayout = findViewById(R.id.qualification_flowlayout);
        public LinearLayout llSearch = findViewById(R.id.ll_search);
        public NoScrollListView lvProductList = findViewById(R.id.qualification_product_list);
        public LinearLayout llSpecifyDesc = findViewById(R.id.ll_specify_desc);
        public EditText etSpecifyContent = findViewById(R.id.et_specify_content);
        public TextView tvSubmit = findViewById(R.id.tv_qualification_save);
    }
}
