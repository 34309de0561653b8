/*
 * Tag record with an id, name, icon URL, description and logo; tagId starts at -1 rather than 0.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class Label extends BaseModel{

    public int tagId = -1;//标签id
    public String tagName;//标签名称
    public String img;//标签图标URL
    public String tagDesc;//标签描述
    public String logo;
}
