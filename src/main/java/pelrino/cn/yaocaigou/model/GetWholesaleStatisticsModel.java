package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

/**
 * 商品详情-切换规格时，接口返回商品的销售/库存信息Model
 */
public class GetWholesaleStatisticsModel extends BaseModel{

    /**
     *在售商品数料，非预约信息
     */
    public String inwares;
    /**
     *在售商品参与商家，非预约信息
     */
    public String takepart;
}
