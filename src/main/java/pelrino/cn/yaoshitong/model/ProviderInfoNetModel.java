/*
 * Holds a provider profile. Its strings start empty, favor starts false and business_scope starts
 * as an empty list, so unset values read as empty. qrCode and partnerType keep the Java defaults
 * of null and 0.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商网络数据模型
 */
public class ProviderInfoNetModel extends BaseModel {
    public String name = "";
    public String full_name = "";
    public String allLogoUrl = "";
    public boolean favor = false;
    public String qrCode; //关注二维码
    public String description = "";
    public String delivery_policy = "";
    public List<String> business_scope = new ArrayList<String>();
    public int partnerType;
}
