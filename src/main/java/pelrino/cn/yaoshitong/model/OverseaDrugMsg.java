/*
 * Carries one overseas drug's id, name, maker, place of production and disease text. Per its own
 * comment, the disease field also carries the disease name.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

/**
 * 海外在售供应消息，也是订单项
 */
public class OverseaDrugMsg extends BaseModel {
    public int drugId;//sku级别的药品标识
    public String drugName;//药品名称
    public String factoryName;//厂家
    public String prodPlace;//产地
    public String disease;//适应症,不单是适应症,也作为获取病名的载体
}
