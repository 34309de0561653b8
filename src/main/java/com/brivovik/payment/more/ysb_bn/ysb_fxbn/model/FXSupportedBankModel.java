/*
 * Holds one supported bank's name, which stays null until set.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class FXSupportedBankModel extends BaseModel {
    public String bankName;
}
