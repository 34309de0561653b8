/*
 * Applicant details passed to the transition page in an intent and sent field by field with the
 * apply request.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class FXBlankNoteParamsModel extends BaseModel {
    public String name;
    public String idCardNo;
    public String creditCardNo;
    public String phoneNo;
    public String verifyCode;


}
