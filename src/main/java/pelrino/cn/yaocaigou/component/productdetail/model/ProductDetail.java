/*
 * Holds the product-detail data that getPreferenceDetail returns, filled from a map through the
 * inherited setModelByMap, with nested static classes for sub-objects such as group-sale and
 * flash-sale data, drug text, sale records and discount details. After the base mapping, the
 * override copies priceWithoutTax into unitprice and parses the raw saleinfo map into saleRecord.
 * YCGProductDetailHelper reads these fields to choose texts and view visibilities. activitytype,
 * state, normal_state, sale_type and is_control steer most of those choices.
 */
package pelrino.cn.yaocaigou.component.productdetail.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;
import pelrino.cn.yaocaigou.component.productdetail.displaydiscount.model.DisPriceInfoModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;
import pelrino.cn.yaocaigou.model.LabelIconModel;
import pelrino.cn.yaocaigou.model.PromotionalLabelsModel;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.model.JoinCarMap;

public class ProductDetail extends BaseModel {
    public double price;
    /**
     * 派发给采购商单上折后的单价；0，或者无此字段，则表示无此功能，或者关闭此功能
     */
    public String unitprice = "0";
    /**
     * Copied into saleRecord.unit each time YCGProductDetailHelper.getSaleRecord is called.
     */
    public String unit = "";
    /**
     * Boxed and given no default, so it is null until set. getOlePriceVisibility unboxes it, so it
     * must hold a value before that call.
     */
    public Double old_price;
    public String wholesalename = "";
    public String recommended_price;
    public String minamount;
    public String wholesaletime;
    public String prodDate;
    public String expireDate;
    public String providerlogo;
    public String providername = "";
    public int providerid = 0;
    /**
     * The helper hides the provider arrow for 0 and shows it for any other value.
     */
    public int providertype = 0;
    public int favor;
    public String midPack;
    public String wholePack;
    public int streetId;
    public String userAssess;
    public String unitedAssess;
    public String userAssessGrade;
    public String unitedAssessGrade;
    public String userAssessGradeColor;
    public String unitedAssessGradeColor;
    /**
     * 2 marks a package sale. The helper then hides the medicine info section, may show the
     * package section, and isPackageSale resets druginfo.
     */
    public int sale_type;
    public int business_type;
    /**
     * Raw map that setModelByMap parses into saleRecord after the base mapping.
     */
    public Map saleinfo;
    public List<String> imagelist;
    /**
     * The helper treats 1 as out of stock and 0 as in stock. It treats 2 as coming soon only when
     * activitytype is neither "2" nor "8".
     */
    public int normal_state;
    public String have_invoice = "";
    public String deliveryProviderName = "";
    /**
     * Only 1 counts as controlled sale, which replaces the price text and hides the unit. The
     * default -1 and 0 do not.
     */
    public int is_control = -1;
    /**
     * Any non-empty value makes isScanInfoDisplay return VISIBLE.
     */
    public String hasSaomaEvent = "";
    public String wholesaleid = "";

    /**
     * 参与品类满赠优惠的品规的券信息
     */
    public List<String> couponTitles = new ArrayList<>();
    public int couponTypeGroupId = 0;

    @Deprecated
    public int joinstatus = 0;

    /**
     * Raw list of maps that getPackageList turns into PackageModel items. It is read without a
     * null check when sale_type is 2.
     */
    public List packageinfo;
    /**
     * String status code whose meaning depends on activitytype. See isSoldOut for ordinary items
     * and getLimitSaleString for types 2 and 8.
     */
    public String state;
    /**
     * Numeric string that the helper passes to Integer.parseInt, so it must be non-null and hold
     * digits. 0 selects cashback, 1 or 4 selects the bottomprice tips, and 2 or 8 selects the
     * seckill handling.
     */
    public String activitytype;
    public String batchId;
    public String imageurl = "";
    public String alreadyInware;
    public String alreadySold;
    public String alreadysales;

    public String areaName;

    public String delivery_policy; // 供应商配送策略
    public String areaDeliveryNote; // 供应商区域信息（免费配送区、起送金额）

    /**
     * 限量团
     */
    public BottomPrice bottomprice;
    /**
     * 极速抢
     */
    public SecKill seckill;

    public DrugInfo druginfo;

    public boolean busiScopeInStore;
    /**
     * 采购商所在城市的优质经营范围
     */
    public List<String> busiTypeList;

    /**
     * 标记 是否为品牌旗舰店
     */
    public boolean isFlagShipStore;
    public String flagShipStoreMarking;

    public WholesaleCashBack wholesaleCashBack;

    /**
     * Raw map that getCashBackVisibility parses into a CashBack when activitytype is 0.
     */
    public Map cashback;

    public List<String> excellentTags;

    /**
     * 推送广告相关
     */
    public String push_ad_url = "";
    /**
     * The address actually opened by jump2Ad, which only checks that push_ad_url is non-empty.
     */
    public String push_ad_jump = "";
    public String push_ad_title = "";

    /**
     * 是否阶段阶梯价商品
     */
    public List wholesaleprices;

    public String provider_inware_sold2 = "";

    /**
     * 中药处方相关外跳地址，空串表示无活动，不显示入口
     */
    public String tcmInfo = "";
    public String tcmWebUrl = "";

    /**
     * Starts non-null so setModelByMap can fill it in place. hasRecord checks its records list,
     * not saleRecordList.
     */
    public SaleInfo saleRecord = new SaleInfo();
    public ArrayList<SaleInfo.Records> saleRecordList = new ArrayList<>();

    /**
     * 包装item的view中的活动标签，如满赠
     */
    public SpecialOfferLabelInfo specialOfferLabelInfo;

    /**
     * 中药品详情的提示信息：中药品存在活动
     */
    public String productDetailTips;

    /**
     * A non-null map with a non-zero joinedAmount makes isAddedToCart return true.
     */
    public JoinCarMap joinCarMap;

    /**
     * 根据渠道关键字showCert判断次品上新是否使用后的证件逻辑是否使用新的
     */
    public boolean showFollowUpCert;

    public ProviderDisInfo providerDisInfo;

    /**
     * 0,普通商品;1,海淘商品
     */
    public int isGlobal = 0;

    /**
     * getUnitPrice formats this value, not price, unless is_control is 1. After mapping it is also
     * copied into unitprice as text.
     */
    public double priceWithoutTax = 0;

    /**
     * The customer service entry shows only when this is non-null and is_im is true.
     */
    public IMKefu imInfo;

    /**
     * 当前商品的资质信息
     */
    public QualificationResultModel qualificationResultModel = new QualificationResultModel();

    /**
     * 海淘的额外信息
     */
    public GlobalInfo globalInfo;

    public BundlingNoCouponInfo bundlingNoCouponInfo;

    public VarietyCouponInfo varietyCouponInfo;

    public QcDisInfo qcDisInfo;

    public BrandActivityVO brandActivityVO;

    public DisPriceInfoModel disPriceInfo;

    //商品信息中的批准文号后描述信息
    public String productInfoTips;

    public PromotionalLabelsModel subPayInfo;

    /**
     * Runs the base mapping first so that priceWithoutTax and saleinfo hold the new values before
     * they are read. Any exception in the two follow-up steps is caught and ignored, and the
     * fields keep what the base mapping set.
     */
    @Override
    public void setModelByMap(Map map) {
        super.setModelByMap(map);
        try {
            // Replaces whatever the map gave unitprice with the decimal text of priceWithoutTax.
            // For example, 12.5 gives "12.5" and 0 gives "0.0", not the default "0".
            unitprice = String.valueOf(priceWithoutTax);
            saleRecord.setModelByMap(saleinfo);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public List<PromotionalLabelsModel> promotionalLabels;//标签

    /**
     * Group-sale data read for activity types 1 and 4. Only its note and joinstatus are used by
     * the helper.
     */
    public static class BottomPrice extends DBModelBase {
        public int leave;
        public int total;
        public long leavetime;
        public int maxamount;
        public String tips1;
        public String tips2;
        public String note = "";
        public int joinstatus;

        public String bottomprice_url;
    }

    public static class WholeSalePrice extends DBModelBase {
        public String price;
        public String startamount;
        public String endamount;
        public String cashback;
    }

    public static class drugReports extends DBModelBase {
        public String id = "";
        public String title = "";
        public String url = "";
        public String approval;
        public String factoryName;
        public String drugName;
    }

    /**
     * Flash-sale data read for activity types 2 and 8. Its counters are strings, and a
     * leaveBeginTime above 0 makes the countdown visible.
     */
    public static class SecKill extends DBModelBase {
        public String total = "";
        public String leavetime = "";
        public String leave = "";
        public String note = "";
        public String tips1 = "";
        public String tips2 = "";
        public long leaveBeginTime;//开始时间，用于控制未开始的活动，不能点击加入购物车
    }

    public static class DrugInfo extends DBModelBase {
        public String component = "";
        public String drugimageurl = "";
        public String routeid = "";
        // 生产厂家
        public String manufacturer = "";
        // 名称
        public String drugname = "";
        // 禁忌证
        public String contraind = "";
        // 用法用量
        public String guidemess = "";
        public String indication = "";
        public String approval = "";
        public String specification = "";

        public String adverse_reactions = "";

        public ArrayList<drugReports> drugreports = new ArrayList<>();

        /**
         * 该品规批准文号后的描述信息
         */
        public String productInfoTips;
    }

    /**
     * Sale-record page. It is both the saleRecord of a detail and the result type of
     * getMoreRecords.
     */
    public static class SaleInfo extends DBModelBase {
    
        public String num = "";
        public String count= "";
        public String unit = "";
        public ArrayList<Records> saleRecordList = new ArrayList<>();
        public List<Records> records;
        public SaleInfo saleinfo;

        /**
         * After the base mapping, exposes records through saleRecordList. A null records leaves
         * the current list in place. A list that is not an ArrayList fails the cast, which is
         * caught, and saleRecordList keeps its previous value.
         */
        @Override
        public void setModelByMap(Map map) {
            super.setModelByMap(map);
            try {
                if (records != null) {
                    saleRecordList = (ArrayList<Records>) records;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        public static class Records extends DBModelBase {
        
            public String phone = "";
            public String store = "";
            public String amount = "";
            public String time = "";
        }
    }

    public static class SpecialOfferLabelInfo extends DBModelBase {
        public String bgColor = "#ffffff";
        public String word = "";
    }

    public static class WholesaleCashBack extends BaseModel {
    
        public List<LabelIconModel> forbiddenTags;
        public String note;
        public List<String> tags;
    }

    /**
     * Built only inside getCashBackVisibility from the cashback map. Its wholesaleprices are
     * copied onto ProductDetail.
     */
    public static class CashBack extends DBModelBase {
    
        public String joinstatus = "";
        public List wholesaleprices;
        public int maxamount;
    }

    /**
     * 额外信息
     */
    public static class IMKefu extends BaseModel {
        public boolean is_im;

        public String drugLogo;
        public String providerFullName;
        public long providerId;
        public String providerLogo;
        public String providerName;
    }

    /**
     *现金返/返利相关
     */
    public static class BrandActivityVO extends BaseModel {
        public String alertDisplay;
        public String brandActivityTaskListUrl;
    }

    /**
     * 海淘额外信息
     */
    public static class GlobalInfo extends BaseModel {
        public String gloalTaxTips;//海淘商品关税提示
        public String place;//海淘商品公布仓库地址
        public String deliverType;//海淘商品交付方式（保税仓直发 or 到港后直发）
        public String arriveTime;//海淘商品到货时间
        public String tax;//海淘商品关税
        public String logo;//海淘logo
        public String logoBig;//海淘logo
    }

    public static class QcDisInfo extends DBModelBase {
        public String qcEventName = "";
        public int qcCouponTypeGroupId;
        public List<String> qcCouponTitles = new ArrayList<>();
        public String qcCouponUrl = "";
    }

    /**
     * Shop-level discount data. couponTypeGroupIds holds several group ids alongside the single
     * couponTypeGroupId.
     */
    public static class ProviderDisInfo extends DBModelBase {
        public int couponTypeGroupId;
        public List<String> couponTitles = new ArrayList<>();
        //优惠信息简述，展示在购物车以及“确认订单"页面中优惠栏目后面的文字
        public String disNote = "";
        //优惠信息详情，展示在优惠券弹窗的顶部
        public String disNoteDetail = "";
        public String disLabelWord = "";
        public String disLabelBgColor = "#ffffff";
        public List<Integer> couponTypeGroupIds = new ArrayList<>();//优惠组id列表
    }

    /**
     * 满赠套装的优惠券信息
     */
    public static class BundlingNoCouponInfo extends BaseModel {
        public String bgColor;
        public String tagName;
        public String word;
    }

    /**
     * 品类满赠的
     */
    public static class VarietyCouponInfo extends BaseModel {
        public ArrayList<String> couponTitles;
        public int couponTypeGroupId;
    }
}
