/*
 * Model for a promoted product, filled from a map through DBModelBase.setModelByMap. Nested data
 * such as drug info, cash-back, bottom price and seckill stay as raw maps and lists in the
 * top-level fields. The nested classes describe typed shapes for that data, but only the sale info
 * is converted into them here. After the base mapping, setModelByMap copies price into unitprice
 * as text. It then turns the saleinfo map into a Saleinfo and its records into Records objects.
 */
package pelrino.cn.yaocaigou.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;

/**
 * 活动商品Model
 *
 */
public class PromoteModel extends DBModelBase {

    public List<String> imagelist;
    /**
     * Raw values kept exactly as mapped; apart from saleinfo, none of them is converted into the
     * typed nested classes in this code.
     */
    public List wholesaleprices;
    public Map druginfo;
    public Map saleinfo;
    public Map cashback;
    public Map bottomprice;
    public Map seckill;
    public String activitytype;  // 活动类型


    public List<PromoteModel> discovery;//最低价商品详细列表


    public String delivery_policy; // 0：无囤货支持，1：支持空仓囤货，2：支持部分囤货

    /**
     * 月结账号
     */
    public int is_third_party;

    public static class SecKill extends DBModelBase {
        public String tips1 = "";
        public String tips2 = "";
        public String total = "";
        public String leavetime = "";
        public String leave = "";
        public String note = "";
    }

    public static class CashBack extends DBModelBase {
        public String joinstatus = "";
        public List wholesaleprices;
        public int maxamount;
    }

    public static class BottomPrice extends DBModelBase {
        public String bottomprice_url;
        public String joinstatus = "";
        public String note = "";
        public int maxamount;
    }

    public static class DrugInfo extends DBModelBase {
        public String component = "";
        public String drugimageurl = "";
        public String routeid = "";
        public String manufacturer = "";
        public String drugname = "";
        public String contraind = "";
        public String guidemess = "";
        public ArrayList<drugReports> drugreports = new ArrayList();
        public String indication = "";
        public String approval = "";
        public String specification = "";
        public String adverse_reactions = "";
    }

    public static class drugReports extends DBModelBase {
        public String id = "";
        public String title = "";
        public String url = "";
    }


    public static class Saleinfo extends DBModelBase {
        public String count = "";
        public List records;
        public String num = "";
        public ArrayList<Records> saleRecordList = new ArrayList<Records>();


        @Override
        public void setModelByMap(Map map) {
            super.setModelByMap(map);
            try {
                for (Map item : (List<Map>) records) {
                    Records record = new Records();
                    record.setModelByMap(item);
                    saleRecordList.add(record);
                }
            } catch (Exception e) {
                String msg = e.getMessage();
            }
        }

        public static class Records extends DBModelBase {
            public String store = "";
            public String phone = "";
            public String amount = "";
            public String time = "";
        }
    }

    //商品单位
    public String unit = "";
    //商品当前价格
    public String unitprice = "0";
    //供应商名称
    public String providername = "";
    //供应商id
    public int providerid = 0;
    //供应商类型
    public String providertype = "";
    public String have_invoice = "";
    //商品支持的库存-0，什么都不显示，1为现货，2为订货 (给供应商的八字段，为1表示八字段无系统检测库存）
    public int normal_state = 0;
    //商品是否有授权（0为是，1为否，-1时为不显示）
    public int is_control = -1;

    public String state;
    public String joinstatus;
    public String imageurl = "";
    public String wholesalename = "";
    public String wholesaleid;
    public String wholesaletime;
    public double price = 0;
    public String minamount;
    public String alreadysales;

    /**
     * Typed forms of saleinfo, filled only by the top-level setModelByMap.
     */
    public Saleinfo saleRecord = new Saleinfo();
    public ArrayList<Saleinfo.Records> saleRecordList = new ArrayList<Saleinfo.Records>();

    /**
     * 广告活动
     */
    public String push_ad_url = "";
    public String push_ad_jump = "";
    public String push_ad_title = "";

    @Override
    public void setModelByMap(Map map) {
        super.setModelByMap(map);

        try {
            // price stays at its default 0 unless the map sets it. In that case unitprice becomes
            // "0.0" rather than its initial "0".
            unitprice = String.valueOf(price);

            // Saleinfo.setModelByMap already adds Records to saleRecord.saleRecordList, and the
            // loop below adds separate Records built from the same maps to this model's own
            // saleRecordList.
            saleRecord.setModelByMap(saleinfo);
            for (Map item : (List<Map>) saleRecord.records) {
                Saleinfo.Records record = new Saleinfo.Records();
                record.setModelByMap(item);
                saleRecordList.add(record);
            }
        } catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    public static class WholeSalePrice extends DBModelBase {
        public String cashback;
        public String endamount;
        public String price;
        public String startamount;
    }
}
