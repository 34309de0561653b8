/*
 * Holds the data of the page shown while one business scope category is under audit. It carries
 * the category's certificates, its tip texts, its icon and its audit status, and is filled from
 * the response of the audit page request in ScopeWebHelper.
 */
package pelrino.cn.joinstore.business_scope.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 经营范围
 * 我的经营范围的某个大类正在审核的页面信息的model
 */
public class BusinessScopeAuditInfoModel extends BaseModel{

    public List<BsCert> bsCerts;
    public String certChangeTips;
    public int blockType;
    public String scopeType;
    public String bsOpenTips;
    public String bsCloseTips;
    public String iconUrl;

    /**1待审核，2审核失败*/
    public int auditStatus;

    public static class BsCert extends BaseModel {
        public String certDbUrl;
        public int certType;
        public String expireDate;
        public String certUrl;
        public String certName;

        /**证照状态 0已过期 1未过期 2未填写*/
        public int certStatus;

        /**GSP状态，2待证照，1待商家确认，0已通过*/
        public int gspStatus;
    }
}
