/*
 * Shows one month's credit bill: a summary head and a paged list of bill entries that a radio
 * group filters by repayment state. onCreate reads the month from the intent and stops early
 * without one; otherwise it binds the views, wires the listeners and leaves the first load to
 * lvTransaction. Each refreshData call asks for the next page of the current filter. A shared
 * listGeneration counter lets a filter switch disregard responses that are still in flight. The
 * repay button fetches the month's unpaid totals, asks for confirmation and opens the repayment
 * type screen; onRestart clears the list and loads it again from the first page.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.PullFrameLayout;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.DensityUtil;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.ButtonListeners;
import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.adapter.PaymentDetailAdapter;
import pelrino.cn.personcenter.blanknote.model.BlankNoteBillListModel;
import pelrino.cn.personcenter.blanknote.model.CreditpayBillDetails;
import pelrino.cn.personcenter.blanknote.model.CreditpayBillDetailHead;
import pelrino.cn.personcenter.blanknote.model.PaymentRepayConfirm;
import pelrino.cn.personcenter.blanknote.model.RepaymentTypeModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.personcenter.blanknote.widget.BNPageListView;

public class PaymentDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the bill month; the title splits its value after the fourth character,
     * so the first four characters are read as the year.
     */
    public static final String PAYMENT_MONTH = "PAYMENT_MONTH";
    /**
     * Filter codes sent to the server as the bill type; the head is refilled only from responses
     * fetched with PAYMENT_ALL.
     */
    public static final int PAYMENT_ALL = 0;                        //  所有账单
    public static final int PAYMENT_NOT_PAY = 3;                    //  未还
    public static final int PAYMENT_PAYING = 7;                     //  还款中
    public static final int PAYMENT_CLEAR = 4;                      //  已还款


    public YSBNavigationBar nav;
    public TextView tvClear;
    public TextView tvUnrepay;
    public TextView tvDate;
    public TextView tvTotal;
    public TextView tvOrder;
    public TextView tvInterest;
    public TextView tvCount;
    public RadioGroup rgType;
    public BNPageListView lvTransaction;
    public TextView tvTransaction;
    public TextView tvRepay;
    public TextView tvEmpty;
    public TextView tvHelp;
    public LinearLayout tvDelay;

    public PullFrameLayout pullFrameLayout;

    public PaymentDetailAdapter adapter;

    public int paymentType = PAYMENT_ALL;                 //  账单类型
    public String paymentMonth;                    //  账单月份
    /**
     * Number of the last requested page: refreshData increments it before sending, so a reset to 0
     * makes the next request ask for page 1.
     */
    public int      page = 0;            //  页码

    /**
     * Incremented on each filter change; every request keeps the value it saw and drops its
     * response if the value has moved on since.
     */
    private int listGeneration;          //  筛选切换计数

    /**
     * Rewritten on every accepted response as whether the filter is PAYMENT_ALL, and read only to
     * decide whether fillHead runs.
     */
    public boolean refreshHead = true;                    //  是否刷新列表头
    /**
     * Writes the head amounts with the RMB symbol in front. payOff 2 (all cleared) hides the repay
     * date row and the repay button and shows the cleared label; payOff 3 shows the overdue
     * layout. A null head leaves the views as they were.
     */
    private void fillHead(final CreditpayBillDetailHead paymentDetailHead) {
        if (paymentDetailHead != null) {
            tvUnrepay.setText(String.format("%s %s", getString(R.string.symbol_of_RMB), paymentDetailHead.unRepayAmount));
            tvDate.setText(paymentDetailHead.repayDay);
            tvTotal.setText(String.format("%s %s", getString(R.string.symbol_of_RMB), paymentDetailHead.billAmount));
            tvOrder.setText(String.format("%s %s", getString(R.string.symbol_of_RMB), paymentDetailHead.billRealAmount));
            tvInterest.setText(String.format("%s %s", getString(R.string.symbol_of_RMB), paymentDetailHead.totalInterest));
            tvCount.setText(paymentDetailHead.detailTips);
            if (paymentDetailHead.payOff == 2) {    //  全部已结清
                ((ViewGroup) tvDate.getParent()).setVisibility(View.GONE);
                tvClear.setVisibility(View.VISIBLE);
                tvRepay.setVisibility(View.GONE);
                // Starting at 1 keeps the first button, the "all" filter, on screen; INVISIBLE
                // keeps the space of the others so the group's layout does not shift.
                for (int i = 1; i < rgType.getChildCount(); i++) {
                    rgType.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            } else if (paymentDetailHead.payOff == 3) {
                tvDelay.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every fill, so it shows the tips of the latest head;
            // nothing opens when those tips are empty.
            tvHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(paymentDetailHead.unRepayTips)) {
                        final UniversalDialogV2 dialog = new UniversalDialogV2(PaymentDetailActivity.this);
                        dialog.setCancelable(false);
                        dialog.setTitleVisible(false);
                        dialog.setContentText(paymentDetailHead.unRepayTips);
                        dialog.addButton("确定", 2, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }

    }

    //  获取上个页面传递过来的账单月份
    private void getIntentData() {
        // A missing intent or an empty month leaves paymentMonth null, which onCreate checks after
        // this call.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(PAYMENT_MONTH))) {
            paymentMonth = getIntent().getStringExtra(PAYMENT_MONTH);
        } else {
            showToast("账单月份不正确");
            // finish() does not stop onCreate, so onCreate returns early when no month is set. A
            // month shorter than four characters would throw in the title substring.
            finish();
        }
    }

    //  刷新页面
    private void refreshData(final boolean needLoading) {
        // needLoading is true for a filter change or onRestart and false for a scroll-triggered
        // page load, so paging shows no full-screen loader.
        if (needLoading) {
            showLoadingView();
        }
        // Example: after a filter reset page is 0, this request asks for page 1, and the next
        // scroll asks for page 2.
        page ++;
        final int generation = listGeneration;
        BlankNoteWebHelper.getCreditpayBillDetail(page, paymentMonth, this.paymentType, new IModelResultListener<BlankNoteBillListModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // Only the loader is hidden here; returning true lets the success or failure
                // callback run next.
                if (needLoading) {
                    hideLoadingView();
                }
                return true;
            }

            @Override
            public void onSuccess(String message, BlankNoteBillListModel model, List<BlankNoteBillListModel> modelList, String allCount, String extra) {
                // A response whose generation is stale belongs to a filter that is no longer
                // selected, so both the list and the head ignore it.
                if (model != null && generation == listGeneration) {
                    refreshHead = paymentType == PAYMENT_ALL;
                    if (refreshHead) {
                        fillHead(model.creditpayBillDetailHeadDTO);
                    }
                    adapter.addData(model.creditpayBillDetailDTOList);
                    // The list keeps paging only while pages remain: currentPage 2 of totalPageNum
                    // 3 passes true, and 3 of 3 passes false.
                    lvTransaction.finishLoading(model.currentPage < model.totalPageNum);
                }
            }

            @Override
            public void onFail(String message, String errorCode, String errorUrl) {
                showToast(errorCode);
                // After a failure the list is told more pages remain, so a later scroll retries.
                // page is stepped back, so the retry asks for the same page number again.
                if (generation == listGeneration) {
                    page --;
                }
                lvTransaction.finishLoading(true);
            }

            @Override
            public void onError(String e) {
                // Handles the network error like onFail, and also hides the loader when this
                // request showed one.
                if (needLoading) {
                    hideLoadingView();
                }
                if (generation == listGeneration) {
                    page --;
                }
                lvTransaction.finishLoading(true);
            }
        });
    }



    private void setListeners() {
        nav.setDefaultColorBar();
        nav.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Example: a month of "202405" gives the title "2024年05月账单".
        nav.setTitle(paymentMonth.substring(0, 4) + "年" + paymentMonth.substring(4) + "月账单");

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                radioGroup.check(id);
                // The default branch covers the "all" button and any other id, so an unknown id
                // falls back to the unfiltered list.
                switch (id) {
                    default:
                        paymentType = PAYMENT_ALL;
                        break;
                    case R.id.blank_note_payment_detail_not_pay_rb:
                        paymentType = PAYMENT_NOT_PAY;
                        break;
                    case R.id.blank_note_payment_detail_paying_rb:
                        paymentType = PAYMENT_PAYING;
                        break;
                    case R.id.blank_note_payment_detail_clear_rb:
                        paymentType = PAYMENT_CLEAR;
                        break;
                }
                // The page and the list are reset before loading, and earlier requests are
                // disregarded, so results of the new filter never mix with the old filter's pages.
                page = 0;
                listGeneration ++;
                adapter.clear();        //  清空列表等待重新加载
                refreshData(true);
            }
        });

        tvTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlankNoteManager.enterStatementActivity(PaymentDetailActivity.this, paymentMonth);
            }
        });
        tvRepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                // Asks the server for the month's unpaid totals and loan ids before any
                // confirmation is shown.
                BlankNoteWebHelper.billRepayConfirm(paymentMonth, new IModelResultListener<PaymentRepayConfirm>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onSuccess(String message, final PaymentRepayConfirm model, List<PaymentRepayConfirm> modelList, String allCount, String extra) {

                        // Without loan ids there is nothing to repay, so only a toast is shown and
                        // no dialog opens.
                        if (model == null || !CollectionUtil.isCollectionNotEmpty(model.loadIds)) {
                            showToast("没有可还款账单");
                            return;
                        } else {
                            UniversalDialog dialog = new UniversalDialog(PaymentDetailActivity.this);
                            dialog.setTitleBarVisibility(false);
                            dialog.setCancelable(false);
                            dialog.setContent("本月账单待还款" + model.loadIds.size() + "笔，请确认：");
                            // Type 0 gives the first row extra top padding; the later rows use
                            // type 1 and have none. Each amount sits inside a font tag for its
                            // colour.
                            setOrderInfo(dialog, StringUtils.buildHtml(StringUtils.newBuilder("还款总额：<font color='#2e3133'>").append(getResources().getString(R.string.symbol_of_RMB)), model.unRepayTotalAmount, "</font>"), 0);
                            setOrderInfo(dialog, StringUtils.buildHtml(StringUtils.newBuilder("订单总额：<font color='#2e3133'>").append(getResources().getString(R.string.symbol_of_RMB)), model.unRepayRealAmount, "</font>"), 1);
                            setOrderInfo(dialog, StringUtils.buildHtml(StringUtils.newBuilder("利息总额：<font color='#2e3133'>").append(getResources().getString(R.string.symbol_of_RMB)), model.totalInterest, "</font>"), 1);
                            setOrderInfo(dialog, StringUtils.buildHtml(StringUtils.newBuilder("返现总额：<font color='#2e3133'>").append(getResources().getString(R.string.symbol_of_RMB)), model.totalIntYsb, "</font>"), 1);
                            dialog.addButton("取消", 2, ButtonListeners.DISMISS);
                            dialog.addButton("确认", 1, new UniversalDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(Dialog d, View button) {
                                    // The total is parsed from the string amount into a double for
                                    // the repayment model. The result of the opened screen comes
                                    // back under request code 6011.
                                    if (CollectionUtil.isCollectionNotEmpty(model.loadIds)) {
                                        RepaymentTypeModel cellObject = new RepaymentTypeModel();
                                        cellObject.total = Double.parseDouble(model.unRepayTotalAmount);
                                        cellObject.ysbInt = model.totalIntYsb;
                                        cellObject.loadIds = model.loadIds;
                                        BlankNoteManager.enterRepaymentType(PaymentDetailActivity.this, cellObject, 6011);
                                        ((RadioButton) rgType.getChildAt(0)).toggle();
                                    }
                                    // The dialog closes whether or not the repayment screen was
                                    // opened.
                                    d.dismiss();
                                }
                            });
                            dialog.show();
                        }

                    }

                    @Override
                    public void onFail(String message, String errorCode, String errorUrl) {
                        showToast(errorCode);
                    }

                    @Override
                    public void onError(String e) {
                        hideLoadingView();
                        showToast(e);
                    }
                });
            }
        });

        // The pull layout nests the list, so scrolling and flinging pass between the two.
        pullFrameLayout.setPullDownEnable(true);
        pullFrameLayout.setFilingEnable(true);
        pullFrameLayout.setVerticalNestScrollView(lvTransaction);
        pullFrameLayout.showExtraView(1);

        // tvEmpty is shown while the adapter holds no rows, for example right after a filter
        // switch clears it.
        lvTransaction.setEmptyView(tvEmpty);
        lvTransaction.setAdapter(adapter);
        // Each page request from the list loads the next page without the full-screen loader.
        lvTransaction.setOnPageListener(new BNPageListView.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                refreshData(false);
            }
        });
        lvTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row opens the detail screen of that entry's loan by its loanId.
                CreditpayBillDetails cellObject = adapter.getItem(i);
                BlankNoteManager.enterBlankNoteInfomation(PaymentDetailActivity.this, cellObject.loanId);
            }
        });

    }
    /**
     * Adds one 14sp grey line of dialog text. The string is parsed as HTML so its font tags take
     * effect, and a type of 0 adds a 3dp top padding.
     */
    final void setOrderInfo(final UniversalDialog dialog, String info, int type) {
        TextView tvOrderInfo = new TextView(PaymentDetailActivity.this);
        tvOrderInfo.setTextColor(getResources().getColor(R.color._666666));
        tvOrderInfo.setTextSize(14);
        if (type == 0) tvOrderInfo.setPadding(0, DensityUtil.dip2px(PaymentDetailActivity.this,3), 0, 0);
        tvOrderInfo.setText(Html.fromHtml(info));
        dialog.addViewToScrollContent(tvOrderInfo);
    }

    private void setViews() {
        nav = (YSBNavigationBar) findViewById(R.id.blank_note_payment_detail_nav);
        tvClear = (TextView) findViewById(R.id.blank_note_payment_detail_clear_tv);
        tvUnrepay = (TextView) findViewById(R.id.blank_note_payment_detail_unrepay_tv);
        tvDate = (TextView) findViewById(R.id.blank_note_payment_detail_repay_date_tv);
        tvTotal = (TextView) findViewById(R.id.blank_note_payment_detail_total_tiny_tv);
        tvOrder = (TextView) findViewById(R.id.blank_note_payment_detail_order_tv);
        tvInterest = (TextView) findViewById(R.id.blank_note_payment_detail_interest_tv);
        tvCount = (TextView) findViewById(R.id.blank_note_payment_detail_banner_tv);
        rgType = (RadioGroup) findViewById(R.id.blank_note_payment_detail_transaction_type_rg);
        lvTransaction = (BNPageListView) findViewById(R.id.blank_note_payment_detail_lv);
        tvTransaction = (TextView) findViewById(R.id.blank_note_payment_detail_transaction_tv);
        tvRepay = (TextView) findViewById(R.id.blank_note_payment_detail_repay_tv);
        tvEmpty = (TextView) findViewById(R.id.blank_note_payment_detail_empty_tv);
        tvHelp = (TextView) findViewById(R.id.blank_note_payment_detail_total_title_tv);
        tvDelay = (LinearLayout) findViewById(R.id.blank_note_payment_detail_delay_ll);

        pullFrameLayout = (PullFrameLayout) findViewById(R.id.blank_note_payment_detail_pfl);

        // The adapter is created here but attached to the list only in setListeners, so setViews
        // must run first.
        adapter = new PaymentDetailAdapter(this);

        // Only the first child of the overdue layout gets a generated red background; the layout
        // itself stays hidden until a head with payOff 3 arrives.
        tvDelay.getChildAt(0).setBackground(ViewBackgroundCreator.generalBackground(getResources().getColor(R.color._ff0600), -1,
                -1, -1, -1, 0, 50, 50, 0));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(PaymentDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_note_payment_detail_activity);
        getIntentData();
        // A null month means getIntentData has already called finish; the views are never bound,
        // so the listeners and the load must not run.
        if (paymentMonth == null) {
            e.a.b(PaymentDetailActivity.class.getName());
            return;
        }
        setViews();
        setListeners();

        // The first page request is left to the list itself rather than made by a direct
        // refreshData call.
        lvTransaction.startLoad();
        e.a.b(PaymentDetailActivity.class.getName());
    }

    @Override
    public void onRestart() {
        e.a.i(PaymentDetailActivity.class.getName());
        super.onRestart();
        // Coming back to the screen restarts paging from page 1 with the filter that is currently
        // selected, replacing the rows already shown.
        page = 0;
        adapter.clear();
        refreshData(true);
    }
}
