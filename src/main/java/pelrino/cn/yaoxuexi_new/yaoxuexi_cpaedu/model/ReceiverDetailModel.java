/*
 * Holder for one recipient's name, email, mobile and fixed-line numbers, and an address split into
 * locale and street.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

public final class ReceiverDetailModel extends BaseModel {

    public String name; // 收件人
    public String email; // 邮箱
    public String mobile; // 手机号
    public String fixLine; // 固定电话
    public String locale; // 所在地
    public String locale_detail; // 街道地址
}
