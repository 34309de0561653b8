/*
 * Holds one classification group from the server: its logo, id, group name and the common names of
 * its members.
 */
package pelrino.cn.yaocaigou.cmmarket.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CMMarketAllClassifyModel extends BaseModel {
    public String classify_logo;

    public int classify_id;
    public String groupName;
    public List<MemberInfo> members;

    public static class MemberInfo extends BaseModel {
        public String commonName;
    }
}
