/*
 * Payment state response. Strings default to "", and state defaults to "0", so fields a response
 * omits stay non-null. businessType starts at -1, and orderid at 0.
 */
package com.brivovik.payment.model;

import com.eltetor.core.BaseModel;

public class GetPaymentStateModel extends BaseModel {
    /**
     * state : 0
     */
    public String state = "0";
    public String price = "";
    public String orderSn = "";
    public String url = "";
    public String cpaEventId = "";
    public String tips = "";
    public String providerId = "";

    public String drugName = "";
    public int businessType = -1;
    public int orderid;

    public boolean isDealers;
}
