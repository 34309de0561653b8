/*
 * Home recommendation entry that can carry an ad, a wholesale sale, a recommended drug summary and
 * a list of provider offers, with elementType giving the card position. None of these object
 * references has an initializer, so each is null until set and must be checked before use.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.advertisement.model.AdListDetailModel;

public class HomeRecommendListModel extends BaseModel {

    public static class RecommendDrugModel extends BaseModel {
        public int drugId;
        public int wholesaleNum;
        public int total;
        public String drugName;
        public String factory;
        public String specification;
        public String logo;
        /**
         * The price bounds are strings, so ordering or comparing them needs parsing first.
         */
        public String minprice;
        public String maxprice;
        public String unit;
    }

    public static class ProviderItem extends BaseModel {
        public int    providerId;
        public int    position;
        public String price;
        public String providerName;
        public String logo;
        public String couponSize;
        public String couponUnit;
        public String disPriceStr;
        public int wholesaleType;
        public String couponNote;
        public int wholesaleId;
        public String drugName;
    }

    /**
     *关联卡牌位置，表现形式为“抽屉视图”
     */
    public int elementType;

    /**
     商家信息,秒杀建议要有这个数值
     */
    public List<ProviderItem> providers;

    /**
     *广告
     */
    public AdListDetailModel ad;

    /**
     * Shares the WholesalesModel type with AddCartListener's callback argument.
     */
    public WholesalesModel sale;

    public RecommendDrugModel drug;

}
