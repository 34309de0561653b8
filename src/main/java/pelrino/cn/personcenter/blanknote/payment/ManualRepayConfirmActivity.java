/*
 * Shows the repayment confirmation page for a set of loan ids passed in the intent, and submits
 * the repayment once the user accepts the protocol and enters a verification code. onCreate reads
 * the intent, builds the ViewHolder and wires the listeners. Each onResume then refetches the
 * confirmation data, which fills the total, user and card details and sets up the verification
 * code for the returned phone number. The confirm button checks the protocol box and the code,
 * submits the code with the loan ids from the fetched data, and opens the result page on success.
 * The button's color follows the same two conditions and is recomputed by both the code watcher
 * and the checkbox listener.
 */
package pelrino.cn.personcenter.blanknote.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.constants.YsbPaymentConst;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.VerifyCoder;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.model.RepaymentConfirmModel;
import pelrino.cn.personcenter.blanknote.model.RepayResult;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.personcenter.blanknote.widget.BNProtocolLayout;

/**
 * 还款确认页
 */
public class ManualRepayConfirmActivity extends BaseActivity {
    /**
     * Intent key for the loan ids, sent as one comma-separated string such as "12,34".
     */
    public static final String LOANID = "LOAD_IDS";
    public static final String CAPITAL_TYPE = "CAPITAL_TYPE";
    /**
     * Filled from the intent string and used only for the confirmation-data request; submission
     * uses the ids returned in repayData.
     */
    public List<Integer> loanIds = new ArrayList<Integer>();
    /**
     * Stays -1 when the extra is absent; the values 3, 4 and 6 hide the change-bankcard link.
     */
    public int capitalType = -1;
    /**
     * Null until the first successful confirmation-data response; the confirm click reads its
     * loanIds.
     */
    public RepaymentConfirmModel repayData;
    public ViewHolder viewHolder;

    /**
     * Read from the PAGE_FROM extra and passed on to the result page after a successful repayment.
     */
    public int pageFrom = 6010;//默认6010

    public void getIntentData() {
        try {
            // A missing extra makes getStringExtra return null, so split throws and the catch
            // block finishes the activity.
            String[] array = getIntent().getStringExtra(LOANID).split(",");
            for (String item : array) {
                // Example: "12,34" gives [12, 34]; "12,x" adds 12, then fails on "x" and lands in
                // the catch block.
                loanIds.add(Integer.parseInt(item));
            }
            capitalType = getIntent().getIntExtra(CAPITAL_TYPE, -1);
            pageFrom = getIntent().getIntExtra("PAGE_FROM", 6010);
        } catch (Exception e) {
            LogUtil.LogErr(ManualRepayConfirmActivity.class, "", e);
            // finish() only schedules closing, so onCreate still goes on to run initView and
            // setListener afterwards.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ManualRepayConfirmActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_repay_confirm);
        // Runs before initView, because initView reads capitalType to decide whether the
        // change-bankcard link is shown.
        getIntentData();
        initView();
        setListener();
        e.a.b(ManualRepayConfirmActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(ManualRepayConfirmActivity.class.getName());
        super.onResume();
        // Refetched on every resume, so the total and the code setup are current whenever the page
        // comes back into view.
        fillData();
        e.a.f(ManualRepayConfirmActivity.class.getName());
    }

    private void fillData() {
        showLoadingView();
        BlankNoteWebHelper.getRepaymentConfirmData(loanIds, new IModelResultListener<RepaymentConfirmModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onSuccess(String code, RepaymentConfirmModel result,
                                  List<RepaymentConfirmModel> results, String msg,
                                  String rawData) {
                hideLoadingView();
                repayData = result;
                // The subsidy tip is hidden by default and shown only when intYsb parses to a
                // nonzero value; for example, "0.00" keeps it hidden.
                viewHolder.tvTip.setVisibility(View.GONE);
                if (Double.parseDouble(result.intYsb) != 0) {
                    viewHolder.tvTip.setVisibility(View.VISIBLE);
                    String tip = "<font color='#b1800a'>还款成功后将返还利息补贴</font>" +
                            "<font color='#f43530'>" + DecimalUtil.formatMoney(result.intYsb) + "元</font>" +
                            "<font color='#b1800a'>至您的药师帮余额</font>";
                    viewHolder.tvTip.setText(Html.fromHtml(tip));
                }
                viewHolder.tvTotal.setText(getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(result.totalPrice)));
                viewHolder.tvName.setText(result.userName);
                viewHolder.tvIdNum.setText(result.identify);
                viewHolder.tvBankcard.setText(result.cardNum);
                // 隐藏手机号第4到第7位
                String phone = result.mobile.substring(0, 3) + "****" + result.mobile.substring(7);
                viewHolder.tvPhone.setText(getString(R.string.blanknote_manual_repay_phone, phone));
                // The unmasked number goes to the verification widget together with the
                // CREDIT_REPAYMENT tag.
                viewHolder.verifyCode.setCoder(result.mobile, "CREDIT_REPAYMENT");
            }

            @Override
            public void onFail(String code, String msg, String rawData) {
                // Load failures close the page, since there is nothing to confirm without the
                // data.
                hideLoadingView();
                showToast(msg);
                finish();
            }

            @Override
            public void onError(String msg) {
                hideLoadingView();
                showToast(msg);
                finish();
            }
        });
        // Set right after the request is sent, without waiting for its answer.
        viewHolder.bnpLayout.setBNProtocolUrl(YsbPaymentConst.BLANKNOTE_PROTOCOL_URL);
    }

    private void initView() {
        // Built here, after setContentView, because every ViewHolder field calls findViewById as
        // it is initialised.
        viewHolder = new ViewHolder();
        viewHolder.navigationBar.setTitle(getString(R.string.blanknote_manual_repay_title));
        viewHolder.navigationBar.setDefaultColorBar();
        viewHolder.verifyCode.setRepayStyle();
        viewHolder.bnpLayout.setRepayConfirmStyle();
        if (capitalType == 3 || capitalType == 6 || capitalType == 4) {
            viewHolder.tvChangeBankcard.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Scrolls to the bottom on every layout change of the window, such as a resize.
        getWindow().getDecorView().addOnLayoutChangeListener(((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            viewHolder.scrollView.smoothScrollTo(0, viewHolder.scrollView.getBottom());
        }));

        viewHolder.btnConfirm.setOnClickListener((v) -> {
            // Checks the same two conditions as the button color again here, because the gray
            // button still receives clicks.
            if (!viewHolder.bnpLayout.isChecked()) {
                showToast("请同意本服务协议");
                return;
            }
            if ("".equals(viewHolder.verifyCode.getInputVerifyCode())) {
                showToast("请输入验证码");
                return;
            }
            showLoadingView();
            // Submits the ids from repayData, as returned by the confirmation request, rather than
            // the intent list.
            BlankNoteWebHelper.goToRepay(viewHolder.verifyCode.getInputVerifyCode(), repayData.loanIds,
                    new IModelResultListener<RepayResult>() {
                        @Override
                        public boolean onGetResultModel(NetResultModel result) {
                            return true;
                        }

                        @Override
                        public void onSuccess(String code, RepayResult result,
                                              List<RepayResult> results, String msg,
                                              String rawData) {
                            hideLoadingView();
                            // The result page receives the repay result and pageFrom; this page is
                            // not finished and stays underneath.
                            new BlankNoteManager().enterManualRepayResult(ManualRepayConfirmActivity.this, result, pageFrom);
                        }

                        @Override
                        public void onFail(String code, String msg, String rawData) {
                            // Failures only show the message, so the user can correct the code and
                            // confirm again.
                            hideLoadingView();
                            showToast(msg);
                        }

                        @Override
                        public void onError(String msg) {
                            hideLoadingView();
                            showToast(msg);
                        }
                    });
        });

        viewHolder.verifyCode.setCodeChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Orange with white text only when the trimmed code is non-empty and the protocol
                // is checked; otherwise gray.
                if (!"".equals(s.toString().trim()) && viewHolder.bnpLayout.isChecked()) {
                    viewHolder.btnConfirm.setTextColor(Color.WHITE);
                    viewHolder.btnConfirm.setBackgroundResource(R.drawable.ck_orange_orange_corner);
                } else {
                    StringUtils.setButtonTextColor(ManualRepayConfirmActivity.this, R.color._999999, viewHolder.btnConfirm);
                    viewHolder.btnConfirm.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
                }
            }
        });

        // Applies the watcher's rule from the checkbox side, so the color is right whichever input
        // changes last.
        viewHolder.bnpLayout.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked || "".equals(viewHolder.verifyCode.getInputVerifyCode().trim())) {
                StringUtils.setButtonTextColor(ManualRepayConfirmActivity.this, R.color._999999, viewHolder.btnConfirm);
                viewHolder.btnConfirm.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
            } else {
                viewHolder.btnConfirm.setTextColor(Color.WHITE);
                viewHolder.btnConfirm.setBackgroundResource(R.drawable.ck_orange_orange_corner);
            }
        });
    }

    /**
     * An inner class, so its field initialisers can call the activity's findViewById; creating it
     * before setContentView would leave every field null.
     */
    class ViewHolder {
        public YSBNavigationBar navigationBar = (YSBNavigationBar) findViewById(R.id.navigation_bar);
        public TextView tvTip = (TextView) findViewById(R.id.tv_repay_confirm_allowance);
        public TextView tvTotal = (TextView) findViewById(R.id.tv_repay_confirm_total);
        public TextView tvName = (TextView) findViewById(R.id.tv_repay_confirm_name);
        public TextView tvIdNum = (TextView) findViewById(R.id.tv_repay_confirm_id_num);
        public TextView tvBankcard = (TextView) findViewById(R.id.tv_bankcard);
        public TextView tvChangeBankcard = (TextView) findViewById(R.id.tv_change_bankcard);
        public TextView tvPhone = (TextView) findViewById(R.id.tv_phone_num);
        public BNProtocolLayout bnpLayout = (BNProtocolLayout) findViewById(R.id.bnp_layout);
        public VerifyCoder verifyCode = (VerifyCoder) findViewById(R.id.vc_repay);
        public Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        public ScrollView scrollView = (ScrollView) findViewById(R.id.sv_repay);

        public ViewHolder() {
        }
    }
}
