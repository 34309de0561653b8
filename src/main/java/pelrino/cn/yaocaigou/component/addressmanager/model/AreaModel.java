/*
 * Holds an area's id, code and display name.
 */
package pelrino.cn.yaocaigou.component.addressmanager.model;

import com.eltetor.core.BaseModel;

public class AreaModel extends BaseModel
{
    public int id;
    public int code;
    public String name;
}
