/*
 * Reply of the bound-card check: a success flag plus the URL and user fields used to build the web
 * link.
 */
package com.brivovik.payment.more.ysb_bn.ysb_yzbn.model;

import com.eltetor.core.BaseModel;

public class CheckUserBindedCardModel extends BaseModel {
    public boolean success = false;
    public String url;
    public String identity;
    public String realName;
    public long cardNum;
    public int channelId;
}
