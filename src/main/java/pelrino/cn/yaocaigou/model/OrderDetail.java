/*
 * Holds one order's detail data as a root object whose public fields group nested BaseModel
 * sections: order header, supplier and delivery breakdown, payment, progress, after-sale, buttons,
 * customer service, invoice, consignee, cashback and refunds. The supplier breakdown nests three
 * levels. Each ProviderItem holds DeliveryItem groups, each group holds DeliveryDrugItem lines,
 * and a line may list package members of its own type. Only orderInfo, drugInfo and recommendation
 * are created up front. The other object fields stay null until filled, so readers must check them
 * before use.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;
import pelrino.cn.joinstore.initaccount.model.OpenAcctInfoModel;

public class OrderDetail extends DBModelBase {

    /**
     * Non-null from construction, so orderInfo and drugInfo can be read before any data has been
     * applied.
     */
    public OrderInfo orderInfo = new OrderInfo();
    public DrugInfo drugInfo = new DrugInfo();
    /**
     * Null until assigned. The same holds for every object or list field declared below, except
     * recommendation.
     */
    public PayInfo payInfo;
    public ProcessInfo processInfo;
    public AfterInfo afterInfo;
    public ButtonShowInfo btnInfo;
    public IMInfo imInfo;
    public InvoiceTypeInfo invoiceTypeInfo;
    /**
     * One RefundInfo per refund, each splitting the refunded amount across payment channels.
     */
    public List<RefundInfo> refundInfo;
    public TakeOverInfo takeOverInfo;
    public TrueProviderInfo trueProviderInfo;
    public CashBackInfo cashBackInfo;
    public DrugReportInfo drugReportInfo;
    /**
     * Starts as an empty ArrayList, so it can be iterated without a null check. It reuses
     * WholesalesModel, the same item type that WholeSaleList pages through.
     */
    public List<WholesalesModel> recommendation = new ArrayList<>();
    /**
     * These four flags default to false when the data never sets them.
     */
    public boolean hasAfter;
    public boolean hasProcess;
    public boolean delivering;
    public boolean is_im;
    /**
     * One entry per wholesaleId, carrying the cashback tags to show for that item.
     */
    public List<WholesaleCashBackInfo> wholesaleCashBackInfo;

    // --- 二级实体类 ---

    // 单据信息
    public static class OrderInfo extends BaseModel {
        /**
         * Order header section. orderId defaults to 0, and every string stays null until set.
         */
        public int orderId;
        public boolean hasDxQualified;//是否拥有电子证照
        public String orderSn;             // 单据编号
        public String orderAddTime;       // 下单时间
        public String cashBackAmt;         // 返现金额及单位文案，例如：返现￥12，确定收货后24小时内到账
        public String cashBackTips;        // 返现金额及单位文案，例如：返现￥12，确定收货后24小时内到账
        public String status;              // 单据状态文案，例如：等待您付款
        public String statusLogo;                // 单据状态文案前面的logo地址
        public long leaveTime;        // 等待付款剩余时间
        public String cashBackAmtTips;
        public String certLackMsg;//证照缺失文案
        public boolean isUnPay = false;
        /**
         * Null until set, unlike the primitive fields above.
         */
        public OpenAcctInfoModel openAcctInfo;
    }

    /**
     * Goods section of the order. requirement, message and list start non-null, so text and
     * supplier iteration need no null check. deliverFeeRefundInfo stays null until set.
     */
    public static class DrugInfo extends BaseModel {
        public String requirement = "";  // 配送结果文案，例如：配送不达要求：￥35.00 XXXX。。。
        public String message = "";
        public int drugNum;             // 总品种数
        public int kind;             // 总品种数
        public DeliverFeeInfo deliverFeeRefundInfo;
        public List<ProviderItem> list = new ArrayList<>(); //供应商列表
        /**
         * Held as an int rather than a boolean, and 0 when absent.
         */
        public int isSeckill;
    }

    //配送费退款父类
    public static class DeliverFeeInfo extends BaseModel {
        /**
         * An int code drives the delivery-fee after-sale button. For example, 2 means the refund
         * is under review, and 0 hides the button, which is also the value when unset.
         */
        public int deliverFeeButtonStatus;//配送费售后按钮状态   0-不展示,1-申请售后,2-退款审核中,3-已退款完成
        public String deliverFeeAfterSaleButtonName;//配送费售后按钮名称  0-不展示,1-申请售后,2-退款审核中,3-已退款完成
        public String deliverFeeRefundInfo;//退款信息
        /**
         * Starts at -1 rather than 0, so an unset id can be told apart from a received zero.
         */
        public int deliverFeeAfterSaleId = -1;//退款id
        public String deliverFeeMsg;//文案提示
    }

    // 供应商
    public static class ProviderItem extends BaseModel {
        /**
         * One supplier's block. Its deliveryList and the three document-name lists start empty,
         * while newMessage and docDownloadNote stay null until set.
         */
        public int providerId;        // 供应商ID
        public String providerName;      // 供应商名称
        public String providerLogo = "";         // 供应商logo
        public String newMessage; //商家公告NEW
        public int drugNum;             // 供应商品种数
        public double totalPrice;         // 供应商总价
        public boolean isCanJumpToStore;
        public List<DeliveryItem> deliveryList = new ArrayList<>();
        public List<String> selectProviderDocs = new ArrayList<>();
        public List<String> selectDrugDocs = new ArrayList<>();
        public List<String> selectDrugReportDocs = new ArrayList<>();
        public String selectDocsInfo = "";
        public String docDownloadNote;

        // 配送方式列表
        public static class DeliveryItem extends BaseModel {
            /**
             * One delivery scheme of a supplier, grouping the goods lines sent under it. Its
             * strings default to empty and its list starts empty.
             */
            public String deliveryName = "";   // 配送方案名称
            public String deliveryPolicy = "";
            public int deliveryTotalAmount;  // 配送方案品种数
            public List<DeliveryDrugItem> wholesaleDrugList = new ArrayList<>();

            // 药品列表
            public static class DeliveryDrugItem extends BaseModel {
                /**
                 * One goods line. buttonStatus and afterSaleButtonName carry its after-sale state,
                 * afterSaleId identifies the refund, and refundMaxAmount is the largest quantity
                 * that may be refunded.
                 */
                public int wholesaleId;   // 商品ID
                public String logo = "";        // 商品logo
                public String specification="";//药品规格
                public String drugName = "";        // 商品名称
                public String unit = "";            // 商品单位
                public int drugAmount;       // 商品数量
                public String afterSaleButtonName;//售后按钮名称 0-不展示,1-申请售后,2-退款审核中,3-已退款完成
                public double drugPrice = 0.0;        // 商品价格
                public String drugFactoryName = "";

                public String refundMsg = "";
                public int afterSaleId;           //退款id
                public int refundMaxAmount;           //退款最大数量
                /**
                 * Defaults to 0, which per the listed codes means the button is not shown.
                 */
                public int buttonStatus;//售后按钮状态   0-不展示,1-申请售后,2-退款审核中,3-已退款完成
                public int sale_type;//商品行为
                /**
                 * Custom int code. For example, 2 marks a gift line and 0 an ordinary one.
                 */
                public int wholesaleType;//自定义商品行为 0:普通  1:散真码批  2:赠品
                /**
                 * Kept apart from drugAmount, so the shown count and the ordered count can differ.
                 */
                public int drugDisplayAmount;//商品展示数量
                /**
                 * Defaults to true, so a line allows jumping unless the data sets it false.
                 */
                public boolean isAllow2Jump = true;
                /**
                 * A self-typed list, so a package line holds its members as further
                 * DeliveryDrugItem objects. It starts empty, so a plain goods line has no members.
                 */
                public List<DeliveryDrugItem> packageinfo = new ArrayList<DeliveryDrugItem>();//套餐信息

            }
        }
    }

    // 支付信息
    public static class PayInfo extends BaseModel {
        /**
         * Payment section. The two amounts are doubles defaulting to 0, and head and foot start as
         * empty lists of display rows.
         */
        public double third_party_pay;      // 第三方支付
        public double total_cost;

        public boolean showMyBankEntrance;//是否显示“添加银行转账”入口
        // 头部
        public List<PayInfoItem> head = new ArrayList<PayInfoItem>();
        // 尾部，显示红色粗体字
        public List<PayInfoItem> foot = new ArrayList<PayInfoItem>();

        /**
         * One display row. color, key and value all start as empty strings, so a missing value
         * reads as empty rather than null.
         */
        public static class PayInfoItem extends BaseModel {
            public String color = "", key = "", value = "";
        }
    }

    // 进度列表
    public static class ProcessInfo extends BaseModel {
        /**
         * Progress entry with a creation time plus logistics shipper code, number and name, all
         * null until set.
         */
        public String createTime;
        public String logistics_shipperCode;
        public String logistics_no;
        public String logistics_name;
    }

    // 售后列表
    public static class AfterInfo extends BaseModel {
        /**
         * Defaults to 0 when no after-sale count is given.
         */
        public int afterNum; // 售后商品数量
    }

    // 对应客服
    public static class IMInfo extends BaseModel {
        /**
         * Customer-service contact: supplier id (0 when unset) plus name, avatar URL and short
         * name strings.
         */
        public int ps_providerid;      // 供应商id
        public String ps_providername;    // 代表名称
        public String ps_logo_url;        // 代表头像
        public String ps_providershortname; // 对应供应商简称
    }

    // 控制按钮
    public static class ButtonShowInfo extends BaseModel {
        /**
         * Booleans decide which action buttons show and default to false. isDelay is an int code
         * instead; for example, 2 asks whether to delay shipping.
         */
        public boolean hasTakeOverDelay;    // 延迟接单按钮
        public boolean hasRemind2Send;      // 催单按钮
        public boolean hasPay;              // 去付款按钮
        public int isDelay;              // 延迟发货按钮：0--立即发货   1--提醒发货  2--是否延迟发货  3--延迟发货已提醒
        public boolean hasTakeOver;         // 接单按钮
        public boolean hasRefundDetail;         // 退款详情按钮
        public boolean hasShowProcess;      // 查看进度按钮
        public boolean hasEvaluateBtn = false; // 评价商家入口
        public boolean hasShareBtn = false; // 分享入口
        public boolean isFullSixHour;       // 是否超过6小时
        public boolean isAlreadyEvaluate = false; // 是否已经评价
        public boolean payTimeAllow;
        public String delayMsg;            // 延迟发货文案
        public String delayMsgTips;		//延迟发货提示文案
        public String delay_msg_title;//延迟发货标题
        public String delay_msg_content;//延迟发货内容
    }

    // 收货人信息
    public static class TakeOverInfo extends BaseModel {
        /**
         * Consignee section. The strings stay null until set, and gsp_certification defaults to 0.
         */
        public int gsp_certification;
        public String storetitle;   // 药店名称
        public String userName;     // 收货人姓名
        public String phone;        // 收货人电话
        public String addr;         // 收货人地址
    }

    // 真正的供应商
    public static class TrueProviderInfo extends BaseModel {
        /**
         * Either name may be null, so both need a check before display.
         */
        public String providerOfficeName;   //原供应商名称 可能为空 不为空 原供应商名称不为空 provideroffice_name也不为空
        public String drugProviderOfficeName;  //供应商名称 可能为空
    }

    /**
     * isNotSetModelByMap stays true until setModelByMap receives a non-empty map, which lets
     * callers tell whether any cashback data was ever applied.
     */
    public static class CashBackInfo extends BaseModel {
        public boolean isNotSetModelByMap = true;

        @Override
        public void setModelByMap(Map edmap) {
            // An empty map returns before the flag changes and before the base mapping runs, so
            // fields keep their defaults; for example, providerId stays 0. A null map throws
            // NullPointerException at this size() call.
            if (edmap.size() == 0) {
                return;
            }
            // The flag is cleared before super runs, so it already reads false even if the base
            // mapping then throws.
            isNotSetModelByMap = false;
            super.setModelByMap(edmap);
        }

        public String reason;               //暂未接收返现原因
        public String cashBackAmtStr;       //返现的值
        public int providerId = 0;          //如果是第三方供应商 则为0
        public boolean canTakeBtn;          //领取按钮控制
        public String tips;                 //彩蛋文字提示
    }

    /**
     * invs starts as an empty list, while invoicePdf and invoicePic stay null until set.
     */
    public static class InvoiceTypeInfo extends BaseModel {
        public List<InvoiceUrlModel> invs = new ArrayList<>();
        public String invoicePdf;
        public String invoicePic;     // 发票图像地址

        /**
         * Two URL strings for one invoice, both null until set.
         */
        public static class InvoiceUrlModel extends BaseModel {
            public String invoiceUrlJpg;
            public String invoiceUrlLocal;
        }
    }

    public static class DrugReportInfo extends BaseModel {
        /**
         * Defaults to false when the data gives no report flag.
         */
        public boolean hasDrugRport;     // 有无检验报告
    }

    // 退款信息
    public static class RefundInfo extends BaseModel {
        /**
         * Breaks one refund down by payment channel. The third-party, balance, monthly and coupon
         * amounts are doubles defaulting to 0, and refundCashBack is text.
         */
        public String refundTitle;          // 退款标题
        public int refundId;                // 退款ID
        public double third_party_pay;      // 第三方支付
        public String thirdPayName;         //第三方支付名称
        public double local_pay;            // 余额支付
        public double monthpay=0;             // 月结支付
        public double coupon_pay;           // 优惠券支付
        public String refundCashBack;       // 返现金额
    }
}
