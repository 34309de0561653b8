/*
 * Holds the data of the my business scope page: the store name, the joined text of mailed scopes,
 * and one BsMainBlock per category. Each BsMainBlock holds that category's scope texts,
 * certificates, status and id.
 */
package pelrino.cn.joinstore.business_scope.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 经营范围
 * 我的经营范围页面信息的model
 */
public class MyBusinessScopeModel extends BaseModel {

    /**拼接好的已邮寄的经营范围文字*/
    public String openedBusinessScope;

    public String storeName;
    public List<BsMainBlock> allMainBlock;

    public static class BsMainBlock extends BaseModel {
        public String mtime;
        public String outOfDateBS;

        /**当前大类下邮寄的经营范围 如果不存在子类的情况，为""*/
        public String openedBS;

        /**当前大类下未邮寄的经营范围*/
        public String unOpenedBS;
        public String iconUrl;
        public String scopeType;
        /**
         * Certificates of this category. BSCert repeats the certificate fields of the audit and
         * modify models as its own nested type.
         */
        public List<BSCert> allBSCerts;

        /**认证状态,没有数据的情况下默认值为-1*/
        public int blockStatus = -1;

        /**该块的ID */
        public int id;

        public static class BSCert extends BaseModel {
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
}
