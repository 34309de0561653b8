/*
 * Shows the order page for a CPA training event and starts payment for it. Each time the page
 * resumes it fetches the event info, stores the model, event id and price, and shows the event
 * image and yearly fee. Radio buttons set isNeedInvoice and isPersonalInvoice and show or hide the
 * matching invoice fields. Tapping pay reads those flags and the invoice fields, checks them with
 * checkPrepared, and passes the event id, fee and invoice details to the payment manager. Nothing
 * happens on pay until a model has arrived, because the pay handler checks model first.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaEventInfoModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net.CPAEduWebHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.payment.YXXEduPaymentManager;

/**
 * 【订单页】
 */
public class EduPaymentsActivity extends BaseActivity {
    /**
     * The prefix opens an HTML font tag that FEE_HINT_SUFFIX closes, so the two are always joined
     * around the fee. For example, fee 680.0 gives "统一收费： 680.0元/学年。" with the number and unit in
     * orange once Html.fromHtml parses it.
     */
    public final String FEE_HINT_PREFIX = "统一收费： <font color = \"#fd5c02\">";
    public final String FEE_HINT_SUFFIX = "元</font>/学年。";
    public final String INPUT_MESSAGE_HINT = "温馨提示：以下内容将作为培训认证的依据，请保证信息的真实性。";
    // Controls Declare
    public YSBNavigationBar navigationBar;
    public ImageView promote_log;
    // 支付
    public Button bt_pay;
    // 选择发票输入页
    public RadioButton radio_need;
    public RadioButton radio_unneed;
    public TextView payments_brief;

    public LinearLayout rl_invoice_detail;

    // 其他要填写的信息
    public EditText et_invoice_title;
    public EditText et_email;
    public RelativeLayout rl_more_title;
    public ImageView iv_more_title;
    public LinearLayout ll_more_content;
    public EditText et_address;
    public EditText et_open_bank;
    public EditText et_open_bank_account;
    public EditText et_Taxpayer_ID;

    /**
     * Set only in refreshPage's success callback. It stays null until the first response, and
     * while it is null the pay button does nothing.
     */
    public CpaEventInfoModel model;
    /**
     * Copied from the model on each successful refresh and 0 before that. A success that delivers
     * a null model leaves the old id in place.
     */
    public int cpaEventId = 0;
    /**
     * Filled from model.price in setViewDatas, so the fee text reads 0.0 until the first response.
     */
    public double fee = 0.00;
    public String name = "";
    public String mobile = "";
    public String address_info = "";
    /**
     * Starts false to match the no-invoice option that initViews selects. Only
     * onRadioButtonClicked changes it.
     */
    public boolean isNeedInvoice = false;
    /**
     * Starts true, so the company checks in checkPrepared (title and required taxpayer ID) apply
     * only after the company option is chosen.
     */
    public boolean isPersonalInvoice = true;
    public boolean flag = true; // 必填是否全部填写

    /**
     * @see Activity#onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(EduPaymentsActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edu_payments);

        initViews();

        e.a.b(EduPaymentsActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(EduPaymentsActivity.class.getName());
        super.onResume();

        refreshPage();

        e.a.f(EduPaymentsActivity.class.getName());
    }

    // 检查必填项是否已经全部填写
    private boolean checkPrepared() {
        // Validation runs in a fixed order and stops at the first failure with one toast. A
        // company invoice needs a title and a taxpayer ID of length 15, 18 or 20. A personal
        // invoice checks the ID only when one is typed. For either kind the email must then pass
        // RegexUtils.isMailbox. When no invoice is needed nothing is checked and true is returned.
        // flag is reset here and keeps the last outcome.
        flag = true;
        if (this.isNeedInvoice) {// 需要填写发票的，所以要检查发票的信息
            if (!isPersonalInvoice) {// 单位
                // If the title field was not found in the layout, the check fails without a toast.
                if (et_invoice_title == null) {
                    flag = false;
                    return false;
                } else {
                    if (TextUtils.isEmpty(et_invoice_title.getText().toString())) {
                        flag = false;
                        Toast.makeText(this, getString(R.string.cpa_text_edu_print_hint_please_input_invoice_title), Toast.LENGTH_SHORT).show();
                        return flag;
                    } else if (TextUtils.isEmpty(et_Taxpayer_ID.getText().toString())) {
                        flag = false;
                        Toast.makeText(this, getString(R.string.cpa_text_edu_print_hint_please_input_invoice_taxSN), Toast.LENGTH_SHORT).show();
                        return flag;
                    } else {
                        // Only the length is checked, not the characters. A 15-character
                        // "12345678901234A" passes, while a 16-character ID fails.
                        int length = et_Taxpayer_ID.getText().toString().length();
                        if (length == 15 || length == 18 || length == 20) {
                            flag = true;
                        } else {
                            flag = false;
                            Toast.makeText(this, getString(R.string.cpa_text_edu_print_hint_please_input_invoice_correct), Toast.LENGTH_SHORT).show();
                            return flag;
                        }
                    }
                }
            } else {// 个人
                // A blank ID is allowed for personal invoices. A typed one must meet the same
                // 15/18/20 length rule as a company ID.
                if (!TextUtils.isEmpty(et_Taxpayer_ID.getText().toString())) {// 输入了数值才检测
                    int length = et_Taxpayer_ID.getText().toString().length();
                    if (length == 15 || length == 18 || length == 20) {
                        flag = true;
                    } else {
                        flag = false;
                        Toast.makeText(this, getString(R.string.cpa_text_edu_print_hint_please_input_invoice_correct), Toast.LENGTH_SHORT).show();
                        return flag;
                    }
                }
            }
            // 邮箱的检验
            if (RegexUtils.isMailbox(et_email.getText().toString())) {
                flag = true;
            } else {
                flag = false;
                Toast.makeText(this, getString(R.string.cpa_text_edu_print_hint_please_input_current_email), Toast.LENGTH_SHORT).show();
            }
        }
        return flag;
    }

    // Initialize
    private void initViews() {
        // findViewById needs the layout that onCreate inflates first, and each cast assumes the
        // view type the layout declares.
        this.navigationBar = (YSBNavigationBar) findViewById(R.id.nav);
        this.promote_log = (ImageView) findViewById(R.id.promote_log);
        this.radio_need = (RadioButton) findViewById(R.id.radio_need);
        this.radio_unneed = (RadioButton) findViewById(R.id.radio_unneed);
        this.rl_invoice_detail = (LinearLayout) findViewById(R.id.rl_invoice_detail);
        this.payments_brief = (TextView) findViewById(R.id.payments_brief);
        this.bt_pay = (Button) findViewById(R.id.bt_pay);
        this.et_invoice_title = (EditText) findViewById(R.id.et_invoice_title);
        this.et_email = (EditText) findViewById(R.id.et_email);
        this.rl_more_title = (RelativeLayout) findViewById(R.id.rl_more_title);
        this.iv_more_title = (ImageView) findViewById(R.id.iv_more_title);
        this.ll_more_content = (LinearLayout) findViewById(R.id.ll_more_content);
        this.et_address = (EditText) findViewById(R.id.et_address);
        this.et_open_bank = (EditText) findViewById(R.id.et_open_bank);
        this.et_open_bank_account = (EditText) findViewById(R.id.et_open_bank_account);
        this.et_Taxpayer_ID = (EditText) findViewById(R.id.et_Taxpayer_ID);
        // The right-hand text button closes the page without paying.
        this.navigationBar.enableRightTextView("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.navigationBar.setRightVisibility(View.VISIBLE);

        // 纳税人识别号
        et_Taxpayer_ID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when the field loses focus and only warns with a toast; it changes nothing,
                // so checkPrepared repeats the length rule at pay time. An empty field gives no
                // warning.
                if (!hasFocus) {
                    if (CommonUtil.isStringNotEmpty(et_Taxpayer_ID.getText().toString())) {
                        String taxpayerId = et_Taxpayer_ID.getText().toString();
                        if (taxpayerId.length() != 15 && taxpayerId.length() != 18 && taxpayerId.length() != 20) {
                            Toast.makeText(EduPaymentsActivity.this, getString(R.string.cpa_text_edu_print_hint_please_input_invoice_correct), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // 支付
        this.bt_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                g.a.a(arg0, EduPaymentsActivity.class);
                // The title stays empty unless a company invoice is chosen, so a title typed
                // before switching to personal is not sent.
                String title = "";
                if (isNeedInvoice && !isPersonalInvoice)
                    title = et_invoice_title.getText().toString();
                // Because of the short-circuit, checkPrepared and its toasts run only once a model
                // has loaded. The email, ID, address and bank fields are read and sent whatever
                // the invoice choice.
                if (model != null && checkPrepared()) {
                    String email = et_email.getText().toString();
                    String taxpayerId = et_Taxpayer_ID.getText().toString();

                    String registAddress = et_address.getText().toString();
                    String bank = et_open_bank.getText().toString();
                    String accountNumber = et_open_bank_account.getText().toString();
                    // The fee comes from the last successful refresh, which the model check
                    // above waits for.
                    gotoPay(cpaEventId, fee, isNeedInvoice, isPersonalInvoice, title, email, taxpayerId,
                            registAddress, bank, accountNumber);
                }
                g.a.b(arg0, EduPaymentsActivity.class);
            }
        });

        // The extra-details block starts expanded and its header is hidden, so the header's click
        // listener below has an effect only if the header is made visible.
        ll_more_content.setVisibility(View.VISIBLE);
        rl_more_title.setVisibility(View.GONE);
        this.rl_more_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, EduPaymentsActivity.class);
                ll_more_content.setVisibility(View.VISIBLE);
                g.a.b(v, EduPaymentsActivity.class);
            }
        });
        // Clicking the no-invoice radio button checks it, so the page starts in the no-invoice
        // state.
        radio_unneed.performClick();
    }

    // 根据接口数据，刷新页面
    private void refreshPage() {
        // The request is asynchronous and results arrive through the callbacks below. Failures and
        // errors are ignored, leaving model, cpaEventId and fee at their previous values.
        CPAEduWebHelper.getCpaEventInfo(new IModelResultListener<CpaEventInfoModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String code, CpaEventInfoModel resultModel, List<CpaEventInfoModel> resultModels, String message,
                                  String jsonData) {
                // The model is replaced even with null, which stops the pay action until a later
                // refresh succeeds.
                model = resultModel;
                if (resultModel != null)
                    cpaEventId = resultModel.cpaEventId;
                setViewDatas(model);
            }

            @Override
            public void onFail(String errorCode, String message, String jsonData) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    // 给页面控件赋值
    private void setViewDatas(CpaEventInfoModel model) {
        // The title and bar color are set on every refresh, even when the model is null.
        navigationBar.setTitle(getResources().getString(R.string.eduPaymentsActivity_title));
        navigationBar.setDefaultColorBar();
        if (model != null) {
            // This fee is the amount the pay button sends and the value the radio handlers redraw.
            this.fee = model.price;
            ImageLoaderHelper.displayImage(model.eventImg, this.promote_log, R.drawable.cpa_edu_promotion);
            payments_brief.setText(Html.fromHtml(new StringBuilder().
                    append(FEE_HINT_PREFIX).append(this.fee).append(FEE_HINT_SUFFIX).toString()));
        }
    }

    public void gotoPay(int cpaEventId, double money, boolean isNeedInvoice, boolean isPersonalInvoice, String invoiceTitle, String email,
                        String taxpayerId, String registerAddress, String openAccountBank, String bankAccountNo) {
        // The event and invoice details go into the payment model, while the amount is passed to
        // startPay as a separate argument.
        YXXEduPaymentManager.startPay(this, YXXEduPaymentManager.getPaymentModel(cpaEventId, isNeedInvoice, isPersonalInvoice,
                invoiceTitle, email, taxpayerId, registerAddress, openAccountBank, bankAccountNo), money);
    }

    // RadioButton 的事件
    public void onRadioButtonClicked(View view) {
        // Handles four radio buttons, told apart by id. Each case acts only when its button is now
        // checked.
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_invoice_company:
                if (checked) {
                    this.isPersonalInvoice = false;
                    ((View) et_invoice_title.getParent()).setVisibility(View.VISIBLE);
                    // The hint follows the rule in checkPrepared: a company ID is required, a
                    // personal one is optional.
                    et_Taxpayer_ID.setHint("单位开票必填");
                }
                break;
            case R.id.radio_invoice_personal:
                if (checked) {
                    this.isPersonalInvoice = true;
                    ((View) et_invoice_title.getParent()).setVisibility(View.GONE);
                    et_Taxpayer_ID.setHint("选填");
                }
                break;
            case R.id.radio_need:
                if (checked) {
                    this.isNeedInvoice = true;
                    rl_invoice_detail.setVisibility(View.VISIBLE);
                    // Both invoice cases redraw the same fee text, because the invoice choice does
                    // not change the amount.
                    payments_brief.setText(Html.fromHtml(new StringBuilder().
                            append(FEE_HINT_PREFIX).append(this.fee).append(FEE_HINT_SUFFIX).toString()));
                }
                break;
            case R.id.radio_unneed:
                if (checked) {
                    this.isNeedInvoice = false;
                    rl_invoice_detail.setVisibility(View.GONE);
                    payments_brief.setText(Html.fromHtml(new StringBuilder().
                            append(FEE_HINT_PREFIX).append(this.fee).append(FEE_HINT_SUFFIX).toString()));
                }
                break;
        }
    }
}
