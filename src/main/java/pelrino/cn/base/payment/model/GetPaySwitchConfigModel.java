/*
 * Carries an order message and a list of PayModeModel pay modes; both start empty rather than
 * null.
 */
package pelrino.cn.base.payment.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetPaySwitchConfigModel extends BaseModel {
    public String orderMessage = "";
    public List<PayModeModel> paySwitchList = new ArrayList<PayModeModel>();//后台配置的支付开关
}
