/*
 * Plain holder for the application id and pay type of a message.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class FXSendMSGModel extends BaseModel{
    public String applyPayType;
    public String applyId;
}
