/*
 * Holds one category group by name with the common names of its member products.
 */
package pelrino.cn.yaocaigou.cmmarket.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CMMarketCategoryModel extends BaseModel {
    public String groupName;
    public List<MemberInfo> members;

    public static class MemberInfo extends BaseModel {
        public String commonName;
    }
}
