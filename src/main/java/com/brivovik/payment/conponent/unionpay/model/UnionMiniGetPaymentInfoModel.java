/*
 * Payment info used to open a WeChat mini program: the app id registers the WeChat API, and the
 * other two fields fill the launch request. Each field defaults to an empty string.
 */
package com.brivovik.payment.conponent.unionpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class UnionMiniGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    /**
     * 微信APPID
     */
    public String appId="";
    /**
     * 微信小程序原始ID
     */
    public String miniUserName="";
    /**
     * 	微信小程序跳转路径
     */
    public String miniReqPath="";
}
