/*
 * Turns a PaymentType into a new payment strategy by switching over the enum and constructing the
 * matching concrete class, each of which extends BasePaymentStrategy. Each call builds a fresh
 * object, and nothing is cached or shared between calls. The factory only constructs and calls
 * neither init nor setTracker. The caller has to make those calls on the returned strategy before
 * relying on its activity, listener or tracker.
 */
package com.brivovik.payment.strategy;

import android.app.Activity;

import com.brivovik.payment.conponent.alipay.strategy.AlipayStrategy;
import com.brivovik.payment.conponent.balance.strategy.BalanceStrategy;
import com.brivovik.payment.conponent.baofubankpay.strategy.BaoFuBankPayStrategy;
import com.brivovik.payment.conponent.baofupay.strategy.BaoFuPayStrategy;
import com.brivovik.payment.conponent.blanknot_bq.strategy.BQBlankNoteStrategy;
import com.brivovik.payment.conponent.blanknote_fx.strategy.FXBlankNoteStrategy;
import com.brivovik.payment.conponent.bocpay.strategy.BOCWXMiniProgramStrategy;
import com.brivovik.payment.conponent.cashdelivery.strategy.CashDeliveryStrategy;
import com.brivovik.payment.conponent.easylink.strategy.EasyLinkStrategy;
import com.brivovik.payment.conponent.huabei.strategy.AntCreditInstallmentPayStrategy;
import com.brivovik.payment.conponent.huabei.strategy.HuabeiPayStrategy;
import com.brivovik.payment.conponent.jdpay.strategy.JdpayStrategy;
import com.brivovik.payment.conponent.lianlian_authpay.strategy.LianLianAuthPayStrategy;
import com.brivovik.payment.conponent.llpay.strategy.LLPayStrategy;
import com.brivovik.payment.conponent.merchantbankaccountbalancepay.strategy.MerchantBankAccountBalancePayStrategy;
import com.brivovik.payment.conponent.quickpass.strategy.QuickPassStrategy;
import com.brivovik.payment.conponent.unionpay.strategy.UnionAlipayStrategy;
import com.brivovik.payment.conponent.unionpay.strategy.UnionWXMiniProgramStrategy;
import com.brivovik.payment.conponent.unionpay_cloud_quick_pay.strategy.UnionCloudQuickPayStrategy;
import com.brivovik.payment.conponent.wechat.strategy.WechatStrategy;
import com.brivovik.payment.conponent.yeepay.strategy.YeepayStrategy;
import com.brivovik.payment.conponent.yijipay.strategy.YijiPayPaymentStrategy;
import com.brivovik.payment.conponent.ysb_balancepay.strategy.YSBBalancePayStrategy;
import com.brivovik.payment.conponent.ysbbankquickpay.strategy.YSBBankQuickPayPaymentStrategy;
import com.brivovik.payment.conponent.ysbyeebao.strategy.YSBYEEBAOPaymentStrategy;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.IPaymentStrategy;

/**
 * Holds no state, so one instance can serve any number of CreatePaymentStrategy calls.
 */
public class PaymentStrategyFactory implements IPaymentStrategyFactory {
    @Override
    public IPaymentStrategy CreatePaymentStrategy(PaymentType paymentType, Activity activity) {
        // Stays null when the switch matches no case, and null is what the caller receives for any
        // PaymentType constant not listed below.
        BasePaymentStrategy paymentStrategy = null;
        // Switching on a null paymentType throws NullPointerException before any case runs. Every
        // case ends in break, so nothing falls through, and there is no default branch.
        switch (paymentType) {
            case PAY_TYPE_ALIPAY:
                paymentStrategy = new AlipayStrategy();
                break;
            case PAY_TYPE_WECHAT:
                paymentStrategy = new WechatStrategy();
                break;
            case PAY_TYPE_EASYLINK:
                paymentStrategy = new EasyLinkStrategy();
                break;
            case PAY_TYPE_YEEPAY:
                paymentStrategy = new YeepayStrategy();
                break;
            // Plain balance and PAY_TYPE_BALANCE_THIRD_PARTY are separate constants with separate
            // classes: BalanceStrategy here and YSBBalancePayStrategy below.
            case PAY_TYPE_BALANCE:
                paymentStrategy = new BalanceStrategy();
                break;
            case PAY_TYPE_YIJI:
                paymentStrategy = new YijiPayPaymentStrategy();
                break;
            case PAY_TYPE_MERCHANT_BANK:
                paymentStrategy = new MerchantBankAccountBalancePayStrategy();
                break;
            case PAY_TYPE_BOC_WX_MINI:
                paymentStrategy = new BOCWXMiniProgramStrategy();
                break;
            case PAY_TYPE_UNION_WXMINI:
                paymentStrategy = new UnionWXMiniProgramStrategy();
                break;
            // Union-routed Alipay gets UnionAlipayStrategy, distinct from the AlipayStrategy
            // chosen for PAY_TYPE_ALIPAY.
            case PAY_TYPE_UNION_ALIPAY:
                paymentStrategy = new UnionAlipayStrategy();
                break;
            case PAY_TYPE_BALANCE_THIRD_PARTY:
                paymentStrategy = new YSBBalancePayStrategy();
                break;
            case PAY_TYPE_YSBBQP:
                paymentStrategy = new YSBBankQuickPayPaymentStrategy();
                break;
            case PAY_TYPE_FX_CREDIT:
                paymentStrategy = new FXBlankNoteStrategy();
                break;
            case PAY_TYPE_BQ_BN_PAY:
                paymentStrategy = new BQBlankNoteStrategy();
                break;
            // LianLian auth pay and PAY_TYPE_LLPAY each get their own class,
            // LianLianAuthPayStrategy and LLPayStrategy.
            case PAY_TYPE_LIANLIAN_AUTH_PAY:
                paymentStrategy = new LianLianAuthPayStrategy();
                break;
            case PAY_TYPE_JDPAY:
                paymentStrategy = new JdpayStrategy();
                break;
            case PAY_TYPE_CASHDELIVERY:
                paymentStrategy = new CashDeliveryStrategy();
                break;
            case PAY_TYPE_QUICKPASS:
                paymentStrategy = new QuickPassStrategy();
                break;
            // PAY_TYPE_BAOFU and PAY_TYPE_BAOFU_BANK_CARD map to different classes,
            // BaoFuPayStrategy and BaoFuBankPayStrategy.
            case PAY_TYPE_BAOFU:
                paymentStrategy = new BaoFuPayStrategy();
                break;
            case PAY_TYPE_BAOFU_BANK_CARD:
                paymentStrategy = new BaoFuBankPayStrategy();
                break;
            case PAY_TYPE_LLPAY:
                paymentStrategy = new LLPayStrategy();
                break;
            // Huabei and its installment variant are also split: HuabeiPayStrategy versus
            // AntCreditInstallmentPayStrategy.
            case PAY_TYPE_HUABEI:
                paymentStrategy = new HuabeiPayStrategy();
                break;
            case PAY_TYPE_HUABEI_INSTALLMENT:
                paymentStrategy = new AntCreditInstallmentPayStrategy();
                break;
            case PAY_TYPE_YSBYEEBAO:
                paymentStrategy = new YSBYEEBAOPaymentStrategy();
                break;
            case PAY_TYPE_CLOUD_QUICK_PAY:
                paymentStrategy = new UnionCloudQuickPayStrategy();
                break;
        }
        // Returns either a freshly built strategy or null. For example, PAY_TYPE_WECHAT yields a
        // new WechatStrategy on which this factory has not called init.
        return paymentStrategy;
    }
}
