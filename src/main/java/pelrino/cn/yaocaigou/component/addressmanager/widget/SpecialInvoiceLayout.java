/*
 * A custom LinearLayout that inflates a special-invoice form (company name, tax number, address,
 * phone, bank and account), marks each label as required, and copies data between its edit fields
 * and a TakeOverAddressModel. setInvoiceData must run before getInvoiceInfo, because
 * getInvoiceInfo writes into the model that setInvoiceData stores and would throw a
 * NullPointerException without it. The first setInvoiceData call also attaches the text watchers
 * and the image click handler. From then on, edits and image taps reach the optional
 * OnInvoiceInfoEdited listener. The image area either opens a large preview, when the model has a
 * picture URL, or asks the listener to supply an image.
 */
package pelrino.cn.yaocaigou.component.addressmanager.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;

/**
 * 专用发票信息
 */
public class SpecialInvoiceLayout extends LinearLayout {

    public RelativeLayout rl_invoice_img;
    public TextView tv_change_img;
    public TextView tvCompanyName;//公司名称
    public EditText ed_input_company_name;
    public TextView tvTaxNo;//纳税人识别号
    public EditText ed_input_taxNo;
    public TextView tvInvoiceAddress;//地址
    public EditText ed_input_address;
    public TextView tvInvoicePhone;//电话
    public EditText ed_input_phone;
    public TextView tvTaxBank;//开户银行
    public EditText ed_input_taxBank;
    public TextView tvTaxBankAccount;//银行账号
    public EditText ed_input_taxBankAccount;

    /**
     * Stays null until setInvoiceData runs, and that null state is also how setInvoiceData knows
     * the listeners have not been attached yet.
     */
    public TakeOverAddressModel takeOverInfo;//专用发票信息

    public SpecialInvoiceLayout(Context context) {
        super(context);
        initViews();
    }

    public SpecialInvoiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpecialInvoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A single TextWatcher instance is shared by all six fields. It records the text before and
     * after each change and calls hasEdit only when they differ. For example, typing "a" into an
     * empty field gives "" versus "a" and fires, while a setText with identical text does not.
     */
    private void initListener() {
        TextWatcher textWatcher = new TextWatcher() {
            public String before = "";
            public String after = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                after = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!before.equals(after) && listener != null) {
                    listener.hasEdit();
                }
            }
        };
        ed_input_company_name.addTextChangedListener(textWatcher);
        ed_input_taxNo.addTextChangedListener(textWatcher);
        ed_input_address.addTextChangedListener(textWatcher);
        ed_input_phone.addTextChangedListener(textWatcher);
        ed_input_taxBank.addTextChangedListener(textWatcher);
        ed_input_taxBankAccount.addTextChangedListener(textWatcher);
        // This is the default image-area action; setInvoiceData replaces it right after this
        // method returns, according to whether a picture URL exists.
        rl_invoice_img.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImgClick();
            }
        });
    }

    private void initViews() {
        // Inflates into this layout itself, so every findViewById below searches this view's own
        // children.
        View root = StringUtils.inflate(this, R.layout.special_invoice_layout, this);
        rl_invoice_img = (RelativeLayout) root.findViewById(R.id.rl_invoice_img);
        tv_change_img = (TextView) root.findViewById(R.id.tv_change_img);
        tvCompanyName = (TextView) root.findViewById(R.id.tv_company_name);
        ed_input_company_name = (EditText) root.findViewById(R.id.ed_input_company_name);
        tvTaxNo = (TextView) root.findViewById(R.id.tv_taxNo);
        ed_input_taxNo = (EditText) root.findViewById(R.id.ed_inputed_taxNo);
        tvInvoiceAddress = (TextView) root.findViewById(R.id.tv_invoice_address);
        ed_input_address = (EditText) root.findViewById(R.id.ed_input_address);
        tvInvoicePhone = (TextView) root.findViewById(R.id.tv_invoice_phone);
        ed_input_phone = (EditText) root.findViewById(R.id.ed_input_phone);
        tvTaxBank = (TextView) root.findViewById(R.id.tv_taxBank);
        ed_input_taxBank = (EditText) root.findViewById(R.id.ed_inputed_taxBank);
        tvTaxBankAccount = (TextView) root.findViewById(R.id.tv_taxBankAccount);
        ed_input_taxBankAccount = (EditText) root.findViewById(R.id.ed_inputed_taxBankAccount);

        // Draws a stroke border around the image area using the ViewBackgroundCreator helper.
        rl_invoice_img.setBackground(ViewBackgroundCreator.getStrokeBackground(0, getResources().getColor(R.color._e1e2e1), 2));
        // Html.fromHtml prefixes each label with a colored asterisk marking the field as required.
        tvCompanyName.setText(Html.fromHtml("<font color='#fd5c02'>*</font>公司名称"));
        tvTaxNo.setText(Html.fromHtml("<font color='#fd5c02'>*</font>纳税人识别号"));
        tvInvoiceAddress.setText(Html.fromHtml("<font color='#fd5c02'>*</font>地址"));
        tvInvoicePhone.setText(Html.fromHtml("<font color='#fd5c02'>*</font>电话"));
        tvTaxBank.setText(Html.fromHtml("<font color='#fd5c02'>*</font>开户银行"));
        tvTaxBankAccount.setText(Html.fromHtml("<font color='#fd5c02'>*</font>银行账号"));
    }

    public interface OnInvoiceInfoEdited {
        void onImgClick();

        void hasEdit();
    }

    public OnInvoiceInfoEdited listener;

    /**
     * The listener may stay null, and every callback site checks for that before calling it.
     */
    public void setOnInvoiceInfoEdited(OnInvoiceInfoEdited l) {
        listener = l;
    }

    /**
     * 将设置专有发票信息数据整合到 takeOverInfo 中
     *
     * @return TakeOverAddressModel
     */
    public TakeOverAddressModel getInvoiceInfo() {
        // Overwrites the stored model in place and returns that same instance. Company name,
        // address and phone go into picName, picAddress and picPhone rather than fields named
        // after them.
        takeOverInfo.taxNo = StringUtils.getText(ed_input_taxNo);
        takeOverInfo.bankName = StringUtils.getText(ed_input_taxBank);
        takeOverInfo.bankCardNum = StringUtils.getText(ed_input_taxBankAccount);
        takeOverInfo.picName = StringUtils.getText(ed_input_company_name);
        takeOverInfo.picAddress = StringUtils.getText(ed_input_address);
        takeOverInfo.picPhone = StringUtils.getText(ed_input_phone);
        return takeOverInfo;
    }

    /**
     * 显示专有发票信息。
     *
     * @param takeOverInfo 专有发票信息
     */
    public void setInvoiceData(TakeOverAddressModel takeOverInfo) {
        // An empty model value leaves the field untouched, so any text already in it is kept
        // rather than cleared.
        if (!TextUtils.isEmpty(takeOverInfo.taxNo)) {
            ed_input_taxNo.setText(takeOverInfo.taxNo);
        }
        if (!TextUtils.isEmpty(takeOverInfo.picName)) {
            ed_input_company_name.setText(takeOverInfo.picName);
        }
        if (!TextUtils.isEmpty(takeOverInfo.picAddress)) {
            ed_input_address.setText(takeOverInfo.picAddress);
        }
        if (!TextUtils.isEmpty(takeOverInfo.picPhone)) {
            ed_input_phone.setText(takeOverInfo.picPhone);
        }
        if (!TextUtils.isEmpty(takeOverInfo.bankName)) {
            ed_input_taxBank.setText(takeOverInfo.bankName);
        }
        if (!TextUtils.isEmpty(takeOverInfo.bankCardNum)) {
            ed_input_taxBankAccount.setText(takeOverInfo.bankCardNum);
        }

        // Watchers are attached only on the first call and only after the fields are filled, so
        // the initial fill never triggers hasEdit. Skipping this on later calls avoids stacking
        // duplicate watchers on each field.
        if (this.takeOverInfo == null) {
            initListener();
        }
        this.takeOverInfo = takeOverInfo;
        // With a URL, the image loads into the area's first child, which must be an ImageView.
        // Tapping the image then opens a preview, and the change label asks the listener for a new
        // image. Without a URL, the label is hidden and tapping the area requests an image.
        if (!TextUtils.isEmpty(takeOverInfo.picUrl)) {
            ImageLoaderHelper.displayImage(takeOverInfo.picUrl, (ImageView) rl_invoice_img.getChildAt(0));
            tv_change_img.setVisibility(VISIBLE);
            tv_change_img.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImgClick();
                }
            });
            rl_invoice_img.setOnClickListener(v -> {
                // The lambda captures this call's parameter, so the preview shows the URL passed
                // in this call, not a later one.
                DisplayLargeImageManager.enterDisplayLargeImageActivity(getContext(), takeOverInfo.picUrl);
            });
        } else {
            tv_change_img.setVisibility(GONE);
            rl_invoice_img.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImgClick();
                }
            });
        }
    }

}
