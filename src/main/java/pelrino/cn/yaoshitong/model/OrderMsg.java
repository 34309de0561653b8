/*
 * Stores an order notice as a database row. orderId defaults to -1 and op_type defaults to SENT
 * (0) until they are assigned. OP_TYPE holds the three values 0, 1 and 2 that op_type takes.
 */
package pelrino.cn.yaoshitong.model;

import java.util.Date;

import pelrino.cn.database.model.DBModelBase;

/**
 * <p>发货通知，售后服务通知模型.</p>
 */
public class OrderMsg extends DBModelBase {
    public long orderId = -1;
    public String orderSn;
    public String drugLogoUrl;
    public Date placeTime;//下单时间
    public double totalCost;//订单总金额
    public int totalAmount;//订单项总数
    public int op_type = OP_TYPE.SENT;//消息类型

    /**
     * 订单消息类型
     */
    public static final class OP_TYPE {
        public static final int SENT = 0;//已发货
        public static final int SEND = 1;//待发货
        public static final int AFTER_SALE = 2;//售后服务
    }
}
