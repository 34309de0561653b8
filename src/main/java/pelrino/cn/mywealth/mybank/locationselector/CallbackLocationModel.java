/*
 * The result handed to the selection listener: the province, city and district tab texts plus the
 * final area's code.
 */
package pelrino.cn.mywealth.mybank.locationselector;

import com.eltetor.core.BaseModel;

/**
 *  位置回调model
 */
public class CallbackLocationModel extends BaseModel {
    public String province;
    public String city;
    public String district;
    public long id;
}
