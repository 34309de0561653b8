/*
 * Parses a project list response. The base class fills list with raw maps, and both setModelBy
 * overrides then rebuild fundingList by turning each map into an Item, so fundingList always
 * mirrors list after either call.
 */
package pelrino.cn.crowdfunding.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.database.model.DBModelBase;

public class GetCrowdfundingListNetModel extends DBModelBase {
    /**
     * Status codes for a project's sale state.
     */
    public static final int FUNDING_STATUS_ONSALE = 0;
    public static final int FUNDING_STATUS_NOTSTART = 1;
    public static final int FUNDING_STATUS_SALEOUT = 2;
    public static final int FUNDING_STATUS_FINIST = 3;
    public List<Map> list = new ArrayList<>();
    public String location_tips = "";
    public List<Item> fundingList = new ArrayList<Item>();
    public static class Item extends DBModelBase {
        public String crowdfunding_id = "";
        public String crowdfunding_name = "";
        public int total = 0;
        public int alreadysales = 0;    //已经售出多少
        public int leave = 0;   //还剩多少
        public String drugimageurl = "";
        public int minamount = 0;
        public String manufacturer = "";
        public double price = 0;
        public double originalprice = 0;
        public double currentprice = 0;
        public String tips1 = "";
        public String tips2 = "";
        public long leavetime = 0;
        public String state = "";
        public String deliverytime = "";
        public String roi = "";
        public String roi_title = "";
        /**
         * Defaults to 50 when the response has no value for it.
         */
        public int percent = 50;
        public String unit = "";
    }

    @Override
    public void setModelByList(List list) {
        super.setModelByList(list);
        // Cleared first so parsing the same object twice does not duplicate items.
        fundingList.clear();
        // A null or empty list leaves fundingList empty.
        if (CollectionUtil.isCollectionEmpty(this.list)) {
            return;
        }
        for (Map m : this.list) {
            Item item = new Item();
            // Each map fills one Item, in the list's order.
            item.setModelByMap(m);
            fundingList.add(item);
        }
    }

    @Override
    public void setModelByMap(Map map) {
        super.setModelByMap(map);
        fundingList.clear();
        if (CollectionUtil.isCollectionEmpty(this.list)) {
            return;
        }
        for (Map m : this.list) {
            Item item = new Item();
            item.setModelByMap(m);
            fundingList.add(item);
        }
    }
}
