/*
 * Describes a single coupon type, with its value, limits, validity, tag and provider fields. Every
 * field is public with no defaults, so Strings and the list start null. beginTime and duetime are
 * ints here, while grab times elsewhere are longs.
 */
package pelrino.cn.yaocaigou.component.coupon.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CouponTypeInfoModel extends BaseModel {
    public String couponSize;
    public String couponUnit;
    public int couponCount;// 优惠券数量
    public int couponTagId;
    public String couponTagName;
    public String couponTagDesc;
    public List<String> providerIdList;
    public String validDate;//有效日期

    public String note;//描述
    public String title;
    public int status;
    public String tagName;
    public int tagId;//标签Id
    public int subType;
    public int partnerType;
    public int type;
    public int price;
    /**
     * minPay, discount and maxCash are floats, while price is an int, so keep the types in mind
     * when comparing them.
     */
    public float minPay;//最小范围
    public int usetime;//周期
    public String ticketValue;//价值
    public int duetime; //过期时间
    public int beginTime;//开始时间
    public String sn;//券编码
    public int id;
    public float discount;
    public int couponTypeId;
    public String logo;
    public String providerName;
    public String providerLogo;
    public float maxCash;
    public int dateState;
    public String maxCashDesc;

    public int providerId;

}
