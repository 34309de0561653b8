/*
 * Data holder for one installment option: period count, per-period principal and fee, fee rate,
 * notes, and a chosen flag.
 */
package com.brivovik.payment.model;

import com.eltetor.core.BaseModel;

public class AntCreditInstallmentPayPeriodModel extends BaseModel {
    public double feeRate;
    public String feeNote;
    public String periodNote;
    public double eachFee;
    public boolean isChosen;
    public int period;
    public double eachPrin;
}
