/*
 * Holds an order-received message with the order id, drug logo, provider name, total cost, add
 * time as a long, serial number and category count.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

/**
 * 已接单消息模型
 */
public class ReceiveOrderMsg extends BaseModel {
    public int orderId;
    public String drugLogo;
    public String providerFullName;
    public double totalCost;
    public long addTime;
    public String sn;
    public int categoryNum;
}
