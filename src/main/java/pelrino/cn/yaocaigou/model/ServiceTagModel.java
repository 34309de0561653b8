/*
 * Service tag whose only constructor takes the name, so there is no no-argument constructor.
 * tagCode starts at 0.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

/**
 * Description: 服务标签
 */

public class ServiceTagModel extends BaseModel {
    public String name;
    public int tagCode;

    public ServiceTagModel(String name) {
        this.name = name;
    }
}
