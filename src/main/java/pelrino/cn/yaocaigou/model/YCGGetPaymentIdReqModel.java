/*
 * Request model sent to obtain a payment id when an order is submitted, built on the payment
 * library's base request. It carries the customer's contact details, the ordered wholesale items
 * with their amounts, and per-provider groups with a coupon, a month-pay flag, prices and item
 * lists. It also holds the chosen coupon ids, a message, requirements, whether to use the balance,
 * and a takeover id.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

import java.util.ArrayList;
import java.util.List;

/*
* 药去够提交订单用
* */
public class YCGGetPaymentIdReqModel extends BaseGetPaymentIdReqModel {
    public CustomerInfo customerInfo = new CustomerInfo();
    public List<WholeSaleOrderItem> wholeSaleOrderList = new ArrayList<WholeSaleOrderItem>();
    public List<ProviderWholeSaleOrderItem> providerWholeSaleOrderList = new ArrayList<ProviderWholeSaleOrderItem>();
    public List<Integer> couponIdList = new ArrayList<Integer>();
    public String message="";
    public String requirement="";
    /**
     * Kept as the text "true" or "false" rather than a boolean, and defaults to "false".
     */
    public String isUseBalance="false";
    public int takeoverid=0;

    public static class CustomerInfo extends BaseModel{
        public String customerName="";
        public String phone="";
        public String address="";
        public String postcode="";
    }

    public static class WholeSaleOrderItem extends BaseModel{
        public String wholeSaleId;
        public String amount;
    }

    public static class ProviderWholeSaleOrderItem extends BaseModel{
        public String providerId="";
        public String providerCouponId="";
        public boolean isUseMonthPay;
        public double originalPrice;
        public double monthPayPrice;
        public List<WholeSaleOrderItem> wholeSaleOrderList = new ArrayList<WholeSaleOrderItem>();
        /**
         * Holds the group's ids as plain strings, alongside the fuller item list above.
         */
        public List<String> wholeSaleIds = new ArrayList<String>();
    }
}
