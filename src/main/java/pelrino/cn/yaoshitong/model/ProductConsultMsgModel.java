/*
 * Holds a product message with its image, name, price kept as a string and a wholesale id. op_type
 * starts at SENT (0), one of the two OP_TYPE values.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

/**
 * 商品详情页面相关消息模型
 *
 */
public class ProductConsultMsgModel extends BaseModel {
    public int op_type = OP_TYPE.SENT;//消息状态
    public String imgUrl;
    public String name;
    public String price;
    public String wholeSaleId;

    /**
     * 详情页消息状态
     */
    public static final class OP_TYPE {
        public static final int SENT = 0;
        public static final int SEND = 1;
    }
}
