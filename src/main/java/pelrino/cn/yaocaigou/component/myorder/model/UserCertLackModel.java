/*
 * Holds provider account-opening tips as a string list, an order id, an integer add time and two
 * message strings.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class UserCertLackModel extends BaseModel {

    public List<String> providerOpenAcctTips;
    public int addTime;
    public String openAcctTipsForOrderDetail;
    public String certLackMsg;
    public int orderId;
}
