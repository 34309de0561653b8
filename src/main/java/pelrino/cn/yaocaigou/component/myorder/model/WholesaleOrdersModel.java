/*
 * Models a page of order list data: orderInfo holds OrderItem entries. Each entry combines order
 * header fields, flags that say which action buttons apply, delivery status and logistics data,
 * and a goods summary with per-item display rows. The lists and processInfo start as empty objects
 * rather than null, so readers can iterate or dereference them without a null check unless they
 * are later assigned null.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class WholesaleOrdersModel extends BaseModel {

    /**
     * One order entry; status and totalCost are strings, so compare status with equals and parse
     * totalCost before doing arithmetic.
     */
    public static class OrderItem extends BaseModel {
        public int orderId;
        public String orderTitle;
        /**0:待付款，1：待确认，2：已完成，9：已取消	*/
        public String status;
        /**计算结果=使用中的活动价格(例如秒杀价格)*商品数量 */
        public String totalCost;
        public String orderTime;
        public String provider_name;
        public String sn;
        /**
         * Goods count held as an int, unlike the string quantities in the statistics model below.
         */
        public int drugNum;
        public String wa;
        public int providerId;
        /**是否申请过发票 */
        public boolean hasInvoice;
        /**
         * Like the other has...Btn flags, this defaults to false when unset.
         */
        public boolean hasCancelBtn;
        public boolean hasDeleteBtn;
        public boolean hasPayNowBtn;
        /** 是否有催单按钮(带借款情况需要催单) */
        public boolean hasProcessBtn;
        /**   有疑问按钮(确认订单状态) */
        public boolean hasTakeOverBtn;
        public boolean hasEvaluateBtn;
        public boolean hasBuyAgainBtn;
        public boolean alreadyEvaluate;
        public boolean delivering;
        public String certLackMsg;
        /**
         * Unlike processInfo below, this field has no initializer and may be null.
         */
        public DeliveryStatusDTO deliveryStatusDTO;
        /**
         * Starts as an empty ProcessInfo whose four string fields are null, so readers get null
         * strings rather than a null object.
         */
        public ProcessInfo processInfo = new ProcessInfo();
        /** 上传医保资质*/
        public boolean showQualificationBtn;
        /** 资质未开通的时候去开通*/
        public boolean showGoToOpenAcctBtn;
        public boolean hasDxQualified;
        /** 上传用户资质*/
        public boolean showUploadBtn;

        /** 订单商品信息 */
        public MerchandiseStatisticsVOModel merchandiseStatisticsVO;
        /**
         * Starts as an empty ArrayList, while merchandiseStatisticsVO above has no initializer and
         * starts null.
         */
        public List<MerchandiseDisplayModel> merchandiseDisplayList = new ArrayList<>();

        /** 是否为秒杀商品 */
        public int isSeckill = 0;

        /**
         * 商品统计信息(商品数量、商品品种、商品金额)
         */
        public static class MerchandiseStatisticsVOModel extends BaseModel {

            /** 批发订单ID */
            public String wholeSaleId;
            /** 商品数量*/
            public String productQuantity;
            /** 商品品种 */
            public String numberOfVarieties;
            /** 总商品金额 */
            public String totalOrderAmount;
            /** 实付款 */
            public String actualPayments;
            /** 退款统计字段 */
            public String xxxstatisticsDisplay;
        }

        /**
         * 商品展示信息
         */
        public static class MerchandiseDisplayModel extends BaseModel {

            /** 批发订单ID */
            public String wholeSaleId;
            /** 商品ID */
            public int drugId;
            /** 商品名称 */
            public String productName;
            /** 规格包装单位 */
            public String unit;
            /** 商品数量 */
            public String productQuantity;
            /** 退款金额 */
            public String refundAmount;
            /** 商品图片URL */
            public String thumbnailsUrl;
            /** 退款状态 */
            public String refundStatus;
        }

        /**
         * 物流状态
         */
        public static class DeliveryStatusDTO extends BaseModel {

            /**
             * Delivery status text and its time, both kept as strings.
             */
            public String status;
            public String time;
        }

        /**
         * 物流信息
         */
        public static class ProcessInfo extends BaseModel {

            /**
             * Logistics strings, each null until set, since ProcessInfo has no initializers.
             */
            public String createTime;
            public String logistics_name;
            public String logistics_no;
            public String logistics_shipperCode;
        }
    }

    /**
     * Starts empty, so a model that was never filled still yields an iterable list.
     */
    public List<OrderItem> orderInfo = new ArrayList<>();
}
