/*
 * Reply to a blank-note application. check marks success, failReason is the text shown when check
 * is false, and map carries the user details sent on for signing.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.model;

import com.eltetor.core.BaseModel;

public class FXBlankNoteApplyModel extends BaseModel{
    public static class UserFactors extends BaseModel{
        /**
         * Strings start as empty rather than null, and applyAmt starts at 0.
         */
        public String putoutCardBank = "";
        public String idType = "";
        public String projectNo = "";
        public String channelNo = "";
        public String custName = "";
        public String idNo = "";
        public String registerName = "";
        public String userIdResource = "";
        public String phoneNo = "";
        public int applyAmt;
        public String putoutCardNo = "";

    }
    public UserFactors map;

    public boolean check = false;
    public String failReason;
}
