/*
 * Runs the screen where a buyer files an after-sale request for an order, in one of three modes
 * picked by intent extras: a regular drug request, a delivery-fee refund (deliverInfo present) or
 * an invoice-related request (invoiceInfo present). getIntentData reads the page parameters and
 * optional extras. refreshPage then either calls preApplyAfterSale to fill the drug info, quantity
 * limit and reason list, or loads the "AFTER_REASON" system dictionary to get reason ids. setViews
 * wires the quantity selector, reason popup, description counter and photo upload, which uploads
 * on the AsyncEventPipeline. Every handler writes into the shared reqModel, which applyAfterSale
 * checks and submits.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.PermissionUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.pipeline.AsyncEventPipeline;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.NumberSelector;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.libs.customkeyboard.core.OnKeyboardStatusChangeListener;
import pelrino.cn.libs.widget.KeyboardLinearLayout;
import pelrino.cn.permissioncenter.PermissionDialogManager;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSalePageParamModel;
import pelrino.cn.yaocaigou.component.aftersale.model.ApplyAfterSaleReqModel;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.PreApplyASSModel;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleNumberSelector;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleUploadImgContainerLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.GiveupAftersaleDialog;

/**
 * 类描述：申请售后控制类
 */
public class ApplyTheASSActivity extends BaseAfterSaleActivity {

    /**
     * Key for the serialized AfterSalePageParamModel read in getIntentData; its orderId and
     * wholesaleId drive both the pre-apply request and the final submission.
     */
    public static final String INTENT_KEY_PAGE_PARAM="page_param";
    /**
     * When this extra is present the screen works in delivery-fee mode: drug info, quantity and
     * reason picker are hidden, and the reason id comes from the dictionary entry named "退运费".
     */
    public static final String INTENT_KEY_DELIVER_INFO = "deliverInfo";
    /**
     * When present, refreshPage builds the reason list from dictionary values 30 to 39, and the
     * screen gets the invoice title and popup anchor.
     */
    public static final String INTENT_KEY_INVOICE_INFO = "invoiceInfo";  // 发票相关售后
    /**
     * Upper limit for the description as measured by CommonUtil.calculateLength; afterTextChanged
     * truncates the text and shows a toast once the count goes past it.
     */
    public static final int MAX_COUNT = 200;
    public ViewHolder viewHolder;
    public AfterSalePageParamModel paramModel;
    public int orderid;
    public int wholesaleId;
    /**
     * Request body assembled piece by piece: amount by the number selector, reasonId by the popup
     * or dictionary, image urls and description at submit time.
     */
    public ApplyAfterSaleReqModel reqModel;
    /**
     * Set only in the preApplyAfterSale success callback; the number selector callbacks and reason
     * item clicks read refundMaxAmount, unit and resonList from it.
     */
    public PreApplyASSModel applyASSModel;
    public DisplayImageOptions mOption;

    /**
     * Reason picker. setPopList creates it, and refreshPage's callbacks fill its adapter later, so
     * setPopList has to run before those callbacks arrive.
     */
    public ListPopupWindow mListPop;

    /**
     * Latest description length from getInputCount, updated on every text change and shown as
     * "(n/200)".
     */
    public long inputCount = 0;

    /**
     * Background queue on which image uploads run; onDestroy quits and nulls it, and the photo
     * callback checks for null before queuing.
     */
    public AsyncEventPipeline mPipeline;

    public TakePhotoPopupWindow photoPopupWindow;   //（加入图片功能）上传图片的底部弹出框
    public int imageIndex = 0;
    /**
     * Non-null selects delivery-fee mode. refreshPage and applyAfterSale check this field before
     * invoiceAfterInfo, so it decides the mode when both extras are passed.
     */
    public GetOrderAfterDrugsNetModel.DeliverFeeInfo deliverFeeInfo;
    /**
     * Non-null selects invoice mode in setPopList and setViews, and makes applyAfterSale pass true
     * as the invoice flag.
     */
    public GetOrderAfterDrugsNetModel.InvoiceAfterInfo invoiceAfterInfo;
    /**
     * Parallel to invoiceAfterSaleReasonIdList: entry i of each describes the same dictionary
     * item, and the popup position indexes both. Both lists are created in refreshPage only in
     * invoice mode.
     */
    public List<String> invoiceAfterSaleReasonList;
    public List<Integer> invoiceAfterSaleReasonIdList;


    @Override
    public void initViews() {
        // Quantity starts at 1; in regular mode the preApplyAfterSale success callback replaces it
        // with refundMaxAmount.
        reqModel = new ApplyAfterSaleReqModel();
        //初始化申请数量
        reqModel.amount = 1;
        viewHolder = new ViewHolder(this);
        // Tapping the upload slot asks for camera permission first on Android 6.0 and later when
        // it is not yet granted; before 6.0 permissions are granted at install, so the popup opens
        // directly.
        viewHolder.ll_img.setOnHandlerListener(new AfterSaleUploadImgContainerLayout.OnHandlerListener() {
            @Override
            public void onUploadHandle() {
                if(!PermissionUtil.hasPermission(ApplyTheASSActivity.this, Manifest.permission.CAMERA)&&Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                    checkPermission();
                }else {
                    photoPopupWindow.show();
                }
            }
        });

        // Content and the submit button stay hidden until refreshPage has loaded data or set up
        // the mode-specific layout.
        viewHolder.content_layout.setVisibility(View.GONE);
        viewHolder.btn_aftersale_apply.setVisibility(View.GONE);

        // Binds the app's custom keyboard to its view in this layout. The listener hides the
        // submit button while that keyboard is up and brings it back once the keyboard closes.
        CustomKeyboardManager.ourInstance.setKeyboard(0, this, R.id.ycg_aftersale_keyboardview);
        CustomKeyboardManager.ourInstance.setOnKeyboardStatusChangeListener(new OnKeyboardStatusChangeListener() {
            // Records the latest status so the delayed runnable can see whether the status changed
            // again within 100 ms; a 1 followed by a 0 inside that window leaves the button
            // hidden.
            public int nowState = 1;
            @Override
            public void onStatusChange(int status) {
                nowState = status;
                // Status 0 also closes the system soft keyboard, so the two keyboards do not
                // stack.
                if (status == 0) {
                    viewHolder.btn_aftersale_apply.setVisibility(View.GONE);
                    hideStandardKeyboard();
                } else if (status == 1) {
                    viewHolder.btn_aftersale_apply.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nowState == 1) {
                                viewHolder.btn_aftersale_apply.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                    viewHolder.numberSelector.clearFocus();
                }
            }
        });
    }

    /**
     * 方法描述：检测权限相关
     *
     * @return void
     * @method checkPermission
     */
    private void checkPermission(){
        // Checked again here because this method can be reached without the caller's test; with
        // the permission already granted it does nothing.
        if(!PermissionUtil.hasPermission(ApplyTheASSActivity.this, Manifest.permission.CAMERA)){
            PermissionUtil.needPermission(this, Manifest.permission.CAMERA, new PermissionUtil.OnPermissionActionListener() {
                @Override
                public void onAcceptPermissions(String permission) {
                    photoPopupWindow.show();
                }
                @Override
                public void onDenyPermissions(String[] permissions, Boolean[] permissionResult) {
                    // A null permission array ends the callback with no dialog. Otherwise only the
                    // camera was requested, so permissionResult[0] is its result and is passed on
                    // to the deny dialog.
                    if(permissions==null)
                        return;
                    PermissionDialogManager.showDenyPermissionDialog(ApplyTheASSActivity.this, new String[]{Manifest.permission.CAMERA}, "打开相机权限才能使用相机哦...", false, permissionResult[0], new PermissionDialogManager.OnDialogDismissListener() {
                        @Override
                        public void onDialogDismiss(Dialog dialog) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ApplyTheASSActivity.class.getName());
        super.onCreate(savedInstanceState);

        // One option set shared by every image load on this screen: the drugdefault image stands
        // in while loading, on failure and for an empty uri, and RGB_565 uses two bytes per pixel
        // instead of four.
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.drugdefault)
                .showImageOnFail(R.drawable.drugdefault)
                .showImageForEmptyUri(R.drawable.drugdefault)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Pipeline named after the activity class; it runs the queued upload work for the image
        // slots.
        mPipeline = new AsyncEventPipeline(ApplyTheASSActivity.class.getName());
        e.a.b(ApplyTheASSActivity.class.getName());
    }

    /**
     * Uses CommonUtil.calculateLength instead of the raw character count, so the figure shown can
     * differ from the EditText length.
     */
    private long getInputCount() {
        return CommonUtil.calculateLength(viewHolder.et_leave_msg.getText().toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the custom keyboard first; only a second back press opens the give-up
            // dialog. Returning true consumes the key, so back never finishes the screen directly.
            case KeyEvent.KEYCODE_BACK :
                if (CustomKeyboardManager.ourInstance.isKeyboardShown()) {
                    CustomKeyboardManager.ourInstance.hideKeyboard();
                } else {
                    backComfirm();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        e.a.g(ApplyTheASSActivity.class.getName());
        super.onPause();
        // Closes the custom keyboard so it is not left open when the screen returns.
        CustomKeyboardManager.ourInstance.hideKeyboard();
        e.a.h(ApplyTheASSActivity.class.getName());
    }

    /**
     * Confirming the dialog finishes the activity without setting a result, so the caller sees
     * RESULT_CANCELED unless it was set earlier.
     */
    private void backComfirm() {
        GiveupAftersaleDialog dialog = new GiveupAftersaleDialog(ApplyTheASSActivity.this);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view,ApplyTheASSActivity.class);
                finish();
                g.a.b(view,ApplyTheASSActivity.class);
            }
        });
        dialog.show();
    }

    private void applyAfterSale() {

        // Copies uploaded db urls into url1, url2 and url3 by position, and anything past the
        // third is ignored. With two uploads, url1 and url2 are set and url3 keeps its value.
        for (int k = 0; k < viewHolder.ll_img.getUploadDbUrlList().size(); k++) {
            String dbUrl = viewHolder.ll_img.getUploadDbUrlList().get(k);
            switch (k) {
                case 0:
                    reqModel.url1 = dbUrl;
                    break;
                case 1:
                    reqModel.url2 = dbUrl;
                    break;
                case 2:
                    reqModel.url3 = dbUrl;
                    break;
                default: break;
            }
        }
        // A reasonId of -1 means no reason is set. In delivery-fee mode the id can only come from
        // the dictionary lookup in refreshPage, so the toast tells the user to refresh.
        if(reqModel.reasonId == -1){
            String tips = "请选择原因";
            if (null != deliverFeeInfo)
                tips = "获取信息失败，请刷新";
            showToast(tips);
            return;
        }
        // Needs a non-blank description or at least one uploaded image in url1; a blank text with
        // images in later slots only is not possible because uploads fill url1 first.
        if (viewHolder.et_leave_msg.getText().toString().trim().isEmpty() && reqModel.url1.isEmpty()) {
            showToast("请描述具体售后要求或上传相关图片");
            return;
        }
        else
        if (!FastClickDetectUtil.isFastClick()) {
            // Blocking loading dialog with a 30-second timeout; cancelling it closes the whole
            // screen, while the timeout itself takes no action.
            LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {
                @Override
                public void onCancel() {
                    ApplyTheASSActivity.this.finish();
                }

                @Override
                public void onTimeout() {
                }
            });
            // Ids and description are read at submit time, so edits to the description up to the
            // tap are included.
            reqModel.orderId = paramModel.orderId;
            reqModel.wholesaleId = paramModel.wholesaleId;
            reqModel.descpt = StringUtils.textOf(viewHolder.et_leave_msg);
            // Delivery-fee requests are sent with wholesaleId 0 and amount 0, since they refund
            // the fee and not a quantity of a drug.
            if (null != deliverFeeInfo) {
                reqModel.wholesaleId = 0;
                reqModel.amount = 0;
            }
            AfterSaleWebHelper.applyAfterSale(reqModel, invoiceAfterInfo != null,
                    new IModelResultListener<BaseModel>() {

                        @Override
                        public void onSuccess(String type, BaseModel resultModel, List<BaseModel> datas, String responseText, String originClass) {

                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel resultModel) {
                            showToast(resultModel.message);
                            // The server message is always shown; only code "40001" counts as
                            // success, which refreshes the after-sale list through
                            // AfterSaleManager, sets RESULT_OK and closes the screen.
                            if ("40001".equals(resultModel.code)) {
                                AfterSaleManager.refreshAfterSaleList();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                            // Runs for every result model, success or not, so the dialog closes
                            // and the button works again when the submission is rejected.
                            LoadingDialogManager.mInstance.dismissDialog();
                            viewHolder.btn_aftersale_apply.setEnabled(true);
                            return false;
                        }

                        @Override
                        public void onError(String errormsg) {
                            LoadingDialogManager.mInstance.dismissDialog();
                            viewHolder.btn_aftersale_apply.setEnabled(true);
                        }

                        @Override
                        public void onFail(String msg, String code, String responseText) {

                        }
                    });
            // Disabled right after the request is sent so a second tap cannot submit twice. Only
            // onGetResultModel, or onError on a network error, enables it again.
            viewHolder.btn_aftersale_apply.setEnabled(false);
        }
    }


    /**
     * Caches every view of the layout once; it must be built after the content view is set, or
     * findViewById finds nothing.
     */
    class ViewHolder {
        public KeyboardLinearLayout parent_content;
        public ScrollView content_layout;                          //内容布局

        public YSBNavigationBar nav_aftersale_apply;               //顶部标题栏
        public ImageView iv_aftersale_apply_logo;                  //药品logo
        public TextView tv_aftersale_apply_title;                  //药品名称
        public TextView tv_aftersale_apply_price;                  //药品价格
        public Button btn_aftersale_apply;
        public AfterSaleNumberSelector numberSelector;
        public FrameLayout fl_pick_reason;
        public TextView tv_reason_title;
        public TextView tv_reason_desc;
        public TextView tv_num_counter;
        public EditText et_leave_msg;
        public AfterSaleUploadImgContainerLayout ll_img;           //上传图片　容器
        public LinearLayout ll_drugInfo;
        public LinearLayout ll_deliverInfo;
        public LinearLayout ll_applyNumber;

        // 运费相关声明
        public TextView tv_deliverFee;

        // 发票问题相关售后
        public LinearLayout ll_invoiceInfo;
        public TextView tv_invoiceReason;
        public TextView tv_invoiceTips;



        /**
         * Looks up views through the activity passed in, so the ids must all exist in
         * ycg_aftersale_apply_activity.
         */
        public ViewHolder(Activity activity) {
            parent_content = (KeyboardLinearLayout) activity.findViewById(R.id.ycg_aftersale_parent_content);
            content_layout = (ScrollView) activity.findViewById(R.id.ycg_apply_aftersale_content_layout);
            nav_aftersale_apply = (YSBNavigationBar) activity.findViewById(R.id.nav_aftersale_apply);
            iv_aftersale_apply_logo = (ImageView) activity.findViewById(R.id.iv_aftersale_apply_logo);
            tv_aftersale_apply_title = (TextView) activity.findViewById(R.id.tv_aftersale_apply_title);
            tv_aftersale_apply_price = (TextView) activity.findViewById(R.id.tv_aftersale_apply_price);
            btn_aftersale_apply = (Button) activity.findViewById(R.id.btn_aftersale_apply);
            numberSelector = (AfterSaleNumberSelector) activity.findViewById(R.id.ycg_aftersale_numberselector);
            fl_pick_reason = (FrameLayout) activity.findViewById(R.id.ycg_aftersale_pick_reason_layout);
            tv_reason_title = (TextView) activity.findViewById(R.id.ycg_aftersale_reason_title);
            tv_reason_desc = (TextView) activity.findViewById(R.id.ycg_aftersale_reason_desc);
            tv_num_counter = (TextView) activity.findViewById(R.id.ycg_aftersale_num_counter);
            et_leave_msg = (EditText) activity.findViewById(R.id.ycg_aftersale_et_leave_message);
            ll_img = (AfterSaleUploadImgContainerLayout) activity.findViewById(R.id.ll_img);
            ll_drugInfo = (LinearLayout) activity.findViewById(R.id.ycg_aftersale_apply_ll_drug_info);
            ll_deliverInfo = (LinearLayout) activity.findViewById(R.id.ycg_aftersale_apply_ll_deliver_info);
            ll_applyNumber = (LinearLayout) activity.findViewById(R.id.ycg_aftersale_apply_ll_number);
            tv_deliverFee = (TextView) activity.findViewById(R.id.tv_aftersale_apply_tv_deliver);

            //发票问题
            ll_invoiceInfo =(LinearLayout) activity.findViewById(R.id.ycg_aftersale_apply_ll_invoice_info);
            tv_invoiceReason = (TextView) activity.findViewById(R.id.ycg_aftersale_apply_tv_invoice_reason);
            tv_invoiceTips =(TextView) activity.findViewById(R.id.ycg_aftersale_apply_tv_chose_tips);

        }
    }

    /**
     * Limits are 1 to refundMaxAmount; the maximum is set later in refreshPage. All callbacks read
     * applyASSModel, which exists only after the preApplyAfterSale response.
     */
    private void setNumberSelector() {
        viewHolder.numberSelector.disableStandardKeyboard();
        viewHolder.numberSelector.setBackground(1);
        viewHolder.numberSelector.setMinNumber(1);
        viewHolder.numberSelector.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus, int number, int type) {
                // Typed values are checked only when the field loses focus. With refundMaxAmount
                // 5, typing 8 shows "最多可申请5" plus the unit, resets the selector to 5 and stores 5;
                // typing 3 stores 3.
                if (!hasFocus) {
                    if (number > applyASSModel.refundMaxAmount) {
                        showToast(StringUtils.builderOf("最多可申请").append(applyASSModel.refundMaxAmount).append(applyASSModel.unit).toString());
                        viewHolder.numberSelector.setNumber(applyASSModel.refundMaxAmount);
                        reqModel.amount = applyASSModel.refundMaxAmount;
                    } else {
                        reqModel.amount = number;
                    }
                }
            }

            @Override
            public void onMaxNumCheck(boolean max) {
                // The selector itself reports hitting the maximum; only the toast is shown here,
                // and the amount follows through onResult.
                if(max){
                    showToast(StringUtils.builderOf("最多可申请").append(applyASSModel.refundMaxAmount).append(applyASSModel.unit).toString());
                }
            }

            @Override
            public void onMinNumCheck(boolean min) {
                // Falling below the minimum puts the selector back to 1.
                if(min){
                    viewHolder.numberSelector.setNumber(1);
                }
            }

            @Override
            public void onResult(int result) {
                reqModel.amount = result;
            }
        });
    }

    private void setPopList() {
        mListPop = new ListPopupWindow(this);
        mListPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Regular mode anchors the popup under the reason row and shows server reasons; invoice
        // mode anchors it under the invoice row and uses the dictionary lists.
        if (null == invoiceAfterInfo) {
            mListPop.setAnchorView(viewHolder.fl_pick_reason);
            viewHolder.fl_pick_reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    g.a.a(view,ApplyTheASSActivity.class);
                    // The row is disabled while both keyboards are asked to close, and the popup
                    // opens 100 ms later, when the row is enabled again. If the popup is already
                    // showing, the row is disabled and not re-enabled here.
                    view.setEnabled(false);
                    CustomKeyboardManager.ourInstance.hideKeyboard();
                    hideStandardKeyboard();
                    if (!mListPop.isShowing()) {
                        view.postDelayed(() -> {
                            mListPop.show();
                            view.setEnabled(true);
                        }, 100);
                    }

                    g.a.b(view,ApplyTheASSActivity.class);
                }
            });
            mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    g.a.c(view,ApplyTheASSActivity.class);
                    // The position indexes resonList directly because refreshPage builds the
                    // adapter from that same list in the same order.
                    PreApplyASSModel.ASSReason reason = applyASSModel.resonList.get(position);
                    reqModel.reasonId = reason.reasonId;
                    viewHolder.tv_reason_title.setText(reason.reason);
                    // A reason tip is shown under the title only when the server sends one;
                    // otherwise the tip line is hidden.
                    if (reason.reasonTip != null) {
                        viewHolder.tv_reason_desc.setText(reason.reasonTip);
                        viewHolder.tv_reason_desc.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_reason_desc.setVisibility(View.GONE);
                    }
                    mListPop.dismiss();

                    g.a.d(view,ApplyTheASSActivity.class);
                }
            });
        } else {
            mListPop.setAnchorView(viewHolder.ll_invoiceInfo);
            // No keyboard handling or delay here; the popup opens as soon as the row is tapped.
            viewHolder.ll_invoiceInfo.setOnClickListener(view -> {
                    mListPop.show();
            });
            mListPop.setOnItemClickListener((parent, view, position, id) -> {
                // The position indexes both parallel lists: the id goes into the request and the
                // name is shown as the chosen reason.
                reqModel.reasonId = invoiceAfterSaleReasonIdList.get(position);
                viewHolder.tv_invoiceTips.setText(invoiceAfterSaleReasonList.get(position));
                mListPop.dismiss();
            });
        }

    }

    @Override
    public void getIntentData() {
        // A default model is made first so a failed read still leaves a model. finish only
        // schedules closing, so the lines after the catch still run with that default's ids.
        paramModel = new AfterSalePageParamModel();
        try {
            paramModel = (AfterSalePageParamModel) getIntent().getExtras().getSerializable(INTENT_KEY_PAGE_PARAM);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        orderid=paramModel.orderId;
        wholesaleId = paramModel.wholesaleId;
        // Either extra switches the screen out of regular mode; both are optional.
        if (getIntent().hasExtra(INTENT_KEY_DELIVER_INFO)) {
            deliverFeeInfo = (GetOrderAfterDrugsNetModel.DeliverFeeInfo) getIntent().getSerializableExtra(INTENT_KEY_DELIVER_INFO);
        }
        if (getIntent().hasExtra(INTENT_KEY_INVOICE_INFO)) {
            invoiceAfterInfo = (GetOrderAfterDrugsNetModel.InvoiceAfterInfo) getIntent().getSerializableExtra(INTENT_KEY_INVOICE_INFO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes camera and gallery results to the photo popup, which then calls onGetPhoto in
        // setImageUploadLayout.
        photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting stops the upload queue; nulling it makes any later photo callback skip queuing
        // work.
        if (null != mPipeline) {
            mPipeline.quit();
            mPipeline = null;
        }
    }

    @Override
    public void refreshPage() {
        // Regular mode only: shows a loading view, and its timeout swaps in a failure view whose
        // tap calls refreshPage again.
        if (null == deliverFeeInfo && null == invoiceAfterInfo) {
            showLoadingView(null, 0L, new LoadingDialogManager.OnCancelListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onTimeout() {
                    showFailedLoading(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v,ApplyTheASSActivity.class);
                            refreshPage();
                            g.a.b(v,ApplyTheASSActivity.class);
                        }
                    });
                }
            });
            // Requests the drug details, refundable quantity and reason list for this order line.
            AfterSaleWebHelper.preApplyAfterSale(orderid, wholesaleId, new IModelResultListener<PreApplyASSModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    return true;
                }

                @Override
                public void onError(String errormsg) {
                    showToast(errormsg);
                    hideLoadingView();
                }

                @Override
                public void onFail(String code, String msg, String responseText) {
                    showToast(msg);
                    hideLoadingView();
                }

                @Override
                public void onSuccess(String type, PreApplyASSModel applyASSModel, List<PreApplyASSModel> applyASSModels, String responseText, String optionsString) {
                    ApplyTheASSActivity.this.applyASSModel = applyASSModel;

                    // Image loading errors are swallowed so a bad logo url cannot stop the rest of
                    // the page from being filled.
                    try {
                        ImageLoader.getInstance().displayImage(ApplyTheASSActivity.this.applyASSModel.drugLogo, viewHolder.iv_aftersale_apply_logo, mOption);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    viewHolder.tv_aftersale_apply_title.setText(ApplyTheASSActivity.this.applyASSModel.drugname);

                    // Builds coloured HTML for price times quantity; a price of 12.5 with
                    // refundMaxAmount 3 gives the currency symbol, the formatted 12.5, then " x
                    // 3", both figures in #fe5c03.
                    final String priceString = StringUtils.appendAndGet(new StringBuilder().append("<font color='#fe5c03'>")
                            .append(DecimalUtil.getRmbSymbol(ApplyTheASSActivity.this)).append(DecimalUtil.formatMoney(ApplyTheASSActivity.this.applyASSModel.drugPrice))
                            .append("</font> x <font color='#fe5c03'>"),
                            ApplyTheASSActivity.this.applyASSModel.refundMaxAmount, "</font>");
                    viewHolder.tv_aftersale_apply_price.setText(Html.fromHtml(priceString));

                    viewHolder.content_layout.setVisibility(View.VISIBLE);
                    viewHolder.btn_aftersale_apply.setVisibility(View.VISIBLE);

                    // The selector starts at the maximum, so by default the request covers the
                    // whole refundable quantity.
                    viewHolder.numberSelector.setMaxNumber(applyASSModel.refundMaxAmount);
                    viewHolder.numberSelector.setNumber(applyASSModel.refundMaxAmount);
                    reqModel.amount = applyASSModel.refundMaxAmount;

                    // Adapter strings follow resonList order, which the item click handler depends
                    // on.
                    List<String> reasonStringList = new ArrayList<>();
                    for (PreApplyASSModel.ASSReason item : applyASSModel.resonList) {
                        reasonStringList.add(item.reason);
                    }
                    mListPop.setAdapter(new ArrayAdapter<>(ApplyTheASSActivity.this,
                            android.R.layout.simple_list_item_1, reasonStringList));
                    hideLoadingView();
                }
            });
        } else {
            // Dictionary path for delivery-fee and invoice modes; its error and failure callbacks
            // show nothing.
            YSBWebHelper.getSystemDictionary("AFTER_REASON", new IModelResultListener<SysDictModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    return true;
                }

                @Override
                public void onError(String errormsg) {

                }

                @Override
                public void onFail(String msg, String code, String responseText) {

                }

                @Override
                public void onSuccess(String type, SysDictModel sysDictModel, List<SysDictModel> sysDictModels, String responseText, String optionsString) {
                    if (null != sysDictModels) {
                        int value;
                        for (SysDictModel model : sysDictModels) {
                            // Delivery-fee mode only looks for the entry named "退运费" and uses its
                            // value as the reason id; if no entry matches, reasonId stays unset
                            // and submission shows the refresh toast.
                            if (null != deliverFeeInfo) {
                               if (model.name.equals("退运费")) {
                                   reqModel.reasonId = Integer.valueOf(model.value);
                               }
                            } else {
                                // Dictionary values must be decimal integers. Values from 30 up to
                                // but not including 40 are kept in dictionary order; values "31",
                                // "45", "30" keep 31 then 30.
                                value = Integer.valueOf(model.value);
                                // 因发票问题申请售后, 取系统字典中30~39的原因
                                if (value >= 30 && value < 40) {
                                    invoiceAfterSaleReasonList.add(model.name);
                                    invoiceAfterSaleReasonIdList.add(value);
                                }
                            }
                        }
                        // The adapter is set only when invoice reasons were found; delivery-fee
                        // mode leaves the lists null and never sets one.
                        if (null != invoiceAfterSaleReasonList && invoiceAfterSaleReasonList.size() > 0)
                            mListPop.setAdapter(new ArrayAdapter<>(ApplyTheASSActivity.this,
                                    android.R.layout.simple_list_item_1, invoiceAfterSaleReasonList));
                    }
                }
            });
            // This layout setup runs right after the request is issued, without waiting for the
            // dictionary, so the content appears at once in both modes.
            viewHolder.content_layout.setVisibility(View.VISIBLE);
            viewHolder.btn_aftersale_apply.setVisibility(View.VISIBLE);
            viewHolder.ll_drugInfo.setVisibility(View.GONE);
            viewHolder.ll_applyNumber.setVisibility(View.GONE);
            viewHolder.fl_pick_reason.setVisibility(View.GONE);
            if (null != deliverFeeInfo) {
                viewHolder.ll_deliverInfo.setVisibility(View.VISIBLE);
                viewHolder.tv_deliverFee.setText(deliverFeeInfo.deliverFeeMsg);
            } else {
                viewHolder.ll_invoiceInfo.setVisibility(View.VISIBLE);
                // The lists are created only in invoice mode, and the dictionary callback writes
                // into them.
                invoiceAfterSaleReasonList = new ArrayList<>();
                invoiceAfterSaleReasonIdList = new ArrayList<>();
            }
        }
    }

    private void hideStandardKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's window token works here, since the call hides the soft keyboard for the whole
        // window.
        imm.hideSoftInputFromWindow(viewHolder.et_leave_msg.getWindowToken(), 0); //隐藏键盘
    }

    private void setDesc() {
        viewHolder.et_leave_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-counts the whole text after every edit and updates the counter, for example
                // "(12/200)".
                inputCount =getInputCount();
                String numCount = "("+inputCount+"/"+MAX_COUNT+")";
                viewHolder.tv_num_counter.setText(numCount);
                if (inputCount > MAX_COUNT) {
                    // Cuts the text down to 200 characters. Editing the Editable here fires this
                    // watcher again, which recomputes the counter for the shortened text.
                    s.delete(MAX_COUNT, s.length());
                    viewHolder.et_leave_msg.setSelection(viewHolder.et_leave_msg.length());
                    showToast("已达输入字数最大值");
                }
            }
        });
    }

    private void setImageUploadLayout() {
        // Created in setViews, before any upload tap or onActivityResult can reach it.
        photoPopupWindow = new TakePhotoPopupWindow(this);
        photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            @Override
            public void onGetPhoto(Object o, final String path, Bitmap bitmap) {
                // 1: 上传中
                if (null != viewHolder.ll_img.getLastImageLayout())
                    viewHolder.ll_img.getLastImageLayout().setUploadState(1);
                // Marks the newest slot as uploading (state 1), then queues the Base64-encoded
                // photo upload on the pipeline. With no pipeline nothing is sent and the slot
                // stays in state 1.
                if (null != mPipeline) {
                    mPipeline.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            DrugStoreCertWebHelper.uploadImage(TakePhotoPopupWindow.getYSBImageBase64Code(path), "AFTERSALE_SERVICE", new IModelResultListener<ImageUrls>() {
                                @Override
                                public boolean onGetResultModel(NetResultModel resultModel) {
                                    return true;
                                }

                                // 2: 上传失败
                                @Override
                                public void onError(String errormsg) {
                                    // Errors and failures both set the newest slot to state 2
                                    // (upload failed), posted to the view's UI queue.
                                    if (null != viewHolder.ll_img.getLastImageLayout())
                                        viewHolder.ll_img.getLastImageLayout().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.ll_img.getLastImageLayout().setUploadState(2);
                                            }
                                        });
                                }

                                @Override
                                public void onFail(String msg, String code, String responseText) {
                                    if (null != viewHolder.ll_img.getLastImageLayout())
                                        viewHolder.ll_img.getLastImageLayout().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.ll_img.getLastImageLayout().setUploadState(2);
                                            }
                                        });
                                }

                                @Override
                                public void onSuccess(String type, final ImageUrls imageUrl, List<ImageUrls> imageUrls, String responseText, String originClass) {
                                    // On success the view url is displayed and the db url is
                                    // stored with it; applyAfterSale later reads those db urls
                                    // through getUploadDbUrlList.
                                    viewHolder.ll_img.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewHolder.ll_img.loadImage(imageUrl.imageUrl, imageUrl.dbUrl);
                                        }
                                    });

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onCropPhoto(Object o, String s, Bitmap bitmap) {

            }
        });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.ycg_aftersale_apply_activity);
    }

    @Override
    public void setViews() {
        // The invoice title replaces the default one when invoiceAfterInfo is set.
        viewHolder.nav_aftersale_apply.setTitle("申请售后");
        if (null != invoiceAfterInfo) viewHolder.nav_aftersale_apply.setTitle("发票相关售后");
        viewHolder.nav_aftersale_apply.setDefaultColorBar();
        // The back arrow uses the same give-up confirmation as the hardware back key.
        viewHolder.nav_aftersale_apply.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v,ApplyTheASSActivity.class);
                backComfirm();
                g.a.b(v,ApplyTheASSActivity.class);
            }
        });

        viewHolder.btn_aftersale_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v,ApplyTheASSActivity.class);
                applyAfterSale();
                g.a.b(v,ApplyTheASSActivity.class);
            }
        });

        // When the system keyboard opens, the submit button and the custom keyboard are hidden, so
        // only one keyboard is up. On close, the button comes back after 100 ms unless the
        // keyboard has reopened since.
        viewHolder.parent_content.setOnKeyboardListener(new KeyboardLinearLayout.OnKeyboardListener() {
            public KeyboardLinearLayout.KeyboardStatus newState = KeyboardLinearLayout.KeyboardStatus.HIDE;
            @Override
            public void onKeyboardChanged(KeyboardLinearLayout.KeyboardStatus status) {
                newState = status;
                if (status == KeyboardLinearLayout.KeyboardStatus.SHOW) {
                    viewHolder.btn_aftersale_apply.setVisibility(View.GONE);
                    CustomKeyboardManager.ourInstance.hideKeyboard();
                }
                else {
                    viewHolder.btn_aftersale_apply.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (newState == KeyboardLinearLayout.KeyboardStatus.HIDE) {
                                viewHolder.btn_aftersale_apply.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                    viewHolder.parent_content.clearFocus();
                }
            }
        });
        // A touch on the content closes both keyboards, then is passed on to the scroll view's own
        // handler so scrolling still works; returning true consumes the event here.
        viewHolder.content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CustomKeyboardManager.ourInstance.hideKeyboard();
                hideStandardKeyboard();
                viewHolder.content_layout.onTouchEvent(event);
                return true;
            }
        });

        // Sets up the number selector, reason popup, description counter and photo upload;
        // setPopList creates mListPop, which refreshPage's callbacks use to set their adapter.
        setNumberSelector();
        setPopList();
        setDesc();
        setImageUploadLayout();
    }
}
