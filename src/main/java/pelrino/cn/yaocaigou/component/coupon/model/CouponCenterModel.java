/*
 * Holds the coupon-centre response, with one field group per section: all tabs, platform
 * selection, recommended, first order, hot, variety and time-limited grab. Three of those lists
 * are paired with has-flags. The constructor creates every list field as an empty list rather than
 * null. selectedCouponDTO and grapCouponInfoMap are not created there and start null. The nested
 * types describe the entries of those lists. ProviderCouponItem is reused by several sections and
 * is also embedded in StrongPushProviderCouponGroupInfo and RecommendedCoupon.
 */
package pelrino.cn.yaocaigou.component.coupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.model.LabelIconModel;

/**
 * 优惠中心 json model
 */
public class CouponCenterModel extends BaseModel {
    /**
     * Code 1 marks a coupon group as used up and code 2 marks it as already claimed; callers
     * compare them against an item's status value.
     */
    public static final int USED_UP = 1;//优惠券已领完
    public static final int COUPON_GOT = 2; // 已领取

    public List<ProviderCouponItem> allTabCouponList;   // 全部优惠券
    public SelectedModel selectedCouponDTO;             // 平台精选

    public List<RecommendedCoupon> recommendedCouponList; //推荐

    public List<ProviderCouponItem> firstOrderCouponList; //新人专享(除新品专享)

    /**
     * Each has-flag is stored separately from its list, and nothing in this class keeps a flag and
     * its list in step.
     */
    public boolean hasFirstOrderCoupons;

    public List<ProviderCouponItem> hotCouponList; // 热销专享

    public boolean hasHotCoupons;

    public List<VarietyCouponModel> varietyCouponList; // 品类精选优惠券

    public boolean hasVarietyCoupons;

    /**
     * No default is given, so this stays null unless assigned.
     */
    public GrapCouponInfoMap grapCouponInfoMap;  // 限时抢券

    /**
     * Still created empty by the constructor, so existing readers of this deprecated field get an
     * empty list instead of null.
     */
    @Deprecated
    public List<ProviderCouponItem> providerCouponList; // 广益优惠券/分页
    // constructor ====================================
    public CouponCenterModel() {

        // Each list starts empty and non-null, so a section the response leaves out can be
        // iterated without a null check unless it is later set to null.
        allTabCouponList = new ArrayList<>();
        recommendedCouponList = new ArrayList<>();
        firstOrderCouponList = new ArrayList<>();
        hotCouponList = new ArrayList<>();
        varietyCouponList = new ArrayList<>();

        providerCouponList = new ArrayList<>();
     }

    // json model
    public static class SelectedModel extends BaseModel{
        /**
         * Both lists default to null, unlike the outer model's lists, so check them before
         * iterating.
         */
        public List<ProviderCouponItem> providerCouponGroupInfoList = null;
        public List<StrongPushProviderCouponGroupInfo> strongPushProviderCouponGroupInfo = null;
    }

    /**
     * Holds one strong-push entry: a single coupon item plus its tags, with wholesaleNum starting
     * at 0.
     */
    public static class StrongPushProviderCouponGroupInfo extends BaseModel{
        public ProviderCouponItem providerCouponGroupInfo = null;
        public List<LabelIconModel> excellentTags;
        public int wholesaleNum = 0;
    }

    /**
     * Most display strings default to "" so text views get empty text rather than null, but
     * couponSize and tagName have no default and can be null. The numeric fields default to 0.
     */
    public static class ProviderCouponItem extends BaseModel{
        public int couponImgType;
        public int isShare;
        public int state;
        public int providerId;
        public String couponSize;
        public int couponTypeGroupId;
        public int couponTypeGroupType;
        public int drugNummber;
        public int listorder;
        public int status;
        public int subType;
        public List<String> providerIdList;
        public int partnerType;
        public int couponUsedAmount;
        public String tagName;
        public int tagId;

        public String providerName = "";
        public String providerLogo = "";
        public String couponImgUrl = "";
        public String couponName = "";
        public String couponUnit = "";

        public String couponNote = "";

        // 是否有商品品种券标签， 默认无
        public int isProviderCoupons = 0;

        // 优惠券使用说明
        public String couponUseNote = "";

        public String beginDate = "";
        public String endDate = "";

    }

    /**
     * Pairs a drug listing (name, price, image, wholesale ids) with the coupon item that applies
     * to it. No field here has a default.
     */
    public static class RecommendedCoupon extends BaseModel{
        public int providerId;
        public String couponSummary;
        public String drugName;
        public int wholesaleId;
        public int wholesaleNum;
        public float price;
        public ProviderCouponItem providerCouponGroupInfo;
        public String imageUrl;
        public List<LabelIconModel> excellentTags;
    }

    /**
     * Holds the state of the time-limited grab section. The time values are longs, and
     * grabCouponInfoList has no default, so it can be null.
     */
    public static class GrapCouponInfoMap extends BaseModel{
        public long activeTime;
        public long grabTimeDistance;
        public long couponGrabId;
        public int grabStatus ;
        public long grabEndTime;
        public List<GrabCouponInfoModel> grabCouponInfoList;

        /**
         * Holds one grabbable coupon. Money values are doubles and takeRate is a float, unlike the
         * int and String amounts used in ProviderCouponItem.
         */
        public static class GrabCouponInfoModel extends BaseModel{
            public int couponTypeId ;
            public String name ;
            public int type ;
            public double discount ;
            public double price ;
            public double minPay ;
            public int getAmount ;
            public int maxAmount ;
            public long beginTime ;
            public long endTime ;
            public float takeRate ;
            public int takeStatus ;
            public int grabCouponId ;
        }

    }

    // 品类精选优惠券
    public static class VarietyCouponModel extends BaseModel{
        /**
         * Most strings default to "", but shareCouponName and couponDisStr have no default and can
         * be null.
         */
        public int couponImgType;
        public int couponTagId;
        public int status;
        public String couponDesc = "";
        public String couponImgUrl = "";
        public int couponTypeGroupId;
        public String couponName = "";
        public String couponNote = "";
        public String couponSize = "";

        public String shareCouponName;
        public String couponUnit = "";
        public String couponDisStr;
        public int isShare;
    }
}
