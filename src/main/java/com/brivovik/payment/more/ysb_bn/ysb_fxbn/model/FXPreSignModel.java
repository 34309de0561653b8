/*
 * Pre-sign reply whose preSignResult stays false until set, plus a bank type.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class FXPreSignModel extends BaseModel {
    public boolean preSignResult = false;
    public String bankType;
}
