/*
 * Builds a vertical list of payment options and reports the user's choice through one
 * CallBackListener. setViewDatas clears the view and adds a row for each saved bank card not
 * flagged as default, then an add-card row and a spacer. setPaySwitchs then appends one row per
 * PayModeModel. Each row goes to a dedicated builder chosen by payType, or to a generic row whose
 * logo comes from payType2Resource. The builders read order price, switch and request models,
 * quick-pay callback, choose tips and installment data when they run, so those setters must come
 * first. Expandable rows add a hidden panel directly below their header and toggle it on tap.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.eltetor.common.DecimalUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.AntCreditInstallmentPayPeriodModel;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.model.PayModeModel;
import com.brivovik.payment.more.ysb_quickpass.activity.AddNewBankCardActivity;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.more.ysb_quickpass.model.ShareType;
import com.brivovik.payment.widget.AntCreditInstallmentPayLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.StringUtils;

/**
 * Every row is added as a direct child, so child order is the order in which the builders run.
 */
public class PayTypeListLayout extends LinearLayout {

    // 实现核心支付方式的支付列表与
    // 绑定银行卡的支付方式列表
    // 处理集合

    public CallBackListener _listener;

    public boolean isShowAddBankCardView = true;
    public boolean isShowDefaultCard = false;

    /**
     * Rebuilt by setViewDatas with the default card first, then the other cards. Card taps rewrite
     * the isSelectedAsDefault flags on these same model objects.
     */
    public List<GetPaySwitchConfigModel.BankModel> bankCardList = new ArrayList<GetPaySwitchConfigModel.BankModel>();
    /**
     * Sent to AddNewBankCardActivity under "extra_model" when the add-card row is tapped, and
     * handed to QuickPayLayout.setCardData when the quick pass row is built.
     */
    public QuickPayReqModel quickPayReqModel;
    /**
     * Handed to QuickPayLayout only when initBankQuickPass runs, so a later change does not reach
     * a panel that is already built.
     */
    public QuickPayLayout.OnQuickpayCallback onQuickpayCallback;
    /**
     * Compared with availAmount when the rows are built. For example, with a price of 100 and
     * availAmount of 80, the credit rows turn grey and a tap only shows a message. A later call to
     * setOrderPrice does not restyle rows that already exist.
     */
    public double _orderPrice = 0L;

    /**
     * initHuaBeiInstallmentPay iterates this list, so it has to be set before setPaySwitchs
     * whenever the switch list contains the installment type.
     */
    public List<AntCreditInstallmentPayPeriodModel> installmentPayDataList;//分期数据
    /**
     * Replaced each time the installment row is built; setInstallmentPayDataList pushes new data
     * into whichever panel is the latest.
     */
    public AntCreditInstallmentPayLayout antCreditInstallmentPayLayout;//分期view
    /**
     * Called after the share panel toggles, on both opening and closing.
     */
    public View.OnClickListener onShareClick;

    /**
     * Passed to QuickPayLayout.setDatas when the quick pass row is built.
     */
    public String chooseTipsString;

    /**
     * Pairs a PaymentType with the logo drawable for a generic row; the PaymentType is what the
     * click handler reports.
     */
    private static class PayTypeResource {
        public PaymentType paymentType;
        public int logoResId;

        public PayTypeResource(PaymentType paymentType, int logoResId) {
            this.paymentType = paymentType;
            this.logoResId = logoResId;
        }
    }

    /**
     * Keyed by the payType string. A generic switch whose payType is not a key gets no row at all.
     * Several keys share one logo. createPayType never looks up the installment key, because that
     * type goes to its own builder first.
     */
    public static Map<String, PayTypeResource> payType2Resource = new HashMap<>();

    static {
        // Filled once when the class is loaded.
        payType2Resource.put(PaymentType.PAY_TYPE_ALIPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_ALIPAY, R.drawable.payment_logo_alipay_stable));
        payType2Resource.put(PaymentType.PAY_TYPE_WECHAT.payType, new PayTypeResource(PaymentType.PAY_TYPE_WECHAT, R.drawable.payment_logo_wechat));
        payType2Resource.put(PaymentType.PAY_TYPE_EASYLINK.payType, new PayTypeResource(PaymentType.PAY_TYPE_EASYLINK, R.drawable.payment_logo_easylink));
        payType2Resource.put(PaymentType.PAY_TYPE_YEEPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_YEEPAY, R.drawable.payment_logo_yeepay));
        payType2Resource.put(PaymentType.PAY_TYPE_JDPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_JDPAY, R.drawable.payment_logo_jdpay));
        payType2Resource.put(PaymentType.PAY_TYPE_QUICKPASS.payType, new PayTypeResource(PaymentType.PAY_TYPE_QUICKPASS, R.drawable.payment_logo_quickpay));
        payType2Resource.put(PaymentType.PAY_TYPE_LLPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_LLPAY, R.drawable.payment_logo_llpay));
        payType2Resource.put(PaymentType.PAY_TYPE_BAOFU.payType, new PayTypeResource(PaymentType.PAY_TYPE_BAOFU, R.drawable.payment_logo_alipay_stable));
        // 花呗分期在这里不做处理
        payType2Resource.put(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT.payType, new PayTypeResource(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT, R.drawable.payment_logo_antcreditpay));
        payType2Resource.put(PaymentType.PAY_TYPE_BALANCE_THIRD_PARTY.payType, new PayTypeResource(PaymentType.PAY_TYPE_BALANCE_THIRD_PARTY, R.drawable.payment_logo_balance));
        payType2Resource.put(PaymentType.PAY_TYPE_LIANLIAN_AUTH_PAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_LIANLIAN_AUTH_PAY, R.drawable.payment_logo_llpay));
        payType2Resource.put(PaymentType.PAY_TYPE_UNION_ALIPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_UNION_ALIPAY, R.drawable.payment_logo_alipay_stable));
        payType2Resource.put(PaymentType.PAY_TYPE_UNION_WXMINI.payType, new PayTypeResource(PaymentType.PAY_TYPE_UNION_WXMINI, R.drawable.payment_logo_wechat));
        payType2Resource.put(PaymentType.PAY_TYPE_MERCHANT_BANK.payType, new PayTypeResource(PaymentType.PAY_TYPE_MERCHANT_BANK, R.drawable.payment_logo_merchant_bank));
        payType2Resource.put(PaymentType.PAY_TYPE_HUABEI.payType, new PayTypeResource(PaymentType.PAY_TYPE_HUABEI, R.drawable.payment_logo_antcreditpay));
        payType2Resource.put(PaymentType.PAY_TYPE_CLOUD_QUICK_PAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_CLOUD_QUICK_PAY, R.drawable.brinetec_unionpay_small));
        payType2Resource.put(PaymentType.PAY_TYPE_BOC_WX_MINI.payType, new PayTypeResource(PaymentType.PAY_TYPE_BOC_WX_MINI, R.drawable.payment_logo_wechat));
    }

    /**
     * 支付列表
     */
    public PayTypeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets vertical orientation before any rows are added.
        initLayout();
    }

    /**
     * Passed to QuickPayLayout.setCardData when the quick pass row is built; setLoadedSwithModel
     * must therefore come before setPaySwitchs.
     */
    public GetPaySwitchConfigModelV4 loadedSwithModel;

    /**
     * Forwards a detected card SN to the quick pay panel. The call does nothing when the SN is
     * null or empty, or when the panel has not been built or is collapsed.
     */
    public void setDetectedCardSN(String sn) {
        if (!TextUtils.isEmpty(sn)) {
            if (llQuickPayLayout != null && llQuickPayLayout.getVisibility() == View.VISIBLE) {
                llQuickPayLayout.setSN(sn);
            }
        }
    }

    private void initLayout() {
        // Vertical orientation stacks the rows, and it is also why the spacer's params can be cast
        // to LinearLayout.LayoutParams.
        super.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null list returns early and adds no add-card row. An empty list still adds the add-card
     * row and the spacer. Cards flagged isSelectedAsDefault are skipped, so the default card
     * placed first by setViewDatas is not listed if its flag is set.
     */
    private void creatBankCardSwitchView(List<GetPaySwitchConfigModel.BankModel> bankCardList) {
        if (bankCardList == null) {
            return;
        }
        if (bankCardList.size() != 0) {
            for (int i = 0; i < bankCardList.size(); i++) {
                final GetPaySwitchConfigModel.BankModel bankModel = bankCardList.get(i);

                if (bankModel.isSelectedAsDefault == false) {// 非默认的银行卡作为绑定的银行卡列表
                    PaySwitchBankCardLayout layout = new PaySwitchBankCardLayout(
                            getContext());
                    layout.setBancard(bankModel);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, PayTypeListLayout.class);
                            // Drops a tap that FastClickDetectUtil reports as too quick after the
                            // previous one.
                            if (FastClickDetectUtil.isFastClick()) {
                                g.a.b(v, PayTypeListLayout.class);
                                return;
                            }
                            // With no listener set, the tap changes no flags and reports nothing.
                            if (_listener == null) {
                                g.a.b(v, PayTypeListLayout.class);
                                return;
                            }
                            // Clears the flag on every card and then sets it on the tapped card,
                            // so only one card is marked default. The listener then gets
                            // PAY_TYPE_YSBBQP with that card as bankModel.
                            for (int x = 0; x < bankCardList.size(); x++) {
                                bankCardList.get(x).isSelectedAsDefault = false;
                            }
                            bankModel.isSelectedAsDefault = true;
                            _listener.onClickItem(PaymentType.PAY_TYPE_YSBBQP, bankModel, null, null);
                            g.a.b(v, PayTypeListLayout.class);
                        }
                    });
                    super.addView(layout);
                }
            }
        }

        // Always appended after the card rows, even when the list holds no selectable cards.
        LinearLayout layout = new PaySwitchAddMoreBankCardLayout(
                getContext());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PayTypeListLayout.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, PayTypeListLayout.class);
                    return;
                }
                // The add-card tap does not use the listener, yet it still does nothing until a
                // listener is set.
                if (_listener == null) {
                    g.a.b(v, PayTypeListLayout.class);
                    return;
                }
                //添加新卡支付
                Intent intent = new Intent(getContext(), AddNewBankCardActivity.class);
                intent.putExtra("extra_model", quickPayReqModel);
                getContext().startActivity(intent);
                // When the host is itself an AddNewBankCardActivity, it finishes after starting
                // the new one so two instances do not stack.
                if (getContext() instanceof AddNewBankCardActivity) {
                    ((AddNewBankCardActivity) getContext()).finish();
                }

                g.a.b(v, PayTypeListLayout.class);

            }
        });
        super.addView(layout);

        //分隔条
        View view = new View(getContext());
        // The view is added before its params are read, because addView attaches default
        // LinearLayout params and getLayoutParams would otherwise return null.
        super.addView(view);
        LayoutParams lp = (LayoutParams) view
                .getLayoutParams();
        // A zero-height view with a 20 pixel bottom margin leaves a 20 pixel gap below the
        // add-card row.
        lp.setMargins(0, 0, 0,
                20);
        lp.height = 0;
        lp.width = LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
    }

    // 创建支付方式列表
    private void createPayType(List<PayModeModel> paySwitchs) {
        // A null or empty list adds nothing. This method appends and never clears, so calling
        // setPaySwitchs twice without setViewDatas in between duplicates the rows.
        if (paySwitchs == null || paySwitchs.size() == 0)
            return;

        for (final PayModeModel payModeModel : paySwitchs) {
            // Appending "" compares payType as a string whatever its declared type. The branches
            // are checked in order, and only payTypes that match none of them fall through to the
            // generic row.
            if (PaymentType.PAY_TYPE_YSBBQP.payType.equals(payModeModel.payType + "")) {
                // 快捷支付
                initBankQuickPass(payModeModel);
            } else if (PaymentType.PAY_TYPE_OTHER_ALIPAY.payType.equals(payModeModel.payType + "")
                    || PaymentType.PAY_TYPE_OTHER_TENPAY.payType.equals(payModeModel.payType + "")) {
                // 分享支付方式
                initSharePay(payModeModel);
            } else if (PaymentType.PAY_TYPE_BLANK_NOTE.payType.equals(payModeModel.payType + "")) {
                initBlankNotePay(payModeModel);
            } else if (PaymentType.PAY_TYPE_FX_CREDIT.payType.equals(payModeModel.payType + "")) {
                initFXBlankNotePay(payModeModel);
            } else if (PaymentType.PAY_TYPE_BQ_BN_PAY.payType.equals(payModeModel.payType + "")) {
                initBQBlankNotePay(payModeModel);
            } else if (PaymentType.PAY_TYPE_CASHDELIVERY.payType.equals(payModeModel.payType + "")) {
                // 货到付款
                initCashDelivery(payModeModel);
            } else if (PaymentType.PAY_TYPE_HUABEI_INSTALLMENT.payType.equals(payModeModel.payType + "")) {
                // 初始化蚂蚁花呗分期数据
                initHuaBeiInstallmentPay(payModeModel);
            } else {
                // 普通支付方式
                PayCommonLayout layout = new PayCommonLayout(getContext());
                // payTypeRes is final in effect, which lets the click handler below capture it.
                PayTypeResource payTypeRes = payType2Resource.get(payModeModel.payType + "");
                if (payTypeRes == null)
                    continue;
                layout.init(payTypeRes.logoResId, payModeModel.payName, payModeModel.message);
                // Only the hint colour reflects the balance here. For example, with availAmount 50
                // and price 60 the hint turns grey, but the click handler still depends on status
                // alone.
                if (payModeModel.payType.equals(PaymentType.PAY_TYPE_MERCHANT_BANK.payType)) {
                    layout.setPayHintText(String.format("可用：%s元", DecimalUtil.FormatMoney(payModeModel.availAmount)));
                    if (_orderPrice > payModeModel.availAmount) {
                        layout.setPayHintColor(R.color._a7a7a7);
                    }
                }
                // Status 0 gets a click handler and status 2 is shown as unstable. Any other
                // status gives a row with neither.
                if (payModeModel.status == 0) {
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, PayTypeListLayout.class);
                            if (FastClickDetectUtil.isFastClick()) {
                                g.a.b(v, PayTypeListLayout.class);
                                return;
                            }
                            if (_listener == null) {
                                g.a.b(v, PayTypeListLayout.class);
                                return;
                            } else {
                                _listener.onClickItem(payTypeRes.paymentType, null, null, payModeModel);
                            }

                            g.a.b(v, PayTypeListLayout.class);
                        }
                    });
                } else if (payModeModel.status == 2) {
                    layout.unStableMode();
                }
                super.addView(layout);
            }
        }
    }

    /**
     * Builds the installment header plus a hidden period panel. If any period in
     * installmentPayDataList is already marked isChosen, tapping the header reports the first such
     * period directly instead of opening the panel.
     */
    private void initHuaBeiInstallmentPay(final PayModeModel payModeModel) {
        final PayCommonLayout ll_huaBei = new PayCommonLayout(getContext());
        ll_huaBei.init(R.drawable.payment_logo_antcreditpay, payModeModel.payName, payModeModel.message);
        ll_huaBei.setFrontResid(R.drawable.arrow_style1);

        AntCreditInstallmentPayPeriodModel chosePerModel = null;
        // AtomicBoolean serves as a mutable holder that the anonymous click handler can capture.
        // It is set here, before the handler exists.
        final AtomicBoolean canChosePeriod = new AtomicBoolean(true);
        for (AntCreditInstallmentPayPeriodModel model : installmentPayDataList) {
            if (model.isChosen) {//是否存在已经选中的分期状态
                chosePerModel = model;
                canChosePeriod.set(false);
                break;
            }
        }
        // A final copy of the chosen period so the inner class can capture it; it stays null when
        // nothing was chosen.
        final AntCreditInstallmentPayPeriodModel payPeriodModel = chosePerModel;

        antCreditInstallmentPayLayout = new AntCreditInstallmentPayLayout(getContext());
        antCreditInstallmentPayLayout.setData(installmentPayDataList);
        antCreditInstallmentPayLayout.setVisibility(GONE);
        // Picking a period in the panel reports it as the object argument together with this
        // switch model.
        antCreditInstallmentPayLayout.setOnChoseItemListener(new AntCreditInstallmentPayLayout.OnChoseItemListener() {
            @Override
            public void onItemClick(AntCreditInstallmentPayPeriodModel model) {
                //选择分期期数回调
                if (_listener != null) {
                    _listener.onClickItem(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT, null, model, payModeModel);
                }
            }
        });

        if (payModeModel.status == 2) {
            ll_huaBei.unStableMode();
        } else {
            ll_huaBei.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, PayTypeListLayout.class);
                    // While no period is preselected, the header only toggles the panel and swaps
                    // the arrow drawable.
                    if (canChosePeriod.get()) {
                        if (antCreditInstallmentPayLayout.getVisibility() == VISIBLE) {
                            antCreditInstallmentPayLayout.setVisibility(GONE);
                            ll_huaBei.setFrontResid(R.drawable.arrow_style1);
                        } else {
                            antCreditInstallmentPayLayout.setVisibility(VISIBLE);
                            ll_huaBei.setFrontResid(R.drawable.arrow_down);
                        }
                    } else {
                        if (_listener != null) {
                            _listener.onClickItem(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT, null, payPeriodModel, payModeModel);
                        }
                    }
                    g.a.b(v, PayTypeListLayout.class);
                }
            });
        }
        // The header is added before the panel so the panel opens directly beneath it.
        this.addView(ll_huaBei);
        LayoutParams layoutParams = StringUtils.addViewWithSize(this, antCreditInstallmentPayLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        antCreditInstallmentPayLayout.setLayoutParams(layoutParams);
        antCreditInstallmentPayLayout.setBackgroundColor(0xFFE9ECED);

    }

    // 快捷支付
    public QuickPayLayout llQuickPayLayout;

    /**
     * Shows the available amount with DecimalFormat "#0.00"; for example, 1234.5 is shown as
     * "可用：1234.50元". The rest of the row is styled by DecimalUtil.isALtB(availAmount,
     * _orderPrice).
     */
    private void initFXBlankNotePay(final PayModeModel model) {
        PayCommonLayout layout = new PayCommonLayout(getContext());
        layout.init(R.drawable.blanknote_on, model.payName, model.message);
        DecimalFormat df = new DecimalFormat("#0.00");
        final double canuse = model.availAmount;
        String ketong = "可用：" + df.format(canuse) + "元";
        layout.setPayHintText(ketong);
        // In this branch the tap shows a message and never reports a payment, even when status is
        // 0.
        if (DecimalUtil.isALtB(model.availAmount, _orderPrice)) {// 可用<订单？
            layout.setLogImageResourse(R.drawable.blanknote_off);
            layout.setPayHintColor(R.color._a7a7a7);
            // 强制显示为灰色
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, PayTypeListLayout.class);
                    StringUtils.showToast(PayTypeListLayout.this, "可用额度不足，请选择其他支付方式", 0);
                    g.a.b(v, PayTypeListLayout.class);
                }
            });
        } else {
            // 如果是不稳定情况，就将此按钮变灰
            if (model.status == 2) {
                layout.unStableMode();
                layout.logo_cover.setVisibility(GONE);
                layout.setLogImageResourse(R.drawable.blanknote_off);
            } else {
                layout.setPayHintColor(R.color.text_orange);
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        g.a.a(v, PayTypeListLayout.class);
                        // The same model is passed both as the object argument and as
                        // payModeModel.
                        _listener.onClickItem(PaymentType.PAY_TYPE_FX_CREDIT, null,
                                model, model);
                        g.a.b(v, PayTypeListLayout.class);
                    }
                });
            }
        }
        super.addView(layout);
    }

    /**
     * Behaves like initFXBlankNotePay but formats with DecimalUtil.FormatMoney, compares with a
     * plain less-than and drops fast repeated taps.
     */
    private void initBQBlankNotePay(final PayModeModel model) {
        PayCommonLayout layout = new PayCommonLayout(getContext());
        layout.init(R.drawable.blanknote_on, model.payName, model.message);
        String ketong = "可用：" + DecimalUtil.FormatMoney(model.availAmount) + "元";
        layout.setPayHintText(ketong);
        // Equal amounts count as enough: with availAmount 100 and price 100 the row stays payable.
        if (model.availAmount < _orderPrice) {// 可用<订单？
            layout.setLogImageResourse(R.drawable.blanknote_off);
            layout.setPayHintColor(R.color._a7a7a7);
            // 强制显示为灰色
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, PayTypeListLayout.class);
                    StringUtils.showToast(PayTypeListLayout.this, "可用额度不足，请选择其他支付方式", 0);
                    g.a.b(v, PayTypeListLayout.class);
                }
            });
        } else {
            // 如果是不稳定情况，就将此按钮变灰
            if (model.status == 2) {
                layout.unStableMode();
                layout.logo_cover.setVisibility(GONE);
                layout.setLogImageResourse(R.drawable.blanknote_off);
                layout.setLogImageResourse(R.drawable.logo_unstable_banknote_pay);
            } else {
                layout.setPayHintColor(R.color.text_orange);
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        g.a.a(v, PayTypeListLayout.class);
                        if (FastClickDetectUtil.isFastClick()) {
                            g.a.b(v, PayTypeListLayout.class);
                            return;
                        }
                        _listener.onClickItem(PaymentType.PAY_TYPE_BQ_BN_PAY, null,
                                model, model);
                        g.a.b(v, PayTypeListLayout.class);
                    }
                });
            }
        }
        super.addView(layout);
    }

    /**
     * Behaves like initBQBlankNotePay, but reports PAY_TYPE_BLANK_NOTE with availAmount as the
     * object argument.
     */
    private void initBlankNotePay(final PayModeModel model) {
        PayCommonLayout layout = new PayCommonLayout(getContext());
        layout.init(R.drawable.blanknote_on, model.payName, model.message);
        String ketong = "可用：" + DecimalUtil.FormatMoney(model.availAmount) + "元";
        layout.setPayHintText(ketong);
        if (model.availAmount < _orderPrice) {// 可用<订单？
            layout.setLogImageResourse(R.drawable.blanknote_off);
            layout.setPayHintColor(R.color._a7a7a7);
            // 强制显示为灰色
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, PayTypeListLayout.class);
                    StringUtils.showToast(PayTypeListLayout.this, "可用额度不足，请选择其他支付方式", 0);
                    g.a.b(v, PayTypeListLayout.class);
                }
            });
        } else {
            // 如果是不稳定情况，就将此按钮变灰
            if (model.status == 2) {
                layout.unStableMode();
                layout.logo_cover.setVisibility(GONE);
                layout.setLogImageResourse(R.drawable.blanknote_off);
                layout.setLogImageResourse(R.drawable.logo_unstable_banknote_pay);
            } else {
                layout.setPayHintColor(R.color.text_orange);
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        g.a.a(v, PayTypeListLayout.class);
                        if (FastClickDetectUtil.isFastClick()) {
                            g.a.b(v, PayTypeListLayout.class);
                            return;
                        }
                        // availAmount is autoboxed to a Double to fill the Object parameter.
                        _listener.onClickItem(PaymentType.PAY_TYPE_BLANK_NOTE, null, model.availAmount, model);
                        g.a.b(v, PayTypeListLayout.class);
                    }
                });
            }
        }
        super.addView(layout);
    }

    // 快捷支付
    private void initBankQuickPass(final PayModeModel payModeModel) {
        // The header and its hidden QuickPayLayout are built together. The panel is kept in
        // llQuickPayLayout so setDetectedCardSN can reach it later.
        final PayCommonLayout llbankpay = new PayCommonLayout(getContext());
        llbankpay.init(R.drawable.payment_logo_quickpay2, payModeModel.payName, payModeModel.message);
        llbankpay.setFrontResid(R.drawable.arrow_style1);

        llQuickPayLayout = new QuickPayLayout(getContext());
        // These four calls copy the state held in this view's fields at build time, so
        // setLoadedSwithModel, setOnQuickpayCallback and setchooseTips must all run before
        // setPaySwitchs.
        llQuickPayLayout.setCardData(loadedSwithModel, quickPayReqModel);
        llQuickPayLayout.setVisibility(View.GONE);
        llQuickPayLayout.setOnQuickpayCallback(onQuickpayCallback);
        llQuickPayLayout.setDatas(chooseTipsString);
        if (payModeModel.status == 2) {
            llbankpay.unStableMode();
        } else {
            llbankpay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, PayTypeListLayout.class);
                    //银行卡快捷支付点击事件
                    if (llQuickPayLayout.getVisibility() == View.VISIBLE) {
                        llQuickPayLayout.setVisibility(View.GONE);
                        llbankpay.setFrontResid(R.drawable.arrow_style1);
                    } else {

                        llQuickPayLayout.setVisibility(View.VISIBLE);
                        // Runs on every expand, not only the first.
                        llQuickPayLayout.setIsFisrtBindCard(false);
                        llbankpay.setFrontResid(R.drawable.arrow_down);
                    }
                    g.a.b(v, PayTypeListLayout.class);
                }
            });
        }
        // The header goes in before the panel so the panel sits directly below it.
        addView(llbankpay);
        addView(llQuickPayLayout);
    }

    //设置快捷支付成功回调
    public void setOnQuickpayCallback(QuickPayLayout.OnQuickpayCallback callback) {
        // Read only when the quick pass row is built; it does not reach a panel that already
        // exists.
        this.onQuickpayCallback = callback;
    }

    public void setchooseTips(String chooseTips) {
        // Read only when the quick pass row is built.
        this.chooseTipsString = chooseTips;
    }

    // 货到付款
    private void initCashDelivery(final PayModeModel payModeModel) {

        PayCommonLayout layout = new PayCommonLayout(getContext());

        layout.init(R.drawable.payment_logo_cash_delivery, payModeModel.payName, payModeModel.message);
        // Status 0 makes the row open a confirmation dialog, and the listener fires only from that
        // dialog's OK button. Status 2 is shown as unstable.
        if (payModeModel.status == 0) {
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, PayTypeListLayout.class);
                    if (FastClickDetectUtil.isFastClick()) {
                        g.a.b(v, PayTypeListLayout.class);
                        return;
                    }
                    final CashDeliveryConfirmDialog dialog = new CashDeliveryConfirmDialog(
                            getContext());
                    dialog.setOkListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, PayTypeListLayout.class);
                            if (FastClickDetectUtil.isFastClick()) {
                                g.a.b(v, PayTypeListLayout.class);
                                return;
                            }
                            // Unlike the other guarded handlers, this one does not check _listener
                            // for null before calling it.
                            _listener.onClickItem(PaymentType.PAY_TYPE_CASHDELIVERY, null, null, payModeModel);
                            g.a.b(v, PayTypeListLayout.class);
                        }
                    });
                    dialog.show();

                    g.a.b(v, PayTypeListLayout.class);
                }
            });
        } else if (payModeModel.status == 2) {
            layout.unStableMode();
        }

        super.addView(layout);
    }

    // 分享支付方式
    private void initSharePay(final PayModeModel model) {

        // The share header toggles a hidden SharePayLayout that shows model.bottomMsg as its tips.
        final PayCommonLayout llPaymentShare = new PayCommonLayout(getContext());
        final SharePayLayout llSharePayLayout = new SharePayLayout(getContext());
        llSharePayLayout.setTips(model.bottomMsg);
        llPaymentShare.init(R.drawable.payment_logo_share, model.payName, model.message);
        llPaymentShare.setFrontResid(R.drawable.arrow_style1);
        llSharePayLayout.setVisibility(View.GONE);
        if (model.status == 2) {
            llPaymentShare.unStableMode();
            llPaymentShare.setLogImageResourse(R.drawable.logo_unstable_other_pay);
        } else {
            llPaymentShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, PayTypeListLayout.class);
                    if (llSharePayLayout.getVisibility() == View.VISIBLE) {
                        llSharePayLayout.setVisibility(View.GONE);
                        llPaymentShare.setFrontResid(R.drawable.arrow_style1);
                    } else {
                        llSharePayLayout.setVisibility(View.VISIBLE);
                        llPaymentShare.setFrontResid(R.drawable.front_up);
                    }
                    if (onShareClick != null) onShareClick.onClick(v);
                    g.a.b(v, PayTypeListLayout.class);
                }
            });
            // Each share channel maps to its own PaymentType, and all four report the same switch
            // model. A ShareType that matches none of these cases reports nothing.
            llSharePayLayout.setOnClickListener(new SharePayLayout.OnClickListener() {
                @Override
                public void onClick(ShareType share) {
                    if (FastClickDetectUtil.isFastClick()) return;
                    if (_listener == null)
                        return;

                    switch (share) {
                        case SHARE_TYPE_SMS:
                            _listener.onClickItem(PaymentType.PAY_TYPE_SHARE_Sms, null, null, model);
                            break;
                        case SHARE_TYPE_EMAIL:
                            _listener.onClickItem(PaymentType.PAY_TYPE_SHARE_Email, null, null, model);
                            break;
                        case SHARE_TYPE_WECHAT:
                            _listener.onClickItem(PaymentType.PAY_TYPE_SHARE_Wechat, null, null, model);
                            break;
                        case SHARE_TYPE_QQ:
                            _listener.onClickItem(PaymentType.PAY_TYPE_SHARE_QQ, null, null, model);
                            break;
                    }
                }
            });

        }

        addView(llPaymentShare);
        addView(llSharePayLayout);
    }

    /**
     * 设置使能
     *
     * @param enabled
     */
    public void enableButton(boolean enabled) {
        // Sets the enabled state on direct children only. View.setEnabled does not pass down to a
        // ViewGroup's children, so controls nested inside a panel keep their own state. Any
        // exception is printed and swallowed.
        try {


            int childCount = super.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = super.getChildAt(i);
                childAt.setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setCallBackListener(CallBackListener listener) {
        // Handlers read _listener when a tap happens, so it can be set before or after the rows
        // are built.
        this._listener = listener;
    }

    /**
     * 设置支付方式列表
     *
     * @param paySwitchs
     */
    public void setPaySwitchs(List<PayModeModel> paySwitchs) {
        // Appends to whatever rows already exist, so setViewDatas should run first when the card
        // list is wanted above these rows.
        createPayType(paySwitchs);
    }

    /**
     * 设置订单金额
     */
    public void setOrderPrice(double price) {
        // Read only while rows are being built.
        this._orderPrice = price;
    }

    /**
     * 设置界面内的数据
     */
    public void setViewDatas(GetPaySwitchConfigModel loadedSwitchModel) {
        // Removes every child, including payment rows built earlier, before the card rows are
        // rebuilt.
        this.removeAllViews();
        bankCardList.clear();
        // A null model leaves the list empty, so only the add-card row and the spacer appear.
        if (loadedSwitchModel != null) {
            if (loadedSwitchModel.defaultBankCard != null) {
                bankCardList.add(loadedSwitchModel.defaultBankCard);
            }

            if (loadedSwitchModel.bankCardList != null) {
                bankCardList.addAll(loadedSwitchModel.bankCardList);
            }
        }
        creatBankCardSwitchView(bankCardList);
    }


    /*
     *  属性设置
     * */
    public void setLoadedSwithModel(GetPaySwitchConfigModelV4 loadedSwithModel, final QuickPayReqModel quickPayReqModel) {
        // Only stored here; both values take effect at the next quick pass build.
        this.loadedSwithModel = loadedSwithModel;
        this.quickPayReqModel = quickPayReqModel;
    }

    /**
     * 传递回来的点击，开始加载不同的支付方式
     */
    public static interface CallBackListener {
        /**
         * bankModel is set only for saved-card taps. object carries the installment period, the
         * credit switch model or the blank note's Double amount, and is null for the other types.
         */
        public void onClickItem(PaymentType paymentType,
                                GetPaySwitchConfigModel.BankModel bankModel, Object object,
                                PayModeModel payModeModel);

    }

    public void setInstallmentPayDataList(List<AntCreditInstallmentPayPeriodModel> installmentPayDataList) {
        // Updates the panel if one is already built; otherwise the list waits for the next
        // installment build.
        this.installmentPayDataList = installmentPayDataList;
        if (antCreditInstallmentPayLayout != null) {
            antCreditInstallmentPayLayout.setData(installmentPayDataList);
        }
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        // Called by the share header's tap handler, which is created when the row is built; the
        // field itself is read at tap time.
        this.onShareClick = listener;
    }
}
