package pelrino.cn.yaocaigou.widgets.checknumpopupwindow.model;

import com.eltetor.core.BaseModel;

/**
 * 获取用户和某个商家的运费信息
 */
public class GetUserProviderDeliveryInfoModel extends BaseModel {
    /**
     * 用户和该商家的购物车金额
     */
	public double providerCartTotalPrice;
    /**
     * 用户和该商家的运费
     */
	public double deliveryFloor;
}
