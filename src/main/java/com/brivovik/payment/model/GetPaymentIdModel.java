/*
 * Response carrying the created order id, which defaults to "" rather than null.
 */
package com.brivovik.payment.model;

import com.eltetor.core.BaseModel;

public class GetPaymentIdModel extends BaseModel {
    public String orderId = "";
}
