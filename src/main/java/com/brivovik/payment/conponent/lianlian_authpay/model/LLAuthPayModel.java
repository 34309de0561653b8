/*
 * Reply model for the auth pay request; payHtml is the page the web view loads.
 */
package com.brivovik.payment.conponent.lianlian_authpay.model;

import com.eltetor.core.BaseModel;

public class LLAuthPayModel extends BaseModel {

    public String payHtml;
}
