/*
 * One area entry for the selector list: its id, code and display name.
 */
package pelrino.cn.mywealth.mybank.locationselector;

import com.eltetor.core.BaseModel;

/**
 *  省市区选择器model
 */
public class AreaModel extends BaseModel {
    public int id;
    public int code;
    public String name;
}
