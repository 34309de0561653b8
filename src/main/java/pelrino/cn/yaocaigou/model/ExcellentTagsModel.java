/*
 * Product tag made of a name and a hex color string.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class ExcellentTagsModel extends BaseModel{
    /**
     * 标签的名称（如：临近效期，储量不足）
     */
    public String name;
    /**
     * 16进制的颜色
     * #F902D1
     */
    public String color;

}
