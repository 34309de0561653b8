/*
 * Describes one order: its id, drug logo, delivery fee, provider name, total cost, add time as a
 * long, serial number, category count and a list of process history strings.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class OrderDetailModel extends BaseModel {
    public int orderId;
    public String drugLogo;
    public double deliverFee;
    public String providerFullName;
    public double totalCost;
    public long addTime;
    public String sn;
    public int categoryNum;
    public List<String> processHistory;
}
