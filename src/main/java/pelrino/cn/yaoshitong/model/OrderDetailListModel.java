/*
 * Wraps a total count and a list of order details, with the list starting empty rather than null.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单模型
 */
public class OrderDetailListModel extends BaseModel {
    public int total;
    public List<OrderDetailModel> detailDTOS = new ArrayList<>();
}
