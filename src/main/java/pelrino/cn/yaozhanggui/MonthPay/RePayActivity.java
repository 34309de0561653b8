/*
 * Shows the repayment page for one provider: reads the provider ID from the Intent, binds the
 * views, then fetches the repayment data and shows a retry view on failure. After a successful
 * load, set() fills the page, pre-fills the amount with the overdue balance and watches each edit.
 * checkPrice() rounds and checks every amount and keeps three fields in step: inputMoney,
 * realPayMoney and the error flag. It subtracts a percentage discount when the server sends one.
 * The repay button reads that shared state and starts payment only when the last check passed.
 */
package pelrino.cn.yaozhanggui.MonthPay;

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

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;
import pelrino.cn.yaozhanggui.MonthPay.model.MonthRepayModel;
import pelrino.cn.yaozhanggui.MonthPay.net.MonthPayWebHelper;
import pelrino.cn.yaozhanggui.MonthPay.payment.MonthPayPaymentHelp;

/**
 * @功能：还款首页
 */
public class RePayActivity extends BaseActivity
{

    private YSBNavigationBar ysbNavigationBar;

    private LinearLayout ll_content;
    private ImageView providerLogo;
    private TextView providerName;
    private TextView late_amt_rest;
    private TextView this_pay_day;
    private TextView all_waite_pay;
    private EditText et_repay_money;
    private TextView tv_input_error;

    private RelativeLayout rl_discount;
    private TextView discount_money;

    private View line_discount;

    private TextView tv_actual_repay_money;
    private Button btn_repay;

    /**
     * Set by checkPrice after rounding, and sent as the price string of the payment request.
     */
    private double inputMoney;//输入的还款金额
    /**
     * inputMoney less the discount. It is left unchanged when the input is over the maximum.
     */
    private double realPayMoney;//实际支付的金额
    private MonthRepayModel monthRepayModel;
    /**
     * The pay button refuses to continue while this is true.
     */
    private boolean isErrorRepay = false;
    public static final String EXTRA_PROVIDER_ID = "PROVIDER_ID";//供应商ID


    /**
     * -1 when the Intent carries no provider ID; it is still sent to the server as-is.
     */
    private int providerId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The order matters: the provider ID must be read, and the views bound, before loadData
        // sends the request and hides ll_content.
        getIntentParent();
        init();
        loadData();
    }

    private void getIntentParent()
    {
        providerId = getIntent().getIntExtra(EXTRA_PROVIDER_ID, -1);
    }


    private void loadData()
    {
        // The content stays hidden until a successful response fills it in set().
        ll_content.setVisibility(View.GONE);
        showLoadingView();
        MonthPayWebHelper.loadDataBeforeRepayMent(providerId, new IModelResultListener<MonthRepayModel>()
        {
            @Override
            public void onSuccess(String rootModelString,
                                  final MonthRepayModel resultModel, List<MonthRepayModel> arrayModel, String totalCount, String tag)
            {
                // Stored before set() runs, because set() and every later checkPrice call read the
                // model's fields.
                monthRepayModel = resultModel;
                set();
                hideLoadingView();
            }


            @Override
            public void onFail(String errorModelString, String message, String tag)
            {
                // The retry view calls loadData again, which sends the same request for the same
                // provider.
                showFailedLoading(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        loadData();
                    }
                });
                hideLoadingView();
            }

            @Override
            public void onError(String error)
            {
                showFailedLoading(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        loadData();
                    }
                });
                hideLoadingView();
            }

            @Override
            public boolean onGetResultModel(HttpResultModel httpResultModel)
            {
                return true;
            }
        });
    }


    /**
     * 检查金额输入值，并显示最终需要支付的金额
     */
    private void checkPrice(String money)
    {
        try
        {
            // Reset on every call, so the result reflects only the current text.
            isErrorRepay = false;
            // Empty text and literal zero strings count as invalid even before parsing.
            if (money.equals("") || money.equals("0") || money.equals("0.0") || money.equals("0.00"))
            {
                isErrorRepay = true;
            }
            if (money.equals(""))
            {
                inputMoney = 0;
            }
            else
            {
                // Text that cannot be parsed throws here and is caught below, which marks the
                // input as invalid.
                inputMoney = DecimalUtil.roundMoney(money);
            }
            // Catches negative amounts and values that round to zero, such as "0.000".
            if (inputMoney <= 0)
            {
                isErrorRepay = true;
            }
            double allMoney = 0;
            allMoney = DecimalUtil.roundMoney(monthRepayModel.all_waite_pay);
            // The upper bound is the total still owed. Going over it shows the error text and
            // skips the discount update.
            if (inputMoney > allMoney)
            {
                isErrorRepay = true;
                tv_input_error.setVisibility(View.VISIBLE);
                tv_input_error.setText(R.string.text_input_over_max_error);
            }
            else
            {
                tv_input_error.setVisibility(View.INVISIBLE);
                // A discount applies only when the server sends a non-empty value different from
                // the text_0_00 string.
                if (CommonUtil.isStringNotEmpty(monthRepayModel.discount) && !monthRepayModel.discount
                        .equals(getString(R.string.text_0_00)))
                {
                    double discountNum = DecimalUtil.roundMoney(monthRepayModel.discount);
                    // The discount is a rate on the input amount. For example, input 100 with a
                    // discount of 0.05 gives 5 off, "-5" is shown with the rate as a percent, and
                    // realPayMoney becomes 95.
                    double discount = DecimalUtil.roundMoney(inputMoney * discountNum);//显示的优惠的金额
                    discount_money.setText(getString(R.string.symbol_sub) + DecimalUtil.FormatMoney(
                            discount) + getString(R.string.symbol_bracket_left) + getString(
                            R.string.text_immediate_sub) + DecimalUtil.convertPercentText(
                            discountNum) + getString(R.string.symbol_bracket_right));
                    realPayMoney = DecimalUtil.sub(inputMoney, discount);//真正计算出来的优惠了的金额
                    tv_actual_repay_money.setText(DecimalUtil.FormatMoney(realPayMoney));
                }
                else
                {
                    discount_money.setText(getString(R.string.symbol_sub) + getString(R.string.text_0_00));
                    realPayMoney = inputMoney;
                    tv_actual_repay_money.setText(DecimalUtil.FormatMoney(realPayMoney));
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while parsing or computing leaves the amount invalid, so payment stays
            // blocked.
            isErrorRepay = true;
        }

    }

    private void set()
    {
        ll_content.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage(monthRepayModel.providerLogo, providerLogo, R.drawable.img_default2);
        providerName.setText(monthRepayModel.providerName);

        late_amt_rest.setText(monthRepayModel.late_amt_rest);
        this_pay_day.setText(monthRepayModel.this_pay_day);
        all_waite_pay.setText(monthRepayModel.all_waite_pay);

        // Pre-fills the overdue balance and checks it directly: the watcher is added after this
        // setText, so it does not fire for it.
        et_repay_money.setText(monthRepayModel.late_amt_rest);
        checkPrice(monthRepayModel.late_amt_rest);
        et_repay_money.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // 删除“.”后面超过2位后的数据
                if (s.toString().contains("."))
                {
                    // More than two digits after the dot: for "12.345", 6-1-2=3 > 2, so the text
                    // is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2)
                    {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 3);
                        // setText fires this watcher again with the shortened text, and that
                        // nested call also runs checkPrice.
                        et_repay_money.setText(s);
                        et_repay_money.setSelection(s.length());
                    }
                }
                // 如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals("."))
                {
                    s = "0" + s;
                    et_repay_money.setText(s);
                    et_repay_money.setSelection(2);
                }

                // A leading zero followed by anything but a dot, such as "05", is reset to "0".
                // The nested watcher call then checks "0", which is invalid.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1)
                {
                    if (!s.toString().substring(1, 2).equals("."))
                    {
                        et_repay_money.setText(s.subSequence(0, 1));
                        et_repay_money.setSelection(1);
                        return;
                    }

                }
                checkPrice(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        btn_repay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag comes from the most recent checkPrice call, whether from the first load
                // or the last edit.
                if (isErrorRepay)
                {
                    showToast(getResources().getString(R.string.toast_please_input_correct_money));
                    return;
                }
                else
                {
                    // The rounded input is sent as the price string and the discounted amount as
                    // the amount to pay, together with the user's drugstore ID.
                    MonthPayManager.startPay(RePayActivity.this,
                            MonthPayPaymentHelp.getRePaymentParamModel("" + inputMoney, realPayMoney, providerId,
                                    "" + YSBUserManager.getUserInfo().drugstoreid));

                }

            }
        });
    }

    private void init()
    {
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
        line_discount = (View) findViewById(R.id.line_discount);
        discount_money = (TextView) findViewById(R.id.discount_money);
        tv_actual_repay_money = (TextView) findViewById(R.id.tv_actual_repay_money);
        btn_repay = (Button) findViewById(R.id.btn_repay);

        ysbNavigationBar.setTitle(getResources().getString(R.string.title_repay));
    }
}
