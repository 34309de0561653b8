/*
 * Repayment screen for one provider. onCreate reads the provider id, binds the views, then
 * requests the repayment data through MonthPayWebHelper. On failure a retry view calls loadData
 * again; on success the model is stored and set fills the views and wires the amount field and the
 * pay button. Every edit of the amount is normalised by a TextWatcher and passed to checkPrice,
 * which updates the shared inputMoney, realPayMoney and isErrorRepay fields. The pay button reads
 * those fields and starts MonthPayManager.startPay only while isErrorRepay is false.
 */
package pelrino.cn.mywealth.monthpay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mywealth.monthpay.model.MonthRepayModel;
import pelrino.cn.mywealth.monthpay.net.MonthPayWebHelper;
import pelrino.cn.mywealth.monthpay.payment.MonthPayPaymentHelp;

public class RePayActivity extends BaseActivity {

    public static final String EXTRA_PROVIDER_ID = "PROVIDER_ID";

    public YSBNavigationBar ysbNavigationBar;
    public LinearLayout ll_content;
    public ImageView providerLogo;
    public TextView providerName;
    public TextView late_amt_rest;
    public TextView this_pay_day;
    public TextView all_waite_pay;
    public EditText et_repay_money;
    public TextView tv_input_error;
    /**
     * Set by checkPrice on each amount change; while it is true, the pay button shows a toast
     * instead of starting payment.
     */
    public boolean isErrorRepay = false;
    public RelativeLayout rl_discount;
    public TextView discount_money;
    public View line_discount;
    public TextView tv_actual_repay_money;
    public Button btn_repay;

    public MonthRepayModel monthRepayModel;
    /**
     * Holds -1 when the launching intent carried no provider id, and is passed unchanged both to
     * the data request and to the payment parameters.
     */
    public int providerId;

    /**
     * 用户输入金额
     */
    public double inputMoney;
    /**
     * 实际支付金额
     */
    public double realPayMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(RePayActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The order matters: providerId must be read before loadData sends it, and init must bind
        // ll_content and the other views before loadData and its callbacks touch them.
        getIntentParent();
        init();
        loadData();
        e.a.b(RePayActivity.class.getName());
    }

    /**
     * 获取父activity传递过来的参数
     */
    private void getIntentParent() {
        providerId = getIntent().getIntExtra(EXTRA_PROVIDER_ID, -1);
    }

    /**
     * 初始化
     */
    private void init() {
        setContentView(R.layout.monthlybalance_repayment);
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        providerLogo = (ImageView) findViewById(R.id.providerLogo);
        providerName = (TextView) findViewById(R.id.providerName);
        late_amt_rest = (TextView) findViewById(R.id.late_amt_rest);
        this_pay_day = (TextView) findViewById(R.id.this_pay_day);
        all_waite_pay = (TextView) findViewById(R.id.all_waite_pay);
        et_repay_money = (EditText) findViewById(R.id.et_repay_money);
        tv_input_error = (TextView) findViewById(R.id.tv_input_error);
        rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
        line_discount = findViewById(R.id.line_discount);
        discount_money = (TextView) findViewById(R.id.discount_money);
        tv_actual_repay_money = (TextView) findViewById(R.id.tv_actual_repay_money);
        btn_repay = (Button) findViewById(R.id.btn_repay);

        ysbNavigationBar.setTitle(getResources().getString(R.string.title_repay));
        ysbNavigationBar.setDefaultColorBar();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Content stays hidden until set makes it visible after a successful load; a failed load
        // leaves it hidden behind the retry view.
        ll_content.setVisibility(View.GONE);
        showLoadingView();

        MonthPayWebHelper.loadDataBeforeRepayMent(providerId,
                new IModelResultListener<MonthRepayModel>() {

                    @Override
                    public void onFail(String errorResult, String title, String message) {
                        // Retrying simply reruns loadData, which hides the content and shows the
                        // loading view again before sending a new request.
                        showFailedLoading(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                g.a.a(v,RePayActivity.class);
                                loadData();
                                g.a.b(v,RePayActivity.class);
                            }
                        });
                        hideLoadingView();
                    }

                    @Override
                    public void onError(String errorCode) {
                        showFailedLoading(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                g.a.a(v,RePayActivity.class);
                                loadData();
                                g.a.b(v,RePayActivity.class);

                            }
                        });
                        hideLoadingView();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String message, MonthRepayModel content, List<MonthRepayModel> contentList,
                                          String allContenctString, String url) {

                        // set and checkPrice both read monthRepayModel, so it must be assigned
                        // before set is called.
                        monthRepayModel = content;
                        set();
                        hideLoadingView();
                    }
                });
    }

    /**
     * 设置内容
     */
    private void set() {
        ll_content.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage(
                monthRepayModel.providerLogo, providerLogo, R.drawable.img_default2);
        providerName.setText(monthRepayModel.providerName);
        late_amt_rest.setText(monthRepayModel.late_amt_rest);
        this_pay_day.setText(monthRepayModel.this_pay_day);
        all_waite_pay.setText(monthRepayModel.all_waite_pay);
        // The field is prefilled with the overdue amount before the TextWatcher is attached, so
        // this setText does not reach the watcher. checkPrice is therefore called directly to
        // compute the initial discount, payable amount and error flag.
        et_repay_money.setText(monthRepayModel.late_amt_rest);
        checkPrice(monthRepayModel.late_amt_rest);

        et_repay_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
                // > 2, so the text becomes subSequence(0, 5) = "12.34". setText runs this watcher
                // again with the trimmed text, and the cursor is moved to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_repay_money.setText(s);
                        et_repay_money.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_repay_money.setText(s);
                    et_repay_money.setSelection(2);
                }

                // A leading zero may only be followed by a dot. "05" is reset to "0" and the
                // method returns; the nested setText call has already run checkPrice on "0", which
                // marks the input as an error.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_repay_money.setText(s.subSequence(0, 1));
                        et_repay_money.setSelection(1);
                        return;
                    }

                }

                // Runs for text that passed the checks above, or with the trimmed text after a
                // decimal cut, so the amounts are recomputed on every change.
                checkPrice(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_repay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v,RePayActivity.class);
                // Payment uses inputMoney as a string plus realPayMoney from the latest checkPrice
                // run. Whenever isErrorRepay is false, both come from the text currently in the
                // field.
                if (!isErrorRepay) {
                    // 跳转至补款
                    MonthPayManager.startPay(RePayActivity.this,
                            MonthPayPaymentHelp.getRePaymentParamModel(inputMoney + "", providerId,
                                    "" + YSBUserManager.getUserInfo().drugstoreid),
                            realPayMoney);
                } else {
                    showToast(getResources().getString(
                            R.string.toast_please_input_correct_money));
                }
                g.a.b(v,RePayActivity.class);

            }
        });

    }

    /**
     * 判断用户输入的金额
     */
    private void checkPrice(String price) {
        try {
            // The flag is cleared first so that each call judges only the current text; every
            // check below can only set it back to true.
            isErrorRepay = false; // 重置是否输入错误标识位
            // 判断金额输入是否正确。
            if (price.equals("") || price.equals("0") || price.equals("0.0")
                    || price.equals("0.00")) {
                isErrorRepay = true;
            }
            // An empty string is taken as 0 directly instead of being parsed.
            if (price.equals(""))
                inputMoney = 0;
            else
                inputMoney = DecimalUtil.roundMoney(price);

            // The upper bound is recomputed from the model's total outstanding text on each call.
            double waitePare = DecimalUtil.roundMoney((monthRepayModel.all_waite_pay));

            /**
             * 输入金额大于待还款金额时
             */
            if (inputMoney > waitePare) {
                isErrorRepay = true;
                tv_input_error.setVisibility(View.VISIBLE);
                tv_input_error
                        .setText(R.string.text_input_over_max_error);
            } else {
                tv_input_error.setVisibility(View.INVISIBLE);

                /**
                 * 包含优惠折扣
                 */
                if (CommonUtil.isStringNotEmpty(monthRepayModel.discount) && !monthRepayModel.discount.equals(getString(R.string.text_0_00))) {
                    // 有折扣
                    double discountDouble = DecimalUtil.roundMoney(monthRepayModel.discount);

                    // A discount applies only when the text is non-empty and differs from the
                    // text_0_00 string. The deduction is inputMoney times the rate: with 100
                    // entered and a rate parsed as 0.05, the product 5 goes through roundMoney,
                    // and realPayMoney is DecimalUtil.sub of 100 and that result.
                    double discountMoney = DecimalUtil.roundMoney(inputMoney * discountDouble);

                    // The label is the minus symbol and the formatted deduction, followed by the
                    // rate from convertPercentText in brackets.
                    discount_money.setText(getString(R.string.symbol_sub)
                            + DecimalUtil.formatMoney(discountMoney)
                            + getString(R.string.symbol_bracket_left)
                            + getString(R.string.text_immediate_sub)
                            + DecimalUtil.convertPercentText(discountDouble)
                            + getString(R.string.symbol_bracket_right));

                    // 实际支付钱
                    realPayMoney = DecimalUtil.sub(inputMoney, discountMoney);
                    tv_actual_repay_money.setText(DecimalUtil.formatMoney(realPayMoney));

                } else {
                    // 无折扣
                    discount_money.setText(getString(R.string.symbol_sub)
                            + getString(R.string.text_0_00));

                    // 实际支付钱
                    realPayMoney = inputMoney;
                    // Without a discount, the amount to pay equals the entered amount.
                    tv_actual_repay_money.setText(DecimalUtil.formatMoney(realPayMoney));
                }

            }
        } catch (Exception e) {
            // Any exception thrown while parsing or computing above leaves the input marked
            // invalid, so the pay button only shows the toast.
            isErrorRepay = true;
        }
    }
}
