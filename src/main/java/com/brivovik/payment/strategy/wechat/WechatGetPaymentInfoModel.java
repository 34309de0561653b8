/*
 * Holds the WeChat pay fields. The map's "package" key is copied into packageValue by hand because
 * package is a Java keyword and cannot be a field name.
 */
package com.brivovik.payment.strategy.wechat;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

import java.util.Map;

public class WechatGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String appid = "";
    public String noncestr = "";
    public String packageValue = "";
    public String partnerid = "";
    public String prepayid = "";
    public String sign = "";
    public String timestamp = "";

    @Override
    public void setModelByMap(Map map) {
        super.setModelByMap(map);
        // Without that key, packageValue stays the empty string.
        if(map.containsKey("package")) {
            packageValue = (String) map.get("package");
        }
    }
}
