/*
 * Data holder for one provider subsidy row shown by ProviderSubsidyAdapter.
 */
package com.brivovik.payment.more.ysb_bn.base.model;

import com.eltetor.core.BaseModel;

public class BNProviderSubsidyModel extends BaseModel
{
    public String name;  //名称
    public double amount; //总额
    public int paidDate;  //天数
    public double paidTotal;  //总计利息
}
