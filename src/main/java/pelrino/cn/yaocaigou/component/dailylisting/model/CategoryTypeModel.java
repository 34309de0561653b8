/*
 * Holds one selectable category, with its display name, numeric id and selection flag.
 */
package pelrino.cn.yaocaigou.component.dailylisting.model;

import com.eltetor.core.BaseModel;

/**
 * 日常上新类别
 */

public class CategoryTypeModel extends BaseModel{

    public String typeName =""; //类别名字（中文）
    public int typeId; //类别ID
    public boolean isSelected =false; //是否被选中
}
