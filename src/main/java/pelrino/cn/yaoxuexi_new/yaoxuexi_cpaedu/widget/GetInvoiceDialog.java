package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net.CPAEduWebHelper;

/**
 * 申请电子发票：选择个人或单位（单位需填写税号）、发票抬头和接收邮箱，提交成功后回调页面刷新开票状态
 */
public class GetInvoiceDialog extends UniversalDialog {
    /** 发票类型：个人 */
    public static final int INVOICE_PERSONAL = 0;
    /** 发票类型：单位 */
    public static final int INVOICE_COMPANY = 1;

    public Activity mActivity;
    public int status;
    public View.OnClickListener onSubmitListener;
    public RadioGroup rg_type;
    public EditText edt_title;
    public EditText edt_taxNo;
    public EditText edt_email;

    public GetInvoiceDialog(Activity activity, String email, int status, View.OnClickListener onSubmitListener) {
        super(activity);
        this.mActivity = activity;
        this.status = status;
        this.onSubmitListener = onSubmitListener;
        setTitle("申请发票");

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        rg_type = new RadioGroup(activity);
        rg_type.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton rb_personal = new RadioButton(activity);
        rb_personal.setId(View.generateViewId());
        rb_personal.setText("个人");
        final RadioButton rb_company = new RadioButton(activity);
        rb_company.setId(View.generateViewId());
        rb_company.setText("单位");
        rg_type.addView(rb_personal);
        rg_type.addView(rb_company);
        rg_type.check(rb_personal.getId());
        content.addView(rg_type);

        edt_title = createInput("发票抬头");
        content.addView(edt_title);
        edt_taxNo = createInput("税号");
        edt_taxNo.setVisibility(View.GONE);
        content.addView(edt_taxNo);
        edt_email = createInput("接收发票的邮箱");
        if (email != null)
            edt_email.setText(email);
        content.addView(edt_email);
        rg_type.setOnCheckedChangeListener((group, checkedId) ->
                edt_taxNo.setVisibility(checkedId == rb_company.getId() ? View.VISIBLE : View.GONE));
        addViewToContent(content);

        addButton("取消", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        addButton("提交", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                submit(rg_type.getCheckedRadioButtonId() == rb_company.getId() ? INVOICE_COMPANY : INVOICE_PERSONAL);
            }
        });
    }

    private EditText createInput(String hint) {
        EditText editText = new EditText(mActivity);
        editText.setHint(hint);
        editText.setSingleLine(true);
        return editText;
    }

    private void submit(int invoiceFlag) {
        String title = edt_title.getText().toString().trim();
        String taxNo = edt_taxNo.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(mActivity, "请填写发票抬头", Toast.LENGTH_SHORT).show();
            return;
        }
        if (invoiceFlag == INVOICE_COMPANY && TextUtils.isEmpty(taxNo)) {
            Toast.makeText(mActivity, "请填写税号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(mActivity, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialogManager.mInstance.showLoadingDialog(mActivity);
        CPAEduWebHelper.getInvoice(email, invoiceFlag, title, status, taxNo, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String code, Object model, List list, String msg, String extra) {
                Toast.makeText(mActivity, "申请已提交，发票将发送到您的邮箱", Toast.LENGTH_SHORT).show();
                dismiss();
                if (onSubmitListener != null)
                    onSubmitListener.onClick(null);
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
