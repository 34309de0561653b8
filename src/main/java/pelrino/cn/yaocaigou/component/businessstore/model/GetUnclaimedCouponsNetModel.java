/*
 * Response model for unclaimed coupon queries, holding platform coupons, one provider's coupons
 * and a list of distributor providers' coupons, all built from CouponItem. The top-level title,
 * couponList and describe mirror the fields of ProviderUnclaimedCoupon. DistriProviderCouponLayout
 * renders one CouponItem per row and can overwrite its remainAmount through changeRemainAmount.
 */
package pelrino.cn.yaocaigou.component.businessstore.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetUnclaimedCouponsNetModel extends BaseModel {
    /**
     * 平台优惠券信息
     */
    public List<CouponItem> plateformCouponList;
    /**
     * 供应商优惠券信息
     */
    public ProviderUnclaimedCoupon providerCoupons;
    public int couponTagId;
    public String couponTagName;
    public String couponTagDesc;
    public int couponTypeGroupType;

    /**
     * Most fields start as empty strings or zeros rather than null, so a freshly built item can be
     * shown without null checks on those strings.
     */
    public static class CouponItem  extends BaseModel {
        /**
         * 供应商 id
         */
        public int providerId;
        /**
         * 描述
         */
        public String note = "";
        /**
         * 标签 id
         */
        public int tagId = 0;
        /**
         * 标签名
         */
        public String tagName = "";
        /**
         * 优惠劵标题
         */
        public String name = "";
        /**
         * remainAmount 大于0表示可领
         */
        public int remainAmount = 0;
        /**
         * 生效时间开始时间时间戳
         */
        public long beginTime = 0;
        public String beginTimeStr = ""; // 用来保存格式化后的时间字符串
        /**
         * 结束时间时间戳
         */
        public long endTime = 0;
        public String endTimeStr = ""; // 用来保存格式化后的时间字符串
        /**
         * 优惠券 id
         */
        public int couponTypeId;
        /**
         * 优惠券分组ID
         */
        public int couponTypeGroupId;
        /**
         * 最多领取数量
         */
        public int getMax;
        /**
         * 优惠卷标志
         */
        public String logo = "";
        /**
         * 优惠券类型，12、13 为折扣券
         */
        public int type;
        /**
         * 满多少金额才可以使用
         */
        public double minPay = 0;
        public double maxCash = 0;
        /**
         * 优惠券面额(适用金额满减券)
         */
        public String price = "";
        /**
         * 优惠券折扣
         */
        public double discount = 0;
        public boolean isApplying = false;
    }

    public static class ProviderUnclaimedCoupon extends BaseModel {
        /**
         * Initialised to an empty list so the field is non-null when the object is constructed
         * directly.
         */
        public List<CouponItem> couponList = new ArrayList<CouponItem>();
        public String describe = "";
        public int providerId;
        public int partnerType;
    }

    public String title;
    public List<CouponItem> couponList = new ArrayList<>();
    public String describe = "";
    public String word = "";
    public String bgColor = "";
    /**
     * Each entry carries its own providerId and couponList, unlike providerCoupons, which holds a
     * single provider.
     */
    public List<ProviderUnclaimedCoupon> distributorProviderCoupons;
}
