/*
 * Holds the list of business entries for the market, each with a title, logo, sales text,
 * promotion, coupon and up to three product images.
 */
package pelrino.cn.yaocaigou.cmmarket.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class CMMarketModel extends BaseModel {
    /**
     * The list and every string start empty, so a fresh instance has no null fields.
     */
    public List<BusinessItem> businessLists = new ArrayList<>();
    public static class BusinessItem extends BaseModel {
        public String title = "";
        public String logoUrl = "";
        public String saledesc = "";
        public String promotion = "";//红色
        public String coupon = "";//优惠券
        public String drugImage1 = "";//药品
        public String drugImage2 = "";
        public String drugImage3 = "";
    }
}
