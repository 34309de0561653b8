/*
 * Base for payment-info responses; it holds the numeric order id that every subclass inherits.
 */
package com.brivovik.payment.model;

import com.eltetor.core.BaseModel;

public class BaseGetPaymentInfoModel extends BaseModel {
    public int orderid;
}
