/*
 * Extends the switch config with folded and unfolded pay-mode lists and a list of installment
 * period options.
 */
package com.brivovik.payment.model;

import java.util.List;

public class GetPaySwitchConfigModelV4 extends GetPaySwitchConfigModel {
    public List<PayModeModel> foldingPaySwitchs;
    public List<PayModeModel> unfoldingPaySwitchs;
    public List<AntCreditInstallmentPayPeriodModel> antFlowerPeriodList;
}
