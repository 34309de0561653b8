/*
 * Shows the store's saved invoice settings, lets the user pick no invoice, a normal invoice or a
 * special VAT invoice, edit the matching fields, and saves the result back to the server. The
 * constructor binds the views, then fillData fetches the model. Listeners are attached and the
 * dialog is shown only after that load succeeds, so every handler can rely on model being set. The
 * model holds the live values and is changed by type switches, the e-invoice checkbox and the tax
 * toggle, while firtSelect, firstTaxFlag and hasEdit let dismiss decide whether to offer saving.
 * The host activity must forward photo results through onActivityResult.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.ScreenUtil;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.joinstore.storepermission.widget.SaveDialog;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.yaocaigou.component.confirmorder.model.UserStoreTaxNoInfo;
import pelrino.cn.yaocaigou.component.confirmorder.net.YCGConfirmWebHelper;

/**
 * 功能：视图 - 订单 - 发票
 */
@SuppressWarnings("deprecation")
public class InvoiceDialog extends Dialog
{
    /**
     * Type code for a normal invoice; model.invoice_type holds one of these three codes, and
     * fillData turns any other loaded value into a normal invoice with e-invoice checked.
     */
    public static final String TYPE_NORMAL = "1";

    public static final String TYPE_SPECIFIED = "2";

    public static final String TYPE_NO_REQUEST = "3";
    
    /** 页面：发票 - 完成 */
    public Button btnSave;
    /** 页面：发票 - 普通发票布局、专票布局 */
    public LinearLayout llNormalLayout, llSpecifiedLayout;
    /** 页面：发票 - 类型按钮组 */
    public TextView tvNoRequest, tvNormal, tvSpecified;
    /** 页面：发票 - 普通发票 - 电子发票 */
    public CheckBox cbEInvoice;
    /** 页面：发票 - 普通发票 - 输入框组 */
    public EditText etNTax, etNBank, etNBankCard;
    /** 页面：发票 - 专票    - 上传图片 */
    public ImageView ivImg;
    /** 页面：发票 - 专票    - 更换 */
    public TextView tvChange;
    /** 页面：发票 - 专票    - 输入框组 */
    public EditText etSName, etSTax, etSAddress, etSPhone, etSBank, etSBankCard;
    /** 页面：发票 - 没有税号 - 选择框 */
    public LinearLayout llTaxSelect;
    /** 页面：发票 - 没有税号 - 选择框icon */
    public ImageView ivTaxSelect;
    /** 页面：发票 - 没有税号 - 文字描述 */
    public TextView tvTaxSelect;
    /**
     * 用于纳税与否 布局的透明度改变设计 <br>
     * 目的是 用户选择没有税号时  则 税号  布局不可输入 <br>
     */
    public LinearLayout llNormalTaxContainer;
    
    /**
     * Non-null only while the save prompt exists; while it is showing, a further dismiss() call
     * takes the else branch and closes this dialog directly.
     */
    public SaveDialog saveDialog;
    
    /**
     * Its window token is used to hide the keyboard, and a large downward scroll also hides it
     * (see initListener).
     */
    public ObservableScrollView scrollView;
    public YSBNavigationBar nav;
    
    /**
     * taxFlag as loaded; dismiss compares against it to detect a toggled "no tax number" choice.
     */
    public int firstTaxFlag;
    /**
     * Invoice type as loaded, after fillData's normalisation; dismiss treats any difference from
     * it as an edit.
     */
    public String firtSelect = "";
    /**
     * Set true by the text watcher, the e-invoice checkbox and a photo upload; only
     * checkIfInputChange clears it.
     */
    public boolean hasEdit = false;
    /**
     * Type that was shown before the latest type-button click, so resetInputNote knows which form
     * to copy from.
     */
    public String lastIndex = "";
    
    /**
     * Created in initListener, so it stays null until the load succeeds; onActivityResult checks
     * for that.
     */
    public TakePhotoPopupWindow photoPopupWindow;
    
    /**
     * Called only after a successful save; the dialog closes itself after saving only when a
     * listener is set.
     */
    public OnSaveListener listener;

    /**
     * The constructor casts the context, so passing anything other than a BaseActivity throws
     * ClassCastException.
     */
    public BaseActivity aty;
    /**
     * Null until fillData succeeds; saveInvoiceInfo replaces it with a fresh instance when "no
     * invoice" is saved.
     */
    public UserStoreTaxNoInfo model;
    
    public InvoiceDialog(@NonNull Context context)
    {
        super(context, R.style.AppTheme);
        
        setContentView(R.layout.dialog_confirm_order_invoice);
        
        aty = (BaseActivity) context;
        
        initViews();
        
        // The load is asynchronous and show() runs only in its success callback, so the dialog
        // stays hidden if the request fails.
        fillData();
    }

    /**
     * taxFlag 1 means the user has a tax number: the box is unchecked, the field is editable and
     * fully opaque; any other value checks "no tax number", disables the field and dims its
     * container to half opacity.
     */
    private void changeEtNTaxUI()
    {
        if(model.taxFlag==1){
            ivTaxSelect.setImageResource(R.drawable.checkbox_unchecked_rectangle);
            etNTax.setEnabled(true);
            llNormalTaxContainer.setAlpha(1);
        }else{
            ivTaxSelect.setImageResource(R.drawable.checkbox_checked_rectangle);
            etNTax.setEnabled(false);
            llNormalTaxContainer.setAlpha(0.5f);
        }
    }

    /**
     * Can only clear hasEdit, never set it: hasEdit is cleared when every field of the active form
     * equals the model value, for example after typing and then deleting back to the original. For
     * the "no invoice" type the flag is left as it is.
     */
    private void checkIfInputChange()
    {
        if(model.invoice_type.equals(TYPE_NORMAL)){
            if(model.taxNo.equals(StringUtils.getText(etNTax))){
                if(model.bankName.equals(StringUtils.getText(etNBank))){
                    if(model.bankCardNum.equals(StringUtils.getText(etNBankCard))){
                        hasEdit = false;
                    }
                }
            }
        }else if(model.invoice_type.equals(TYPE_SPECIFIED)){
            if(model.picName.equals(StringUtils.getText(etSName))){
                if(model.taxNo.equals(StringUtils.getText(etSTax))){
                    if(model.picAddress.equals(StringUtils.getText(etSAddress))){
                        if(model.picPhone.equals(StringUtils.getText(etSPhone))){
                            if(model.bankName.equals(StringUtils.getText(etSBank))){
                                if(model.bankCardNum.equals(StringUtils.getText(etSBankCard))){
                                    hasEdit = false;
                                }   
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets every child of the clicked view's parent to grey text on a bordered background, then
     * highlights the clicked one. Every child must be a TextView, or the cast throws.
     */
    private void chooseType(View view)
    {        
        LinearLayout linearLayout = (LinearLayout) view.getParent();
        for(int i=0;i<linearLayout.getChildCount();i++){
            ((TextView) linearLayout.getChildAt(i)).setTextColor(getContext().getResources().getColor(R.color._333333));
            linearLayout.getChildAt(i).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_border_cccccc_corner));
        }
        
        ((TextView) view).setTextColor(Color.WHITE);
        
        // Orange fill with corner value 10, passed to ViewBackgroundCreator.
        view.setBackgroundDrawable(ViewBackgroundCreator.getCornerBackground(Color.parseColor("#fd5c02"),10));
    }

    private void fillData()
    {
        aty.showLoadingView();
        
        YCGConfirmWebHelper.getStoreTaxNoInfo(new IModelResultListener<UserStoreTaxNoInfo>()
        {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel)
            {
                return true;
            }

            @Override
            public void onFail(String code, String message,
                    String data)
            {
                // On failure the user sees the message, and the dialog is never shown.
                aty.showToast(message);
                aty.hideLoadingView();
            }

            @Override
            public void onError(String error)
            {
                aty.hideLoadingView();
            }

            @Override
            public void onSuccess(String code,
                    UserStoreTaxNoInfo info,
                    List<UserStoreTaxNoInfo> list, String message,
                    String data)
            {
                model = info;
                
                // Snapshot of taxFlag taken before any user toggle, for dismiss to compare.
                firstTaxFlag = model.taxFlag;
                
                switch (model.invoice_type)
                {
                case TYPE_NORMAL:
                    showNormalLayout(true);
                    break;
                case TYPE_SPECIFIED:
                    showSpecifiedLayout(true);
                    break;
                case TYPE_NO_REQUEST:
                    showNothing();
                    break;
                // An unknown type becomes a normal invoice with e-invoice on; because
                // showNormalLayout sets the type to "1", firtSelect below also becomes "1".
                default:
                    model.isEInvoice = 1;
                    showNormalLayout(true);
                    break;
                }
                
                // info is the same object as model, so this reads the type after the show method
                // has set it.
                firtSelect = info.invoice_type;
                lastIndex = info.invoice_type;
                
                toggleButtonStatus();
                
                // Listeners are attached after the forms are filled, so the setText and setChecked
                // calls above do not mark the form as edited.
                initListener();

                aty.hideLoadingView();
                show();
            }
        });
    }

    /**
     * Builds a display label from a type code; for example ("1", 1) gives "普通发票(接收电子发票)", ("1", 0)
     * gives "普通发票", and an unknown code gives the prompt text.
     */
    public static String getInvoiceType(String type,int isEInvoice)
    {
        String strType = "";
        
        switch (type)
        {
        case TYPE_NO_REQUEST:
            strType = "不需要发票";
            break;
        case TYPE_NORMAL:
            strType =  StringUtils.newBuilder("普通发票").append((isEInvoice==1?"(接收电子发票)":"")).toString();
            break;
        case TYPE_SPECIFIED:
            strType = "增值税专用发票";
            break;
        default:
            strType = "请选择发票类型";
            break;
        }
        
        return strType;
    }

    /**
     * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    private void hideSoftInput()
    {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(scrollView.getWindowToken(),
                2);
    }

    private void initListener()
    {
        // The back arrow goes through the overridden dismiss, so the unsaved-change check applies.
        nav.setLeftListener(view -> dismiss());

        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftInput();
                
                switch (v.getId())
                {
                case R.id.tv_normal_invoice:
                    // Passing false fills the normal form from the special form's fields instead
                    // of from the model.
                    showNormalLayout(false);
                    break;
                case R.id.tv_specified_invoice:
                    showSpecifiedLayout(false);
                    break;
                case R.id.tv_no_request:
                    //当前输入类型切换直接赋值到另一种输入类型
                    resetInputNote();
                    
                    showNothing();
                    break;
                default:
                    break;
                }

                // Runs after the switch so that the newly chosen button is the one disabled.
                toggleButtonStatus();
                
                // Updated last, so during this click resetInputNote still saw the previous type.
                lastIndex = model.invoice_type;
            }
        };
        
        tvNormal.setOnClickListener(clickListener);
        tvSpecified.setOnClickListener(clickListener);
        tvNoRequest.setOnClickListener(clickListener);
        
        // Writes directly into the model, so the choice is kept across type switches even before
        // saving.
        cbEInvoice.setOnCheckedChangeListener((button,isChecked) -> {
            hasEdit = true;
            model.isEInvoice = isChecked?1:0;
        });
        
        photoPopupWindow = new TakePhotoPopupWindow(aty);
        
        // With no image yet, tapping the image opens the photo picker; otherwise tapping previews
        // the image and the "change" label reopens the picker.
        if(TextUtils.isEmpty(model.picUrl)){
            ivImg.setOnClickListener(v -> photoPopupWindow.show(nav.getRootView()));
            tvChange.setVisibility(View.GONE);
        }else{
            ivImg.setOnClickListener(v -> DisplayLargeImageManager.enterDisplayLargeImageActivity(getContext(), model.picUrl));
            tvChange.setVisibility(View.VISIBLE);
            tvChange.setOnClickListener(v -> photoPopupWindow.show(nav.getRootView()));
        }
        
        photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener()
        {
            // Crop results are ignored; only onGetPhoto triggers an upload.
            public void onCropPhoto(Object object, String filePath, Bitmap bt)
            {
            }

            public void onGetPhoto(Object object, String filePath, Bitmap bt)
            {
                uploadImage(filePath);
            }
        });
        
        // One watcher is shared by all nine fields. Each callback assigns the field whose name its
        // own parameters do not shadow, so hasEdit is set only when the text really differs, and a
        // setText with identical text does not count.
        TextWatcher textWatcher = new TextWatcher()
        {
            String before = "",after = "";
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                after = s.toString();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {
                before = s.toString();
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                if(!TextUtils.equals(before, after)){
                    hasEdit = true;
                }
            }
        };
        
        etSName.addTextChangedListener(textWatcher);
        etSTax.addTextChangedListener(textWatcher);
        etSAddress.addTextChangedListener(textWatcher);
        etSPhone.addTextChangedListener(textWatcher);
        etSBank.addTextChangedListener(textWatcher);
        etSBankCard.addTextChangedListener(textWatcher);
        
        etNTax.addTextChangedListener(textWatcher);
        etNBank.addTextChangedListener(textWatcher);
        etNBankCard.addTextChangedListener(textWatcher);
        
        btnSave.setOnClickListener(view -> saveInvoiceInfo());
        
        // Hides the keyboard when one scroll event moves down at least 200 pixels, for example
        // from oldY 100 to y 350.
        scrollView.setOnScollChangedListener((scrolledView, x, y, oldX, oldY) -> {
            if(y-oldY>=200){
                hideSoftInput();
            }
        });
        
        // Updates the UI from the old flag and then flips it. For example, with taxFlag 0 the
        // field is enabled and the flag becomes 1, which matches what changeEtNTaxUI shows for 1.
        llTaxSelect.setOnClickListener(v -> {
            if(model.taxFlag==0){
                ivTaxSelect.setImageResource(R.drawable.checkbox_unchecked_rectangle);
                etNTax.setEnabled(true);
                llNormalTaxContainer.setAlpha(1f);
            }else{
                ivTaxSelect.setImageResource(R.drawable.checkbox_checked_rectangle);
                etNTax.setEnabled(false);
                llNormalTaxContainer.setAlpha(0.5f);
            }
            
            model.taxFlag=model.taxFlag==0?1:0;
        });
    }

    /**
     * Must run before fillData, because the load callback writes into these views.
     */
    private void initViews()
    {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview_invoice);
        nav = (YSBNavigationBar) findViewById(R.id.nav_invoice);
        btnSave = (Button) findViewById(R.id.btn_invoice_save);
        llNormalLayout = (LinearLayout) findViewById(R.id.ll_invoice_normal);
        llSpecifiedLayout = (LinearLayout) findViewById(R.id.ll_invoice_specified);
        tvNoRequest = (TextView) findViewById(R.id.tv_no_request);
        tvNormal = (TextView) findViewById(R.id.tv_normal_invoice);
        tvSpecified = (TextView) findViewById(R.id.tv_specified_invoice);
        cbEInvoice = (CheckBox) findViewById(R.id.cb_electronic_invoice);
        etNTax = (EditText) findViewById(R.id.et_normal_tax);
        etNBank = (EditText) findViewById(R.id.et_normal_bank);
        etNBankCard = (EditText) findViewById(R.id.et_normal_bank_card);
        ivImg = (ImageView) findViewById(R.id.iv_invoice_image);
        tvChange = (TextView) findViewById(R.id.tv_invoice_change);
        etSName = (EditText) findViewById(R.id.et_specified_name);
        etSTax = (EditText) findViewById(R.id.et_specified_tax);
        etSAddress = (EditText) findViewById(R.id.et_specified_address);
        etSPhone = (EditText) findViewById(R.id.et_specified_phone);
        etSBank = (EditText) findViewById(R.id.et_specified_bank);
        etSBankCard = (EditText) findViewById(R.id.et_specified_bank_card);
        
        llTaxSelect = (LinearLayout) findViewById(R.id.ll_select_tax_container);
        ivTaxSelect = (ImageView) findViewById(R.id.iv_select_tax_icon);
        tvTaxSelect = (TextView) findViewById(R.id.tv_select_tax_message);
        llNormalTaxContainer = (LinearLayout) findViewById(R.id.ll_normal_tax_container);

        nav.setDefaultColorBar();
        nav.setTitle("");
        
        // Two-colour label built from HTML: dark title text and a grey hint.
        tvTaxSelect.setText(Html.fromHtml("<font color='#333333'>没有税号</font><font color='#999999'>（如您的经营单位无税号，但又需发票，请选择此项。）</font>"));
        //状态栏改色
        ScreenUtil.changeStatusBarStyle(getWindow(), getContext().getResources().getColor(R.color._fafafa), false);
    }
    
    /**
     * 功能：设置最近的输入同类为非专用，类型一的和类型二的信息转化</p>
     */
    private void resetInputNote()
    {
        // Called when "no invoice" is clicked. Depending on lastIndex, it copies tax number, bank
        // and account from the form just left into the other form, and does nothing when the
        // previous type was already "no invoice".
        if(lastIndex.equals(TYPE_NORMAL)){
            etSTax.setText(etNTax.getText().toString().trim());
            etSBank.setText(etNBank.getText().toString().trim());
            etSBankCard.setText(etNBankCard.getText().toString().trim());
        }else if(lastIndex.equals(TYPE_SPECIFIED)){
            etNTax.setText(etSTax.getText().toString().trim());
            etNBank.setText(etSBank.getText().toString().trim());
            etNBankCard.setText(etSBankCard.getText().toString().trim());
        }
    }

    /**
     * Copies the active form into the model, validates it, and posts it. A validation failure
     * shows a toast and returns before any request is made.
     */
    private void saveInvoiceInfo()
    {
        switch (model.invoice_type)
        {
        case TYPE_NORMAL:
            model.taxNo = StringUtils.getText(etNTax);
            model.bankName = StringUtils.getText(etNBank);
            model.bankCardNum = StringUtils.getText(etNBankCard);
            
            // A tax number is required only when taxFlag is 1; with "no tax number" chosen, any
            // typed value is discarded.
            if(model.taxFlag==1){
                if(TextUtils.isEmpty(model.taxNo)){
                    aty.showToast("为保证商家提供正确的发票，请填写纳税人识别号");
                    return;
                }
            }else{
                model.taxNo = "";
            }
            
            break;
        case TYPE_SPECIFIED:
            model.picName = StringUtils.getText(etSName);
            model.taxNo = StringUtils.getText(etSTax);
            model.picAddress = StringUtils.getText(etSAddress);
            model.picPhone = StringUtils.getText(etSPhone);
            model.bankName = StringUtils.getText(etSBank);
            model.bankCardNum = StringUtils.getText(etSBankCard);
            
            // A special invoice needs either an uploaded picture or all six fields. For example,
            // with no picture and a blank phone it is rejected; with a picture, the fields may
            // stay blank.
            if (TextUtils.isEmpty(model.picUrl)
                    && (TextUtils.isEmpty(model.picName)
                            || TextUtils.isEmpty(model.taxNo)
                            || TextUtils.isEmpty(model.picAddress)
                            || TextUtils.isEmpty(model.picPhone)
                            || TextUtils.isEmpty(model.bankName) || TextUtils.isEmpty(model.bankCardNum)))
            {
                aty.showToast("专用发票需上传开票信息图片，或填写所有开票必填信息");
                return;
            }
            
            // Special invoices are always saved as having a tax number.
            model.taxFlag = 1;
            
            break;
        case TYPE_NO_REQUEST:
            // The whole model is replaced, so earlier field values are not sent for "no invoice".
            model = new UserStoreTaxNoInfo();
            model.taxFlag = 1;
            break;
        default:
            break;
        }
        
        aty.showLoadingView();
        
        YCGConfirmWebHelper.saveOrUpdateStoreTaxNoInfo(model, new IModelResultListener()
        {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel)
            {
                aty.hideLoadingView();
                
                return true;
            }

            @Override
            public void onFail(String code, String message,
                    String data)
            {
                aty.showToast(message);
            }

            @Override
            public void onError(String error)
            {
                aty.hideLoadingView();
            }

            @Override
            public void onSuccess(String code, Object result,
                    List list, String message, String data)
            {
                aty.showToast("");
                
                // super.dismiss bypasses the unsaved-change check, since the data has just been
                // saved; without a listener the dialog stays open.
                if(listener!=null){
                    listener.onSave(model.invoice_type, model.taxFlag, model.isEInvoice, model.taxNo);
                    InvoiceDialog.super.dismiss();
                }
            }
        });
    }

    /**
     * Sets the type first so later calls such as toggleButtonStatus and saveInvoiceInfo see it.
     * With init true the fields come from the model; otherwise tax number, bank and account are
     * taken, trimmed, from the special form.
     */
    private void showNormalLayout(boolean init)
    {
        model.invoice_type = TYPE_NORMAL;
        
        llNormalLayout.setVisibility(View.VISIBLE);
        llSpecifiedLayout.setVisibility(View.GONE);
        
        chooseType(tvNormal);
        
        cbEInvoice.setChecked(model.isEInvoice==1);
        if(init){
            etNTax.setText(model.taxNo);
            etNBank.setText(model.bankName);
            etNBankCard.setText(model.bankCardNum);
        }else{
            etNTax.setText(etSTax.getText().toString().trim());
            etNBank.setText(etSBank.getText().toString().trim());
            etNBankCard.setText(etSBankCard.getText().toString().trim());
        }
        
        // Applies the tax toggle's state to the newly filled field.
        changeEtNTaxUI();
    }

    /**
     * Only hides both forms; their contents stay, so switching back later finds them filled.
     */
    private void showNothing()
    {
        model.invoice_type = TYPE_NO_REQUEST;
        
        llNormalLayout.setVisibility(View.GONE);
        llSpecifiedLayout.setVisibility(View.GONE);
        
        chooseType(tvNoRequest);
    }

    /**
     * Mirrors showNormalLayout; on a user switch only the three shared fields are copied from the
     * normal form, so name, address and phone keep their earlier text.
     */
    private void showSpecifiedLayout(boolean init)
    {
        model.invoice_type = TYPE_SPECIFIED;
        
        llSpecifiedLayout.setVisibility(View.VISIBLE);
        llNormalLayout.setVisibility(View.GONE);
        
        chooseType(tvSpecified);
        
        // The image is loaded only when a URL exists; otherwise ivImg is left unchanged.
        if(!TextUtils.isEmpty(model.picUrl)){
            ImageLoaderHelper.displayImage(model.picUrl, ivImg);
        }
        
        if(init){
            etSName.setText(model.picName);
            etSTax.setText(model.taxNo);
            etSAddress.setText(model.picAddress);
            etSPhone.setText(model.picPhone);
            etSBank.setText(model.bankName);
            etSBankCard.setText(model.bankCardNum);
        }else{
            etSTax.setText(etNTax.getText().toString().trim());
            etSBank.setText(etNBank.getText().toString().trim());
            etSBankCard.setText(etNBankCard.getText().toString().trim());
        }
    }

    /**
     * Disables the button of the current type so clicking it again cannot rerun its show method;
     * exactly one of the three is disabled at a time.
     */
    private void toggleButtonStatus()
    {
        if(model.invoice_type.equals(TYPE_NORMAL)){
            tvNormal.setEnabled(false);
            tvSpecified.setEnabled(true);
        }else if(model.invoice_type.equals(TYPE_SPECIFIED)){
            tvNormal.setEnabled(true);
            tvSpecified.setEnabled(false);
        }else{
            tvNormal.setEnabled(true);
            tvSpecified.setEnabled(true);
            tvNoRequest.setEnabled(false);
            // The early return keeps the "no invoice" button disabled, since the line below would
            // re-enable it.
            return;
        }

        tvNoRequest.setEnabled(true);
    }
    
    /**
     * Decodes the file through ImageUtil, base64-encodes it and uploads it under the tag
     * "DRUGSTORE_INVOICE"; the result fills the model's picture URLs.
     */
    private void uploadImage(String filePath)
    {
        aty.showLoadingView();
        
        Bitmap bitmap = ImageUtil.getOptBitmap(filePath, 1280, 640);
        String base64 = ImageUtil.compressAndBase64Bitmap(bitmap);
        DrugStoreCertWebHelper.uploadImage(base64, "DRUGSTORE_INVOICE", new IModelResultListener<ImageUrls>()
        {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel)
            {
                aty.hideLoadingView();
                
                return true;
            }

            @Override
            public void onFail(String code, String message,
                    String data)
            {
                aty.showToast(message);
            }

            @Override
            public void onError(String error)
            {
                aty.hideLoadingView();
            }

            @Override
            public void onSuccess(String code, ImageUrls urls,
                    List<ImageUrls> list, String message,
                    String data)
            {
                // Both URLs are stored; picUrl drives display, preview and the special-invoice
                // validation.
                model.dbPicUrl = urls.dbUrl;
                model.picUrl = urls.imageUrl;
                ImageLoaderHelper.displayImage(model.picUrl, ivImg);
                
                hasEdit = true;
                
                // After the first upload, tapping switches from picking to previewing, the same as
                // initListener does when a picture was already loaded.
                if(!TextUtils.isEmpty(model.picUrl)){
                    ivImg.setOnClickListener(v -> DisplayLargeImageManager.enterDisplayLargeImageActivity(getContext(), model.picUrl));
                    tvChange.setVisibility(View.VISIBLE);
                    tvChange.setOnClickListener(v -> photoPopupWindow.show(nav.getRootView()));
                }
            }
        });
    }

    /**
     * 关闭前检查输入是否有改动，有改动则询问是否保存
     */
    @Override
    public void dismiss()
    {
        // hasEdit may be cleared here first and then set again by a changed type or tax flag. For
        // example, loading type "1", switching to "2" and back with unchanged fields closes
        // without a prompt.
        checkIfInputChange();
        
        if(!firtSelect.equals(model.invoice_type)){
            hasEdit = true;
        }
        
        if(model.taxFlag!=firstTaxFlag){
            hasEdit = true;
        }
        
        if(hasEdit && saveDialog==null){
            saveDialog = new SaveDialog(getContext());
            // "Don't save" closes both the prompt and this dialog without going back through this
            // method.
            saveDialog.setDoNotSaveAction((dialog, view) -> {
                dialog.dismiss();
                super.dismiss();
            });
            // "Save" closes only the prompt; this dialog closes later only if the save succeeds
            // and a listener is set, and a validation failure leaves it open.
            saveDialog.setSaveAction((dialog, view) -> {
                saveInvoiceInfo();
                dialog.dismiss();
            });
            // Clearing the field lets a later dismiss build a fresh prompt.
            saveDialog.setOnDismissListener(dialogInterface -> saveDialog = null);
            saveDialog.show();
        }else{
            super.dismiss();
        }
    }

    /**
     * The host activity must forward its results here so the photo picker can deliver them; before
     * the load succeeds nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(photoPopupWindow!=null){
            photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Routes the back key through dismiss so it gets the same unsaved-change check.
     */
    @Override
    public void onBackPressed()
    {
        dismiss();
    }

    public void setOnSaveListener(OnSaveListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Receives the saved type code, tax flag, e-invoice flag and tax number after a successful
     * save.
     */
    public static interface OnSaveListener{
        void onSave(String invoiceType,int taxFlag,int isEInvoice,String taxNo);
    }
}
