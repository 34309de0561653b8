/*
 * Fields needed to launch a WeChat mini program: app id, user name, page path and type.
 */
package com.brivovik.payment.conponent.bocpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class BOCMiniGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String appId = "";
    public String miniUserName = "";
    public String miniReqPath = "";
    public int miniType = 0;
}
