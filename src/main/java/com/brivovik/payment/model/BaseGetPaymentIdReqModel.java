/*
 * Empty base type for payment-id request models; subclasses add the actual request fields.
 */
package com.brivovik.payment.model;

import com.eltetor.core.BaseModel;

public class BaseGetPaymentIdReqModel extends BaseModel {
}
