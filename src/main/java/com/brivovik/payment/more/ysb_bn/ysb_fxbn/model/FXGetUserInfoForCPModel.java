/*
 * Plain holder for a user's name, id number and a capitalType code.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class FXGetUserInfoForCPModel extends BaseModel{
    public String name;
    public String idNo;
    public int capitalType;
}
