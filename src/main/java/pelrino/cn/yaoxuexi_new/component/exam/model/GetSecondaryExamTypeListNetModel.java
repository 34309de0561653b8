/*
 * Acts only as a container for TypeItem, one secondary category row with an id, logo, name and
 * total count.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

public class GetSecondaryExamTypeListNetModel extends BaseModel {
    public static class TypeItem extends BaseModel {
        public int id           = -1;
        public String logo      = "";
        public String typeName  = "";
        public int totalNum     = 0;
    }
}
