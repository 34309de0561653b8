/*
 * Data holder for one repayment option card; RepayOptionAdapter styles it by isSelected and shows
 * its icon by isTick.
 */
package com.brivovik.payment.more.ysb_bn.base.model;

import com.eltetor.core.BaseModel;

public class BNRepayOptionModel extends BaseModel {
    public int period; //期数
    public String dueDate = "";  //到期日
    public double loanInterest;  //借款利息
    public double ysbInterest; //返还利息
    public boolean isSelected = false; //是否已经选择
    public boolean isTick = true;
}
