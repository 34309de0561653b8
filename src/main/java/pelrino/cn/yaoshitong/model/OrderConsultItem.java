/*
 * Describes one order row in a consult list: its id, drug image, quantity, total cost, order time
 * and order number.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

public class OrderConsultItem extends BaseModel {
    public long orderId;
    public String drugImageUrl;
    public int wholesaleNum;
    public float totalCost;
    public String orderTime;
    public String orderSn;
}
