/*
 * Holds one recommended coupon card: provider, image, size, unit and tag data. Strings used for
 * display default to "", and providerDisInfo starts as an empty list.
 */
package pelrino.cn.yaocaigou.component.coupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.model.LabelIconModel;

/**
 *
 * 优惠券
 */
public class RecommendCouponModel extends BaseModel {
    public int couponImgType;
    public String providerLogo = "";
    public String providerName = "";
    /**
     * Only this list is created eagerly; providerIdList stays null unless assigned.
     */
    public List<LabelIconModel> providerDisInfo = new ArrayList<>();//图标描述

    public String couponImgUrl = "";
    public String couponName = "";
    public String couponSize;
    public String couponUnit = "";
    public String couponNote = "";

    public int couponTypeGroupId;
    public int couponUsedAmount;
    public int drugNummber;
    public int listorder;
    public int status;
    public int isShare;
    public int state;
    public int partnerType;
    public List<String> providerIdList;
    public int providerId;
    public int subType;
    public String tagName;
    public int tagId;
    public int couponTypeGroupType;

    // 是否有商品品种券标签， 默认无
    public int isProviderCoupons = 0;

}
