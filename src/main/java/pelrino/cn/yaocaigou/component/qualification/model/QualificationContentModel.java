/*
 * Plain pair of name and value strings with no behavior of its own.
 */
package pelrino.cn.yaocaigou.component.qualification.model;

import com.eltetor.core.BaseModel;

public class QualificationContentModel extends BaseModel{

    public String name;
    public String value;
}
