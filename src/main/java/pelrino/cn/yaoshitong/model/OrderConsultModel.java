/*
 * Holds one page of consult orders with the total page count and a query count. The orders field
 * has no initial value, so it may be null.
 */
package pelrino.cn.yaoshitong.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class OrderConsultModel extends BaseModel {
    public int totalPage;
    public int queryNum;
    public List<OrderConsultItem> orders;
}
