/*
 * Groups an order id, a free-text suggestion and three integer ratings for delivery, goods and
 * service, plus a listener interface whose two callbacks each receive a message string.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving.net;

import android.content.Context;

public class OrderTakeOver {
    private String orderid;
    private String otherSuggestion;//其他建议
    private int deliveryAssess;//配送评价
    private int goodsAssess;//货品评价
    private int servicesAssess;

    public void orderTakeOver(Context context, String orderid, String otherSuggestion, int deliveryAssess, int goodsAssess, int servicesAssess, final OrderTakeOverListener orderTakeOverListener) {

    }

    public interface OrderTakeOverListener {
        void complete(String msg);

        void exception(String msg);
    }
}
