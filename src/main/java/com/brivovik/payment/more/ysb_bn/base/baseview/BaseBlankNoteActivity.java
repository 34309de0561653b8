/*
 * Shared confirmation screen for paying an order through the note payment flow; subclasses supply
 * loadBNData, which runs on every onResume, and startPay. onCreate reads the order data from the
 * Intent, binds views and adapters, then starts three requests: repayment options, a rate text and
 * bill tips. When options arrive, the first one is selected and provider subsidies for its period
 * are loaded. Tapping another option selects it and reloads subsidies. The screen registers itself
 * as a payment status listener in onCreate, removes itself in onDestroy, and closes when a payment
 * fails.
 */
package com.brivovik.payment.more.ysb_bn.base.baseview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.common.DecimalUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.OnPaymentStatusChangeListener;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.base.baseview.adapter.ProviderSubsidyAdapter;
import com.brivovik.payment.more.ysb_bn.base.baseview.adapter.RepayOptionAdapter;
import com.brivovik.payment.more.ysb_bn.base.model.BNProviderSubsidyModel;
import com.brivovik.payment.more.ysb_bn.base.model.BNRepayOptionModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import eltetor.eltetor.R;

public abstract class BaseBlankNoteActivity extends TITActivity implements OnPaymentStatusChangeListener {
    /**
     * Intent extra keys. Callers must use these exact strings for getIntentData to find the
     * values.
     */
    public static final String INTENT_KEY_AVAILABLE_PRICE = "availblePrice";
    public static final String INTENT_KEY_ORDER_PRICE     = "orderPrice";
    public static final String INTENT_KEY_ORDER_ID        = "orderId";
    public static final String INTENT_KEY_BUSINESS_TYPE   = "businessType";
    public static final String INTENT_KEY_PAYID_REQ_MODEL = "getPaymentIdReqModel";
    public double _orderprice     = 0;
    public double _availblePrice  = 0;
    public String orderId         = "";
    /**
     * Numeric form of orderId, used in the repayment and subsidy requests. It stays 0 when orderId
     * is missing, empty or not parseable.
     */
    public int    orderIdNum      = 0;
    public BaseGetPaymentIdReqModel getpaymentIdReqModel;
    public int                      businessType;

    public Button             btnBNSubmit;
    public boolean            needCheck          = false;
    public NavigationBar      navigationbar;
    public TextView           tv_avalibleamount;
    public TextView           tv_needtoPay;
    public BNProtocolLayout   plBNProtocol;
    public TextView           repayPlanRateTv;
    public BNListView         repayoption;
    public ArrayList<BNRepayOptionModel> optionData = new ArrayList<>();
    public RepayOptionAdapter planAdapter;
    public TextView            billTipsTv;
    public LinearLayout        providerSubsidyContent;
    public BNListView          providerSubsidy;
    public ProviderSubsidyAdapter providerSubsidyAdapter;
    /**
     * The repayment option chosen most recently, either by default after loading or by a tap.
     */
    public BNRepayOptionModel     selectedOption;


    @SuppressLint("SetTextI18n")
    private void setView(){
        navigationbar.setTitle("优康白条支付");
        // Relies on getIntentData having filled the prices, which is why onCreate calls it before
        // setView.
        tv_needtoPay.setText(getResources().getString(R.string.symbol_of_RMB)+ DecimalUtil.FormatMoney(_orderprice));
        tv_avalibleamount.setText(getResources().getString(R.string.symbol_of_RMB)+ DecimalUtil.FormatMoney(_availblePrice));
        plBNProtocol.setBNProtocolUrl(DevModeManager.getCurrentDomain() + "ysb/web/app/credit/credit-agreement.html");
        planAdapter = new RepayOptionAdapter(this);
        // Repayment options are spaced by 10dp separators in the default color.
        repayoption.setSep(10, null);
        // Hands the adapter the current, still empty list before setAdapter triggers the first
        // build.
        planAdapter.setData(optionData);
        repayoption.setAdapter(planAdapter);
        providerSubsidyAdapter = new ProviderSubsidyAdapter(this);
        providerSubsidy.setSep(1, "#d1d1d1");
        providerSubsidy.setAdapter(providerSubsidyAdapter);
        // Bill tips stay hidden until the tips request returns text.
        billTipsTv.setVisibility(View.GONE);
    }
    /**
     * 加载还款方案的返利数据
     * @param period
     */
    public void loadProviderSubsidy(int period){
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
        // The dialog cannot be cancelled, so the user waits for one of the result callbacks to
        // dismiss it.
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().getDialog().setCancelable(false);
        // Forces the subsidy list to rebuild all its rows when the new data arrives, even if the
        // item count is unchanged.
        providerSubsidy.clear();
        BlankNotePaymentHelper.mInstance.getPaymentWebHelper().getEachProviderSubsidy(orderIdNum, period, new IModelResultListener<BNProviderSubsidyModel>() {
            @Override
            public void onSuccess(String code, BNProviderSubsidyModel model, List<BNProviderSubsidyModel> list, String message, String devMessage) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                // A null or empty result hides the whole subsidy section.
                if (list == null || list.size() == 0) {
                    providerSubsidyContent.setVisibility(View.GONE);
                } else {
                    ArrayList<BNProviderSubsidyModel> tempList = new ArrayList<BNProviderSubsidyModel>();
                    // An empty model is placed before the server items, so the adapter gets one
                    // entry more than the server sent; for example, 3 subsidies become 4 entries.
                    tempList.add(new BNProviderSubsidyModel());
                    tempList.addAll(list);
                    providerSubsidyAdapter.setData(tempList);
                    providerSubsidyAdapter.notifyDataSetChanged();
                    providerSubsidyContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String code, String message, String devMessage) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                showToast(message);
            }

            @Override
            public void onError(String message) {
               // Errors only dismiss the dialog and show no message.
               BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivovik.payment.R.layout.quickpay_payment_blank_note_confrim);
        // Order matters: the Intent is read before views are filled, and views are bound before
        // setView and initListener use them.
        getIntentData();
        initView();
        setView();
        initListener();
        BlankNotePaymentHelper.mInstance.getLoadingDialogManager().showLoadingDialog(this);
        BlankNotePaymentHelper.mInstance.getPaymentWebHelper().getRepaymentsOptions(_orderprice, orderIdNum, new IModelResultListener<BNRepayOptionModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String code, BNRepayOptionModel blankNoteRepayOptionModel, List<BNRepayOptionModel> list, String message, String devMessage) {
                // Replaces optionData with the server list, and the tap listener reads this field,
                // so taps index into the new list.
                optionData = (ArrayList<BNRepayOptionModel>) list;
                planAdapter.setData(optionData);
                planAdapter.notifyDataSetChanged();
                // With no options, nothing is selected and no subsidy request is made.
                if(list == null || list.isEmpty()){
                    return;
                }
                onRepaymentsOptionsLoaded();
            }

            @Override
            public void onFail(String code, String message, String devMessage) {
                showToast(message);
                return;
            }

            @Override
            public void onError(String message) {
                BlankNotePaymentHelper.mInstance.getLoadingDialogManager().dismissDialog();
                return;
            }
        });
        //补充请求白条贷费率
        BlankNotePaymentHelper.mInstance.getPaymentWebHelper().UserCreditpayRate(new IModelResultListener<BaseModel>() {
            @Override
            public void onSuccess(String code, BaseModel paramTypeModel, List<BaseModel> list, String message, String devMessage) {

            }

            @Override
            public void onFail(String code, String message, String devMessage) {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Only when the code equals "40001" is the data cast to a String and shown as the
                // rate text; any other code shows the server message as a toast.
                if(resultModel.code.equals("40001")) {
                    repayPlanRateTv.setText((String)resultModel.data);
                }
                else
                    showToast(resultModel.message);

                return false;
            }
        });

        //调用接口获取账单日期提示语
        IFXBlankNoteWebHelper webHelper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        webHelper.getCreditPayBillTips(new StringResultListener() {
                    @Override
                    public void onResult(String data) {
                        billTipsTv.setVisibility(View.VISIBLE);
                        billTipsTv.setText(data);
                    }
                });

        BlankNotePaymentHelper.checkBNUpgradeInfo(this);

        // Paired with the removal in onDestroy so the manager drops this activity when it is
        // destroyed.
        PaymentProcessManager.mInstance.addOnPaymentStatusListener(this);
    }

    private void initView() {
        navigationbar = (NavigationBar) findViewById(com.brivovik.payment.R.id.navigationbar);
        tv_avalibleamount = (TextView) findViewById(com.brivovik.payment.R.id.tv_avalibleamount);
        tv_needtoPay = (TextView) findViewById(com.brivovik.payment.R.id.tv_needtoPay);
        plBNProtocol = (BNProtocolLayout) findViewById(com.brivovik.payment.R.id.plBNProtocol);
        btnBNSubmit = (Button) findViewById(com.brivovik.payment.R.id.btnBNSumit);
        repayPlanRateTv = (TextView) findViewById(com.brivovik.payment.R.id.blank_note_repay_plan_rate_tv);
        repayoption = (BNListView) findViewById(com.brivovik.payment.R.id.blank_note_planselection_lv);
        providerSubsidy = (BNListView) findViewById(com.brivovik.payment.R.id.blank_note_provider_subsidy_list);
        providerSubsidyContent = (LinearLayout) findViewById(com.brivovik.payment.R.id.blank_note_provider_subsidy_content_ll);
        providerSubsidyContent.setVisibility(View.GONE);
        billTipsTv = (TextView) findViewById(com.brivovik.payment.R.id.quickpay_payment_blank_note_bill_tips_tv);
    }

    public void getIntentData() {
        try {
            _orderprice = getIntent().getDoubleExtra(INTENT_KEY_ORDER_PRICE, 0);
            _availblePrice = getIntent().getDoubleExtra(INTENT_KEY_AVAILABLE_PRICE, 0);
            this.getpaymentIdReqModel = (BaseGetPaymentIdReqModel) getIntent().getSerializableExtra(INTENT_KEY_PAYID_REQ_MODEL);
            orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
            businessType = getIntent().getIntExtra(INTENT_KEY_BUSINESS_TYPE, 0);
            // Integer.parseInt throws on non-numeric text. The outer catch keeps every value read
            // before it, and orderIdNum stays 0.
            if (null != orderId && !orderId.equals("")) {
                orderIdNum = Integer.parseInt(orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initListener() {
        navigationbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BaseBlankNoteActivity.class);
                finish();
                g.a.b(v, BaseBlankNoteActivity.class);
            }
        });
        repayoption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                g.a.c(view, BaseBlankNoteActivity.class);
                // Clears every flag before setting one, so exactly one option is marked selected.
                // i matches the optionData index because BNListView reports item positions, not
                // child positions.
                for (BNRepayOptionModel repayoption : optionData) {
                    repayoption.isSelected = false;
                }
                optionData.get(i).isSelected = true;
                selectedOption = optionData.get(i);
                planAdapter.notifyDataSetChanged();
                loadProviderSubsidy(optionData.get(i).period);
                g.a.d(view, BaseBlankNoteActivity.class);
            }
        });
    }
    /**
     * Requires optionData to be non-empty; the success callback only calls this after checking the
     * list.
     */
    public void onRepaymentsOptionsLoaded() {
        // Select the first repayment option by default
        optionData.get(0).isSelected = true;
        optionData.get(0).isTick = false;
        selectedOption = optionData.get(0);
        planAdapter.notifyDataSetChanged();
        loadProviderSubsidy(optionData.get(0).period);
    }
    /**
     * Runs on every resume, including the first one right after onCreate, so subclasses reload
     * their data each time the screen returns.
     */
    public void onResume(){
        super.onResume();
        loadBNData();
    }

    @Override
    public void onDestroy() {
        // Removes this activity from the manager's listener collection before the superclass
        // teardown.
        if (PaymentProcessManager.mInstance.statusChangeListeners != null) {
            PaymentProcessManager.mInstance.statusChangeListeners.remove(this);
        }
        super.onDestroy();
    }
    /**
     * 加载数据
     */
    public abstract void loadBNData();
    /**
     * 启动支付
     */
    public abstract void startPay();

    @Override
    public void onChanged(Object context) {

    }

    @Override
    public void onFailed() {
        // A failed payment closes this screen.
        finish();
    }
}
