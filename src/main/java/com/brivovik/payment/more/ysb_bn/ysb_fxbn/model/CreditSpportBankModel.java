/*
 * Plain holder of four credit-related URL strings, each null until assigned.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class CreditSpportBankModel extends BaseModel {
    public String ysbCreditUrl;
    public String shangmengCreditUrl;
    public String fosunCreditUrl;
    public String fosunCreditSupportedBankUrl;

}
